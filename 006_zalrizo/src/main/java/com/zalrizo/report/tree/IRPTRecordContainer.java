/*
 * Lets a node hold records keyed by identifier, with add, remove, replace and lookup, plus walking
 * them by position through the count and identifier-at-index.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.record.IRPTRecord;

/**
 * A node holding the records grouped into it.
 */
public interface IRPTRecordContainer {
	public boolean addRecord(IRPTRecord record);

	public boolean removeRecord(Object recordId);

	public boolean replaceRecord(IRPTRecord record);

	public int getRecordCount();

	public Object getRecordIdentifierAt(int index);

	public IRPTRecord getRecord(Object recordId);

	public boolean hasRecord(Object recordId);
}
