/*
 * Extends the selected-value combo editor to EditableSelectedValue objects whose combo box accepts
 * typed text; the held value_ object is updated in place with whatever the edit field holds when
 * it is read.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.EditableSelectedValue;
import com.zalrizo.view.VComboBox;

import javax.swing.JComboBox;

/*
 * VEditableSelectedValueComponentEditor.java
 *
 */

public class VEditableSelectedValueComponentEditor extends
		VSelectedValueComponentEditor {
	public VEditableSelectedValueComponentEditor() {
		((VComboBox) getEditorComponent()).setEditable(true);
	}

	public Class getEditorClass() {
		return EditableSelectedValue.class;
	}

	public Object getEmptyValue() {
		// Clears the selection on the held value_ object and returns that same object rather than
		// a new one.
		value_.setSelectedValue(null);
		return value_;
	}

	public Object getValue() {
		if (value_ != null) {
			Object selectedValue = ((VComboBox) getEditorComponent())
					.getEditor().getItem();
			value_.setSelectedValue(selectedValue);
		}
		return value_;
	}

	public void setValue(Object value) {
		super.setValue(value);

		VComboBox comboBox = (VComboBox) getEditorComponent();
		// A negative index means no list entry matched the value, so the value's text is written
		// into the edit field directly and a change is signalled.
		if (comboBox.getSelectedIndex() < 0) {
			comboBox.getEditor().setItem(value_.toString());
			fireFieldChangedIfNeeded();
		}
	}

	public void setEmptyInputAllowed(boolean allow) {
	}

	protected JComboBox createEditorComponent() {
		VComboBox comboBox = new VComboBox();
		comboBox.setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);
		comboBox.setAdvancedKeySelection(true);
		comboBox.setAutoselectMode(true);
		return comboBox;
	}
}
