/*
 * Applies the designer property "IsFractional" to numeric edit fields by passing the boolean to
 * setFractional.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VNumEditField;

public class NumEditIsFractionalImplementor extends AbstractNumEditImplementor<Value> {

  @Override
  public String getPropertyName() {
    return "IsFractional";
  }

  @Override
  public void applyProperty(VNumEditField numField, Value value) {
    numField.setFractional(value.booleanValue());
  }

}
