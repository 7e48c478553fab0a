/*
 * Keyboard-priority action that moves focus to the tool panel named in its spec, within the frame
 * the event came from. After the focus request, a task queued on the event thread finds the focus
 * owner, or its nearest ancestor, that implements the listener interface. It then tells that
 * component the toolbar was activated from code. An unknown panel name does nothing.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.view.VFrame;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IPriorityKeyboardAction;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class RPTActivateToolbarAction extends AbstractConfiguredAction<RPTActivateToolbarActionSpec>
		implements IPriorityKeyboardAction {

	/**
	 * Implemented by components that must react when their tool panel is focused by this action.
	 */
	public static interface IToolbarActivationListener {
		public void toolbarActivatedProgrammatically();
	}
	
	public RPTActivateToolbarAction(IActionProperties properties) {
		super(properties);
	}

	public Class<RPTActivateToolbarActionSpec> getSpecClass() {
		return RPTActivateToolbarActionSpec.class;
	}

	public void actionPerformed(ActionEvent e) {
		RPTActivateToolbarActionSpec spec = getSpec();
		VFrame frame = ActionUtilities.getSourceFrame(e);
		VToolPanel toolPanel = frame.getToolPanelContainerGroup().getToolPanel(spec.getToolPanelNameToActivate());
		if (toolPanel != null) {
			VUtilityFunctions.requestFocusToComponent(toolPanel);
			// Deferred with invokeLater so the focus change requested above can take effect before
			// the focus owner is read.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
					if (!(focused instanceof IToolbarActivationListener)) {
						focused = SwingUtilities.getAncestorOfClass(IToolbarActivationListener.class, focused);
					}
					if (focused instanceof IToolbarActivationListener) {
						((IToolbarActivationListener)focused).toolbarActivatedProgrammatically();
					}
				}
			});
		}
	}
}
