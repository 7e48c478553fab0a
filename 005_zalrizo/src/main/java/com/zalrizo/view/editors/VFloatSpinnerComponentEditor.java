/*
 * Adapts VNumberSpinnerComponentEditor to Float values with a fractional spinner, NaN as the empty
 * value, and the spinner's double narrowed to float on read.
 */
package com.zalrizo.view.editors;

import com.zalrizo.view.VSpinEdit;

public class VFloatSpinnerComponentEditor extends
		VNumberSpinnerComponentEditor {

	public Class<? extends Object> getEditorClass() {
		return Float.class;
	}

	public Object getEmptyValue() {
		return Float.NaN;
	}

	public Object getValue() {
		// The cast to float autoboxes into a Float.
		return (float) getEditorComponent().getNumEditor().getDoubleValue();
	}

	protected boolean isFractional() {
		return true;
	}

	protected void setValueImpl(Object value) {
		getEditorComponent().setDoubleValue(((Float) value).floatValue());
	}

	protected VSpinEdit createEditor() {
		VSpinEdit res = super.createEditor();
		res.setFractional(true);
		return res;
	}
}
