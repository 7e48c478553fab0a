/*
 * Names the "EnableSorting" yes/no property.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.value.Value;

public class EnableSortingPropertyMetaData extends AbstractBooleanPropertyMetaData {

	public static final String NAME = "EnableSorting";
	
	public static final Boolean DEFAULT_VALUE = true;
	public String getName() {
		return NAME;
	}
	/**
	 * Replaces the shared default: each call builds a new boolean-typed Value set to
	 * DEFAULT_VALUE, which is true.
	 */
	@Override
	public Object getDefaultValue() {
		Value value = new Value(Value.typeBoolean);
		value.setValue(DEFAULT_VALUE);
		return value;
	}
}
