/*
 * Describes the "Editor Handler Rules" property as a String whose default is the empty string,
 * declared without the shared String base class.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class EditorHandlerRulesResourcePropertyMetaData implements IComponentPropertyMetaData  {

	public static final String NAME = "Editor Handler Rules";

	public String getName() {
		return NAME;
	}

	public Class<?> getValueClass() {
		return String.class;
	}

	public Object getDefaultValue() {
		return "";
	}

}
