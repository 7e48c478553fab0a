/*
 * Switches a combo box between a numeric editor and a text dictionary editor.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VUtilityFunctions;

import javax.swing.ComboBoxEditor;
import javax.swing.text.JTextComponent;

public class ComboBoxIsNumericImplementor extends AbstractComboBoxImplementor<Value> {

	@Override
	public String getPropertyName() {
		return "IsNumeric";
	}

	@Override
	public void applyProperty(VComboBox component, Value property) {
		// A null property counts as false and gives the text editor.
		boolean numeric = (property != null && property.booleanValue());

		// The editor is replaced to match the numeric setting.
		if (numeric) {

			// The numeric editor is created fresh and takes over no dictionary from the previous
			// editor.
			component.setEditor(new VComboBox.VNumberComboBoxEditor());

		} else {

			// The text editor takes over the old editor's dictionary when that editor was a
			// DictionaryComboBoxEditor.
			final ComboBoxEditor oldEditor = component.getEditor();
			final ComboBoxDictionaryImplementor.DictionaryComboBoxEditor newEditor = new ComboBoxDictionaryImplementor.DictionaryComboBoxEditor(component, oldEditor);
			VUtilityFunctions.restrictTextComponentCharacters((JTextComponent)newEditor.getEditorComponent(), 0);
			component.setEditor(newEditor);

		}
	}

}
