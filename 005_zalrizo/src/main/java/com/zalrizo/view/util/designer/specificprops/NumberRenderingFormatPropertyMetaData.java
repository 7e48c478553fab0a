/*
 * Describes the "Number Format" property, typed as NumberFormat.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumberRenderingFormatPropertyMetaData implements IComponentPropertyMetaData {

    public static final String NAME = "Number Format";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return NumberFormat.class;
    }

    /**
     * Creates a new DecimalFormat on each call, using the default locale's pattern, so each caller
     * gets its own formatter.
     */
    public Object getDefaultValue() {
        return new DecimalFormat();
    }

}
