/*
 * Describes the "Maximum" property with Double values.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class MaxValuePropertyMetaData implements IComponentPropertyMetaData {

    public static final String NAME = "Maximum";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return Double.class;
    }

    public static final int DEFAULT_MAX = 100;

    /**
     * The int constant widens to a double, so the default is 100.0, boxed as a Double on each
     * call.
     */
    public Object getDefaultValue() {
        return Double.valueOf(DEFAULT_MAX);
    }

}
