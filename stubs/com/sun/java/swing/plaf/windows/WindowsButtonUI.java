/*
 * Stand-in for the JDK class com.sun.java.swing.plaf.windows.WindowsButtonUI, which only Windows JDKs ship.
 * It keeps the plain BasicButtonUI behaviour so the project's own Windows look and feel loads and draws on other platforms.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Missing keys get fixed gaps here, while the JDK class reads them with UIManager.getInt, which
 * gives 0.
 */
public class WindowsButtonUI extends BasicButtonUI {

  /** Gaps between the button edges and its dashed focus rectangle. */
  protected int dashedRectGapX;
  protected int dashedRectGapY;
  protected int dashedRectGapWidth;
  protected int dashedRectGapHeight;

  public static ComponentUI createUI(JComponent c) {
    return new WindowsButtonUI();
  }

  protected void installDefaults(AbstractButton b) {
    super.installDefaults(b);
    dashedRectGapX = gap("Button.dashedRectGapX", 3);
    dashedRectGapY = gap("Button.dashedRectGapY", 3);
    dashedRectGapWidth = gap("Button.dashedRectGapWidth", 6);
    dashedRectGapHeight = gap("Button.dashedRectGapHeight", 6);
  }

  private static int gap(String key, int defaultValue) {
    Object value = UIManager.get(key);
    return value instanceof Integer ? ((Integer) value).intValue() : defaultValue;
  }
}
