/*
 * Summary field that shows the pair from the inherited last-value calculation as one string.
 */
package com.zalrizo.app.report.client.alert.view;

import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.Pair;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.fields.ColumnCopyLastValueField;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;

import javax.swing.table.TableModel;

public class LatestAlertNameWithCountSummaryField extends
		ColumnCopyLastValueField {

	public LatestAlertNameWithCountSummaryField(ISummaryFieldMetaData metaData) {
		super(metaData);
	}
	
	@Override
	protected Value recalc(TableModel dataModel, int columnIndex, IIntIterator rowIndexes) {
		Pair latestAlertNameWithCount = recalcImpl(dataModel, columnIndex, rowIndexes);
		
		// The pair's first and second are formatted as "first [second]", so A and 3 give "A [3]";
		// no pair gives a null value.
		if (latestAlertNameWithCount != null) {
			return Value.valueOf(latestAlertNameWithCount.getFirst() + " [" + latestAlertNameWithCount.getSecond() + "]");
		} else {
			return null;
		}
	}
}
