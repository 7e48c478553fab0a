/*
 * Supplies the spinner entry for the spin-edit control; the shared spinner base handles the rest.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.view.VSpinEdit;

public class VSpinnerComponent extends AbstractSpinnerComponent<VSpinEdit>
{

  @Override
  public Class<VSpinEdit> getComponentClass()
  {
    return VSpinEdit.class;
  }

}
