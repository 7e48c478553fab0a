/*
 * Stand-in for the JDK class com.sun.java.swing.plaf.windows.WindowsComboBoxUI, which only Windows JDKs ship.
 * It keeps the plain BasicComboBoxUI behaviour so the project's own Windows look and feel loads and draws on other platforms.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class WindowsComboBoxUI extends BasicComboBoxUI {

  public static ComponentUI createUI(JComponent c) {
    return new WindowsComboBoxUI();
  }

  /** The plain combo box editor. */
  public static class WindowsComboBoxEditor extends BasicComboBoxEditor.UIResource {
  }
}
