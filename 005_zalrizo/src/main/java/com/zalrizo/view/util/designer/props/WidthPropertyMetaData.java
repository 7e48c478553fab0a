/*
 * Describes the "Width" property as a Double whose default is 9.0, returned autoboxed from the
 * double literal.
 */
package com.zalrizo.view.util.designer.props;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class WidthPropertyMetaData implements IComponentPropertyMetaData {
    public static final String NAME = "Width";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return Double.class;
    }

    public Object getDefaultValue() {
        return 9.0D;
    }
}
