package com.zalrizo.recorddata.report;

import com.zalrizo.recorddata.IRDRecord;

/**
 * Receives the records of an {@link RDSource}.
 */
public interface IRDSourceListener {

	/**
	 * Called when the source pushes record data out.
	 */
	public void processRecord(IRDRecord record);

	/**
	 * Called when unsubscribing the named record has completed.
	 */
	public void onUnsubscribeComplete(String recordName);
}
