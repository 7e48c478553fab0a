/*
 * Edits a Boolean table cell with a centered check box. On each edit it recolors the check box to
 * match the row's selection state and gives it a black line border, then lets DefaultCellEditor
 * load the value.
 */
package com.zalrizo.view.editors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.border.LineBorder;

/**
* Editor Default for Boolean value
* Use of CheckBox with Borders 
* */
public class VBooleanCheckBoxEditor extends DefaultCellEditor{
  
  private static final long serialVersionUID = 1L;

  public VBooleanCheckBoxEditor()  {
    super(new JCheckBox());
    JCheckBox checkCell = (JCheckBox)this.getComponent();          
    // JCheckBox paints no border by default, so this is needed for the LineBorder set on each edit
    // to show.
    checkCell.setBorderPainted(true);
    checkCell.setHorizontalAlignment(JCheckBox.CENTER);    
  }
  
  public Component getTableCellEditorComponent(JTable table,Object value, boolean isSelected, int row, int column){
    if(isSelected){
      editorComponent.setForeground(table.getSelectionForeground());
      editorComponent.setBackground(table.getSelectionBackground());
    }
    else {
      editorComponent.setForeground(table.getForeground());
      editorComponent.setBackground(table.getBackground());
    }
    editorComponent.setBorder(new LineBorder(Color.black));                       
    return super.getTableCellEditorComponent(table,value,isSelected,row,column);
  }
}
