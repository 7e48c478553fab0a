/*
 * Opens the server alert list from RPTServerAlertManager in a modal OK/Cancel dialog on the
 * topmost frame, and has the editor panel apply its edits only when the user confirms.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.alert.RPTServerAlertManager;
import com.zalrizo.app.report.client.alert.RPTVServerAlertsEditorPanel;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionProperties;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

public class RPTEditServerAlertsAction extends AbstractAction {
    public RPTEditServerAlertsAction(IActionProperties properties) {
		super(properties);
	}

	public void actionPerformed(ActionEvent e) {
		RPTServerAlertManager.ServerAlertInfo[] alertInfos = RPTServerAlertManager.getInstance().getAlertInfos();
		RPTVServerAlertsEditorPanel panel = new RPTVServerAlertsEditorPanel(alertInfos);
		VOKCancelContainerDialog dlg = VOKCancelContainerDialog.createDialog(
			VFrame.getTopmostFrame(), "Server Alerts", true, panel);
		dlg.setPreferredSize(new Dimension(800, 600));
		// Panel changes are applied only when showModal returns OK; any other result leaves them
		// unapplied.
		if(dlg.showModal() == JOptionPane.OK_OPTION)
			panel.applyChanges();
		// The dialog is disposed whichever way it closed, and each invocation builds a fresh panel
		// from the alert list as it stands at that moment.
		dlg.dispose();
	}
}
