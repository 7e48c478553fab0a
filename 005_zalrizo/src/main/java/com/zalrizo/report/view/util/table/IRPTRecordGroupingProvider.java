/*
 * Maps each record to a comparable group key, and exposes a primary group identifier and an
 * exclusivity flag.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.record.IRPTRecord;

public interface IRPTRecordGroupingProvider {
	public Comparable getGroupIdentifier(IRPTRecord record);
	public Object getPrimaryGroupIdentifier();
	public boolean isExclusive();
}
