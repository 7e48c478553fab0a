/*
 * Read-only editor that shows a Value's string form in a JLabel. setValue records the incoming
 * value's type, so getValue and getEmptyValue rebuild Values of that type from the label text.
 * Before any setValue, the initial type code is used.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;

import java.awt.Component;

import javax.swing.JLabel;

public class VLabelComponentEditor extends VAbstractComponentEditor {
	private int valueType = 3;
	private JLabel label = new JLabel();

	public VLabelComponentEditor() {
		super();
	}

	public Component getEditorComponent() {
		return label;
	}

	public Class getEditorClass() {
		return Value.class;
	}

	public Object getEmptyValue() {
		return new Value("", valueType);
	}

	public Object getValue() {
		return new Value(label.getText(), valueType);
	}

	public void setValue(Object value) {
		valueType = ((Value)value).type();
		label.setText(((Value)value).stringValue());
		fireFieldChangedIfNeeded();
	}

}
