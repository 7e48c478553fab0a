/*
 * Describes the "Renderer Settings Resource" property, which holds a String.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class RendererSettingsResourcePropertyMetaData implements IComponentPropertyMetaData {

    public static final String NAME = "Renderer Settings Resource";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return String.class;
    }

    /**
     * Defaults to the empty string rather than null, unlike the Renderer Settings property.
     */
    public Object getDefaultValue() {
        return "";
    }
    
}
