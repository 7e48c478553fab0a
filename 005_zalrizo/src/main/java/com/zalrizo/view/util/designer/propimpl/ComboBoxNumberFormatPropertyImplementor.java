/*
 * Sets the rendering format of a combo box's numeric editor from the "Number Format" property.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VComboBox;

import java.text.NumberFormat;

import javax.swing.ComboBoxEditor;

public class ComboBoxNumberFormatPropertyImplementor extends AbstractComboBoxImplementor<NumberFormat> {

    @Override
    public String getPropertyName() {
        return "Number Format";
    }

    @Override
    public void applyProperty(VComboBox component, NumberFormat property) {
        ComboBoxEditor editor = component.getEditor();
        // If the combo box's current editor is not a VNumberComboBoxEditor, the format is silently
        // ignored. The property therefore only takes effect once that editor is in place.
        if(editor instanceof VComboBox.VNumberComboBoxEditor) {
            VComboBox.VNumberComboBoxEditor nEditor = (VComboBox.VNumberComboBoxEditor) editor;
            nEditor.getVNumEditField().setRenderingFormat(property);
        }
    } 
}
