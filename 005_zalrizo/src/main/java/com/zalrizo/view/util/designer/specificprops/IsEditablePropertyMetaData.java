/*
 * Names the "IsEditable" property; its value class and default are inherited from
 * AbstractBooleanPropertyMetaData.
 */
package com.zalrizo.view.util.designer.specificprops;

public class IsEditablePropertyMetaData extends AbstractBooleanPropertyMetaData {

    public static final String NAME = "IsEditable";

    public String getName() {
        return NAME;
    }

}
