/*
 * A record update that also carries the record context of its fields and the node the update came
 * from.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.IRPTRecordUpdate;

/**
 * Update of a tree node: the changed fields of the node and the node they come from.
 */
public interface IRPTNodeUpdate extends IRPTRecordUpdate {
	public IRPTRecordContext getRecordContext();

	/**
	 * Gets the node the update was taken from.
	 */
	public RPTNode getSourceNode();
}
