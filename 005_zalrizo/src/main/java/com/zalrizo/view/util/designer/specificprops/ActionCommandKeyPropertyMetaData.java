/*
 * Names the "ActionCommandKey" property, a String property defaulting to the empty string.
 */
package com.zalrizo.view.util.designer.specificprops;

public class ActionCommandKeyPropertyMetaData extends AbstractStringPropertyMetaData {
	public static final String NAME = "ActionCommandKey";

	public String getName() {
		return NAME;
	}

}
