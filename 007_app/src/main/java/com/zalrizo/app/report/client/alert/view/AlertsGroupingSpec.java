package com.zalrizo.app.report.client.alert.view;

/**
 * Actual alerts grouping info.
 */
public class AlertsGroupingSpec implements IAlertsGroupingSpec {
	
	private IAlertsGroupingFilter filter;
	
	private int threshold = IAlertsGroupingSpec.NO_LIMIT;
	
	private int maxAlertsInGroup = IAlertsGroupingSpec.NO_LIMIT;
	
	/**
	 * Leaves the filter null.
	 */
	public AlertsGroupingSpec() {		
	}
	
	public AlertsGroupingSpec(AlertsGroupingFilter filter) {
		setFilter(filter);
	}
	
	/**
	 * Stores the values as given, with no range checks, so NO_LIMIT (-1) and any other int are
	 * accepted.
	 */
	public AlertsGroupingSpec(AlertsGroupingFilter filter, int threshold, int maxAlertsInGroup) {
		setFilter(filter);
		setThreshold(threshold);
		setMaxAlertsInGroup(maxAlertsInGroup);
	}
	
	/**
	 * No grouping (None), no threshold and no limit on group size.
	 */
	public static AlertsGroupingSpec createDefaultInstance() {
		return new AlertsGroupingSpec(AlertsGroupingFilter.createDefaultInstance());
	}

	public void setFilter(IAlertsGroupingFilter filter) {
		this.filter = filter;
	}
	
	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}
	
	public void setMaxAlertsInGroup(int maxAlertsInGroup) {
		this.maxAlertsInGroup = maxAlertsInGroup;
	}
	
	public IAlertsGroupingFilter getAlertsFilter() {
		return filter;
	}
	
	/**
	 * Threshold, sec. If new alert occured too early after previous one, they must be grouped.
	 * 
	 */
	public int getThreshold() {
		return threshold;
	}
	
	/**
	 * Maximum number of alerts in a group, even if they satisfy the {@link #getThreshold()}. 
	 */
	public int getMaxAlertsInGroup() {
		return maxAlertsInGroup;
	}

}
