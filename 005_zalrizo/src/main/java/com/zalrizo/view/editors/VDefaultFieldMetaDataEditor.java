package com.zalrizo.view.editors;

import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.view.VFieldMetaDataEditorPanel;

import java.awt.Component;

/*
 * VDefaultFieldMetaDataEditor.java
 *
 */

/**
 * Implementation of the <code>IFieldMetaDataEditor</code> interface
 * that offers to the user an ability to edit the
 * <code>IFieldMetaData</code> objects.
 *
 * 
 */
public class VDefaultFieldMetaDataEditor implements IFieldMetaDataEditor {
	//--Fields------------------------------------------
	/* GUI component helps to edit the field meta data. */
	protected Component editorComponent_;
	//--------------------------------------------------

	/*
	 * Constructor
	 */
	public VDefaultFieldMetaDataEditor() {
		// One panel is built here and reused for every meta data object. The field name is
		// disabled, so only the other properties can change.
		editorComponent_ = new VFieldMetaDataEditorPanel();
		((VFieldMetaDataEditorPanel) editorComponent_)
				.setFieldNameEnabled(false);
	}

	//IFieldMetaDataEditor------------------------------
	/*
	 * Returns the class of field meta data object that will be edited
	 * by this object.
	 */
	public Class getFieldMetaDataClass() {
		// This editor is offered for AbstractFieldMetaData objects.
		return AbstractFieldMetaData.class;
	}

	/*
	 * Returns component that will be used to edit.
	 */
	public Component getEditorComponent(IFieldMetaData fieldMetaData) {
		((VFieldMetaDataEditorPanel) editorComponent_)
				.setFieldMetaData(fieldMetaData);
		// Each call returns the same panel, now loaded with the given meta data in place of the
		// previous one.
		return editorComponent_;
	}

	/*
	 * After editing this method returns the edited value.
	 */
	public IFieldMetaData getFieldMetaData() {
		// The result is built from the panel's current state, so it reflects any edits made since
		// getEditorComponent.
		return ((VFieldMetaDataEditorPanel) editorComponent_)
				.getFieldMetaData();
	}
}
