/*
 * Reports the number of rows in a change's overall row set, so the full and incremental paths give
 * the same count and the old result is ignored.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.DataChangesInfo;
import com.zalrizo.view.record.tablesummary.IFieldCalculationContext;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;

public class RowCountField extends OldDataOrientedSummaryFieldBase {
	public RowCountField(final ISummaryFieldMetaData info) {
		super(info);
	}

	protected void process(IFieldCalculationContext context, final DataChangesInfo info, final Value calculatedValue) {
		countRows(info, calculatedValue);
	}

	protected void process(IFieldCalculationContext context, final DataChangesInfo info, final Value calculatedValue,
						   final Value oldCalculatedValue) {
		countRows(info, calculatedValue);
	}

	/**
	 * Count all or item-changed table rows.
	 * @param changes changes list
	 * @param calculatedValue value receiving the row count
	 */
	private void countRows(final DataChangesInfo changes, Value calculatedValue) {
		// The count is the size of the overall row iterator, not of the changed-row iterator that
		// incremental fields read.
		calculatedValue.setValue(changes.getOverallRowIterator().size());
	}
	
	public String getTypeString() {
		return "Count of rows";
	}
}
