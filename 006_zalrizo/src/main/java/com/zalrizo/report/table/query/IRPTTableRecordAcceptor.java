/*
 * Serializable yes-or-no test that a state query applies to records.
 */
package com.zalrizo.report.table.query;

import com.zalrizo.report.record.IRPTRecord;

/**
 * Tells whether a table record is accepted by a query.
 */
public interface IRPTTableRecordAcceptor extends java.io.Serializable {
	public boolean acceptRecord(IRPTRecord record);
}
