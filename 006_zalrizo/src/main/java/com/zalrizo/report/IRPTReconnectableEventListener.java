/*
 * Listener contract with callbacks for when a report's data feed drops, when it returns, and when
 * a report error arrives as an RPTException.
 */
package com.zalrizo.report;

/**
 * A listener told when the data feed of the report it listens to goes down and comes back.
 */
public interface IRPTReconnectableEventListener extends IRPTEventListener {
	public void onReportDataFeedDisconnected();

	public void onReportDataFeedReconnected();

	public void onError(RPTException ex);
}
