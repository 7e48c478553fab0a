/*
 * Looks up each requested key in a map supplied at construction and returns the value it holds.
 */
package com.zalrizo.util;

import java.util.Map;

public class MapValueProvider implements IValueProvider{
	private Map values_;
	public MapValueProvider(Map values){
		values_=values;
	}
	public Object getValue(Object key) {
		return values_.get(key);
	}
}
