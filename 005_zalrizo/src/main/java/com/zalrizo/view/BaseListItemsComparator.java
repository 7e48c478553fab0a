/*
 * Orders two list items by the text their renderer would show for them, ignoring case, so "alpha"
 * sorts before "Beta".
 */
package com.zalrizo.view;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class BaseListItemsComparator {
	public int compare(int index1, int index2, ListCellRenderer cellRenderer, JList list, Object obj1, Object obj2) {
        Component c = cellRenderer.getListCellRendererComponent(list, obj1, index1, false, false);
        if (!(c instanceof JLabel)) {
          return -1;
        }
        // The text is read before the second renderer call, because a renderer may reuse one
        // component for both items.
        String text1 = ((JLabel) c).getText();
        Component otherComp = cellRenderer.getListCellRendererComponent(list, obj2, index2, false, false);
        // A non-label renderer ranks the first item lower and the second item higher.
        if (!(otherComp instanceof JLabel)) {
          return 1;
        }
        return text1.compareToIgnoreCase(((JLabel) otherComp).getText());
	}
}
