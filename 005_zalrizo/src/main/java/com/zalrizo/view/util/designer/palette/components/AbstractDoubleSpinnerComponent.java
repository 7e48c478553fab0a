/*
 * Base palette entry for double spinner editors, with a default width of 15. initialize turns off
 * min/max checks, then applies the default decimal precision through the property registry.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.view.VDoubleSpinEdit;
import com.zalrizo.view.util.designer.PropertyImplementorRegistry;
import com.zalrizo.view.util.designer.specificprops.DecimalPrecisionPropertyMetaData;

public abstract class AbstractDoubleSpinnerComponent<T extends VDoubleSpinEdit> extends VAbstractBorderedPaletteComponent<T> {

  public static final String NAME = "Double Spinner";

  public AbstractDoubleSpinnerComponent() {
    super(NAME);
    putDefaultValue("Width", 15d);
  }

  @Override
  public void initialize(T component) {
    super.initialize(component);

    // Both min/max checks are turned off when the component is created. The Minimum and Maximum
    // properties listed below are applied later by their own implementors.
    component.setValidateMinAndMax(false);
    component.setCheckMinMax(false);

    //default decimal precision is 4
    PropertyImplementorRegistry
        .getInstance().applyProperty("Decimal Precision", component, Integer.valueOf(DecimalPrecisionPropertyMetaData.DEFAULT_DECIMAL_PRECISION));
  }

  /**
   * getPropertyNames appends these after the common names.
   */
  public String[] getSpecificPropertyNames() {
    return new String[]{
        "IsEditable",
        "AllowNegative",
        "AllowZeroForNonNegatives",
        "Minimum",
        "Maximum",
        "Inner Increment",
        "Outer Increment",
        "BorderColor",

        "Decimal Precision",
    };
  }

}
