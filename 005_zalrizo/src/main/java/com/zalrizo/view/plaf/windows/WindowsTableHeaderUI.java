/*
 * Table header UI that uses the platform's Windows header UI for headers implementing
 * BasicTableHeaderUI.NativeRendererProvider, and this filtering search header UI otherwise. It
 * supplies WindowsTableHeaderRenderer as the enhanced renderer. Only under Windows XP theming does
 * it supply a native renderer, wrapped in NativeRendererFixer.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.plaf.basic.BasicFilteringSearchTableHeaderUI;
import com.zalrizo.view.plaf.basic.BasicTableHeaderUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.TableCellRenderer;

public class WindowsTableHeaderUI extends BasicFilteringSearchTableHeaderUI {

    public static ComponentUI createUI(JComponent c) {
    	ComponentUI result;
    	if (c instanceof BasicTableHeaderUI.NativeRendererProvider) {
        	result = new com.sun.java.swing.plaf.windows.WindowsTableHeaderUI();
    	}
    	else {
    		result = new WindowsTableHeaderUI();
    	}
        return result;
    }

	/* (non-Javadoc)
	 * @see com.zalrizo.view.plaf.basic.BasicTableHeaderUI#createEnhancedRenderer()
	 */
	@Override
	protected TableCellRenderer createEnhancedRenderer() {
		return new WindowsTableHeaderRenderer();
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.plaf.basic.BasicTableHeaderUI#createNativeRenderer()
	 */
	@Override
	public TableCellRenderer createNativeRenderer() {
		TableCellRenderer nativeRenderer = null;
		if (WindowsLookAndFeel.isWindowsXPThemed()) {
			nativeRenderer = new NativeRendererFixer(super.createNativeRenderer());
		}
		// Returns null when XP theming is off, so callers must handle a missing native renderer.
		return nativeRenderer; 
	}
   
}
