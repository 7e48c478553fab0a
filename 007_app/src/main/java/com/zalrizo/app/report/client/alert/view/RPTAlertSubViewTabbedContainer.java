/*
 * Tabbed container for alert table sub-views that keeps a tab named "Default" tied to the shared
 * AlertViewerSettingsHolder. setSettings makes sure such a tab exists, inserting one first if
 * missing, and otherwise pushes that tab's viewer settings, or the holder's current ones, into the
 * holder. createSubViewSettings stamps the holder's current settings into newly built container
 * settings. Rename and remove are disabled while the Default tab is active.
 */
package com.zalrizo.app.report.client.alert.view;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.RPTDataConnectionState;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewTabbedContainer;
import com.zalrizo.view.alert.AlertViewerSettingsHolder;
import com.zalrizo.view.alert.IAlertViewerSettings;

import javax.swing.Action;

public class RPTAlertSubViewTabbedContainer extends
		RPTTableSubViewTabbedContainer {
	
	public static final String DEFAULT_TAB_NAME = "Default";
	
	public RPTAlertSubViewTabbedContainer(
			RPTTableSubViewContainerSettings settings,
			IRPTTableSubViewCreatorRegistry registry, IRPTView parentView) {
		super(settings, registry, parentView);
	}
	
	@Override
	protected void prepare() {
		super.prepare();
		
		// Runs after the parent's prepare, so this state is set last.
		setDataConnectionState(RPTDataConnectionState.DATA_IS_TIED);
	}

	@Override
	public void setSettings(IRPTTableSubViewSettings settings) {
		super.setSettings(settings);
		
		// The cast requires container settings; any other settings type fails here with
		// ClassCastException.
		RPTTableSubViewContainerSettings containerSettings = (RPTTableSubViewContainerSettings) settings;
		
		int defaultTabIndex = RPTAlertSubViewContainerSettings.getDefaultTabSettingsIndex(containerSettings);
		
		// Index -1 means no sub-view is named Default, which is handled like missing settings.
		IRPTTableSubViewSettings defaultSubViewSettings = defaultTabIndex == -1 ? null : containerSettings.getSubViewSettingsAt(defaultTabIndex);
		
		// The new tab goes to index 0 and so becomes the first tab; no viewer settings are pushed
		// to the holder in this branch.
		if (defaultSubViewSettings == null) {
			//"Default" tab settings are not present. Need to correct.
			containerSettings.addSubViewSettingsAt(0, DefaultAlertSubViewSettings.createDefaultSubViewSettings());
		} else {
			// Only alert container settings take part in the holder sync; plain container settings
			// leave their Default tab untouched here.
			if (settings instanceof RPTAlertSubViewContainerSettings) {
				defaultTabIndex = RPTAlertSubViewContainerSettings.getDefaultTabSettingsIndex((RPTAlertSubViewContainerSettings) settings);
				defaultSubViewSettings = ((RPTAlertSubViewContainerSettings) settings).getSubViewSettingsAt(defaultTabIndex);
				
				IAlertViewerSettings alertViewerSettings = null;
				
				if (defaultSubViewSettings instanceof DefaultAlertSubViewSettings) {
					alertViewerSettings = ((DefaultAlertSubViewSettings) defaultSubViewSettings).getAlertViewerSettings();
				}
				
				// When the Default tab carries no viewer settings, the holder's own settings are
				// passed back to it, so updateAlertViewerSettings runs in both cases.
				if (alertViewerSettings == null) {
					alertViewerSettings = AlertViewerSettingsHolder.getInstance().getAlertViewerSettings();
				}
				
				AlertViewerSettingsHolder.getInstance().updateAlertViewerSettings(alertViewerSettings);
			}
		}
	}



	@Override
	protected RPTTableSubViewContainerSettings createSubViewSettings(
			String containerName, IRPTTableSubViewSettings[] settings,
			Boolean[] isShownInViews, int defaultActiveViewIndex,
			int prepareViewsCount, boolean useSharedColumnModel) {
		RPTAlertSubViewContainerSettings res = new RPTAlertSubViewContainerSettings(containerName, settings, isShownInViews, defaultActiveViewIndex,
				prepareViewsCount, useSharedColumnModel);
		
		// The Default tab is found by name; if it is missing or not a DefaultAlertSubViewSettings,
		// nothing is stamped.
		res.setDefaultSubViewSettings(AlertViewerSettingsHolder.getInstance().getAlertViewerSettings());
		
		return res;
		
	}

	@Override
	protected Action createRenameAction() {
		return new RenameAction() {
			private static final long serialVersionUID = 5200296906797485795L;

			@Override
			public boolean isEnabled() {
				return super.isEnabled() && !isDefaultTabActive();
			}		
		};
	}
	
	@Override
	protected Action createRemoveAction() {
		return new RemoveAction() {
			private static final long serialVersionUID = 3094986021668086131L;

			@Override
			public boolean isEnabled() {
				return super.isEnabled() && !isDefaultTabActive();
			}
		};
	}

	/**
	 * Tells whether currently active tab is "Default". In "Default" tab one cannot rename or delete tab, 
	 * as it stores current settings of {@link AlertViewerSettingsHolder}.
	 */
	protected boolean isDefaultTabActive() {
		// No active tab (index -1) counts as not Default; the check goes by tab name, so any
		// sub-view named Default is protected.
		boolean res = false;
		
		int activeTabIndex = getActiveViewIndex();
		
		if (activeTabIndex != -1) {
			IRPTTableSubViewSettings subViewSettings = getViewAt(activeTabIndex).getSettings();
			
			res = DEFAULT_TAB_NAME.equals(subViewSettings.getName());
		}
		
		return res;
	}
}
