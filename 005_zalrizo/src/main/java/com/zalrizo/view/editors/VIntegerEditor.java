package com.zalrizo.view.editors;

import com.zalrizo.view.VNumEditField;

import java.awt.Color;

import javax.swing.DefaultCellEditor;
import javax.swing.border.LineBorder;

/**
 *
 * Cell editor for integer values. Provides limits for minimum and maximum values
 *
 */
public class VIntegerEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new editor that allows negative values
	 */
	public VIntegerEditor() {
		this(true);
	}

	/**
	 * Creates a new editor. User can choose to allow or disallow negative values.
	 * @param signed If true, editor allows negative values as well as positive values
	 */
	public VIntegerEditor(boolean signed) {
		// The field is created here and read back through the inherited editorComponent, so every
		// cast to VNumEditField holds.
		super(new VNumEditField());
		VNumEditField num = (VNumEditField) editorComponent;
		// Fractional input is turned off because getCellEditorValue narrows the long value to an
		// int.
		num.setFractional(false);
		num.setAllowNegative(signed);
		num.setBorder(new LineBorder(Color.black));
	}

	public VNumEditField getEditorComponent() {
		return (VNumEditField) editorComponent;
	}

	@Override
	public Integer getCellEditorValue() {
		return new Integer((int)(getEditorComponent().getLongValue()));
	}

	public void setMinimumValue(int minimumValue) {
		((VNumEditField) editorComponent).setMinimumValue(minimumValue);
	}

	/**
	 * The field's bound is narrowed back to int here, matching the int setters.
	 */
	public int getMinimumValue() {
		return (int)((VNumEditField) editorComponent).getMinimumValue();
	}

	public void setMaximumValue(int maximumValue) {
		((VNumEditField) editorComponent).setMaximumValue(maximumValue);
	}

	public int getMaximumValue() {
		return (int)((VNumEditField) editorComponent).getMaximumValue();
	}
}
