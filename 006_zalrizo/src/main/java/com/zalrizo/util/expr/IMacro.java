/*
 * Declares a named macro plus its fixed prefix and postfix strings.
 */
package com.zalrizo.util.expr;

public interface IMacro {
	
	public static final String MACRO_PREFIX = "$(";
	
	public static final String MACRO_POSTFIX = ")";
	
	public String getName();
	
}
