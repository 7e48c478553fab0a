/*
 * Describes the "Left" property: a Double value whose default, 5.0, is the same as the default of
 * the Top property.
 */
package com.zalrizo.view.util.designer.props;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class LeftPropertyMetaData implements IComponentPropertyMetaData {
    public static final String NAME = "Left";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return Double.class;
    }

    public Object getDefaultValue() {
        return 5.0D;
    }
}
