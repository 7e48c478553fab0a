/*
 * Metal menu bar tool panel UI that adds nothing to BasicMenuBarToolPanelUI; each component gets a
 * new instance.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.plaf.basic.BasicMenuBarToolPanelUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class MetalMenuBarToolPanelUI extends BasicMenuBarToolPanelUI {
    public static ComponentUI createUI(JComponent c) {
        return new MetalMenuBarToolPanelUI();
    }
}
