/*
 * Windows combo box UI that differs only in its popup: a WindowsSortedComboPopup built for the
 * combo box, whose list is a VSortedList.
 */
package com.zalrizo.view.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

public class WindowsSortedComboBoxUI extends WindowsComboBoxUI {
    public WindowsSortedComboBoxUI() {
       
    }
    @Override
    protected ComboPopup createPopup()
    {
        return new WindowsSortedComboPopup(comboBox);
    }
   
    public static ComponentUI createUI(JComponent c) {
	return new WindowsSortedComboBoxUI();
    } 
    
}
