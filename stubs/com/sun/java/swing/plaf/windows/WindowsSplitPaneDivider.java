/*
 * Stand-in for the JDK class com.sun.java.swing.plaf.windows.WindowsSplitPaneDivider, which only Windows JDKs ship.
 * It is the plain Basic divider.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class WindowsSplitPaneDivider extends BasicSplitPaneDivider {

  public WindowsSplitPaneDivider(BasicSplitPaneUI ui) {
    super(ui);
  }
}
