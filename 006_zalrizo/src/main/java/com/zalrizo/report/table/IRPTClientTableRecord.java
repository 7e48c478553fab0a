/*
 * Adds setters by field index that take a forceRecalculation flag and return a boolean result.
 */
package com.zalrizo.report.table;

/**
 * A table record whose field values the client edits.
 */
public interface IRPTClientTableRecord extends IRPTTableRecord {
	public boolean setStringFieldValueAt(String value, int index, boolean forceRecalculation);

	public boolean setNumericFieldValueAt(double value, int index, boolean forceRecalculation);
}
