/*
 * Adapts the long-number editor to Value objects: setValue adopts the incoming value's type and
 * shows its long value or blank text, and getValue returns a Value of that type, left unset when
 * the text is empty.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;

public class VValueLongComponentEditor extends VLongComponentEditor{

  private int valueType_ = 10;
  
  public Class getEditorClass(){
    return Value.class;
  }
  
  public Object getEmptyValue(){
    return new Value(valueType_);
  }

  public Object getValue(){
    Value v = new Value(valueType_);
    if (editorComponent_.getText().length() > 0) {
      v.setValue(super.getValue());
    }
    return v; 
  }

  public void setValue(Object value){
    valueType_ = ((Value)value).type();
    if (((Value)value).isNull() && editorComponent_.isEmptyInputAllowed()) {
      editorComponent_.setText("");
    } else {
      editorComponent_.setLongValue(((Value)value).longValue());
    }
    fireFieldChangedIfNeeded();
  }
}
