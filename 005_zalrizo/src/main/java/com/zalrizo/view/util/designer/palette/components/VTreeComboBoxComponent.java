/*
 * Supplies the Tree Combo Box entry, built on the shared tree combo base, which places a tree
 * combo box.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.view.VTreeComboBox;

public class VTreeComboBoxComponent extends VAbstractTreeComboBoxComponent<VTreeComboBox>
{

  public static final String NAME = "Tree Combo Box";

  public VTreeComboBoxComponent()
  {
    super(NAME);
  }

  @Override
  public Class<VTreeComboBox> getComponentClass()
  {
    return VTreeComboBox.class;
  }

}
