package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.view.util.designer.PropertyRegistry;
import com.zalrizo.view.util.designer.palette.ComponentCreator;
import com.zalrizo.view.util.designer.palette.IComponentCreator;
import com.zalrizo.view.util.designer.palette.IVPaletteComponent;
import com.zalrizo.view.util.designer.palette.PaletteComponentRegistry;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Abstract presentation type for field editors using a single palette component.
 */
public abstract class AbstractSingleComponentPresentation extends AbstractFieldPresentationType {

    /**
     * Builds a one-component group: looks up the palette component by name, adds it with default
     * and metadata-derived properties, and records it as the principal part.
     */
    @Override
    public IEditorComponentMetaData createComponentGroup(IFieldMetaData fmd, MetaDataProcessor mdp, IComponentCreator componentCreator,
            IComponentCreator.ILayoutStrategy layoutStrategy) {
        String componentName = getPaletteComponentName();
        IVPaletteComponent component = PaletteComponentRegistry.getInstance().getComponent(componentName);

        // prepare property map for the newly created component
        Map<String, Object> properties = getDefaultWithMetaDataComponentProperties(fmd, mdp, component);

        // create the component on the model surface
        if (layoutStrategy == null) {
            // A null strategy falls back to the default column layout, so callers may pass null.
            layoutStrategy = getDefaultLayoutStrategy();
        }
        String componentId = componentCreator.addComponentAndGetId(component, properties, layoutStrategy);

        // The group is named after the field identifier's string form, and the single created
        // component is both the group id and its only part.
        IEditorComponentMetaData componentMetaData = new SimpleComponentMetaData(componentId, fmd.getIdentifier().toString(),
                getFieldEditorComponentName(), getInfo());
        // With only one component, that component is always the principal one.
        componentMetaData.addComponentMeta(componentId, IFieldPresentationType.ComponentMeta.PRINCIPAL);

        return componentMetaData;
    }

    @Override
    public IComponentCreator.ILayoutStrategy getDefaultLayoutStrategy() {
        return new ComponentCreator.ColumnLayoutStrategy();
    }

    /**
     * Returns the name of the palette component to create.
     * Subclasses must implement this method.
     * 
     * @return the palette component name
     */
    protected abstract String getPaletteComponentName();

    /**
     * Returns the field editor component name to be recorded in the created component group.
     * 
     * @return the component name
     */
    protected abstract String getFieldEditorComponentName();
    
    /**
     * Each property takes the palette component's own default first and the registry default
     * second; a property with no default in either is left out of the map rather than stored as
     * null.
     */
    public static Map<String, Object> getDefaultComponentProperties(IVPaletteComponent vc) {
        Map<String, Object> result = new HashMap<String, Object>();
        for (String name : vc.getPropertyNames()) {
            Object propValue = vc.getDefaultPropertyValue(name);
            if (propValue == null) propValue = PropertyRegistry.getDefaultPropertyValue(name);
            if (propValue != null) result.put(name, propValue);
        }

        return result;
    }

    /**
     * Metadata values override defaults because putAll runs after the defaults are collected; the
     * processor is offered only the property names the component declares.
     */
    public static Map<String, Object> getDefaultWithMetaDataComponentProperties(IFieldMetaData fmd, MetaDataProcessor mdp,
            IVPaletteComponent vc) {
        Set<String> propertyNames = new HashSet<String>();
        Collections.addAll(propertyNames, vc.getPropertyNames());
        Map<String, Object> result = getDefaultComponentProperties(vc);
        result.putAll(mdp.getPropertiesFromMetaData(fmd, propertyNames));

        return result;
    }
}
