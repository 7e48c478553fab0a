/*
 * Applies a decimal-precision setting by setting the fraction digits of the combo box's numeric
 * edit field; a combo box without a VNumberComboBoxEditor is left unchanged.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VComboBox;

import javax.swing.ComboBoxEditor;

public class ComboBoxDecimalPrecisionImplementor extends AbstractComboBoxImplementor<Integer> {

	@Override
	public String getPropertyName() {
		return "Decimal Precision";
	}

	@Override
	public void applyProperty(VComboBox component, Integer value) {
		ComboBoxEditor editor = component.getEditor();
		if (editor instanceof VComboBox.VNumberComboBoxEditor) {
			((VComboBox.VNumberComboBoxEditor)editor).getVNumEditField().setFractionDigits(value);
		}
	}

}
