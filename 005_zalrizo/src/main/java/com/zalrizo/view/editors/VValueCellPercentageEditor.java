/*
 * Edits a non-negative double that is shown scaled by a multiplier. The table value is multiplied
 * for display, and the typed number is divided back before it is stored. setMultiplier also cuts
 * the field's fraction digits as the multiplier grows.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VNumEditField;

import javax.swing.JComponent;
import javax.swing.JTable;

public class VValueCellPercentageEditor extends VValueCellPositiveDoubleEditor {

	private static final long serialVersionUID = 1L;
	private int multiplier = 1;
	private static int baseFractionDigits = 5;

	protected Object getObject(JTable table, Value value, boolean isSelected, int row, int column) {
		double myValue = value.doubleValue() * multiplier;
		return new Double(myValue);
	}

	protected Object getObject(JComponent component) {
		double myValue = ((VNumEditField)component).getDoubleValue() / multiplier;
		return new Double(myValue);
	}

	public int getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(int multiplier) {
		if (multiplier == 0) {
			throw new IllegalArgumentException("Multiplier couldn't be 0");
		}

		// A multiplier of 100 gives log10 2, so 5 - 2 = 3 fraction digits; larger multipliers stay
		// at the floor of 3.
		int exp = (int)Math.log10(multiplier);
		int fractionDigits = baseFractionDigits - exp;
		if (fractionDigits < 3) {
			fractionDigits = 3;
		}
		
		((VNumEditField)editorComponent).setFractionDigits(fractionDigits);

		this.multiplier = multiplier;
	}
	
	public void clearMultiplier() {
		this.multiplier = 1;
	}
}
