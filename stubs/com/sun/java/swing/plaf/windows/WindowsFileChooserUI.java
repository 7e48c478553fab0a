/*
 * Stand-in for the JDK class com.sun.java.swing.plaf.windows.WindowsFileChooserUI, which only Windows JDKs ship.
 * It keeps the plain Basic behaviour so the project's own Windows look and feel loads and draws on other platforms.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * Basic painting, without the JDK class's Windows theme; it adds no components, where the JDK
 * class builds the whole chooser.
 */
public class WindowsFileChooserUI extends BasicFileChooserUI {

  public static ComponentUI createUI(JComponent c) {
    return new WindowsFileChooserUI((JFileChooser) c);
  }

  public WindowsFileChooserUI(JFileChooser c) {
    super(c);
  }
}
