/*
 * Exposes a view's Swing action and input maps, and can fill a given menu with the actions it has
 * available.
 */
package com.zalrizo.report.view.util;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenu;

public interface IRPTActionsProvider extends IRPTViewAccessor {
	public ActionMap getActionMap();
	public InputMap getInputMap();
	public void fillMenuWithAvailableActions(JMenu menu);
}
