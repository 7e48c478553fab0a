/*
 * Table header delegate that keeps the filtering and search behavior of its base class and
 * supplies a MetalTableHeaderRenderer as its enhanced renderer.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.plaf.basic.BasicFilteringSearchTableHeaderUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.TableCellRenderer;

public class MetalTableHeaderUI extends BasicFilteringSearchTableHeaderUI {
	
	public static ComponentUI createUI(JComponent c) {
		return new MetalTableHeaderUI();
	}

	@Override
	protected TableCellRenderer createEnhancedRenderer() {
		return new MetalTableHeaderRenderer();
	}
}
