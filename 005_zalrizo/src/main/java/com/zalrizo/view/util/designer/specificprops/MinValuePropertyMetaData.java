/*
 * Describes the "Minimum" property with Double values.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class MinValuePropertyMetaData implements IComponentPropertyMetaData {

    public static final String NAME = "Minimum";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return Double.class;
    }

    public static final int DEFAULT_MIN = 0;

    /**
     * The int constant widens to a double, so the default is 0.0, boxed as a Double on each call.
     */
    public Object getDefaultValue() {
        return Double.valueOf(DEFAULT_MIN);
    }

}
