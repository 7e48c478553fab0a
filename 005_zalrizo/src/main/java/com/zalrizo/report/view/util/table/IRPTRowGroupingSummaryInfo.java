package com.zalrizo.report.view.util.table;

import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.renderer.IRendererSchema;

/** Return the information about a grouping and its summary.
 */
public interface IRPTRowGroupingSummaryInfo extends IRPTRowGroupingInfo {
	/**
	 * These defaults also cover getters declared in IRPTRowGroupingInfo that have no default
	 * there: grouping links, separators and cell merging.
	 */
	boolean DEFAULT_SHOW_GROUPING_LINKS = true;
	boolean DEFAULT_USE_THICKER_SEPARATORS = false;
	boolean DEFAULT_OPTIMIZE_SINGLE_ROW_GROUPS = true;
	boolean DEFAULT_USE_THIN_SEPARATOR_FOR_SINGLE_ROW = true;
	/**
	 * Merges editable cells too, unlike MERGE_NON_EDITABLE.
	 */
	CellMergingMode DEFAULT_CELL_MERGING_MODE = CellMergingMode.MERGE_ALL; 
    
	/**
	 * 
	 * @return the used header info providing object
	 */
	RPTSummaryFieldInfoHolder getFieldConfig();
	
	/**
	 * Mode and location are also on IRPTSummaryInfo. This interface carries them for the
	 * grouping's own summaries.
	 */
	SummaryMode getSummaryMode();
	SummaryLocation getSummaryLocation();
	IRendererSchema getRendererSchema();
	
	/**
	 * Gets whether the grouping should optimize for the rows that are the only
	 * element of the group - and therefore should not display summaries.
	 * 
	 * @return true if trivial summarized rows should be suppressed.
	 */
	boolean getOptimizeSingleRowGroups();
	
    /**
     * A sentinel that has no equals override, so it only matches itself by identity.
     * getCollapseLevelByDefault may return this exact object in place of a depth or level path.
     * toString only gives it a readable name.
     */
    public static final Object LAST_LEVEL = new Object() {
        @Override
        public String toString() {
            return "last level";
        } 
    };
	
	/**
	 * Gets info about whether the grouping should be expanded or collapsed at levels by default.
	 * Levels can be indicated by integer depth, a level path, or
	 * the {@link #LAST_LEVEL} object.
	 * 
	 * @return the collapse-by-default setting, possibly <code>null</code>.
	 */
	Object getCollapseLevelByDefault();
	
	/** Updates the collapse level by default preferences based on the given grouping's structure.
	 * 
	 * @param rowGrouping
	 *      row grouping spec to update collapse info against
	 */
	void updateExpansionPreferences(RowGroupingSpec rowGrouping);
	
	/** Says whether the expand/collapse state chosen manually by the user should be remembered.
	 * 
	 * @return true, if previously manually set collapse behavior is to be remembered.
	 */
	 boolean getMaintainExpandCollapseHistory();
}
