/*
 * Describes the "HeightWeight" property, typed as Double with a default of 0.0, which
 * getDefaultValue returns autoboxed as a Double.
 */
package com.zalrizo.view.util.designer.props;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class HeightWeightPropertyMetaData implements IComponentPropertyMetaData {
    public static final String NAME = "HeightWeight";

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
