/*
 * Describes the designer's "Height" property: its values are Double and its default is 4.0,
 * returned autoboxed as a Double.
 */
package com.zalrizo.view.util.designer.props;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class HeightPropertyMetaData implements IComponentPropertyMetaData {
    public static final String NAME = "Height";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return Double.class;
    }

    public Object getDefaultValue() {
        return 4.0D;
    }
}
