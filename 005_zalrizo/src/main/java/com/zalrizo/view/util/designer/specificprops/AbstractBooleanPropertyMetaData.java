/*
 * Base for yes/no properties: values are typed as Value, VALUES maps the texts "Yes" and "No" to
 * Boolean, and subclasses only add a name.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

import java.util.HashMap;

public abstract class AbstractBooleanPropertyMetaData implements IComponentPropertyMetaData {
	
	public static final HashMap<String, Boolean> VALUES;
	public static final String YES = "Yes";
	public static final String NO = "No";
	
	private static final Value defaultValue;
	
	static {
		VALUES = new HashMap<String, Boolean>();
		VALUES.put(YES, Boolean.TRUE);
		VALUES.put(NO, Boolean.FALSE);
		
		// Built once, so every subclass that keeps this getDefaultValue returns this same Value
		// instance.
		defaultValue = Value.valueOf(Boolean.TRUE);
	}
	
	public Class<?> getValueClass() {
		return Value.class;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

}
