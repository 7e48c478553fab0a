/*
 * Stand-in for the JDK class com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel, which only Windows JDKs ship.
 */
package com.sun.java.swing.plaf.windows;

public class WindowsClassicLookAndFeel extends WindowsLookAndFeel {

  public String getName() {
    return "Windows Classic";
  }
}
