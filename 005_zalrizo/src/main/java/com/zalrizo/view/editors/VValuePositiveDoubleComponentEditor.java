package com.zalrizo.view.editors;

import com.zalrizo.view.VNumEditField;

/**
 * A cell editor that allows the user to change positive double values in value cart.
 */
class VValuePositiveDoubleComponentEditor extends VValueDoubleComponentEditor {
	public VValuePositiveDoubleComponentEditor() {
		// The cast relies on the inherited editor component being a VNumEditField.
		super();
		((VNumEditField)getEditorComponent()).setAllowNegative(false);
	}
}
