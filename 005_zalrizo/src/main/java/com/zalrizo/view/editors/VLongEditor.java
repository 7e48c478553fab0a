/*
 * Table cell editor for whole numbers in a black-bordered, non-fractional VNumEditField;
 * getCellEditorValue returns the field's long as a Long.
 */
package com.zalrizo.view.editors;

import com.zalrizo.view.VNumEditField;

import java.awt.Color;

import javax.swing.DefaultCellEditor;
import javax.swing.border.LineBorder;

/**
 *
 * Cell editor for long values. Allows only integer values
 *
 */
public class VLongEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;

	public VLongEditor() {
		super(new VNumEditField());
		// DefaultCellEditor stores the passed component in editorComponent, so this cast recovers
		// the field.
		VNumEditField num = (VNumEditField) editorComponent;
		num.setFractional(false);
		num.setBorder(new LineBorder(Color.black));
	}

	public VNumEditField getEditorComponent() {
		return (VNumEditField) editorComponent;
	}

	@Override
	public Long getCellEditorValue() {
		return new Long(getEditorComponent().getLongValue());
	}
}
