/*
 * Supplies the Separator entry, which places a Swing separator whose only specific property is
 * Orientation.
 */
package com.zalrizo.view.util.designer.palette.components;

import javax.swing.JSeparator;

public class VSeparatorComponent extends VAbstractPaletteComponent<JSeparator>
{

  public static final String NAME = "Separator";

  public VSeparatorComponent()
  {
    super(NAME);
  }

  @Override
  public Class<JSeparator> getComponentClass()
  {
    return JSeparator.class;
  }

  @Override
  protected String[] getSpecificPropertyNames()
  {
    return new String[]{"Orientation"};
  }

}
