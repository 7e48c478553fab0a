/*
 * Describes the "Top" property as a Double defaulting to 5.0, the same default that the Left
 * property uses.
 */
package com.zalrizo.view.util.designer.props;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class TopPropertyMetaData implements IComponentPropertyMetaData {
    public static final String NAME = "Top";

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
