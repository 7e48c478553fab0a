/*
 * Metal slider delegate whose factory returns this subclass rather than the library's own Metal
 * slider delegate.
 */
package com.zalrizo.view.plaf.metal;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Metal slider delegate of the InfoReach look and feel.
 */
public class MetalSliderUI extends javax.swing.plaf.metal.MetalSliderUI {
    /**
     * Each call creates a new instance.
     */
    public static ComponentUI createUI(JComponent c) {
        return new MetalSliderUI();
    }
}
