/*
 * Supplies the Toggle Button entry: a plain Swing toggle button with a default size of 5 by 5. It
 * exposes text, the regular and activated icons, and the enabled, selected and focusable flags.
 */
package com.zalrizo.view.util.designer.palette.components;

import javax.swing.JToggleButton;

public class VToggleButtonPaletteComponent extends VAbstractPaletteComponent<JToggleButton>
{

  public static final String NAME = "Toggle Button";

  public VToggleButtonPaletteComponent()
  {
    super(NAME);
    // Width and height both default to 5.0, which makes the button square when first placed.
    putDefaultValue("Width", 5.0);
    putDefaultValue("Height", 5.0);
  }

  @Override
  public Class<JToggleButton> getComponentClass()
  {
    return JToggleButton.class;
  }

  @Override
  public String[] getSpecificPropertyNames()
  {
    return new String[]{"Text", "Icon(regular)", "Icon(activated)", 
        "IsEnabled", "IsSelected", "IsFocusable"};
  }

}
