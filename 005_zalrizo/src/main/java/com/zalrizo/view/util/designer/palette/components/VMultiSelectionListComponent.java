/*
 * Multi-Selection List entry; passes true to the shared list base, unlike the single-selection
 * entry.
 */
package com.zalrizo.view.util.designer.palette.components;

public class VMultiSelectionListComponent extends AbstractListComponent
{

  public static final String NAME = "Multi-Selection List";

  public VMultiSelectionListComponent()
  {
    super(NAME, true);
  }

}
