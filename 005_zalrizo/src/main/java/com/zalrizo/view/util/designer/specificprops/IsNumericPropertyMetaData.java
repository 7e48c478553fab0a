/*
 * Names the "IsNumeric" property; its value class and default are inherited from
 * AbstractBooleanPropertyMetaData.
 */
package com.zalrizo.view.util.designer.specificprops;

public class IsNumericPropertyMetaData extends AbstractBooleanPropertyMetaData {

    public static final String NAME = "IsNumeric";

    public String getName() {
        return NAME;
    }

}
