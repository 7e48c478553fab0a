/*
 * Summary field whose calculation also receives the field's previous value alongside the data
 * changes.
 */
package com.zalrizo.view.record.tablesummary;

public interface IOldDataOrientedSummaryField extends ISummaryField {
	public Object calculateSummaryValue(IFieldCalculationContext context, DataChangesInfo changesInfo, Object oldValue);

}
