/*
 * Multiplies the non-null cells of a column over the given rows, starting from 1, in the field's
 * long, integer or double type. Any other type throws IllegalFieldUsageException, and the result
 * is cleared when no cell contributed.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.value.IllegalFieldUsageException;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;

import javax.swing.table.TableModel;

public class ColumnMultiplicationField extends ColumnSummaryField {
	public ColumnMultiplicationField(ISummaryFieldMetaData info) {
		super(info);
	}

	protected Value recalc(final TableModel dataSource, final int columnIndex, final IIntIterator rows) {
		final int type = getValueType();
		Value product = new Value("1", type);
		boolean empty = true;
		// The loop stops once the product reaches 0, because later factors cannot change it. For
		// example, cells 2, 0 and 5 stop after the 0.
		while (rows.hasNext() && product.doubleValue() != 0.00) {
			Value value = (Value)dataSource.getValueAt(rows.next(), columnIndex);
			if (value != null && !value.isNull()) {
				switch (type) {
					case Value.typeLong:
						// Each cell is parsed from its string form, so text that is not a valid
						// number of the field's type raises NumberFormatException.
						product.setValue(product.longValue() * Long.parseLong(value.toString()));
						break;
					case Value.typeInteger:
						product.setValue(product.integerValue() * Integer.parseInt(value.toString()));
						break;
					case Value.typeDouble:
						product.setValue(product.doubleValue() * Double.parseDouble(value.toString()));
						break;
					default:
						throw new IllegalFieldUsageException("Illegal value type " + type);
				}
				empty = false;
			}
		}
		// With no contributing cell, the starting 1 is cleared rather than returned as a product.
		if (empty) {
			product.clear();
		}
		return product;
	}
	
	public String getTypeString() {
		return "Multiplication";
	}
}
