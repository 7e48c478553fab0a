package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
* Editor Default for Boolean value
* Use of ComboBox
*/

public class VBooleanEditor extends DefaultCellEditor
{
  
  private static final long serialVersionUID = 1L;

  
  /** represents value false in combobox */
  public static String FALSE_VALUE = String.valueOf(Value.NO);
  /** represents value true in combobox */
  public static String TRUE_VALUE = String.valueOf(Value.YES);

  public  VBooleanEditor() {
    super(new JComboBox());

    JComboBox comboBox = (JComboBox)this.getComponent();

    // The items are strings, false first. The combo box is not editable, so only these two values
    // can be chosen.
    comboBox.addItem(FALSE_VALUE);
    comboBox.addItem(TRUE_VALUE);
    comboBox.setEditable(false);
  }
}
