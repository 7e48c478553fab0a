/*
 * Supplies the Text Area entry, which places the scrolling, wrapping text panel and gives it the
 * look-and-feel's text field background by default. It exposes font, colour, restriction and
 * border colour properties.
 */
package com.zalrizo.view.util.designer.palette.components;

import javax.swing.UIManager;

public class VTextAreaComponent extends VAbstractBorderedPaletteComponent<VTextComponent>
{

  public static final String NAME = "Text Area";

  public VTextAreaComponent()
  {
    super(NAME);
    // The background comes from the text field key, so the area matches the colour of text fields.
    putDefaultValue("Background", UIManager.get("TextField.background"));
  }

  @Override
  public Class<VTextComponent> getComponentClass()
  {
    return VTextComponent.class;
  }

  @Override
  public String[] getSpecificPropertyNames()
  {
    return new String[] { "Font Name", "Font Size", "Font Style", "Foreground", 
        "Background", "IsRestricted", "BorderColor" };
  }

}
