/*
 * Supplies the Optional Combo Box entry, built on the shared combo box base. IsOptional defaults
 * to true, and initialize applies the optional behaviour to every new combo box.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.util.designer.propimpl.ComboBoxIsOptionalImplementor;

public class VOptionalComboBoxComponent extends VAbstractComboBoxComponent
{
  public static final String NAME = "Optional Combo Box";

  public VOptionalComboBoxComponent()
  {
    super("Optional Combo Box");
    putDefaultValue("IsOptional", Value.valueOf(true));
  }

  @Override
  public void initialize(VComboBox component)
  {
    super.initialize(component);
    // Runs after the base set-up, so the optional behaviour is applied on top of whatever the base
    // configured.
    ComboBoxIsOptionalImplementor.ensureComboBoxIsOptional(component);
  }

  @Override
  public String getName()
  {
    return NAME;
  }
}
