package com.zalrizo.view.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Windows menu delegate of the InfoReach look and feel.
 */
public class WindowsMenuUI extends com.sun.java.swing.plaf.windows.WindowsMenuUI {
    /**
     * Each call creates a new instance.
     */
    public static ComponentUI createUI(JComponent c) {
        return new WindowsMenuUI();
    }
}
