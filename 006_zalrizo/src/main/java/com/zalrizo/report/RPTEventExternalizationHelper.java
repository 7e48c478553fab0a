/*
 * Base externalization helper. It stores the query-limited event context that is sent in place of
 * the actual one, and it treats no level as the last one. The event context builds it for a
 * listener's query.
 */
package com.zalrizo.report;

/**
 * Holds what is needed to externalize an event limited to the event context a listener's query
 * asks for. Created by {@link IRPTEventContext#createEventExternalizationHelper}.
 */
public class RPTEventExternalizationHelper {
	protected IRPTEventContext limitedEventContext_;

	/**
	 * @param limitedEventContext the event context limited by the query.
	 */
	public RPTEventExternalizationHelper(IRPTEventContext limitedEventContext) {
		limitedEventContext_ = limitedEventContext;
	}

	/**
	 * Gets the event context limited by the query; it is sent to the listener instead of the actual one.
	 */
	public IRPTEventContext getLimitedEventContext() {
		return limitedEventContext_;
	}

	/**
	 * Tells whether the level is the last one sent; the base helper knows no levels.
	 *
	 * @param levelId the identifier of the level.
	 */
	public boolean isLastLevel(Object levelId) {
		// The base helper knows no level structure, so it returns false for every identifier, null
		// included.
		return false;
	}
}
