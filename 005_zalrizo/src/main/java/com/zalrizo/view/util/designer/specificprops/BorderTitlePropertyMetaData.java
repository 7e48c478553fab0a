/*
 * Describes the "BorderTitle" String property; unlike the String properties built on
 * AbstractStringPropertyMetaData, its default is the text "Title".
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class BorderTitlePropertyMetaData implements IComponentPropertyMetaData {
	public static final String NAME = "BorderTitle";

	public String getName() {
		return NAME;
	}

	public Class<?> getValueClass() {
		return String.class;
	}

	public Object getDefaultValue() {
		return "Title";
	}

}
