/*
 * Metal delegate for spreadsheet tables that adds nothing to BasicSpreadsheetTableUI beyond the
 * createUI factory.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.plaf.basic.BasicSpreadsheetTableUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class MetalSpreadsheetTableUI extends BasicSpreadsheetTableUI {

	public static ComponentUI createUI(JComponent c) {
		return new MetalSpreadsheetTableUI();
	}

}
