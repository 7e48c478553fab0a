/*
 * Table cell editor for Double values built on DefaultCellEditor around a VNumEditField that
 * accepts fractions with 15 significant digits; getCellEditorValue wraps the field's double in a
 * Double.
 */
package com.zalrizo.view.editors;

import com.zalrizo.view.VNumEditField;

import java.awt.Color;

import javax.swing.DefaultCellEditor;
import javax.swing.border.LineBorder;

/**
 * Table cell editor used for editing of <b>Double</b> fields.
 * 
 */
public class VDoubleEditor extends DefaultCellEditor {
	private static final long serialVersionUID = 1;

	//--Constructors---------------------------
	public VDoubleEditor() {
		super(new VNumEditField());
		VNumEditField editorComponent = (VNumEditField) this.editorComponent;
		editorComponent.setFractional(true);
		editorComponent.setSignificantDigits(15);
		editorComponent.setBorder(new LineBorder(Color.black));
	}

	//--Methods--------------------------------
	public VNumEditField getEditorComponent() {
		return (VNumEditField) editorComponent;
	}

	/**
	 * Narrows the Object result of CellEditor to a covariant Double return type.
	 */
	public Double getCellEditorValue() {
		return new Double(getEditorComponent().getDoubleValue());
	}
}
