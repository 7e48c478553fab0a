/*
 * Describes the "Inner Increment" property; the getDefault hook supplies 1 as the default for the
 * superclass to use.
 */
package com.zalrizo.view.util.designer.specificprops;

public class InnerIncrementPropertyMetaData extends AbstractDoublePropertyMetaData {

    public static final String NAME = "Inner Increment";

    public String getName() {
        return NAME;
    }

    public static final double DEFAULT_INCREMENT = 1;

    protected double getDefault() {
        return DEFAULT_INCREMENT;
    }

}
