/*
 * Swing editor contract for a custom field, exposing its component, an identifier verifier, the
 * surrounding fields metadata, a valid-values editor, and the field metadata it edits.
 */
package com.zalrizo.report.view.util.fields;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.metadata.VFieldValidValuesEditor;

import java.awt.Component;

import javax.swing.InputVerifier;

public interface IRPTCustomFieldEditor {
	
	public Component getEditorComponent();
	
	public void setIdentifierVerifier(InputVerifier verifier);

	public void setEditExistingField(boolean editExistingField);

	public void setFieldsMetaData(IFieldsMetaData fieldsMetaData);

	public VFieldValidValuesEditor getValidValuesComponent();
	
	public void setFieldMetaData(IFieldMetaData fieldMetaData);
	
	public IFieldMetaData getFieldMetaData();
	
	public void requestFocusIfNecessary();
}
