/*
 * Supplies the Simple Container entry: a plain JPanel that can hold other palette components. Each
 * entry gets its own component model and a default size of 36 by 16. Its border defaults to the
 * metadata value for "None", and border, border title and background can be edited.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.view.util.designer.palette.ComponentModel;
import com.zalrizo.view.util.designer.palette.IVContainerComponent;
import com.zalrizo.view.util.designer.specificprops.BorderPropertyMetaData;

import javax.swing.JPanel;

public class VSimpleContainerPaletteComponent extends VAbstractBorderedPaletteComponent<JPanel> implements
    IVContainerComponent
{

  public static final String NAME = "Simple Container";

  public VSimpleContainerPaletteComponent()
  {
    super(NAME);
    putDefaultValue("Container Model", new ComponentModel());
    putDefaultValue("Width", 36d);
    putDefaultValue("Height", 16d);
    // The default border is looked up through the border metadata by its "None" label, not given
    // as a Swing Border object.
    putDefaultValue("Border", BorderPropertyMetaData.getBorderSelectedValue("None"));
  }

  @Override
  public Class<JPanel> getComponentClass()
  {
    return JPanel.class;
  }

  @Override
  public String[] getSpecificPropertyNames()
  {
    return new String[] { "Container Model", "Border", "BorderTitle", "Background" };
  }

}
