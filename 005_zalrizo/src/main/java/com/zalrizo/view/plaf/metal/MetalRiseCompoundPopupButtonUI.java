/*
 * Creates a new instance per component and adds no behavior to BasicRiseCompoundPopupButtonUI.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.plaf.basic.BasicRiseCompoundPopupButtonUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class MetalRiseCompoundPopupButtonUI extends BasicRiseCompoundPopupButtonUI {
  public static ComponentUI createUI(JComponent c) {
    return new MetalRiseCompoundPopupButtonUI();
  }
}
