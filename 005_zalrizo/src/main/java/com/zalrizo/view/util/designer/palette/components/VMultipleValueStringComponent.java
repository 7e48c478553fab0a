/*
 * Supplies the Multiple Values entry, which places the nested multiple-value string editor and
 * exposes BorderColor and Format. Format starts as the format metadata's value object for
 * "Description".
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.view.editors.VMultipleValueStringComponentEditor;
import com.zalrizo.view.util.designer.specificprops.FormatPropertyMetaData;

public class VMultipleValueStringComponent extends
    VAbstractPaletteComponent<VMultipleValueStringComponentEditor.VMultipleValueStringEditor>
{

  public static final String NAME = "Multiple Values";

  public VMultipleValueStringComponent()
  {
    super(NAME);
    // The default is looked up through the format metadata, so the stored value is that metadata's
    // object rather than the plain string.
    putDefaultValue("Format", FormatPropertyMetaData.getValueObj("Description"));
  }

  @Override
  public Class<VMultipleValueStringComponentEditor.VMultipleValueStringEditor> getComponentClass()
  {
    return VMultipleValueStringComponentEditor.VMultipleValueStringEditor.class;
  }

  @Override
  public String[] getSpecificPropertyNames()
  {
    return new String[] {"BorderColor", "Format"};
  }

}
