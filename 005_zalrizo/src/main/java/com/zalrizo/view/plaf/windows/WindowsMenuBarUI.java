/*
 * Windows menu bar delegate that adds no painting or behavior to the platform's Windows menu bar
 * delegate; only the factory method differs.
 */
package com.zalrizo.view.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Windows menu bar delegate of the InfoReach look and feel. VMenuBarBevelBorder tells its menu
 * bars by this class.
 */
public class WindowsMenuBarUI extends com.sun.java.swing.plaf.windows.WindowsMenuBarUI {
    /**
     * Each call creates a new instance.
     */
    public static ComponentUI createUI(JComponent c) {
        return new WindowsMenuBarUI();
    }
}
