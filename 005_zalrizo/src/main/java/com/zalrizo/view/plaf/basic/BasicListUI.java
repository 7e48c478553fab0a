/*
 * Replaces the list's focus handler. When there is no lead selection, the new handler repaints the
 * bounds of the first cell so the focus look there changes with focus; when there is a lead index,
 * it uses the base handler.
 */
package com.zalrizo.view.plaf.basic;

import java.awt.Rectangle;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.plaf.ComponentUI;

public class BasicListUI extends javax.swing.plaf.basic.BasicListUI {
    public static ComponentUI createUI(JComponent list) {
        return new BasicListUI();
    }

    public class AdvancedFocusHandler extends FocusHandler {
        protected void repaintCellFocus() {
            JList list = getList();
            if ((list.getLeadSelectionIndex() < 0)) {
                // The bounds can be null, as for a list with no cell 0, and then no repaint
                // happens.
                Rectangle r = getCellBounds(list, 0, 0);
                if (r != null) {
                    list.repaint(r.x, r.y, r.width, r.height);
                }
            } else {
                super.repaintCellFocus();
            }
        }

    }

    protected FocusListener createFocusListener() {
        return new AdvancedFocusHandler();
    }

    protected JList getList() {
        return this.list;
    }
}
