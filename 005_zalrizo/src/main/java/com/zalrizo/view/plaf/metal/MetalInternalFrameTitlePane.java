/*
 * Keeps the Metal internal frame title pane but gives its system menu a WindowsMenuUI and makes
 * the menu non-opaque. This requires the Windows look-and-feel classes at run time.
 */
package com.zalrizo.view.plaf.metal;

import com.sun.java.swing.plaf.windows.WindowsMenuUI;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;

public class MetalInternalFrameTitlePane extends javax.swing.plaf.metal.MetalInternalFrameTitlePane {
    private static final long serialVersionUID = 1L;
    
    public MetalInternalFrameTitlePane(JInternalFrame f) {
        super(f);
    }

    protected JMenu createSystemMenu() {
        JMenu systemMenu = super.createSystemMenu();
        systemMenu.setUI(new WindowsMenuUI());
        systemMenu.setOpaque(false);
        return systemMenu;
    }
}
