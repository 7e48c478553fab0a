/*
 * Forwards action events from the panel's Delete button to deleteButton_actionPerformed on the
 * XmlEditorPanel given at construction, so the panel handles them.
 */
package com.zalrizo.view.xml;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XmlEditorPanel_deleteButton_actionAdapter
    implements ActionListener {
  XmlEditorPanel adaptee;

  XmlEditorPanel_deleteButton_actionAdapter(XmlEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.deleteButton_actionPerformed(e);
  }
}
