/*
 * Names the "AllowZeroForNonNegatives" yes/no property; its type and true default come from the
 * superclass.
 */
package com.zalrizo.view.util.designer.specificprops;

public class AllowZeroForNonNegativesPropertyMetaData extends AbstractBooleanPropertyMetaData {

	public static final String NAME = "AllowZeroForNonNegatives";
	public String getName() {
		return NAME;
	}

}
