/*
 * Supplies the Text Field entry: a plain JTextField that defaults to width 10.0 and the
 * look-and-feel's text field background. It exposes colour, font, restriction, editability and
 * border colour properties.
 */
package com.zalrizo.view.util.designer.palette.components;

import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Text Field
 */
public class VTextFieldComponent extends VAbstractBorderedPaletteComponent<JTextField>
{
  public static final String NAME = "Text Field";

  public VTextFieldComponent()
  {
    super("Text Field");
    putDefaultValue("Width", 10.0);
    // Reading the background from UIManager matches the look and feel's default text field colour.
    putDefaultValue("Background", UIManager.get("TextField.background"));
  }

  @Override
  public Class<JTextField> getComponentClass()
  {
    return JTextField.class;
  }

  @Override
  public String[] getSpecificPropertyNames()
  {
    return new String[] {"Foreground", "Background", 
        "Font Name" , "Font Size", "Font Style", 
        "IsRestricted", "Font Style", "IsEditable", "BorderColor"};
  }

}
