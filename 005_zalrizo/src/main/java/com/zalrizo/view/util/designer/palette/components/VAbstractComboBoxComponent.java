/*
 * Palette entry for combo boxes. It defaults the numeric, fractional and editable flags to false
 * and the format to "Description", and it lists the combo-specific properties.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.util.designer.specificprops.FormatPropertyMetaData;

public class VAbstractComboBoxComponent extends VAbstractPaletteComponent<VComboBox> {

  public static final Object EMPTY_VALUE = "";

  public static final String SPECIAL_MODE_VALUE = "<multiple>";

  public VAbstractComboBoxComponent(String componentName) {
    super(componentName);

    // Boolean defaults are wrapped in Value, not stored as bare Booleans.
    putDefaultValue("IsNumeric", Value.valueOf(false));
    putDefaultValue("IsFractional", Value.valueOf(false));
    putDefaultValue("IsEditable", Value.valueOf(false));
    // The default format object is obtained from FormatPropertyMetaData by its name.
    putDefaultValue("Format", FormatPropertyMetaData.getValueObj("Description"));
  }

  public Class<VComboBox> getComponentClass() {
    return VComboBox.class;
  }

  public String[] getSpecificPropertyNames() {
    return new String[] {
        "IsAutoFilterable",
        "IsEditable",
        "IsOptional",
        "IsSorted",
        "Dictionary",
        "IsNumeric",
        "IsFractional",
        "Decimal Precision",
        "Minimum",
        "Maximum",
        "Lookup Method",
        "Format",
        "BorderColor",
        "Number Format",
        "Case Sensitive Search",
        "AutoCompletion"
    };
  }

}
