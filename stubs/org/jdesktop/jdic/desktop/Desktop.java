/*
 * Stand-in for JDIC's org.jdesktop.jdic.desktop.Desktop (not served by Maven Central).
 * It hands each call on to java.awt.Desktop, which covers the same operations.
 */
package org.jdesktop.jdic.desktop;

import java.io.File;
import java.io.IOException;

public class Desktop {

  private Desktop() {
  }

  public static void open(File file) throws DesktopException {
    run(java.awt.Desktop.Action.OPEN, file);
  }

  public static void edit(File file) throws DesktopException {
    run(java.awt.Desktop.Action.EDIT, file);
  }

  public static void print(File file) throws DesktopException {
    run(java.awt.Desktop.Action.PRINT, file);
  }

  public static boolean isEditable(File file) {
    return isSupported(java.awt.Desktop.Action.EDIT) && file.isFile();
  }

  public static boolean isPrintable(File file) {
    return isSupported(java.awt.Desktop.Action.PRINT) && file.isFile();
  }

  private static boolean isSupported(java.awt.Desktop.Action action) {
    return java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(action);
  }

  private static void run(java.awt.Desktop.Action action, File file) throws DesktopException {
    if (!isSupported(action)) {
      throw new DesktopException("Desktop action " + action + " is not supported on this platform");
    }
    try {
      java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
      switch (action) {
        case EDIT:
          desktop.edit(file);
          break;
        case PRINT:
          desktop.print(file);
          break;
        default:
          desktop.open(file);
      }
    } catch (IOException | IllegalArgumentException e) {
      throw new DesktopException(e.getMessage());
    }
  }
}
