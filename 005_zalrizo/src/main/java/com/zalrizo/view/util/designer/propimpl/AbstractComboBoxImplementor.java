/*
 * Base for VComboBox property implementors, with two static helpers: one tells whether a combo is
 * numeric from its editor component, the other swaps a model while keeping the selection.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import javax.swing.ComboBoxModel;

public abstract class AbstractComboBoxImplementor<ValueClass> implements
		IComponentSpecificPropertyImplementor<VComboBox, ValueClass> {

	@Override
	public Class<VComboBox> getSupportedComponentClass() {
		return VComboBox.class;
	}

	public static final boolean isNumeric(VComboBox<?> comboBox) {
		return comboBox.getEditor().getEditorComponent() instanceof VNumEditField;
	}

	public static void setModel(VComboBox<Object> combo,
			ComboBoxModel<Object> model) {
		// The selected item is captured before the model changes and set again afterwards, so the
		// new model's own selection does not replace it.
		Object selectedItem = combo.getSelectedItem();
		combo.setModel(model);
		combo.setSelectedItem(selectedItem);
	}
}
