/*
 * Table settings for an alerts sub view that carry an alerts grouping spec on top of the standard
 * table settings.
 */
package com.zalrizo.app.report.client.alert;

import com.zalrizo.app.report.client.alert.view.IAlertsGroupingSpec;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;

public class RPTAlertsTableSubViewTableSettings extends RPTTableSubViewTableSettings {
    private IAlertsGroupingSpec alertsGroupingSpec;

    public RPTAlertsTableSubViewTableSettings(RPTTableSubViewTableSettings inSettings, IAlertsGroupingSpec groupingSpec) {
        // Every standard setting is read from inSettings through its getters, so the new object
        // starts as a duplicate of it plus the grouping spec, which the setter may later replace.
        super(inSettings.getName(), 
                inSettings.getSynchronizationParameters(), 
			    inSettings.getGeneralTableInfo(), 
		        inSettings.getTableFreezingInfo(), 
		        inSettings.getTableEditingInfo(),
			    inSettings.getColumnSortingOrder(), 
			    inSettings.getColumnInfo(), 
			    inSettings.getFilterInfo(), 
			    inSettings.getSummaryInfo(), 
			    inSettings.getScrollPoint(),
			    inSettings.getRendererSchema(),
			    inSettings.getTabSettings(),
			    inSettings.getInfoPanelSettings());
        
        setAlertsGroupingSpec(groupingSpec);
    }

	public void setAlertsGroupingSpec(IAlertsGroupingSpec alertsGroupingSpec) {
		this.alertsGroupingSpec = alertsGroupingSpec;
	}

	public IAlertsGroupingSpec getAlertsGroupingSpec() {
		return alertsGroupingSpec;
	}
}
