/*
 * Internal frame title pane for the Windows look, adding nothing to the basic title pane it
 * extends.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.plaf.basic.BasicInternalFrameTitlePane;

import javax.swing.JInternalFrame;

public class WindowsInternalFrameTitlePane extends BasicInternalFrameTitlePane {

	private static final long serialVersionUID = 1L;
	
	public WindowsInternalFrameTitlePane(JInternalFrame f) {
            super(f);
        }
}
