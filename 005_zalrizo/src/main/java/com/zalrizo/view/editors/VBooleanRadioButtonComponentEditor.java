package com.zalrizo.view.editors;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Represents the boolean values by a radio button.
 */
 
public class VBooleanRadioButtonComponentEditor extends VAbstractBooleanComponentEditor {

  /** The false value for boolean. */
  private JRadioButton falseButton;
  
  /**
   * Creates the radiobutton for representing the boolean data.
   * @return a radio button to represent the value.
   */
  protected JRadioButton createEditorComponent() {
    // falseButton is never returned for display. It shares the group only so that selecting it can
    // clear the visible button.
    ButtonGroup group = new ButtonGroup(); 
    JRadioButton radioButton = new JRadioButton();
    falseButton = new JRadioButton();
    
    group.add(radioButton);
    group.add(falseButton);
    
    return radioButton;
  }

  /**
   * Selects using the first(true) button for representing the boolean
   * value.
   * @param value the new value to select.
   */
  protected void setSelectedValueImpl(boolean value) {
    // take first boolean button for representation
    if (!value) {
      // Inside a ButtonGroup, setSelected(false) cannot clear a button. Selecting the hidden
      // partner deselects the visible one instead.
      falseButton.setSelected(true);
    }

    super.setSelectedValueImpl(value);
  }  
  
}
