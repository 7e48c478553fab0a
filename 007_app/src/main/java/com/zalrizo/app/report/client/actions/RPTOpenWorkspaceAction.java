/*
 * Action that, when performed, asks the shared RPTWorkspaceManager to load a workspace with null
 * for both arguments; it ignores the event and holds no state.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionProperties;

import java.awt.event.ActionEvent;

public class RPTOpenWorkspaceAction extends AbstractAction {
	public RPTOpenWorkspaceAction(IActionProperties actionProperties) {
		super(actionProperties);
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		RPTWorkspaceManager.getInstance().loadWorkspace(null, null);
	}
}
