/*
 * Supplies the NumEdit Combo Box entry for a metadata-based numeric combo editor. It exposes
 * format, number format, border, colour and font properties, and passes its label to the base as a
 * literal because it has no NAME constant.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.view.editors.VNumMetadataBasedComboEditor;

public class VNumEditComboBoxComponent extends VAbstractPaletteComponent<VNumMetadataBasedComboEditor>
{

  public VNumEditComboBoxComponent()
  {
    super("NumEdit Combo Box");
  }

  @Override
  public Class<VNumMetadataBasedComboEditor> getComponentClass()
  {
    return VNumMetadataBasedComboEditor.class;
  }

  @Override
  public String[] getSpecificPropertyNames()
  {
    return new String[] { "Format", "BorderColor", 
        "Number Format", "Foreground", "Background",
        "Font Name", "Font Size", "Font Style"};
  }

}
