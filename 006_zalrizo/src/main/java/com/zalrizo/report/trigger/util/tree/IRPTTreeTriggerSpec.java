/*
 * Names the tree level whose nodes the trigger is evaluated on.
 */
package com.zalrizo.report.trigger.util.tree;

/**
 * Specification of a trigger evaluated on the nodes of one tree level.
 */
public interface IRPTTreeTriggerSpec {
	public Object getLevelIdentifier();
}
