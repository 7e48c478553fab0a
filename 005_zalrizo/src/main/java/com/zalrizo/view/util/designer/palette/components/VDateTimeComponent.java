/*
 * Palette entry for a date-time chooser that defaults to optional and turns on the clear button
 * for each new chooser.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VDateTimeChooser;

public class VDateTimeComponent extends VAbstractPaletteComponent<VDateTimeChooser> {

  public static final String NAME = "DateTime";

  public VDateTimeComponent() {
    super(NAME);
    putDefaultValue("IsOptional", Value.valueOf(true));
  }

  public Class<VDateTimeChooser> getComponentClass() {
    return VDateTimeChooser.class;
  }

  @Override
  public void initialize(VDateTimeChooser component) {
    // super.initialize is not called, but the base version is empty, so nothing is skipped.
    component.setClearButtonEnabled(true);
  }

  public String[] getSpecificPropertyNames() {
    return new String[] {
        "DateTime Style",
        "IsOptional",
        "BorderColor",
        "TimeZone",
    };
  }

}
