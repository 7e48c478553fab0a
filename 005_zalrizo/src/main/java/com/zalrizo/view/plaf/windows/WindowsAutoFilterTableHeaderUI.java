/*
 * Windows variant of the auto-filter table header UI. It supplies WindowsTableHeaderRenderer as
 * the enhanced renderer. A native renderer, wrapped in NativeRendererFixer, is supplied only under
 * the XP theme; otherwise the native renderer is null.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.plaf.basic.BasicAutoFilterTableHeaderUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.TableCellRenderer;

public class WindowsAutoFilterTableHeaderUI extends BasicAutoFilterTableHeaderUI {

  /**
   * Creates the UI delegate for the given table header component.
   */
  public static ComponentUI createUI(JComponent c) {
    return new WindowsAutoFilterTableHeaderUI();
  }

  protected TableCellRenderer createEnhancedRenderer() {
    return new WindowsTableHeaderRenderer();
  }

  public TableCellRenderer createNativeRenderer() {
    return WindowsLookAndFeel.isWindowsXPThemed() ? new NativeRendererFixer(super.createNativeRenderer()) : null;
  }
}
