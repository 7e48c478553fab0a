/*
 * Supplies field metadata and its sorted field ids to action editors.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.IFieldsMetaData;

public interface IFieldActionEditorParameters {
	IFieldsMetaData getFieldsMetaData();

	Object[] getSortedFields();
}
