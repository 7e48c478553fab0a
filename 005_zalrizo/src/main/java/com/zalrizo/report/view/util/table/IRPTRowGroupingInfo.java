package com.zalrizo.report.view.util.table;

import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;

public interface IRPTRowGroupingInfo {
	/**
	 * Ordered from no merging to full merging. IRPTRowGroupingSummaryInfo picks MERGE_ALL as its
	 * default.
	 */
	public static enum CellMergingMode {
		NONE,
		MERGE_NON_EDITABLE,
		MERGE_ALL
	}
	
	/**
	 * Default values for the boolean getters of matching names below.
	 */
	boolean DEFAULT_MOVE_COLUMNS_TO_FRONT = true;
	boolean DEFAULT_APPLY_AUTOFILTERING = true;
	boolean DEFAULT_SELECT_WHOLE_GROUPS = false;
	boolean DEFAULT_SHOW_GROUP_SIZE = false;
	
	boolean DEFAULT_IS_SYNCHRONIZING = true;
	
	/**
	 * Feature names are matched by their string text, so changing a value changes which feature
	 * setting it refers to.
	 */
	String FEATURE_FIXED_GROUPING_COLUMNS = "fixedGroupingColumns";
	String FEATURE_EDITABLE_GROUPING_COLUMNS = "editableGroupingColumns";
	
	String[] getGroupingColumns();
	String[] getLockedGroupers();
	IRPTRowGrouperLevelInfo[] getLevelSettings();
    
    RowGroupingSpec createRowGroupingSpec();
	
	/**
	 * Retrieves whether the grouping link should be shown if 
	 * the group is expanded.
	 * @return true if the grouping link should be shown, false otherwise.
	 */
	boolean getShowGroupingLinks();
	
	/**
	 * retrieves whether the thicker group separators should be used
	 * or not.
	 * @return true if it does, false otherwise.
	 */
	boolean getUseThickerSeparators();
	
	/**
	 * Retrieves whether, for a single row, a thin separator should be used
	 * or not.  Does not affect the expanding links themselves.
	 * @return true if the row should be separated by a thinner group separator.
	 */
	boolean getUseThinSeparatorForSingleRow();

    boolean isSynchronizing();

    CellMergingMode getCellMergingMode();

	boolean getSelectWholeGroups();

	boolean getMoveColumnsToFront();

	boolean getApplyAutoFiltering();
	
	/**
	 * Enables the custom key for the group-selected action. getCustomKeyColumn names the column
	 * that key is read from.
	 */
	boolean isCustomKeyForGroupSelectedActionEnabled();
	String getCustomKeyColumn();

	boolean getShowGroupSize();
}
