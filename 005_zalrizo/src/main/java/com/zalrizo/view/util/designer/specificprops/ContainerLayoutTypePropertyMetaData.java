/*
 * Describes the container layout-type property as a SelectedValue over three layout names, each
 * mapped in VALUES to an integer code: Unit 0, V-Split 1, H-Split 2.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.util.SelectedValueUtil;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class ContainerLayoutTypePropertyMetaData implements IComponentPropertyMetaData {
	
	public static final String NAME = "Layout Type;";	
	public static final OrderedMap<String, Integer> VALUES = new OrderedMap<String, Integer>();
		
	public static String LAYOUT_TYPE_UNIT = "Unit";
	public static String LAYOUT_TYPE_V_SPLIT = "V-Split";
	public static String LAYOUT_TYPE_H_SPLIT = "H-Split";
	
	static {
		VALUES.put(LAYOUT_TYPE_UNIT, 0);
		VALUES.put(LAYOUT_TYPE_V_SPLIT, 1);
		VALUES.put(LAYOUT_TYPE_H_SPLIT, 2);
	}

	public String getName() {
		return NAME;
	}

	public Class<?> getValueClass() {
		return SelectedValue.class;
	}

	public Object getDefaultValue() {
		// Returns a new SelectedValue on each call, built over the VALUES keys with H-Split
		// selected.
		return getValueObj(LAYOUT_TYPE_H_SPLIT);
	}
	
	/**
	 * Also builds a selection for any given layout name, not only the default.
	 */
	public static Object getValueObj(String layoutType) {
		return SelectedValueUtil.createValue(VALUES.keySet(), layoutType);
	}

}
