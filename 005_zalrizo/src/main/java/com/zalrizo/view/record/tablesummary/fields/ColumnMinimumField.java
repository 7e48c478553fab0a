/*
 * Finds the smallest non-null cell in a column over the given rows, or null when the model is
 * empty or no visited cell holds a value.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;

import javax.swing.table.TableModel;

public class ColumnMinimumField extends ColumnSummaryField {
	public ColumnMinimumField(ISummaryFieldMetaData info) {
		super(info);
	}

	protected Value recalc(final TableModel dataSource, final int columnIndex, final IIntIterator rows) {
		Value minimum = null;
		Value current = null;
		if (dataSource.getRowCount() > 0) {
			while (rows.hasNext()) {
				Object value = dataSource.getValueAt(rows.next(), columnIndex);
				if (value != null) {
					if (current == null) {
						current = new Value(getValueType());
						current.setValue((Value)value);
						minimum = (Value)current.clone();
					}
					else {
						current.setValue((Value)value);
					}
					// A positive compareTo means the kept minimum sorts after the current cell.
					// For example, a minimum of 7 and a cell of 3 gives a new minimum of 3.
					if (minimum.compareTo(current) > 0) {
						minimum.setValue(current);
					}
				}
			}
		}
		return minimum;
	}

	public String getTypeString() {
		return "Minimum value";
	}
}
