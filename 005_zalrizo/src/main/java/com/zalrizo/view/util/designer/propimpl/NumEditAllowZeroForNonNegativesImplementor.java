/*
 * Applies the designer property "AllowZeroForNonNegatives" to numeric edit fields.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VNumEditField;

public class NumEditAllowZeroForNonNegativesImplementor extends AbstractNumEditImplementor<Value> {

  @Override
  public String getPropertyName() {
    return "AllowZeroForNonNegatives";
  }

  @Override
  public void applyProperty(VNumEditField numField, Value value) {
    numField.setAllowZeroWhenNonNegative(value.booleanValue());
    // Forbidding zero also decides what empty text means: with a minimum of 5, empty text reads as
    // 5; with a NaN minimum, empty input is allowed instead.
    if (!value.booleanValue()) {
      double minimumValue = numField.getMinimumValue();
      if (!Double.isNaN(minimumValue)) {
        numField.setValueToReturnForEmptyText(minimumValue);
      } else {
        numField.setEmptyInputAllowed(true);
      }
    }
  }

}
