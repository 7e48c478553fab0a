/*
 * Applies the designer property "Decimal Precision" to spin edits, where the integer sets the
 * spinner's number of fraction digits.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VSpinEdit;

public class SpinnerDecimalPrecisionImplementor extends AbstractSpinnerImplementor<Integer> {

  @Override
  public String getPropertyName() {
    return "Decimal Precision";
  }

  @Override
  public void applyProperty(VSpinEdit numField, Integer value) {
    numField.setFractionDigits(value);
  }

}
