/*
 * Describes the "Hidden Columns" property, whose values are MutableSelectedValues.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;
import com.zalrizo.view.util.designer.MutableSelectedValues;

public class HiddenColumnsPropertyMetaData implements IComponentPropertyMetaData {

    public static final String NAME = "Hidden Columns";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return MutableSelectedValues.class;
    }

    /**
     * Built once when the class loads; every getDefaultValue call returns this one shared object
     * rather than a new one.
     */
    private static final MutableSelectedValues defaultColumns = new MutableSelectedValues();

    public Object getDefaultValue() {
        return defaultColumns;
    }

}
