/*
 * Windows popup menu separator delegate that keeps the basic separator painting unchanged and adds
 * only its own factory method.
 */
package com.zalrizo.view.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPopupMenuSeparatorUI;

/**
 * Windows popup menu separator delegate of the InfoReach look and feel.
 */
public class WindowsPopupMenuSeparatorUI extends BasicPopupMenuSeparatorUI {
    /**
     * Each call creates a new instance.
     */
    public static ComponentUI createUI(JComponent c) {
        return new WindowsPopupMenuSeparatorUI();
    }
}
