package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.util.SelectedValueUtil;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

import java.util.HashMap;

/**
 * Describes the "DateTime Style" property as a SelectedValue over three styles, which VALUES maps
 * to the codes 0, 1 and 2.
 */
public class DateTimeStylePropertyMetaData implements IComponentPropertyMetaData {
	
	public static final String NAME = "DateTime Style";
	
	public static final HashMap<String, Integer> VALUES = new  HashMap<String, Integer>();
	
	public static final String DATE_ONLY = "Date Only";
	public static final String TIME_ONLY = "Time Only";
	public static final String DATE_AND_TIME = "Date and Time";
	
	static {
		VALUES.put(DATE_ONLY, 0);
		VALUES.put(TIME_ONLY, 1);
		VALUES.put(DATE_AND_TIME, 2);
	}

	public String getName() {
		return NAME;
	}

	public Class<?> getValueClass() {
		return SelectedValue.class;
	}

	public Object getDefaultValue() {
		// Builds a new selection on each call with Time Only chosen; the options come from a
		// HashMap key set, whose order need not match the put order.
		return SelectedValueUtil.createValue(VALUES.keySet(), TIME_ONLY);
	}

}
