/*
 * Makes toolbars transparent by default and skips background painting unless the toolbar is
 * opaque.
 */
package com.zalrizo.view.plaf.windows;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ComponentUI;

public class WindowsToolBarUI extends com.sun.java.swing.plaf.windows.WindowsToolBarUI {

    public WindowsToolBarUI() {}

    public static ComponentUI createUI(JComponent c) {
        return new WindowsToolBarUI();
    }
    
    public void installUI(JComponent c) {
		super.installUI(c);
		
		// Applied only if the application has not set opacity itself.
		LookAndFeel.installProperty(toolBar, "opaque", Boolean.FALSE);
    }


	public void paint(Graphics g, JComponent c) {
		// A transparent toolbar draws nothing here, which lets the parent show through.
		if (c.isOpaque())
			super.paint(g, c);
	}

}
