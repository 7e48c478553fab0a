/*
 * Base for Double-valued properties; subclasses supply a primitive default through getDefault,
 * which getDefaultValue autoboxes into a Double.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

abstract class AbstractDoublePropertyMetaData implements IComponentPropertyMetaData {
	
	
	public Class<?> getValueClass() {
		return Double.class;
	}

	public Object getDefaultValue() {
		return getDefault();
	}
	
	protected abstract double getDefault();

}
