/*
 * Sets whether a combo box is editable, then always installs a fresh DictionaryComboBoxEditor that
 * takes over any dictionary from the previous editor. Only an editable box has its editor text
 * field passed to restrictTextComponentCharacters with the argument 0.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VUtilityFunctions;

import javax.swing.text.JTextComponent;

public class ComboBoxIsEditableImplementor extends AbstractComboBoxImplementor<Value> {

    @Override
    public String getPropertyName() {
        return "IsEditable";
    }

    @Override
    public void applyProperty(VComboBox component, Value property) {
        component.setEditable(property.booleanValue());
        // Replace the current editor with a dictionary editor.
        final ComboBoxDictionaryImplementor.DictionaryComboBoxEditor newEditor = new ComboBoxDictionaryImplementor.DictionaryComboBoxEditor(component, component.getEditor());
        component.setEditor(newEditor);
        if (property.booleanValue()) {
            VUtilityFunctions.restrictTextComponentCharacters(
                    (JTextComponent)newEditor.getEditorComponent(),
                    0
            );
        }
    }

}
