/*
 * Names the "IsExpanded" property; its value class and default are inherited from
 * AbstractBooleanPropertyMetaData.
 */
package com.zalrizo.view.util.designer.specificprops;

public class IsExpandedPropertyMetaData extends AbstractBooleanPropertyMetaData {

    public static final String NAME = "IsExpanded";

    public String getName() {
        return NAME;
    }

}
