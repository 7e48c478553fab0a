/*
 * Stand-in for the JDK class com.sun.java.swing.plaf.windows.WindowsIconFactory, which only Windows JDKs ship.
 * It hands out the Metal icons.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.Icon;
import javax.swing.plaf.metal.MetalIconFactory;

public class WindowsIconFactory {

  public static Icon getCheckBoxIcon() {
    // Metal's icon, not the Windows-drawn one.
    return MetalIconFactory.getCheckBoxIcon();
  }
}
