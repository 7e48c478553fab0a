/*
 * A record context that also tells which tree level it belongs to.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.record.IRPTRecordContext;

/**
 * The record context of one tree level.
 */
public interface IRPTNodeContext extends IRPTRecordContext {
	public Object getLevelIdentifier();
}
