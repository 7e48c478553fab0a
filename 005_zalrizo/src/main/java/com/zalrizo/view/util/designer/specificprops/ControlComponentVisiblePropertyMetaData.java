/*
 * Names the "ControlComponentVisible" yes/no property, defaulting to the superclass's shared true
 * Value.
 */
package com.zalrizo.view.util.designer.specificprops;

public class ControlComponentVisiblePropertyMetaData extends AbstractBooleanPropertyMetaData {
	
	public static final String NAME = "ControlComponentVisible";
	public String getName() {
		return NAME;
	}

}
