/*
 * Metal tabbed pane delegate whose factory returns this subclass, adding no behavior to the
 * library's Metal tabbed pane delegate.
 */
package com.zalrizo.view.plaf.metal;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Metal tabbed pane delegate of the InfoReach look and feel.
 */
public class MetalTabbedPaneUI extends javax.swing.plaf.metal.MetalTabbedPaneUI {
    /**
     * Each call creates a new instance.
     */
    public static ComponentUI createUI(JComponent c) {
        return new MetalTabbedPaneUI();
    }
}
