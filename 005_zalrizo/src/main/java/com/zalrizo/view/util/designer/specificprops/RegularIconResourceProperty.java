/*
 * Describes the "Icon(regular)" property, built on AbstractStringPropertyMetaData.
 */
package com.zalrizo.view.util.designer.specificprops;

public class RegularIconResourceProperty extends AbstractStringPropertyMetaData {

    public static final String NAME = "Icon(regular)";

    public String getName() {
        return NAME;
    }

}
