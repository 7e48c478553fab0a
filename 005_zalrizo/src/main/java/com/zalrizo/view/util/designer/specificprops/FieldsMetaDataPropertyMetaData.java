/*
 * Describes the "Fields MetaData" property, typed as IFieldsMetaData; its default is the constant
 * BaseFieldsMetaData.EMPTY_FIELDS_META_DATA, the same object on every call.
 */
package com.zalrizo.view.util.designer.specificprops;

import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.util.designer.IComponentPropertyMetaData;

public class FieldsMetaDataPropertyMetaData implements IComponentPropertyMetaData {
	public static final String NAME = "Fields MetaData";

	public String getName() {
		return NAME;
	}

	public Class<?> getValueClass() {
		return IFieldsMetaData.class;
	}

	public Object getDefaultValue() {
		return BaseFieldsMetaData.EMPTY_FIELDS_META_DATA;
	}

}
