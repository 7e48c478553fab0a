/*
 * Describes the "Outer Increment" property; the getDefault hook supplies 0.1 as the default for
 * the superclass to use.
 */
package com.zalrizo.view.util.designer.specificprops;

public class OuterIncrementPropertyMetaData extends AbstractDoublePropertyMetaData {

    public static final String NAME = "Outer Increment";

    public String getName() {
        return NAME;
    }

    public static final double DEFAULT_INCREMENT = 0.1;

    protected double getDefault() {
        return DEFAULT_INCREMENT;
    }

}
