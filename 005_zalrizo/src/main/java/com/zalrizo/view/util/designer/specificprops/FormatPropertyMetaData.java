/*
 * Describes the "Format" property as a SelectedValue chosen among four labels built from the words
 * Value and Description. getDefaultValue and getValueObj both pass the keys of VALUES to
 * SelectedValueUtil together with the chosen label.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.util.SelectedValueUtil;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class FormatPropertyMetaData implements IComponentPropertyMetaData {

    public static final String NAME = "Format";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return SelectedValue.class;
    }

    public static final OrderedMap<String, String> VALUES = new OrderedMap<String, String>();
    public static final String VALUE_STR = "Value";
    public static final String DESCRIPTION_STR = "Description";
    /**
     * The concatenation yields "Value (Description)"; the next line yields "Description (Value)".
     */
    public static final String VALUE_DESCRIPTION_STR = VALUE_STR + " (" + DESCRIPTION_STR + ")";
    public static final String DESCRIPTION_VALUE_STR = DESCRIPTION_STR + " (" + VALUE_STR + ")";
    static {
        // Each key maps to itself, so only the key set carries meaning; the put order is Value
        // (Description), Description (Value), Description, Value.
        VALUES.put(VALUE_DESCRIPTION_STR, VALUE_DESCRIPTION_STR);
        VALUES.put(DESCRIPTION_VALUE_STR, DESCRIPTION_VALUE_STR);
        VALUES.put(DESCRIPTION_STR, DESCRIPTION_STR);
        VALUES.put(VALUE_STR, VALUE_STR);
    }

    public Object getDefaultValue() {
        return getValueObj(VALUE_STR);
    }

    public static Object getValueObj(String value) {
        return SelectedValueUtil.createValue(VALUES.keySet(), value);
    }

}
