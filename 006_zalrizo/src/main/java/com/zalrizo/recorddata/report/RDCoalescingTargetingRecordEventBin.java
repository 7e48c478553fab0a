package com.zalrizo.recorddata.report;

import com.zalrizo.recorddata.RDCoalescingRecordEventBin;
import com.zalrizo.util.multibin.IMultiBinManager;
import com.zalrizo.util.xml.XMLData;

/**
 * This class is a {@link com.zalrizo.recorddata.RDRecordEventBin}
 * implementation that allows the coalescing of simple events coming
 * from the Record DataFeed targeting.
 *
 */
public class RDCoalescingTargetingRecordEventBin extends RDCoalescingRecordEventBin
{

	///
	/// Constants.
	///

	/**
	 * The configuration name of the maximum delay used when the queue
	 * is under load. By default this number is 0.
	 */
	public static final String CFG_MAX_DELAY = "maxDelay";

	/**
	 * The configuration name of the minimum delay between events
	 * when the queue is under load. By default this number is 0.
	 */
	public static final String CFG_MIN_DELAY = "minDelay";

	/** The configuration name used to configure this event bin. */
	public static final String CFG_RD_COALESCING_TARGETING_RECORD_EVENT_BIN =
		"RDCoalescingTargetingRecordEventBin";


	///
	/// Constructors.
	///

	/**
	 * Simple default constructor that does nothing upon initialization.
	 */
	public RDCoalescingTargetingRecordEventBin ()
	{
		super();
	}

	public RDCoalescingTargetingRecordEventBin (XMLData configData)
	{
		super(configData);
	}


	///
	/// RDCoalescingTargetingRecordEventBin methods.
	///

	/**
	 * Initializes this record event bin with the incoming XML
	 * configuration data.
	 *
	 * @param configData The configuration data.
	 */
	public void initialize (XMLData configData)
	{
		// These defaults are used only when configData is null.
		boolean isCloningEvent = RDCoalescingTargetingRecordEventQueue.DFLT_IS_CLONING;
		long maxDelay = RDCoalescingTargetingRecordEventQueue.DFLT_MAX_DELAY;
		long minDelay = RDCoalescingTargetingRecordEventQueue.DFLT_MIN_DELAY;
		if (null != configData) {
			isCloningEvent = configData.getAttributeBooleanValue(
				"isCloningEvents", isCloningEvent
			);
			maxDelay = configData.getAttributeLongValue(CFG_MAX_DELAY);
			minDelay = configData.getAttributeLongValue(CFG_MIN_DELAY);
		}
		// No lock is given yet; setMultiBinManager supplies it later. Until then the queue never
		// waits and never notifies.
		queue_ = new RDCoalescingTargetingRecordEventQueue(
			isCloningEvent, maxDelay, minDelay
		, null);
	}

	/**
	 * Remove any event with the incoming subscription identifier
	 * within the queue.
	 *
	 * @param  id The subscription identifier.
	 */
	public void onUnsubscribe (Object id)
	{
		((RDCoalescingTargetingRecordEventQueue)queue_).onUnsubscribe(id);
	}

	/**
	 * Sets the flag of this queue, to know whether the source
	 * event is full record (<code>true</code>) or field based
	 * (<code>false</code>).
	 *
	 * @param value Whether the source propagates whole records
	 *              (<code>true</code>) or field changes
	 *              (<code>false</code>).
	 */
	public void setIsSourcePropagatingWholeRecord (boolean value)
	{
		((RDCoalescingTargetingRecordEventQueue)queue_).setIsSourcePropagatingWholeRecord(value);
	}

	/**
	 * Sets the multi bin manager, which the queue also uses as the
	 * lock it waits on.
	 */
	public void setMultiBinManager(IMultiBinManager multiBinManager) {
		// The manager becomes the queue's wait/notify lock, so the queue's pop and add must run
		// while holding the manager's monitor.
		super.setMultiBinManager(multiBinManager);
		((RDCoalescingTargetingRecordEventQueue)queue_).setLockToWaitOn(multiBinManager);
	}

}
