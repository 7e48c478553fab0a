/*
 * Supplies the Radio Button entry, which places a plain Swing radio button captioned "Radio
 * Button". It exposes text, alignment, font and foreground properties.
 */
package com.zalrizo.view.util.designer.palette.components;

import javax.swing.JRadioButton;

public class VRadioButtonComponent extends VAbstractPaletteComponent<JRadioButton>
{

  public static final String NAME = "Radio Button";

  public VRadioButtonComponent()
  {
    super(NAME);
    putDefaultValue("Text", "Radio Button");
  }

  @Override
  public Class<JRadioButton> getComponentClass()
  {
    return JRadioButton.class;
  }

  @Override
  public String[] getSpecificPropertyNames()
  {
    return new String[] { "Text", "H Alignment", "Font Name", 
        "Font Size", "Font Style", "Foreground" };
  }

}
