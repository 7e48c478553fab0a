/*
 * Applies the designer property "AllowNegative" to spin edits by passing the boolean to the
 * spinner's setAllowNegative.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VSpinEdit;

public class SpinnerAllowNegativeImplementor extends AbstractSpinnerImplementor<Value> {

  @Override
  public String getPropertyName() {
    return "AllowNegative";
  }

  @Override
  public void applyProperty(VSpinEdit numField, Value value) {
    numField.setAllowNegative(value.booleanValue());
  }

}
