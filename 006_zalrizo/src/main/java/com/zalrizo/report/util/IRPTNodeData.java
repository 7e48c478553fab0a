/*
 * A tree node seen as a record, plus the identifier of its grouper and its group value.
 */
package com.zalrizo.report.util;

import com.zalrizo.report.record.IRPTRecord;

/**
 * Read-only view of a tree node: its level (grouper), group value and field values.
 */
public interface IRPTNodeData extends IRPTRecord {
	public Object getGrouperIdentifier();

	public Object getGroupValue();
}
