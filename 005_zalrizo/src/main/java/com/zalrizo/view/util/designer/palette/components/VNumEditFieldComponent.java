/*
 * Supplies the NumEdit Field entry. The field defaults to a width of 10.0 and the look-and-feel's
 * text field background. initialize turns on fractional input and turns off min/max validation. It
 * then sets decimal precision through the property registry with the metadata default.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.util.designer.PropertyImplementorRegistry;
import com.zalrizo.view.util.designer.specificprops.DecimalPrecisionPropertyMetaData;

import javax.swing.UIManager;

public class VNumEditFieldComponent extends VAbstractPaletteComponent<VNumEditField>
{

  public static final String NAME = "NumEdit Field";

  public VNumEditFieldComponent()
  {
    super(NAME);
    putDefaultValue("Width", 10.0);
    // Reading the background from UIManager matches the field's colour to plain text fields under
    // the current look and feel.
    putDefaultValue("Background", UIManager.get("TextField.background"));
  }

  @Override
  public Class<VNumEditField> getComponentClass()
  {
    return VNumEditField.class;
  }

  @Override
  public String[] getSpecificPropertyNames()
  {
    return getNumEditFieldPropertyNames();
  }

  @Override
  public void initialize(VNumEditField component)
  {
    super.initialize(component);
    component.setFractional(true);
    // Min/max validation starts off, so Minimum and Maximum do not restrict entry until that
    // setting changes.
    component.setValidateMinAndMax(false);
    // Going through the registry applies precision by the same route as a designer edit of
    // "Decimal Precision", not by calling the field directly.
    PropertyImplementorRegistry.getInstance().applyProperty("Decimal Precision", component, DecimalPrecisionPropertyMetaData.DEFAULT_DECIMAL_PRECISION);
  }

  /**
   * Static and public, so the property list can be read without creating an instance.
   */
  public static String[] getNumEditFieldPropertyNames()
  {
  return new String[] { "Foreground", "Background", 
      "Font Name", "Font Size", "Font Style", "Minimum", "Maximum",
      "IsFractional", "AllowNegative", "AllowZeroForNonNegatives",
      "Decimal Precision", "BorderColor", "Number Format" };
  }

}
