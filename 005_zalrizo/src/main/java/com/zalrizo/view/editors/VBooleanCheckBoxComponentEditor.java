package com.zalrizo.view.editors;

import javax.swing.JCheckBox;

/**
 * Represents the boolean values by a check box.
 */
 
public class VBooleanCheckBoxComponentEditor extends VAbstractBooleanComponentEditor {

  /**
   * Creates the checkbox for representing the data column value.
   * @return the checkbox to represent the value.
   */
  protected JCheckBox createEditorComponent() {
    // Each call returns a new check box that starts unselected.
    return new JCheckBox();
  }
}
