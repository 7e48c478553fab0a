/*
 * Metal table delegate that reuses BasicTableUI unchanged, adding only the createUI factory.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.plaf.basic.BasicTableUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class MetalTableUI extends BasicTableUI {

	public static ComponentUI createUI(JComponent c) {
		return new MetalTableUI();
	}

}
