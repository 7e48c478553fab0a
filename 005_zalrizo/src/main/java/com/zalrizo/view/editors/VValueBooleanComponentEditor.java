package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;

/** * Editor for components with BOOLEAN values. */

public class VValueBooleanComponentEditor extends VBooleanComponentEditor {

	/**
	 * Replaced by the type of every Value passed to setValue.
	 */
	private int valueType = 11;

	/**
	 * Returns the class of the edited values.
	 * 
	 * @return Class
	 */
	public Class getEditorClass() {
		return Value.class;
	}

	/**
	 * Returns an empty value of the current type.
	 */
	public Object getEmptyValue() {
		return new Value(valueType);
	}

	/**
	 * Returns the selected value.
	 * 
	 * @return Object
	 */
	public Object getValue() {
		super.getValue();
		Value value = new Value(valueType);
		// Index 1 means true and index 0 means false. Any other index, such as -1, returns the
		// Value as constructed, without a value set.
		if (selectedValue_.getSelectedIndex() == 1) {
			value.setValue(true);
		} else if (selectedValue_.getSelectedIndex() == 0) {
			value.setValue(false);
		}
		return value;
	}

	/**
	 * Sets the value to the editor.
	 * 
	 * @param value
	 *            Object
	 */
	public void setValue(Object value) {
		// The type is remembered so that getValue and getEmptyValue build Values of the same type.
		// A non-Value argument throws ClassCastException.
		valueType = ((Value) value).type();
		if (((Value) value).isNull()) {
			super.setValue(null);
		} else {
			super.setValue(((Value) value).booleanValue() ? Boolean.TRUE
					: Boolean.FALSE);
		}
		fireFieldChangedIfNeeded();
	}
}
