package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.plaf.basic.BasicRootPaneUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.RootPaneUI;

/**
 * WindowsRootPaneUI implementation
 */
public class WindowsRootPaneUI extends BasicRootPaneUI {
  /**
   * A single instance serves every root pane, so it must keep no per-pane state.
   */
  private static RootPaneUI sharedInstance = new WindowsRootPaneUI();

  public static ComponentUI createUI(JComponent c) {
    return sharedInstance;
  }
}
