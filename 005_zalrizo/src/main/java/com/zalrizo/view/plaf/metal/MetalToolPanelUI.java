/*
 * Creates a separate delegate for each component, inheriting all of its behaviour from
 * BasicToolPanelUI unchanged.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.plaf.basic.BasicToolPanelUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class MetalToolPanelUI extends BasicToolPanelUI {
	public static ComponentUI createUI(JComponent c) {
		return new MetalToolPanelUI();
	}
}
