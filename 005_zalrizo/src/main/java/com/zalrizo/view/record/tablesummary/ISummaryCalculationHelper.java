/*
 * Helper passed to a calculation: keyed per-field state, change notification by property id and,
 * for grouped summaries, level identifiers and a subtotals table. The grand summary supplies no
 * group data.
 */
package com.zalrizo.view.record.tablesummary;

import javax.swing.table.TableModel;

public interface ISummaryCalculationHelper {
	public Object getFieldState(Object fieldId);

	public void setFieldState(Object fieldId, Object value);

	public void setChanged(Object propertyId);

	public IGroupSummaryData getGroupData();

	public interface IGroupSummaryData {
		public Object getLevelIdentifier();

		public Object getLowerLevelIdentifier();

		public TableModel getSubTotals();
	}

}
