/*
 * Adapts the VNumberSpinnerComponentEditor base to Double values: the spinner is made fractional,
 * values are written through setDoubleValue and read back as a Double, and NaN stands for an empty
 * value.
 */
package com.zalrizo.view.editors;

import com.zalrizo.view.VSpinEdit;

/*
 * VDoubleSpinnerComponentEditor.java
 *
 */

public class VDoubleSpinnerComponentEditor extends
		VNumberSpinnerComponentEditor {

	public Class<? extends Object> getEditorClass() {
		return Double.class;
	}

	public Object getEmptyValue() {
		return Double.NaN;
	}

	public Object getValue() {
		return new Double(getEditorComponent().getNumEditor().getDoubleValue());
	}

	protected boolean isFractional() {
		return true;
	}

	protected void setValueImpl(Object value) {
		getEditorComponent().setDoubleValue(((Double) value).doubleValue());
	}

	protected VSpinEdit createEditor() {
		VSpinEdit res = super.createEditor();
		res.setFractional(true);
		return res;
	}
}
