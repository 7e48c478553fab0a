/*
 * Desktop icon UI that shows an iconified internal frame as a WindowsInternalFrameTitlePane
 * filling the icon. The pane is built in installComponents. It also answers the icon's minimum and
 * maximum size queries, so those calls need the components to be installed first.
 */
package com.zalrizo.view.plaf.windows;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class WindowsDesktopIconUI extends com.sun.java.swing.plaf.windows.WindowsDesktopIconUI
{

    protected JComponent iconPane_;

    public static ComponentUI createUI(JComponent c)
    {
        return new WindowsDesktopIconUI();
    }

    protected void installComponents()
    {
        // The frame field is filled first because the title pane is built from it.
        frame = desktopIcon.getInternalFrame();
        iconPane_ = new WindowsInternalFrameTitlePane(frame);
        desktopIcon.setLayout(new BorderLayout());
        desktopIcon.add(iconPane_, BorderLayout.CENTER);
    }

    protected void uninstallComponents()
    {
        desktopIcon.setLayout(null);
        desktopIcon.remove(iconPane_);
    }

    public Dimension getMinimumSize(JComponent c)
    {
        return iconPane_.getMinimumSize();
    }

    public Dimension getMaximumSize(JComponent c)
    {
        return iconPane_.getMaximumSize();
    }

    public JComponent getIconPane()
    {
        return iconPane_;
    }
}
