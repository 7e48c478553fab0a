/*
 * Spinner editor for Long values: input is non-fractional, the numeric editor's long is returned
 * as a Long, Longs are written back unchanged, and zero is the empty value.
 */
package com.zalrizo.view.editors;

public class VLongSpinnerComponentEditor extends VNumberSpinnerComponentEditor {

	public Class<? extends Object> getEditorClass() {
		return Long.class;
	}

	public Object getEmptyValue() {
		return new Long(0);
	}

	public Object getValue() {
		return new Long(getEditorComponent().getNumEditor().getLongValue());
	}

	protected boolean isFractional() {
		return false;
	}

	protected void setValueImpl(Object value) {
		getEditorComponent().setLongValue(((Long)value).longValue());
	}

}
