/*
 * Names the "IsHideable" property; its value class and default are inherited from
 * AbstractBooleanPropertyMetaData.
 */
package com.zalrizo.view.util.designer.specificprops;

public class IsHideablePropertyMetaData extends AbstractBooleanPropertyMetaData {

    public static final String NAME = "IsHideable";

    public String getName() {
        return NAME;
    }

}
