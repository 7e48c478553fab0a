/*
 * Combo popup whose list is a VSortedList backed by the combo box's own model.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.VSortedList;

import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * 
 * Used in {@link WindowsSortedComboBoxUI} to create a popup list
 */
public class WindowsSortedComboPopup extends WindowsComboPopup {
    private static final long serialVersionUID=1L;
    public WindowsSortedComboPopup(JComboBox combo) {
       super(combo);
    }
    @Override
    protected JList createList()
    {
        // The list shares the combo box's model. A comparator is attached only for a
        // VSortedComboBox; other combo boxes get no comparator set.
        VSortedList list = new VSortedList(comboBox.getModel());
        if (comboBox instanceof VSortedComboBox)
        {
            list.setListComparator(((VSortedComboBox)comboBox).getBaseListItemsComparator());
            
        }
        return list;
    }
}
