package com.zalrizo.util.expr;

/**
 * Interface for field with "universal" in-text
 * representation.
 */
public interface IField {
	
	/**
	 * In text, a field name is wrapped in a double quote on both sides.
	 */
	public final static String FIELD_NAME_PREFIX = "\"";
	
	public final static String FIELD_NAME_POSTFIX = "\"";
	
	public Object getIdentifier();

	public Integer getTag();
	
}
