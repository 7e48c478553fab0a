/*
 * Names the "IsFocusable" property; its value class and default are inherited from
 * AbstractBooleanPropertyMetaData.
 */
package com.zalrizo.view.util.designer.specificprops;

public class IsFocusablePropertyMetaData extends AbstractBooleanPropertyMetaData {

    public static final String NAME = "IsFocusable";

    public String getName() {
        return NAME;
    }

}
