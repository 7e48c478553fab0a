/*
 * Holds an array of time series field identifiers together with an excluding-mode flag. The
 * no-argument constructor gives an empty field list in excluding mode.
 */
package com.zalrizo.report.timeseries.view;

import com.zalrizo.report.timeseries.IRPTTimeSeriesFieldIdentifier;

import java.util.Arrays;

public class RPTTimeSeriesSubViewData implements IRPTTimeSeriesSubViewData {

	private static final IRPTTimeSeriesFieldIdentifier[] emptyFields = new IRPTTimeSeriesFieldIdentifier[0];

	private IRPTTimeSeriesFieldIdentifier[] fieldIdentifiers;
	private boolean excludingMode;

	public RPTTimeSeriesSubViewData() {
		this(emptyFields, true);
	}

	public RPTTimeSeriesSubViewData(IRPTTimeSeriesFieldIdentifier[] fieldIdentifiers, boolean excludingMode) {
		// The array is stored as given and read directly by getFieldCount and
		// getFieldIdentifierAt, so a null array makes both throw NullPointerException.
		this.fieldIdentifiers = fieldIdentifiers;
		this.excludingMode = excludingMode;
	}

	@Override
	public int getFieldCount() {
		return fieldIdentifiers.length;
	}

	@Override
	public IRPTTimeSeriesFieldIdentifier getFieldIdentifierAt(int index) {
		return fieldIdentifiers[index];
	}

	@Override
	public boolean isExcludingMode() {
		return excludingMode;
	}

	/**
	 * Both methods delegate to Object, so two instances are equal only when they are the same
	 * object, whatever their fields hold.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer("PRTTimeSeriesSubViewData [\n");
		buffer.append("Fields").append(Arrays.asList(fieldIdentifiers)).append('\n');
		buffer.append("]");
		return buffer.toString();
	}

}
