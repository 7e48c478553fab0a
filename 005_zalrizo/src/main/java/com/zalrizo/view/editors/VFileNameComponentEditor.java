package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;

/*
 * VFileNameComponentEditor.java
 *
 */

/**
 * Simple file editor. Uses Value class for File representation as a String
 * the rest is the same as in VFileComponentEditor
 * 
 */
public class VFileNameComponentEditor extends VFileComponentEditor {
	public Class getEditorClass() {
		return Value.class;
	}

	public Object getEmptyValue() {
		return new Value(Value.typeAlphaNumeric);
	}

	public Object getValue() {
		String fileName = editorComponent_.getFileName();
		Value value = new Value(Value.typeAlphaNumeric);
		// A null file name gives a Value holding null.
		value.setValue((fileName != null) ? fileName : null);

		return value;
	}

	public void setValue(Object value) {
		// Accepts any object through its toString. Null clears both the stored name and the shown
		// text.
		editorComponent_.setFileName((value != null) ? value.toString() : null);
		editorComponent_
				.setValueToRepresenter((value != null) ? value.toString()
						: null);
	}
}
