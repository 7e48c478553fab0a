/*
 * Editor for Long values on a VNumEditField limited to 15 significant digits, with the inherited
 * default editor listener attached for both actions and focus loss. getValue reads the field's
 * long, and setValue writes a Long back and calls fireFieldChangedIfNeeded; zero is the empty
 * value.
 */
package com.zalrizo.view.editors;

import com.zalrizo.view.VNumEditField;

import java.awt.Component;

public class VLongComponentEditor extends VAbstractComponentEditor {
    protected static final int SIGNIFICANT_DIGITS = 15;
	protected VNumEditField editorComponent_ = new VNumEditField();

	public VLongComponentEditor() {
		editorComponent_.setColumns(7);
		editorComponent_.setSignificantDigits(SIGNIFICANT_DIGITS);
		editorComponent_.addActionListener(getDefaultEditorListener());
		editorComponent_.addFocusListener(getDefaultEditorListener());
	}

	@Override
	public Component getEditorComponent() {
		return editorComponent_;
	}

	@Override
	public Class getEditorClass() {
		return Long.class;
	}

	@Override
	public Object getEmptyValue() {
		return new Long(0);
	}

	@Override
	public Object getValue() {
		return new Long(((VNumEditField) getEditorComponent()).getLongValue());
	}

	@Override
	public void setValue(Object value) {
		editorComponent_.setLongValue(((Long)value).longValue());
		fireFieldChangedIfNeeded();
	}
}
