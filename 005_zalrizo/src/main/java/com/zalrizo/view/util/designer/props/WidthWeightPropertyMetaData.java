/*
 * Describes the "WidthWeight" property as a Double defaulting to 0.0, matching the default of
 * HeightWeight.
 */
package com.zalrizo.view.util.designer.props;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class WidthWeightPropertyMetaData implements IComponentPropertyMetaData {
    public static final String NAME = "WidthWeight";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return Double.class;
    }

    public Object getDefaultValue() {
        return 0.0D;
    }
}
