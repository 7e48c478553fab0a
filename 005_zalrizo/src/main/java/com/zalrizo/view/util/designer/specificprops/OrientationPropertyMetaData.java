/*
 * Describes the "Orientation" property as a SelectedValue over Horizontal and Vertical, each
 * mapped to its SwingConstants value.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.util.SelectedValueUtil;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

import javax.swing.SwingConstants;

public class OrientationPropertyMetaData implements IComponentPropertyMetaData {

    public static final String NAME = "Orientation";

    public String getName() {
        return NAME;
    }

    public Class<?> getValueClass() {
        return SelectedValue.class;
    }

    public static final OrderedMap<String, Integer> VALUES = new OrderedMap<String, Integer>();
    public static final String HORIZONTAL_STR = "Horizontal";
    public static final String VERTICAL_STR = "Vertical";
    static {
        // Only the keys reach SelectedValueUtil; callers turn a chosen label into the Swing
        // constant through VALUES.get, which yields null for an unlisted label.
        VALUES.put(HORIZONTAL_STR, SwingConstants.HORIZONTAL);
        VALUES.put(VERTICAL_STR, SwingConstants.VERTICAL);
    }

    /**
     * Horizontal, the first entry put, is the default.
     */
    public Object getDefaultValue() {
        return getValueObj(HORIZONTAL_STR);
    }

    public static Object getValueObj(String value) {
        return SelectedValueUtil.createValue(VALUES.keySet(), value);
    }

}
