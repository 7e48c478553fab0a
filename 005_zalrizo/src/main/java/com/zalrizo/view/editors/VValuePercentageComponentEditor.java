package com.zalrizo.view.editors;

import com.zalrizo.view.VNumEditField;

/**
 * A cell editor that allows the user to change percentage (double values up to 100) in value cart.
 */
class VValuePercentageComponentEditor extends VValuePositiveDoubleComponentEditor {
	public VValuePercentageComponentEditor() {
		// The parent constructor already disallows negatives, so accepted values run from 0 up to
		// 100.
		super();
		((VNumEditField)getEditorComponent()).setMaximumValue(100.0);
	}
}
