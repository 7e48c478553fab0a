/*
 * Edits a floating-point cell in a numeric text field that accepts fractions and allows up to 15
 * significant digits. The Value goes in as its double, and the result comes back as a boxed Double
 * read from the field.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VNumEditField;

import javax.swing.JComponent;
import javax.swing.JTable;

public class VValueCellDoubleEditor extends AbstractValueCellEditor {
	
	private static final long serialVersionUID = 1;
	
	/**
	 * Passed to the field as its significant-digit limit.
	 */
	protected static final int SIGNIFICANT_DIGITS = 15;

	public VValueCellDoubleEditor() {
		this(new VNumEditField());
	}

	public VValueCellDoubleEditor(VNumEditField editorComponent) {
		super(editorComponent);
		VNumEditField edit = (VNumEditField) getComponent();
		edit.setFractional(true);
		edit.setSignificantDigits(SIGNIFICANT_DIGITS);
	}

	protected Object getObject(JTable table, Value value, boolean isSelected, int row, int column) {
		return new Double(value.doubleValue());
	}

	protected Object getObject(JComponent editor) {
		return new Double(((VNumEditField) editor).getDoubleValue());
	}
	
}
