package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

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

  /** true while the edited cell holds a Boolean */
  private boolean booleanValue_;

  /** A Boolean value selects TRUE_VALUE or FALSE_VALUE. */
  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    booleanValue_ = value instanceof Boolean;
    return super.getTableCellEditorComponent(table, value instanceof Boolean ? ((Boolean) value ? TRUE_VALUE : FALSE_VALUE) : value, isSelected, row, column);
  }

  /** A Boolean cell gets true when TRUE_VALUE is selected, else false; other cells get the selected string. */
  @Override
  public Object getCellEditorValue() {
    return booleanValue_ ? Boolean.valueOf(TRUE_VALUE.equals(super.getCellEditorValue())) : super.getCellEditorValue();
  }
}
