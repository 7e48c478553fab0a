/*
 * Windows spreadsheet table UI that adds nothing to BasicSpreadsheetTableUI; createUI makes a
 * separate instance per component.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.plaf.basic.BasicSpreadsheetTableUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class WindowsSpreadsheetTableUI extends BasicSpreadsheetTableUI {
	
	public static ComponentUI createUI(JComponent c) {
		return new WindowsSpreadsheetTableUI();
	}
	
}
