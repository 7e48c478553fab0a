/*
 * Names the "IsFractional" property; both its value class and its default are inherited from
 * AbstractBooleanPropertyMetaData.
 */
package com.zalrizo.view.util.designer.specificprops;

public class IsFractionalPropertyMetaData extends AbstractBooleanPropertyMetaData {

    public static final String NAME = "IsFractional";

    public String getName() {
        return NAME;
    }

}
