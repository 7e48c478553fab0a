/*
 * Single Selection List entry; passes false to the shared list base.
 */
package com.zalrizo.view.util.designer.palette.components;

public class VSingleSelectionListComponent extends AbstractListComponent
{

  public static final String NAME = "Single Selection List";

  public VSingleSelectionListComponent()
  {
    super(NAME, false);
  }

}
