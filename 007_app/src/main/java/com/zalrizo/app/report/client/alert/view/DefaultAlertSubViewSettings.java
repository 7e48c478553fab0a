/*
 * Settings for the alert view's "Default" tab, adding optional alert viewer settings to the
 * inherited table settings. The factory names the tab with DEFAULT_TAB_NAME, and that name, not
 * this class, is how the tab is found later.
 */
package com.zalrizo.app.report.client.alert.view;

import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.alert.IAlertViewerSettings;

public class DefaultAlertSubViewSettings extends RPTTableSubViewTableSettings {

	/**
	 * Null until set; the tabbed container then falls back to the holder's current settings.
	 */
	private IAlertViewerSettings alertViewerSettings;
	
	public DefaultAlertSubViewSettings(Object timeLineInfo,
			IFieldsMetaData metaData) {
		super(timeLineInfo, metaData);
	} 
	
	public void setAlertViewerSettings(IAlertViewerSettings alertViewerSettings) {
		this.alertViewerSettings = alertViewerSettings;
	}
	
	public IAlertViewerSettings getAlertViewerSettings() {
		return alertViewerSettings;
	}

	public static IRPTTableSubViewSettings createDefaultSubViewSettings() {
		RPTTableSubViewTableSettings settings = new DefaultAlertSubViewSettings("Alerts table report fields", new BaseFieldsMetaData());
		settings.setName(RPTAlertSubViewTabbedContainer.DEFAULT_TAB_NAME);
		return settings;
	}

}
