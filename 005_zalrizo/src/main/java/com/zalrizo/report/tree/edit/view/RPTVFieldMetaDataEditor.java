/*
 * Wraps one RPTVFieldMetaDataEditorPanel as the editor for RPTTreeFieldMetaData.
 * getEditorComponent loads the given metadata into that panel and returns it, and getFieldMetaData
 * builds a new object from the panel's current contents.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.tree.fields.RPTTreeFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.view.editors.IFieldMetaDataEditor;

import java.awt.Component;

public class RPTVFieldMetaDataEditor implements IFieldMetaDataEditor {
	protected Component editorComponent_;
	
	public RPTVFieldMetaDataEditor() {
		editorComponent_ = new RPTVFieldMetaDataEditorPanel();
	}
	
	public Class getFieldMetaDataClass() {
		return RPTTreeFieldMetaData.class;
	}
	
	/**
	 * The argument must be an RPTTreeFieldMetaData, or the cast throws ClassCastException.
	 */
	public Component getEditorComponent(IFieldMetaData fieldMetaData) {
		((RPTVFieldMetaDataEditorPanel)editorComponent_).setFieldMetaData((RPTTreeFieldMetaData)fieldMetaData);
		
		return editorComponent_;
	}
	
	public IFieldMetaData getFieldMetaData() {
		return ((RPTVFieldMetaDataEditorPanel)editorComponent_).getFieldMetaData();
	}
	
}
