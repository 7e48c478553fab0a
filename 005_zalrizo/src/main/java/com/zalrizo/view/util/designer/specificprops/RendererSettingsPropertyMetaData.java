/*
 * Describes the "Renderer Settings" property, typed as RendererSettingsInfo.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;
import com.zalrizo.view.util.designer.RendererSettingsInfo;

public class RendererSettingsPropertyMetaData implements IComponentPropertyMetaData {

    public static final String NAME = "Renderer Settings";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return RendererSettingsInfo.class;
    }

    /**
     * There is no default object: the property starts as null, so code reading it must handle a
     * missing value.
     */
    public Object getDefaultValue() {
        return null;
    }
    
}
