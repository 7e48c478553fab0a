/*
 * Base palette entry for spinner editors, with a default width of 10. initialize disables min/max
 * checking and then applies the default decimal precision through the property registry. It
 * mirrors the double spinner base but adds fractional, empty-input and step properties.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.util.designer.PropertyImplementorRegistry;
import com.zalrizo.view.util.designer.specificprops.DecimalPrecisionPropertyMetaData;

public abstract class AbstractSpinnerComponent<T extends VSpinEdit> extends VAbstractBorderedPaletteComponent<T> {

  public static final String NAME = "Spinner";

  public AbstractSpinnerComponent() {
    super(NAME);
    putDefaultValue("Width", 10d);
  }

  @Override
  public void initialize(T component) {
    super.initialize(component);
    
    // Min/max checks start disabled. The Minimum and Maximum properties are set separately through
    // the property list.
    component.setValidateMinAndMax(false);
    component.setCheckMinMax(false);
    
    //default decimal precision is 4
    PropertyImplementorRegistry
        .getInstance().applyProperty("Decimal Precision", component, Integer.valueOf(DecimalPrecisionPropertyMetaData.DEFAULT_DECIMAL_PRECISION));
  }

  @Override
  public String[] getSpecificPropertyNames() {
    return new String[]{
        "IsFractional",
        "IsEmptyInputAllowed",
        "IsEditable",
        "Decimal Precision",
            
        "AllowNegative",
        "AllowZeroForNonNegatives",
        "Minimum",
        "Maximum",
        "Step",
        "BorderColor"
    };
  }
}
