package com.zalrizo.app.report.client.alert.view;

/**
 * Defines how separate Alerts are combined in groups.
 */
public interface IAlertsGroupingSpec {
	
	/**
	 * Marks an unlimited threshold or group size. The XML converter leaves out attributes that
	 * hold this value.
	 */
	int NO_LIMIT = -1;
		
	IAlertsGroupingFilter getAlertsFilter();	
	
	/**
	 * Threshold, sec. If new alert occured too early after previous one, they must be grouped.
	 * 
	 */
	int getThreshold();	
	
	/**
	 * Maximum number of alerts in a group, even if they satisfy the {@link #getThreshold()}. 
	 */
	int getMaxAlertsInGroup();

}
