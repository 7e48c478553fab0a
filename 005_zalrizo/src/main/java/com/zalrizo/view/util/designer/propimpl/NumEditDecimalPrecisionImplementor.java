/*
 * Applies the designer property "Decimal Precision" to numeric edit fields, where the integer
 * becomes the field's number of fraction digits.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VNumEditField;

public class NumEditDecimalPrecisionImplementor extends AbstractNumEditImplementor<Integer> {

  @Override
  public String getPropertyName() {
    return "Decimal Precision";
  }

  @Override
  public void applyProperty(VNumEditField numField, Integer value) {
    numField.setFractionDigits(value);
  }

}
