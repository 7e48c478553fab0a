/*
 * Returns one shared BasicPanelUI-based delegate for every component, adding nothing to the basic
 * panel behaviour.
 */
package com.zalrizo.view.plaf.metal;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;

public class MetalToolPanelContainerUI extends BasicPanelUI {
	private static ComponentUI sharedInstance = new MetalToolPanelContainerUI();

	public static ComponentUI createUI(JComponent x) {
		return sharedInstance;
	}
}
