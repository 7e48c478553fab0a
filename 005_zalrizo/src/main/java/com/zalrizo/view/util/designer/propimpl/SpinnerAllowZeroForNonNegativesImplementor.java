/*
 * Applies the designer property "AllowZeroForNonNegatives" to spin edits.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VSpinEdit;

public class SpinnerAllowZeroForNonNegativesImplementor extends AbstractSpinnerImplementor<Value> {

  @Override
  public String getPropertyName() {
    return "AllowZeroForNonNegatives";
  }

  @Override
  public void applyProperty(VSpinEdit numField, Value value) {
    numField.setAllowZeroWhenNonNegative(value.booleanValue());
    if (!value.booleanValue()) {
      double minimumValue = numField.getNumEditor().getMinimumValue();
      // Without a minimum (NaN) the spinner's delta stands in, so with a delta of 1 the fallback
      // is 1.
      if ( Double.isNaN(minimumValue) ) minimumValue = numField.getDelta();

      boolean isFractional = numField.getNumEditor().isFractional();
      double currValue = isFractional ? numField.getNumEditor().getDoubleValue() : numField.getNumEditor().getLongValue();

      if (currValue == 0) {
        // zero is no longer allowed, so replace it with the minimum value
        if (isFractional) {
          numField.getNumEditor().setDoubleValue(minimumValue);
        } else {
          // Whole-number editors get the fallback truncated, so a minimum of 2.7 sets 2.
          numField.getNumEditor().setLongValue((long)minimumValue);
        }
      }
      // Empty text then reads as the same fallback value used to replace zero.
      numField.getNumEditor().setValueToReturnForEmptyText(minimumValue);
    }
  }

}
