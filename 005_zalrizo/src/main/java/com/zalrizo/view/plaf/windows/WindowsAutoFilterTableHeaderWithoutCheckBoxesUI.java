package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.plaf.basic.BasicAutoFilterTableHeaderWithoutCheckBoxesUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * A Windows Look&Feel specific UI for an VAutoFilterTableHeaderWithoutCheckBoxes
 */
public class WindowsAutoFilterTableHeaderWithoutCheckBoxesUI
    extends BasicAutoFilterTableHeaderWithoutCheckBoxesUI
{
	/**
	 * Creates a UI for a VAutoFilterTableHeaderWithoutCheckBoxes.
	 * Implementation of <code>ComponentUI</code> abstract
	 * method to ensure that a new UI delegate is created for each new VAutoFilterTableHeaderWithoutCheckBoxes.
	 * @param c must be a VAutoFilterTableHeaderWithoutCheckBoxes
	 * @return a default AutoFilterTableHeaderWithoutCheckBoxesUI for l&f 	 
	 */
	public static ComponentUI createUI(JComponent c)
	{
		// Returns a new delegate for each header. The argument is not checked here, so nothing
		// enforces the VAutoFilterTableHeaderWithoutCheckBoxes rule.
		return new WindowsAutoFilterTableHeaderWithoutCheckBoxesUI();
	}

}//end of WindowsAutoFilterTableHeaderWithoutCheckBoxesUI class
