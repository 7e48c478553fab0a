/*
 * Per-level grouping settings: sort direction and a nullable hide-summary flag.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.view.table.SortingDirection;

public interface IRPTRowGrouperLevelInfo {

	SortingDirection getSorting();

	Boolean getHideSummary();

}
