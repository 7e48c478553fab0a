/*
 * Combo box palette entry that defaults IsOptional to false.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.util.designer.propimpl.ComboBoxIsOptionalImplementor;

public class VComboBoxComponent extends VAbstractComboBoxComponent {

  public static final String NAME = "Combo Box";

  public VComboBoxComponent() {
    super(NAME);

    putDefaultValue("IsOptional", Value.valueOf(false));
  }

  @Override
  public void initialize(VComboBox component) {
    super.initialize(component);
    // Runs after the base initialize to make each new combo box non-optional, matching the
    // IsOptional default.
    ComboBoxIsOptionalImplementor.ensureComboBoxIsNotOptional(component);
  }

  /**
   * Returns the same constant that was passed to super.
   */
  public String getName() {
    return NAME;
  }
}
