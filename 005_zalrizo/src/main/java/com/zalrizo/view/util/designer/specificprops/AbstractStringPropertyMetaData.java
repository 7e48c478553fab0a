/*
 * Base for String-valued properties whose default is the empty string; subclasses add only their
 * name.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public abstract class AbstractStringPropertyMetaData implements IComponentPropertyMetaData {


	public Class<?> getValueClass() {
		return String.class;
	}

	public Object getDefaultValue() {
		return "";
	}
}
