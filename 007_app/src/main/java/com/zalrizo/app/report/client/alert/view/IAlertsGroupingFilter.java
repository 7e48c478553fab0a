package com.zalrizo.app.report.client.alert.view;

public interface IAlertsGroupingFilter {

	/**
	 * Describes how new Alert grouping is found.
	 */
	public enum GroupingMode {
		/**
		 * Constants are written with name() and read with valueOf, so renaming one breaks loading
		 * of stored settings.
		 */
		None, All, Similarity
	}
	
	public abstract GroupingMode getGroupingMode();

	/**
	 * Similarity level to consider two alerts as same.
	 * Value is taken into account only if {@link #getGroupingMode()} returns {@link GroupingMode#Similarity}.
	 */
	public abstract double getMinSimilarityIndex();

	/**
	 * Whether to apply grouping to the alerts shown in this view.
	 */
	public abstract boolean isApplyGrouping();

}
