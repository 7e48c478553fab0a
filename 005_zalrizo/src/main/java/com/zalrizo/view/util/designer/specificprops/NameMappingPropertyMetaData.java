/*
 * Describes the "Name Mapping" property, typed as the raw Configurator class.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.Configurator;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class NameMappingPropertyMetaData implements IComponentPropertyMetaData {

    public static final String NAME = "Name Mapping";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return Configurator.class;
    }

    /**
     * Created empty once when the class loads and returned as the same instance on every
     * getDefaultValue call.
     */
    private static final Configurator<String, Object> defaultMappings = new Configurator<String, Object>();

    public Object getDefaultValue() {
        return defaultMappings;
    }

}
