/*
 * Binds the double spinner base to VDoubleSpinEdit.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.view.VDoubleSpinEdit;

public class VDoubleSpinnerComponent extends AbstractDoubleSpinnerComponent<VDoubleSpinEdit> {

  public Class<VDoubleSpinEdit> getComponentClass() {
    return VDoubleSpinEdit.class;
  }
}
