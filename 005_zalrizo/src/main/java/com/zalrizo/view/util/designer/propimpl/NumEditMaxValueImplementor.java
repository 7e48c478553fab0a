/*
 * Applies the designer property "Maximum" to numeric edit fields, unboxing the Double into the
 * field's maximum value.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VNumEditField;

public class NumEditMaxValueImplementor extends AbstractNumEditImplementor<Double> {

  @Override
  public String getPropertyName() {
    return "Maximum";
  }

  @Override
  public void applyProperty(VNumEditField numField, Double value) {
    numField.setMaximumValue(value.doubleValue());
  }

}
