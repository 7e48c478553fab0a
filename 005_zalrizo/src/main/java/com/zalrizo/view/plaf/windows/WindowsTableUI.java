/*
 * Windows table UI that adds nothing to BasicTableUI; createUI returns a new instance for each
 * table.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.plaf.basic.BasicTableUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class WindowsTableUI extends BasicTableUI {

	public static ComponentUI createUI(JComponent c) {
		return new WindowsTableUI();
	}
  
}
