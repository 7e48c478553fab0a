/*
 * Field metadata for html-form fields that adds a validation style. The style is one of three
 * string constants, and its default depends on whether the field has values. The three is-queries
 * and hasOnlyAllowedValues all read through getValidationStyle, so they see that default too.
 */
package com.zalrizo.view.html.form;

import com.zalrizo.util.BaseFieldMetaData;

public class HTMLFormFieldMetaData extends BaseFieldMetaData {
	
	public static final String ANY_VALUES = "anyValues";
	public static final String ONLY_VALID_VALUES = "onlyValidValues";
	public static final String EXTENDABLE_VALID_VALUES = "extendableValidValues";

	private String validationStyle;

	public void setIdentifier(String identifier) {
		super.setIdentifier(identifier);
	}
	
	public String getValidationStyle() {
		// set sensible defaults
		String result = this.validationStyle;
		if (result == null) {
			// With no explicit style, a field for which hasValues() is true gets
			// EXTENDABLE_VALID_VALUES and any other field gets ANY_VALUES. This default is worked
			// out on each call and never stored.
			result = hasValues() ? EXTENDABLE_VALID_VALUES : ANY_VALUES;
		}
		return result;
	}
	
	public boolean isAnyValuesAllowed() {
		return ANY_VALUES.equals(getValidationStyle());
	}
	
	public boolean isOnlyValidValuesAllowed() {
		return ONLY_VALID_VALUES.equals(getValidationStyle());
	}
	
	public boolean isValidValuesExtendable() {
		return EXTENDABLE_VALID_VALUES.equals(getValidationStyle());
	}
	
	public void setValidationStyle(String validationStyle) {
		// Null or any string other than the three constants throws, so the field is either unset
		// or holds one of them.
		if (!ANY_VALUES.equals(validationStyle) && !ONLY_VALID_VALUES.equals(validationStyle) && !EXTENDABLE_VALID_VALUES.equals(validationStyle)) {
			throw new IllegalArgumentException("Invalid validation style: '"+validationStyle+"'.");
		}
		this.validationStyle = validationStyle;
	}
	
	public boolean hasOnlyAllowedValues() {
		return hasValues() && isOnlyValidValuesAllowed();
	}
}
