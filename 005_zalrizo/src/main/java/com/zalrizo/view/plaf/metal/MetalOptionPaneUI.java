/*
 * Creates a new instance for each option pane and adds no behavior to BasicOptionPaneUI.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.plaf.basic.BasicOptionPaneUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class MetalOptionPaneUI extends BasicOptionPaneUI {
  public static ComponentUI createUI(JComponent x) {
    return new MetalOptionPaneUI();
  }
}
