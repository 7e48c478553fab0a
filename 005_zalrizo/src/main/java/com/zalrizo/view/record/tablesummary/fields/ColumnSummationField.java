/*
 * Sums a numeric column. A full pass folds each cell into the total, and an incremental update
 * adds the new cell and subtracts the old one from the previous total, both through the
 * overridable calculate. Value and Number cells count by their double value, anything else counts
 * as 0, and NaN counts as 0 in cells and in the total. Non-numeric field types throw
 * IllegalFieldUsageException.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.value.IllegalFieldUsageException;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.IFieldCalculationContext;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;

import javax.swing.table.TableModel;

public class ColumnSummationField extends ColumnOldDataOrientedSummaryField {
	public ColumnSummationField(final ISummaryFieldMetaData info) {
		super(info);
	}

	/**
	 * Full pass: folds each cell into the running total through calculate, as an insert with no old
	 * cell. NaN on either side counts as 0, and non-numeric field types throw.
	 */
	protected void processCell(final IFieldCalculationContext context, final TableModel model, final Object value,
							   final Value currentFieldValue) {
		final int type = getValueType();
		if (Value.isTypeNumeric(type)) {
			double fieldVal = getCellValue(value);
			currentFieldValue.setValue(calculate(maskNaN(fieldVal), 0d, maskNaN(currentFieldValue.doubleValue())));
		}
		else {
			throw new IllegalFieldUsageException("Illegal value type " + type);
		}
	}

	/**
	 * Applies one changed row to the running total. For example, a total of 10 and a cell changed
	 * from 3 to 5 gives 10 + 5 − 3 = 12.
	 */
	protected void processCell(final IFieldCalculationContext context, final TableModel dataSource, final TableModel oldDataSource,
							   final Object value, final Object oldValue, final Value oldCalculatedValue,
							   final Value calculatedValue) {
		double currentValue = getCellValue(value);
		double oldCurrentValue = getCellValue(oldValue);
		final int type = getValueType();
		if (Value.isTypeNumeric(type)) {
			calculatedValue.setValue(calculate(maskNaN(currentValue), maskNaN(oldCurrentValue),
					maskNaN(calculatedValue.doubleValue())));
		}
		else {
			throw new IllegalFieldUsageException("Illegal value type " + type);
		}
	}

    /**
     * Delta rule shared by both passes, where a full pass gives oldValue 0. Subclasses replace it
     * to keep a different running aggregate.
     */
    protected double calculate(final double currentValue, final double oldValue, final double oldResult) {
		return oldResult + currentValue - oldValue;
	}

	/**
	 * Null and unsupported cell objects count as 0.
	 */
	protected double getCellValue(final Object value) {
		double fieldVal = 0d;
		if (value instanceof Value) {
			fieldVal = ((Value) value).doubleValue();
		}
		else if (value instanceof Number) {
			fieldVal = ((Number) value).doubleValue();
		}
		return fieldVal;
	}

	/**
	 * Package-visible so the mean field also counts NaN as 0.
	 */
	static double maskNaN(double value) {
		return Double.isNaN(value) ? 0d : value;
	}
	
	public String getTypeString() {
		return "Summation";
	}
}
