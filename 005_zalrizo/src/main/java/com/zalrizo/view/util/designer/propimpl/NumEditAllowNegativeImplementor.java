/*
 * Applies the designer property "AllowNegative" to numeric edit fields by passing the boolean to
 * setAllowNegative.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VNumEditField;

public class NumEditAllowNegativeImplementor extends AbstractNumEditImplementor<Value> {

  @Override
  public String getPropertyName() {
    return "AllowNegative";
  }

  @Override
  public void applyProperty(VNumEditField numField, Value value) {
    numField.setAllowNegative(value.booleanValue());
  }

}
