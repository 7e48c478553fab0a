/*
 * Windows delegate for the menu bar tool panel. It adds nothing to BasicMenuBarToolPanelUI and
 * differs from it only in its factory method.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.plaf.basic.BasicMenuBarToolPanelUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class WindowsMenuBarToolPanelUI extends BasicMenuBarToolPanelUI {
    /**
     * Windows variant of BasicMenuBarToolPanelUI. Each call creates a new instance.
     */
    public static ComponentUI createUI(JComponent c) {
        return new WindowsMenuBarToolPanelUI();
    }
}
