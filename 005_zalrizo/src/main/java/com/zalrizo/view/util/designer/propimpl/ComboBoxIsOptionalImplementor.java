/*
 * Adds or removes the leading <empty> special item of a combo box and turns null selection on or
 * off to match. Making the box optional also lets a numeric edit field accept empty input.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.util.designer.palette.components.VAbstractComboBoxComponent;

public class ComboBoxIsOptionalImplementor extends AbstractComboBoxImplementor<Value> {

	@Override
	public String getPropertyName() {
		return "IsOptional";
	}

	@Override
	public void applyProperty(VComboBox component, Value property) {
		if (property.booleanValue()) {
			ensureComboBoxIsOptional(component);
		} else {
			ensureComboBoxIsNotOptional(component);
		}
	}

	public static void ensureComboBoxIsOptional(VComboBox comboBox) {
		ensureComboBoxHasSpecialItem(comboBox, 0, VAbstractComboBoxComponent.EMPTY_VALUE);
		if (comboBox.getEditor().getEditorComponent() instanceof VNumEditField) {
			((VNumEditField)comboBox.getEditor().getEditorComponent()).setEmptyInputAllowed(true);
		}
	}

	public static void ensureComboBoxIsNotOptional(VComboBox comboBox) {
		ensureComboDoesNotHaveSpecialItem(comboBox, 0, VAbstractComboBoxComponent.EMPTY_VALUE);
	}

	/**
	 * Inserts only when the item at index is not already EMPTY_VALUE, compared by identity, so
	 * repeated calls do not stack special items. A list with no item at index also counts as
	 * missing.
	 */
	public static void ensureComboBoxHasSpecialItem(VComboBox comboBox, int index, Object item) {
		Object currentItem = comboBox.getItemCount() > index ? comboBox.getItemAt(index) : null;
		if (currentItem == null || currentItem != VAbstractComboBoxComponent.EMPTY_VALUE) {
			comboBox.insertItemAt(item, index);
		}
		if (comboBox.getEditor().getEditorComponent() instanceof VNumEditField) {
			((VNumEditField)comboBox.getEditor().getEditorComponent()).setEmptyInputAllowed(true);
		}

		comboBox.setNullSelectionAllowed(true);
	}

	public static void ensureComboDoesNotHaveSpecialItem(VComboBox comboBox, int index, Object item) {
		Object currentItem = comboBox.getItemCount() > index ? comboBox.getItemAt(index) : null;
		// Removes the item only when it is the very same object as item, so an equal but distinct
		// object stays. Null selection is turned off in either case.
		if (currentItem != null && currentItem == item) {
			comboBox.removeItemAt(index);
		}

		comboBox.setNullSelectionAllowed(false);
	}

}
