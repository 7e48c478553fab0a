package com.zalrizo.view.editors;

import com.zalrizo.view.VNumEditField;

import java.awt.Component;

/*
 * VFloatComponentEditor.java
 *
 */

/**
 * Implementation of the component editor interface
 * for the values of <code>Float</code> class.
 *
 * 
 */
public class VFloatComponentEditor extends VAbstractComponentEditor {
	//--Fields----------------------------------------------
	/**
	 * Number of valuable digits used for internal presentation of editor control.
	 * The final result represents as Float class
	 */
	protected static final int SIGNIFICANT_DIGITS = 15;
	private VNumEditField numEditField = new VNumEditField();

	//--Constructors----------------------------------------------------------------
	public VFloatComponentEditor() {
		// The field keeps 15 digits, but getValue narrows to float, so digits beyond float
		// precision are lost.
		numEditField.setSignificantDigits(SIGNIFICANT_DIGITS);
		numEditField.setFractional(true);
		numEditField.addActionListener(getDefaultEditorListener());
		numEditField.addFocusListener(getDefaultEditorListener());
	}

	//IComponentEditor---------------------------------------------------------------
	public Component getEditorComponent() {
		return numEditField;
	}

	public Class getEditorClass() {
		return Float.class;
	}

	public Object getEmptyValue() {
		// NaN stands for "no value" in this editor.
		return Float.NaN;
	}

	public Object getValue() {
		// Narrowing to float: 0.1 comes back as 0.1f, and values beyond the float range, such as
		// 1e40, become Infinity.
		return new Float(
				((VNumEditField) getEditorComponent()).getDoubleValue());
	}

	public void setValue(Object value) {
		// The value must be a Float; null throws. The float is widened to double before display.
		numEditField.setDoubleValue(((Float) value).floatValue());
		fireFieldChangedIfNeeded();
	}
}
