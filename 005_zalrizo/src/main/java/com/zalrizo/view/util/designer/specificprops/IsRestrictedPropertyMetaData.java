/*
 * Describes the "IsRestricted" property.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.value.Value;

public class IsRestrictedPropertyMetaData extends AbstractBooleanPropertyMetaData {

    public static final String NAME = "IsRestricted";

    public String getName() {
        return NAME;
    }

    public static final Boolean DEFAULT_VALUE = Boolean.FALSE;

    /**
     * Builds a new Value of boolean type on every call and sets it to DEFAULT_VALUE, so callers
     * never share one default object.
     */
    public Object getDefaultValue() {
        Value value = new Value(Value.typeBoolean);
        value.setValue(DEFAULT_VALUE);
        return value;
    }

}
