/*
 * Forwards action events from the panel's Add button to addButton_actionPerformed on the
 * XmlEditorPanel given at construction.
 */
package com.zalrizo.view.xml;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XmlEditorPanel_addButton_actionAdapter
    implements ActionListener {
  XmlEditorPanel adaptee;

  XmlEditorPanel_addButton_actionAdapter(XmlEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.addButton_actionPerformed(e);
  }
}
