/*
 * Names the "AllowNegative" yes/no property, whose default is the superclass's shared true Value.
 */
package com.zalrizo.view.util.designer.specificprops;

public class AllowNegativePropertyMetaData extends AbstractBooleanPropertyMetaData {

	public static final String NAME = "AllowNegative";
	public String getName() {
		return NAME;
	}

}
