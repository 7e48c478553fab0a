/*
 * Stand-in for the JDK class com.sun.java.swing.plaf.windows.WindowsSliderUI, which only Windows JDKs ship.
 * It keeps the plain Basic behaviour so the project's own Windows look and feel loads and draws on other platforms.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Basic painting, without the JDK class's Windows theme.
 */
public class WindowsSliderUI extends BasicSliderUI {

  public static ComponentUI createUI(JComponent c) {
    return new WindowsSliderUI((JSlider) c);
  }

  public WindowsSliderUI(JSlider c) {
    super(c);
  }
}
