/*
 * Combo-box cell editor for SelectedValue properties. It returns a newly built copy of the edited
 * value and keeps that copy as the value under edit.
 */
package com.zalrizo.view.util.designer.propeditors;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.editors.VComboBoxEditor;
import com.zalrizo.view.util.SelectedValueUtil;

public class VSelectedValueEditor extends VComboBoxEditor {

	private static final long serialVersionUID = 1L;

	@Override
	public Object getCellEditorValue() {
		// The selected index is saved before the base call and put back on the old value
		// afterwards.
		int selectedIndex = editingValue_.getSelectedIndex();
		SelectedValue value = (SelectedValue) super.getCellEditorValue();
		SelectedValue editedValue = SelectedValueUtil.createValue(value
				.getValueSetAsArrayList(), value.getSelectedValue());
		editingValue_.setSelectedIndex(selectedIndex);
		editingValue_ = editedValue;
		return editedValue;
	}

}
