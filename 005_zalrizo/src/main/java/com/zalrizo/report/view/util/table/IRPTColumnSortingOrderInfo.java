/*
 * Describes a per-field sort direction and an overall sorting condition made of modes, and reports
 * the fields it uses.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.util.IUsedFieldsProvider;
import com.zalrizo.view.record.tablesummary.spreadsheet.SortingMode;

public interface IRPTColumnSortingOrderInfo extends IUsedFieldsProvider {
	public abstract Boolean getSortingOrder(Object fieldId);

	public abstract SortingMode[] getSortingCondition();
}
