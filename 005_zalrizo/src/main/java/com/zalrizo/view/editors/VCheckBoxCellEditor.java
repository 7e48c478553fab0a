package com.zalrizo.view.editors;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * This is extended to highlight the background of the selected
 * table row. 
 */
public class VCheckBoxCellEditor extends DefaultCellEditor {
  
  private static final long serialVersionUID = 1L;  

  public VCheckBoxCellEditor(JCheckBox box) {
    super(box);
  }
  
  public VCheckBoxCellEditor() {
    // Only the default constructor centers the box. A box passed in keeps its own alignment.
    super(new JCheckBox());
    ((JCheckBox)getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
  }
  
  /**
   * Set the background of checkbox same as selected table rows.
   */   
  public Component getTableCellEditorComponent(JTable table,Object value, boolean isSelected, int row, int column){
    Component ret = super.getTableCellEditorComponent(table, value, isSelected, row, column);
    // While editing, the background is always the selection color, whether the row is selected or
    // not.
    if(ret instanceof JCheckBox){
      ((JCheckBox)ret).setBackground(table.getSelectionBackground());
    }
    return ret;
  }  
}
