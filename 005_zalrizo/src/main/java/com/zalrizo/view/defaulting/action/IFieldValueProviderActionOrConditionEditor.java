/*
 * Lets an action or condition editor read and set its field.
 */
package com.zalrizo.view.defaulting.action;

public interface IFieldValueProviderActionOrConditionEditor {
	Object getFieldName();

	void setFieldName(Object fieldId);
}
