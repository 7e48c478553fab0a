/*
 * Table cell editor for Float values: a DefaultCellEditor around a VNumEditField accepting
 * fractions with 15 significant digits, whose double is narrowed to a Float when read.
 */
package com.zalrizo.view.editors;

import com.zalrizo.view.VNumEditField;

import java.awt.Color;

import javax.swing.DefaultCellEditor;
import javax.swing.border.LineBorder;

/**
 * Table cell editor used for editing of <b>Float</b> fields.
 * 
 */
public class VFloatEditor extends DefaultCellEditor {
	private static final long serialVersionUID = 1;

	//--Constructors---------------------------
	public VFloatEditor() {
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
	 * The double is narrowed to float, so digits beyond float precision that the 15-digit field
	 * accepts are lost.
	 */
	public Object getCellEditorValue() {
		return new Float(getEditorComponent().getDoubleValue());
	}
}
