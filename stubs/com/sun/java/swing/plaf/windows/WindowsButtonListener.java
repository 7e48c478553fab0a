/*
 * Stand-in for the JDK class com.sun.java.swing.plaf.windows.WindowsButtonListener, which only Windows JDKs ship.
 * It is the plain Basic button listener.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicButtonListener;

public class WindowsButtonListener extends BasicButtonListener {

  public WindowsButtonListener(AbstractButton b) {
    super(b);
  }
}
