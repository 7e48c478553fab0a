/*
 * Names the "IsVisible" property; its value class and default are inherited from
 * AbstractBooleanPropertyMetaData.
 */
package com.zalrizo.view.util.designer.specificprops;

public class IsVisiblePropertyMetaData extends AbstractBooleanPropertyMetaData {

    public static final String NAME = "IsVisible";

    public String getName() {
        return NAME;
    }
    
}
