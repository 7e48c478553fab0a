/*
 * Holds a grouping mode and a minimum similarity index, both fixed at construction. The
 * one-argument constructor and createDefaultInstance use the 0.8 default, and the default instance
 * has mode None, so it applies no grouping.
 */
package com.zalrizo.app.report.client.alert.view;

/**
 * Configuration of alerts grouping. Describes how alerts will be combined in groups.
 *
 */
public class AlertsGroupingFilter implements IAlertsGroupingFilter {

	/**
	 * The XML converter omits this value on save and assumes it on load.
	 */
	public static final double DEFAULT_SIMILARITY_INDEX = 0.8;
	
	/**
	 * See {@link #getGroupingMode()}.
	 */	
	private GroupingMode mode;	
	
	/**
	 * See {@link #getMinSimilarityIndex()}
	 */
	private double similarityIndex;
	
	public AlertsGroupingFilter(GroupingMode mode) {
		this(mode, DEFAULT_SIMILARITY_INDEX);
	}
	
	public AlertsGroupingFilter(GroupingMode mode, double similarityIndex) {
		this.mode = mode;
		this.similarityIndex = similarityIndex;
	}
	
	public static AlertsGroupingFilter createDefaultInstance() {
		return new AlertsGroupingFilter(GroupingMode.None); 
	} 
	
	public boolean isApplyGrouping() {
		return mode != GroupingMode.None;
	}	
	
	public GroupingMode getGroupingMode() {
		return mode;
	}
	
	public double getMinSimilarityIndex() {
		return similarityIndex;
	}
}
