/*
 * Edits a Character table cell in a text field limited to one letter or digit. A filtering key
 * handler lets only letters, digits, Escape and Enter through. getTableCellEditorComponent and
 * getCellEditorValue convert between the field's text and a Character, with '\0' standing for an
 * empty field.
 */
package com.zalrizo.view.editors;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
* Table Cell Editor to edit Characters.<br>
* It is a Text Field which limits input to single character.<br> 
*/
public class VCharacterEditor extends DefaultCellEditor
{
  
  private static final long serialVersionUID = 1L;

public VCharacterEditor() {
    super(new JTextField(){
      
      private static final long serialVersionUID = 1L;

      protected void processKeyEvent(KeyEvent e){
        char key = e.getKeyChar();
        int keyCode = e.getKeyCode();
        
        if(Character.isDigit(key)||Character.isLetter(key)){
          super.processKeyEvent(e);
          // Overwrites the whole text with the typed key, so typing "a" then "b" leaves "b". Other
          // keys, such as Backspace, never reach the field.
          setText(String.valueOf(key));
        }else if (keyCode == KeyEvent.VK_ESCAPE || keyCode == KeyEvent.VK_ENTER)
          super.processKeyEvent(e);
      }
    });
  }

  
  /* Return the text field */
  public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected, int row, int column){    
    String valueString = "";
    if(value != null && (((Character)value).charValue()!= '\0'))
      valueString = ((Character)value).toString();
      
    return super.getTableCellEditorComponent(table,valueString,isSelected,row,column);        
  }  
  

  /* Return Character */
  public Object getCellEditorValue(){    
    char value = '\0';
    String valueString = ((JTextField)editorComponent).getText();
    if(valueString.length() > 0)
      value = valueString.charAt(0);
    return new Character(value);
  }
}
