/*
 * Computes a logical AND over a column for the given rows. It returns the first Boolean cell that
 * holds false, and true otherwise, including an empty model or a column with no Boolean Value
 * cells.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;

import javax.swing.table.TableModel;

public class ColumnLogicalAndSummaryField extends ColumnSummaryField {
	public ColumnLogicalAndSummaryField(ISummaryFieldMetaData info) {
		super(info);
	}

	protected Value recalc(final TableModel dataSource, final int columnIndex, final IIntIterator rows) {
		if (dataSource.getRowCount() > 0) {
			while (rows.hasNext()) {
				Object value = dataSource.getValueAt(rows.next(), columnIndex);
				// Null and non-Boolean cells are skipped. The false cell itself is returned, not a
				// new Value.
				if (value instanceof Value && ((Value)value).type() == Value.typeBoolean && !((Value)value).booleanValue()) {
					return (Value)value;
				}
			}
		}
		return Value.valueOf(true);
	}

	public String getTypeString() {
		return "Logical AND";
	}
}
