/*
 * Spinner editor for whole Integer values: input is non-fractional, the numeric editor's long is
 * narrowed to int on read, Integers are written back as longs, and zero is the empty value.
 */
package com.zalrizo.view.editors;

public class VIntegerSpinnerComponentEditor extends VNumberSpinnerComponentEditor {

	public Class<? extends Object> getEditorClass() {
		return Integer.class;
	}

	public Object getEmptyValue() {
		return new Integer(0);
	}

	public Object getValue() {
		return new Integer((int)getEditorComponent().getNumEditor().getLongValue());
	}

	protected boolean isFractional() {
		return false;
	}

	protected void setValueImpl(Object value) {
		getEditorComponent().setLongValue(((Integer)value).intValue());
	}

}
