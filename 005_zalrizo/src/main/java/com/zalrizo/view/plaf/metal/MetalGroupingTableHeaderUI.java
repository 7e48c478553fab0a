/*
 * Metal-theme UI delegate for the grouping table header; it inherits all behaviour from the basic
 * delegate, and createUI returns a new instance on every call.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.plaf.basic.BasicGroupingTableHeaderUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * @see BasicGroupingTableHeaderUI
 */
public class MetalGroupingTableHeaderUI extends BasicGroupingTableHeaderUI {

	public MetalGroupingTableHeaderUI() {
		super();
	}

	public static ComponentUI createUI(JComponent pShortListHeader) {
		return new MetalGroupingTableHeaderUI();
	}

}
