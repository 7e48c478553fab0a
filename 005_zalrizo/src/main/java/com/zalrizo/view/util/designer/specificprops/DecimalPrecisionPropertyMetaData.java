/*
 * Describes the "Decimal Precision" property as an Integer; the int constant
 * DEFAULT_DECIMAL_PRECISION, 4, is autoboxed when returned as the default.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class DecimalPrecisionPropertyMetaData implements IComponentPropertyMetaData {
	public static final String NAME = "Decimal Precision";
	public static final int DEFAULT_DECIMAL_PRECISION = 4;
	public String getName() {
		return NAME;
	}

	public Class<?> getValueClass() {
		return Integer.class;
	}

	public Object getDefaultValue() {
		return DEFAULT_DECIMAL_PRECISION;
	}

}
