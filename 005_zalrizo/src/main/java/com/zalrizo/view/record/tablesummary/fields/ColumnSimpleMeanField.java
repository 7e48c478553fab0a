/*
 * Averages a column over the given rows when the metadata allows aggregation. It returns null when
 * aggregation is not allowed or the model has no rows.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;

import javax.swing.table.TableModel;

public class ColumnSimpleMeanField extends ColumnSummaryField {
	public ColumnSimpleMeanField(ISummaryFieldMetaData info) {
		super(info);
	}

	protected Value recalc(final TableModel dataSource, final int columnIndex, final IIntIterator rows) {
		Value v = null;
		if (dataSource.getRowCount() > 0 && UtilityFunctions.canAggregateValues(getFieldMetaData())) {
			double sum = 0.0d;
			int i = 0;
			while (rows.hasNext()) {
				Object value = dataSource.getValueAt(rows.next(), columnIndex);
				// Every visited row counts in the divisor, but only Value cells add to the sum,
				// with NaN counted as 0. For example, cells 4, NaN and a plain String give (4 + 0
				// + 0) / 3.
				if (value instanceof Value) {
					sum += ColumnSummationField.maskNaN(((Value)value).doubleValue());
				}
				i++;
			}
			v = new Value(getValueType());
			// With no visited rows, the result stays an empty value of the field type instead of
			// dividing by zero.
			if (i > 0) {
				v.setValue(sum / i);
			}
		}
		return v;
	}

	public String getTypeString() {
		return "Mean value";
	}
}
