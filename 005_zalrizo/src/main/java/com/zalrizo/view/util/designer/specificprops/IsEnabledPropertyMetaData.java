/*
 * Names the "IsEnabled" property; its value class and default are inherited from
 * AbstractBooleanPropertyMetaData.
 */
package com.zalrizo.view.util.designer.specificprops;

public class IsEnabledPropertyMetaData extends AbstractBooleanPropertyMetaData {

    public static final String NAME = "IsEnabled";

    public String getName() {
        return NAME;
    }

}
