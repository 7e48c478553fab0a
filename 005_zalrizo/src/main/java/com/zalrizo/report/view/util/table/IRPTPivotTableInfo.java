/*
 * Read-only settings for a pivot table: whether the row header stays frozen, whether the data
 * column and grouper names show, where totals sit and which totals mode each axis uses, plus an
 * update type and a self-update delay, with default constants alongside.
 */
package com.zalrizo.report.view.util.table;

public interface IRPTPivotTableInfo {

	public static final boolean DEFAULT_KEEP_ROW_HEADER_FROZEN = true;
	public static final boolean DEFAULT_SHOW_FUNCTION_NAMES = false;	
	public static final boolean DEFAULT_DATA_COLUMN_VISIBLE = true;
	public static final boolean DEFAULT_SHOW_GROUPER_NAMES = true;	
	public static final boolean DEFAULT_SHOW_TOTAL_WORD = false;
	public static final boolean DEFAULT_TOTAL_PRECEDING_DATA = false;
	public static final int DEFAULT_TOTALS_MODE = 0;
	public static final int DEFAULT_UPDATE_TYPE = 0;
	public static final int DEFAULT_SELF_UPDATE_DELAY = 30;

	public boolean isKeepRowHeaderFrozen();
	public boolean isDataColumnVisible();
	public boolean isShowGrouperNames();
	public boolean isRowTotalPrecedingData();
	/**
	 * Rows and columns each have their own totals placement and mode, yet a single default
	 * constant covers both axes.
	 */
	public boolean isColumnTotalPrecedingData();
	public int getColumnTotalsMode();
	public int getRowTotalsMode();
	public int getUpdateType(); 
	public long getSelfUpdateDelay();
}
