/*
 * Describes the "H Alignment" property as a SelectedValue over the labels Right, Center and Left,
 * each mapped to its SwingConstants code.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.util.SelectedValueUtil;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

import javax.swing.SwingConstants;

public class HAlignmentPropertyMetaData implements IComponentPropertyMetaData {

    public static final String NAME = "H Alignment";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return SelectedValue.class;
    }

    public static final OrderedMap<String, Integer> VALUES = new OrderedMap<String, Integer>();
    public static final String LEFT_STR = "Left";
    public static final String CENTER_STR = "Center";
    public static final String RIGHT_STR = "Right";
    static {
        // Entries are put in the order Right, Center, Left; only the keys go to SelectedValueUtil,
        // so a caller needing the Swing constant reads VALUES.get(label).
        VALUES.put(RIGHT_STR, SwingConstants.RIGHT);
        VALUES.put(CENTER_STR, SwingConstants.CENTER);
        VALUES.put(LEFT_STR, SwingConstants.LEFT);
    }

    /**
     * Left is the default even though it is put into VALUES last.
     */
    public Object getDefaultValue() {
        return getValueObj(LEFT_STR);
    }

    public static Object getValueObj(String value) {
        return SelectedValueUtil.createValue(VALUES.keySet(), value);
    }

}
