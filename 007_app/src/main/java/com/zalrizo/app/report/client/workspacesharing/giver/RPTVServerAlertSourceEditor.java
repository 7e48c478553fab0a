/*
 * Lets the sharing wizard pick server alerts from a chosen user's workspace and turn the ticked
 * ones into content items. applyUserSourceSelection makes the nested provider load alert names and
 * infos for that user and workspace, then rebuilds the check-box table. prepareContent must run
 * after the user has ticked alerts and before getContentItemAt or getContentUserFriendlyNameAt,
 * because both read the name array it fills. Each content item pairs a one-element array holding
 * one alert info with that alert's name.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.app.report.client.alert.RPTServerAlertManager;
import com.zalrizo.app.report.client.workspacesharing.RPTSharingSchemaProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.directory.IUserActionResourceSchema;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class RPTVServerAlertSourceEditor extends RPTVServerAlertSharingEditor implements
		IRPTVSourceWizardEditor<RPTServerAlertManager.ServerAlertInfo[], String> {
	AlertCheckBoxListSelector alertSelectionComponent_;
	AlertSourceModelProvider sourceProvider_ = new AlertSourceModelProvider();

	/**
	 * Names of the ticked alerts, copied by prepareContent; null until it runs, so the by-position
	 * getters throw before then.
	 */
	String[] preparedAlertNames_;

	RPTVServerAlertSourceEditor() {
		super(true);
		this.alertSelectionComponent_ = new AlertCheckBoxListSelector(this.sourceProvider_);
	}

	public JComponent getResourceSelectionComponent() {
		return this.alertSelectionComponent_;
	}

	/**
	 * The info comes from the table's current ticks, resolved name by name through the provider,
	 * while the name comes from the prepared array, so the ticks must not change between
	 * prepareContent and this call or the two indexes drift apart.
	 */
	public Pair<RPTServerAlertManager.ServerAlertInfo[], String> getContentItemAt(int pos) {
		return new Pair<RPTServerAlertManager.ServerAlertInfo[], String>(new RPTServerAlertManager.ServerAlertInfo[] { this.alertSelectionComponent_.getSelectedEntities().get(pos) },
				this.preparedAlertNames_[pos]);
	}

	public String getContentUserFriendlyNameAt(int pos) {
		return this.preparedAlertNames_[pos];
	}

	/**
	 * Alerts have no icon, so callers get null for every position.
	 */
	public String getContentIconAt(int pos) {
		return null;
	}

	/**
	 * Each item holds exactly one alert, so this and getTotalContentCount both equal the number of
	 * ticked rows.
	 */
	public int getMainContentCount() {
		return this.alertSelectionComponent_.getSelectedValues().size();
	}

	/**
	 * The provider must receive the user and workspace before setModel, which asks it to prepare
	 * and return the names that become the table rows.
	 */
	public void applyUserSourceSelection(String userID, String workspaceFileName) {
		this.sourceProvider_.applySourceUserSelection(userID, workspaceFileName);
		this.alertSelectionComponent_.setModel();
	}

	public int getTotalContentCount() {
		return this.alertSelectionComponent_.getSelectedValues().size();
	}

	/**
	 * Copies ticked names in row order; for example, rows A, B, C with A and C ticked give ["A",
	 * "C"].
	 */
	public void prepareContent() {
		this.preparedAlertNames_ = new String[this.alertSelectionComponent_.getSelectedValues().size()];

		for (int i = 0; i < this.alertSelectionComponent_.getSelectedValues().size(); ++i)
			this.preparedAlertNames_[i] = this.alertSelectionComponent_.getSelectedValues().get(i);
	}

	/**
	 * One line per ticked name, indented by four non-breaking spaces; an empty string when nothing
	 * is ticked.
	 */
	public String getContentHTMLDescription() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getMainContentCount(); ++i) {
			sb.append("&nbsp;&nbsp;&nbsp;&nbsp;"
							+ this.alertSelectionComponent_.getSelectedValues().get(i) + "<br>");
		}
		return sb.toString();
	}

	/**
	 * The error dialog is parented to the selector so it appears over the wizard.
	 */
	public boolean isValidData() {
		if (this.alertSelectionComponent_.getSelectedValues().size() == 0) {
			JOptionPane.showMessageDialog(this.alertSelectionComponent_,
					"At least one alert should be selected", "Error", JOptionPane.ERROR_MESSAGE);

			return false;
		}
		return true;
	}

	public String[] getPreparedAlertNames() {
		return this.preparedAlertNames_;
	}

	static class AlertCheckBoxListSelector extends
			RPTVSharingEntitySelectionComponent<RPTServerAlertManager.ServerAlertInfo> {
		private static final long serialVersionUID = 1L;

		public AlertCheckBoxListSelector(RPTVServerAlertSourceEditor.AlertSourceModelProvider alertSourceModelProvider) {
			super("Alert", alertSourceModelProvider);
		}
	}

	/**
	 * Returns names and infos as a pair of parallel arrays: names[i] is the spec name of infos[i].
	 */
	static class AlertSourceModelProvider extends
			RPTSourceComponentModelProvider<RPTServerAlertManager.ServerAlertInfo> {
		protected Pair<String[], RPTServerAlertManager.ServerAlertInfo[]> getSourceEntities(String userID, String workspaceFileName) {
			// Default result, returned unchanged when another workspace cannot be loaded or holds
			// no alert array.
			Pair<String[], RPTServerAlertManager.ServerAlertInfo[]> res = new Pair<String[], RPTServerAlertManager.ServerAlertInfo[]>(
					new String[0], new RPTServerAlertManager.ServerAlertInfo[0]);

			// The current user's open workspace uses the live alerts; any other is loaded from its schema
			if ((userID == null)
					|| ((userID.equals(GlobalSystem.getUserId())) && (UtilityFunctions
							.eq(workspaceFileName, RPTWorkspaceManager
									.getInstance().getCurrentWorkspaceName())))) {
				RPTServerAlertManager.ServerAlertInfo[] entities = RPTServerAlertManager
						.getInstance().getAlertInfos();

				String[] names = new String[entities.length];
				for (int i = 0; i < entities.length; ++i) {
					names[i] = entities[i].getAlertSpec().getName();
				}

				res = new Pair<String[], RPTServerAlertManager.ServerAlertInfo[]>(
						names, entities);
			} else {
				IUserActionResourceSchema userWorkspace = RPTSharingSchemaProvider
						.getInstance().getSchemaNameToList(userID,
								workspaceFileName);

				// Reads the "ServerAlerts" entry of the other workspace as an alert-info array.
				Pair<RPTServerAlertManager.ServerAlertInfo[], String> sharingAlerts = RPTWorkspaceLoader
						.getInstance().loadWorkspace(
								userWorkspace,
								RPTServerAlertManager.ServerAlertInfo[].class,
								"ServerAlerts");

				// A null result or a null array leaves the empty default in place.
				if ((sharingAlerts != null) && (sharingAlerts.getFirst() != null)) {
					String[] names = new String[sharingAlerts.getFirst().length];

					for (int i = 0; i < sharingAlerts.getFirst().length; ++i) {
						names[i] = sharingAlerts.getFirst()[i].getAlertSpec()
								.getName();
					}

					res = new Pair<String[], RPTServerAlertManager.ServerAlertInfo[]>(
							names, sharingAlerts.getFirst());
				}
			}

			return res;
		}
	}
}
