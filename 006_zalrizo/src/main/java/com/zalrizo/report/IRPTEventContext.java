package com.zalrizo.report;

import java.io.Serializable;

/**
 * Describes the layout of the data events carry (e.g. the record context of record events).
 */
public interface IRPTEventContext extends Serializable {
	/**
	 * Creates the helper that externalizes events of this context limited to the query's context.
	 *
	 * @param queryEventContext the event context the listener's query prefers.
	 * @return the helper, or null when the contexts are not of the same kind.
	 */
	public RPTEventExternalizationHelper createEventExternalizationHelper(IRPTEventContext queryEventContext);
}
