/*
 * Supplies the Multiple Values Combo Panel entry, which places a multi-selection combo panel.
 * Dictionary is its only specific property.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.view.VMultiSelectionComboPanel;

public class VMultipleValueComboPanelComponent extends VAbstractPaletteComponent<VMultiSelectionComboPanel>
{

  public static final String NAME = "Multiple Values Combo Panel";

  public VMultipleValueComboPanelComponent()
  {
    super(NAME);
  }

  @Override
  protected String[] getSpecificPropertyNames()
  {
    return new String[] {"Dictionary"};
  }

  @Override
  public Class<VMultiSelectionComboPanel> getComponentClass()
  {
    return VMultiSelectionComboPanel.class;
  }

}
