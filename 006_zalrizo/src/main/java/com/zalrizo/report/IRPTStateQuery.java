/*
 * Serializable, cloneable query contract: whether sliced results are preferred, which event
 * context is preferred, and how to derive a copy bound to another context.
 */
package com.zalrizo.report;

import java.io.Serializable;

/**
 * Tells which state a listener receives from an event source and in which event context.
 */
public interface IRPTStateQuery extends Cloneable, Serializable {
	public boolean isSlicedResultPreferred();

	public IRPTEventContext getPreferredEventContext();

	/**
	 * Returns a copy of the query with the given preferred event context.
	 */
	public IRPTStateQuery deriveWithContext(IRPTEventContext eventContext);

	/**
	 * Declared public so callers can copy a query through the interface, since Object.clone itself
	 * is protected.
	 */
	public Object clone();
}
