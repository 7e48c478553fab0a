/*
 * Describes the "AutoCompletion" property, whose default is Value.valueOf(Boolean.FALSE),
 * replacing the one inherited from AbstractBooleanPropertyMetaData.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.value.Value;

public class IsAutoCompletionEnabledPropertyMetaData extends AbstractBooleanPropertyMetaData {

    public static final String NAME = "AutoCompletion";

    public String getName() {
        return NAME;
    }

    public Object getDefaultValue() {
        return Value.valueOf(Boolean.FALSE);
    }

}
