/*
 * Stand-in for the JDK class com.sun.java.swing.plaf.windows.WindowsMenuBarUI, which only Windows JDKs ship.
 * It keeps the plain BasicMenuBarUI behaviour so the project's own Windows look and feel loads and draws on other platforms.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuBarUI;

/**
 * Basic painting, without the JDK class's Windows theme.
 */
public class WindowsMenuBarUI extends BasicMenuBarUI {

  public static ComponentUI createUI(JComponent c) {
    return new WindowsMenuBarUI();
  }
}
