/*
 * Applies the designer property "Number Format" to numeric edit fields, where the NumberFormat
 * becomes the field's rendering format.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VNumEditField;

import java.text.NumberFormat;

public class NumEditNumberFormatImplementor extends AbstractNumEditImplementor<NumberFormat> {

  @Override
  public String getPropertyName() {
    return "Number Format";
  }

  @Override
  public void applyProperty(VNumEditField numField, NumberFormat value) {
    numField.setRenderingFormat(value);
  }

}
