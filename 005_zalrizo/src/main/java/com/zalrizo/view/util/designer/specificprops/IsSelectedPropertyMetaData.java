/*
 * Describes the "IsSelected" property, whose default is Value.valueOf(Boolean.FALSE), replacing
 * the inherited AbstractBooleanPropertyMetaData default.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.value.Value;

public class IsSelectedPropertyMetaData extends AbstractBooleanPropertyMetaData {

    public static final String NAME = "IsSelected";

    public String getName() {
        return NAME;
    }

    public Object getDefaultValue() {
        return Value.valueOf(Boolean.FALSE);
    }

}
