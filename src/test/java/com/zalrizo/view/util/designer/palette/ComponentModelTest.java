/*
 * Builds a two-level layout and removes a component from it by id. Each panel keeps its own
 * ComponentModel as the value of its "Container Model" property, and the outer model holds the two
 * panels. After the removal, the outer model's lookup must not find the component, and the outer
 * model must still give both panel ids in the order they were put.
 */
package com.zalrizo.view.util.designer.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalrizo.view.util.designer.IComponentInfo;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * A layout whose components sit in panels: a component is removed from the panel that holds it.
 */
public class ComponentModelTest
{
    @Test
    public void removesAComponentHeldInTheFirstOfTwoPanels()
    {
        Map<String, IComponentInfo> inFirst = new LinkedHashMap<String, IComponentInfo>();
        // A leaf with no properties, placed only in the first panel's model, so removing it from
        // the outer model has to reach one level down.
        inFirst.put("qtyField", new ComponentInfo(null, "qtyField", Collections.<String, Object> emptyMap()));
        // LinkedHashMap keeps the panels in insertion order, and the exact string compared below
        // depends on that order.
        Map<String, IComponentInfo> layout = new LinkedHashMap<String, IComponentInfo>();
        layout.put("firstPanel", panel("firstPanel", new ComponentModel(inFirst)));
        // The second panel holds an empty model, so there is a second nested model that the
        // removal has to leave alone.
        layout.put("secondPanel", panel("secondPanel", new ComponentModel()));
        ComponentModel model = new ComponentModel(layout);

        model.removeComponentRecursively("qtyField");

        assertNull(model.getComponentRecursively("qtyField"));
        // The expected text "[firstPanel, secondPanel]" means the removal took the component out
        // of the first panel's model without dropping that panel or reordering the ids.
        assertEquals("[firstPanel, secondPanel]", model.getAllComponentIds().toString());
    }

    private static IComponentInfo panel(String id, ComponentModel content)
    {
        // The nested model is handed over as a property value, and the "Container Model" key is
        // what ties a panel to the components it holds in this test.
        return new ComponentInfo(null, id, Collections.<String, Object> singletonMap("Container Model", content));
    }
}
