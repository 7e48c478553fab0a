/*
 * Builds a minimized internal frame's desktop icon from this package's
 * MetalInternalFrameTitlePane, which fills the icon through a BorderLayout. The icon's minimum and
 * maximum sizes are taken from that pane, so they are valid only after installComponents has run.
 */
package com.zalrizo.view.plaf.metal;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class MetalDesktopIconUI extends javax.swing.plaf.metal.MetalDesktopIconUI {
    protected JComponent iconPane_;

    public static ComponentUI createUI(JComponent c) {
        return new MetalDesktopIconUI();
    }

    protected void installComponents() {
        // frame is set first because the title pane is built for it.
        frame = desktopIcon.getInternalFrame();
        iconPane_ = new MetalInternalFrameTitlePane(frame);

        desktopIcon.setLayout( new BorderLayout());
        desktopIcon.add(iconPane_, BorderLayout.CENTER);
    }

    protected void uninstallComponents() {
        desktopIcon.setLayout(null);
        desktopIcon.remove(iconPane_);
    }

    /**
     * Delegates to the pane, so a call before installComponents finds no pane.
     */
    public Dimension getMinimumSize(JComponent c) {
        return iconPane_.getMinimumSize();
    }

    public Dimension getMaximumSize(JComponent c) {
        return iconPane_.getMaximumSize();
    }

    public JComponent getIconPane() {
        return iconPane_;
    }
}
