/*
 * Passes each mouse click it receives, unchanged, to the panel's treeTable_mouseClicked handler.
 */
package com.zalrizo.view.xml;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class XmlEditorPanel_treeTable_mouseAdapter extends MouseAdapter {
    XmlEditorPanel adaptee;
    XmlEditorPanel_treeTable_mouseAdapter(XmlEditorPanel adaptee) {
        this.adaptee = adaptee;
    }
    @Override
    public void mouseClicked(MouseEvent e) {
        // Only clicks are forwarded; other mouse events keep MouseAdapter's empty defaults.
        adaptee.treeTable_mouseClicked(e);
    }
}
