/*
 * Stand-in for the JDK class com.sun.java.swing.plaf.windows.WindowsLookAndFeel, which only Windows JDKs ship.
 * It draws with the Metal look and feel, so the project's own look and feels that extend it load and draw on
 * every platform.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class WindowsLookAndFeel extends MetalLookAndFeel {

  private static boolean isMnemonicHidden_ = true;

  public String getName() {
    return "Windows";
  }

  public String getDescription() {
    return "Windows look and feel stand-in drawn with Metal";
  }

  public String getID() {
    return "Windows";
  }

  /**
   * Always false; the JDK class answers true on Windows.
   */
  public boolean isNativeLookAndFeel() {
    return false;
  }

  /**
   * Always true; the JDK class is supported only on Windows.
   */
  public boolean isSupportedLookAndFeel() {
    return true;
  }

  /**
   * Adds the check box colours of the Windows look and feel that Metal lacks: the bevel shadows,
   * in which the Windows check box icon also draws its tick.
   */
  protected void initComponentDefaults(UIDefaults table) {
    super.initComponentDefaults(table);
    table.put("CheckBox.shadow", table.get("controlShadow"));
    table.put("CheckBox.darkShadow", table.get("controlDkShadow"));
  }

  public static boolean isMnemonicHidden() {
    return isMnemonicHidden_;
  }

  public static void setMnemonicHidden(boolean hide) {
    isMnemonicHidden_ = hide;
  }
}
