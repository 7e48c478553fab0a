/*
 * Keeps the square root of a running sum of squares, replacing the old cell's square with the new
 * one. For example, a result of 5 from cells 3 and 4, with the 4 changed to 0, gives sqrt(25 − 16
 * + 0) = 3.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;

public class ColumnSqrtSqrSummationField extends ColumnSummationField {
	public ColumnSqrtSqrSummationField(ISummaryFieldMetaData data) {
		super(data);
	}

	protected double calculate(final double currentValue, final double oldValue, final double oldResult) {
		return Math.sqrt(square(oldResult) - square(oldValue) + square(currentValue));
	}
	
	private static double square(double value) {
		return value * value;
	}

	public String getTypeString() {
		return "SQRT of SQR sum";
	}
}
