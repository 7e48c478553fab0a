/*
 * Describes the "Script" property; getValueClass reports String, and getDefaultValue builds a new
 * ScriptValue on every call, so no two callers share one default object.
 */
package com.zalrizo.view.util.designer.props;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;
import com.zalrizo.view.util.designer.palette.ScriptValue;

public class ScriptPropertyMetaData implements IComponentPropertyMetaData {
    public static final String NAME = "Script";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return String.class;
    }

    public Object getDefaultValue() {
        return new ScriptValue();
    }
}
