/*
 * Combo box editor that selects all of its text when a new item is set while the editor field has
 * focus, so typing replaces the value shown. The UIResource subclass marks editors installed by
 * the look and feel.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.plaf.basic.BasicComboBoxEditor;

import javax.swing.JComboBox;

public class WindowsComboBoxEditor extends BasicComboBoxEditor { 

    public static class UIResource extends WindowsComboBoxEditor implements javax.swing.plaf.UIResource { 

        public UIResource(JComboBox comboBox)  {
            super(comboBox);
        }
    }

    public WindowsComboBoxEditor(JComboBox comboBox)  {
        super(comboBox);
    }

    public void setItem(Object anObject) {
        super.setItem(anObject);
        if( editor.hasFocus() ) {
            editor.selectAll();
        }
    }
}
