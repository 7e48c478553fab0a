/*
 * Checks that a panel whose only field is empty packs to a value that unpacks to an empty map.
 */
package com.zalrizo.view.util.designer.editorpanel;

import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

/**
 * A layout panel whose fields are all empty is stored as an empty value and loads back as no data.
 */
public class LayoutPanelEditorComponentTest
{
    @Test
    public void panelWithoutValuesLoadsBack()
    {
        // The single field qty holds an empty string.
        String packed = LayoutPanelEditorComponent.pack(Collections.<String, Object> singletonMap("qty", ""));
        // Unpacking that packed value must give no entries.
        assertTrue(LayoutPanelEditorComponent.unpack(packed, null).isEmpty());
    }
}
