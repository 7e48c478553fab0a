/*
 * Describes the "FieldLayout" property, typed as IFieldLayoutSource, whose default is the single
 * EmptyFieldLayoutSource.INSTANCE object, so every caller receives the same default instance
 * rather than a new one.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.view.util.EmptyFieldLayoutSource;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;
import com.zalrizo.view.util.designer.IFieldLayoutSource;

public class FieldLayoutSourcePropertyMetaData implements IComponentPropertyMetaData {

	public static final String NAME = "FieldLayout";

	public String getName() {
		return NAME;
	}

	public Class<?> getValueClass() {
		return IFieldLayoutSource.class;
	}

	public Object getDefaultValue() {
		return EmptyFieldLayoutSource.INSTANCE;
	}

}
