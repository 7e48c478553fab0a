/*
 * Exposes a text component's contents as a Value. getValue wraps the current text with the
 * remembered type code, and setValue adopts the incoming Value's type before showing its string
 * form.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;

import javax.swing.text.JTextComponent;

public class VValueStringComponentEditor extends VStringComponentEditor {

  /**
   * Starts at 3 and is replaced by each Value passed to setValue.
   */
  private int valueType = 3;
  
  public VValueStringComponentEditor(){
    super();
  }

  public VValueStringComponentEditor(JTextComponent component) {
    super(component);
  }
 
  public Class getEditorClass() {
    return Value.class;
  }

  public Object getEmptyValue() {
    return new Value(valueType);
  }

  public Object getValue() {
    return new Value(editorComponent_.getText(), valueType);    
  }

  public void setValue(Object value) {
    valueType = ((Value)value).type();
    editorComponent_.setText(((Value)value).stringValue());
    fireFieldChangedIfNeeded();
  }

}
