package com.zalrizo.app.report.client.alert.view;

import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.view.alert.IAlertViewerSettings;

/**
 * Stores settings of several {@link IRPTTableSubView}'s.
 *
 */
public class RPTAlertSubViewContainerSettings extends RPTTableSubViewContainerSettings {
	
	public RPTAlertSubViewContainerSettings(String name, IRPTTableSubViewSettings [] subViewSettings) {
		super(name, subViewSettings);
	}	
		
	public RPTAlertSubViewContainerSettings(String name, IRPTTableSubViewSettings [] subViewSettings, 
            Boolean [] isShownInViews, int defaultActiveViewIndex, int prepareViewsCount, boolean sharedColumnModel) {
		super(name, subViewSettings, isShownInViews, defaultActiveViewIndex, prepareViewsCount, sharedColumnModel);
	}
	
	/**
	 * Sets new {@link IAlertViewerSettings} to "Default" tab. 
	 */
	public void setDefaultSubViewSettings(IAlertViewerSettings alertViewerSettings) {
		// Does nothing when no tab is named "Default" or when that tab's settings are not
		// DefaultAlertSubViewSettings.
		int defaultTabIndex = getDefaultTabSettingsIndex(this);
		
		if (defaultTabIndex != -1) {
			IRPTTableSubViewSettings defaultTabSettings = getSubViewSettingsAt(defaultTabIndex);
			
			if (defaultTabSettings instanceof DefaultAlertSubViewSettings) {
				((DefaultAlertSubViewSettings) defaultTabSettings).setAlertViewerSettings(alertViewerSettings);
			}
		}
	}
	
	/**
	 * 
	 * @return "Default" tab settings or null, if there is no such tab present in settings.
	 */
	public static DefaultAlertSubViewSettings getDefaultTabSettings(RPTTableSubViewContainerSettings settings) {		
		// Stays null for null settings, for a missing Default tab, or for a Default tab holding
		// another settings type.
		DefaultAlertSubViewSettings result = null;
				
		if (settings != null) {		
			int defaultTabIndex = getDefaultTabSettingsIndex(settings);
			
			if (defaultTabIndex != -1) {
				IRPTTableSubViewSettings defaultTabSubViewSettings = settings.getSubViewSettingsAt(defaultTabIndex);
				
				if (defaultTabSubViewSettings instanceof DefaultAlertSubViewSettings) {
					result = (DefaultAlertSubViewSettings) defaultTabSubViewSettings;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Calculates index of "Default" tab on a list of tabs
	 * @return index of "Default" tab or -1, if there is no such tab present in settings.
	 */
	public static int getDefaultTabSettingsIndex(RPTTableSubViewContainerSettings settings) {
		// Tabs are matched by name, and the first match wins, so a later tab also named "Default"
		// is never found. Unlike getDefaultTabSettings, this method needs non-null settings.
		int defaultTabIndex = -1;
		
		for (int i = 0; i < settings.getSubViewCount(); i++) {
			IRPTTableSubViewSettings subViewSettings = settings.getSubViewSettingsAt(i);
			
			// A tab with a null name simply does not match, because the constant is the receiver
			// of equals.
			if (RPTAlertSubViewTabbedContainer.DEFAULT_TAB_NAME.equals(subViewSettings.getName())) {
				defaultTabIndex = i;
				break;
			}
		}
		
		return defaultTabIndex;
	}

	
	
}
