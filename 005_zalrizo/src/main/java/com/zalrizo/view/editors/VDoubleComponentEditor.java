package com.zalrizo.view.editors;

import com.zalrizo.view.VNumEditField;

import java.awt.Component;

/*
 * VDoubleComponentEditor.java
 *
 */

/**
 * Implementation of the component editor interface 
 * for the values of <code>Double</code> class.
 *
 * 
 */
public class VDoubleComponentEditor extends VAbstractComponentEditor {
	//--Fields----------------------------------------------
	/**
	 * Number of valuable digits used for internal presentation of editor control.
	 * The final result represents as Double class
	 */
	protected static final int SIGNIFICANT_DIGITS = 15;

	/* Field used for editing double values */
	private VNumEditField numEditField = new VNumEditField();

	//--Construcocrs----------------------------------------------------------------
	public VDoubleComponentEditor() {
		// Nine columns set the field's preferred width.
		numEditField.setColumns(9);
		numEditField.setSignificantDigits(SIGNIFICANT_DIGITS);
		numEditField.setFractional(true);
		numEditField.addActionListener(getDefaultEditorListener());
		// The default listener hears both Enter and focus loss, so either one reports the edited
		// value.
		numEditField.addFocusListener(getDefaultEditorListener());
	}

	//IComponentEditor--------------------------------------------------------------
	public Component getEditorComponent() {
		return numEditField;
	}

	public Class getEditorClass() {
		return Double.class;
	}

	public Object getEmptyValue() {
		// NaN stands for "no value" in this editor.
		return Double.NaN;
	}

	public Object getValue() {
		return new Double(
				((VNumEditField) getEditorComponent()).getDoubleValue());
	}

	public void setValue(Object value) {
		// The value must be a Double. Null or any other type throws here.
		numEditField.setDoubleValue(((Double) value).doubleValue());
		// The notification comes after the field holds the new value.
		fireFieldChangedIfNeeded();
	}
}
