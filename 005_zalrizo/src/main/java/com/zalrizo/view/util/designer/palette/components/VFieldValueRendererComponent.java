/*
 * Palette entry for a field value renderer pane that has no properties of its own.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.view.VFieldValueRendererPane;

public class VFieldValueRendererComponent extends VAbstractPaletteComponent<VFieldValueRendererPane> {

  public static final String NAME = "Field Value Renderer";

  public VFieldValueRendererComponent() {
    super(NAME);
  }

  public Class<VFieldValueRendererPane> getComponentClass() {
    return VFieldValueRendererPane.class;
  }
    
  protected String[] getSpecificPropertyNames() {
    // An empty array makes getPropertyNames return only the common names.
    return EmptyArrays.STRING_ARRAY; 
  }

}
