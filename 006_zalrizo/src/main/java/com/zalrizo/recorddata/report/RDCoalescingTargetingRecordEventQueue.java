package com.zalrizo.recorddata.report;

import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.report.record.RPTEmptyRecord;
import com.zalrizo.report.targeting.RPTTargetingRecordEvent;
import com.zalrizo.util.IQueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Specialization of a coalescing record event queue for the targeting
 * event queue.
 *
 */
public class RDCoalescingTargetingRecordEventQueue implements IQueue
{

	///
	/// Constants.
	///

	public final static byte[] DUMMY_DATA = new byte[0];

	/**
	 * The default value for <code>isCloningEvents</code>.
	 */
	public static final boolean DFLT_IS_CLONING = false;

	/**
	 * The default maximum delay.
	 */
	public static final long DFLT_MAX_DELAY = 0;

	/**
	 * The default minimum delay.
	 */
	public static final long DFLT_MIN_DELAY = 0;


	///
	/// Constructors.
	///

	/**
	 * Uses default values for all.
	 *
	 *
	 * @see #DFLT_IS_CLONING
	 */
	public RDCoalescingTargetingRecordEventQueue ()
	{
		// Both delays are 0 and the lock is null, so this queue never delays a pop.
		this(DFLT_IS_CLONING, DFLT_MAX_DELAY, DFLT_MIN_DELAY, null);
	}

	/**
	 * Constructor with the provided max and min delay parameters.
	 *
	 * @param  isCloningEvents   Whether to clone events or not.
	 * @param  maxDelay          The maximum delay to wait before sending
	 *                           a given event when there is an unusually
	 *                           high amount of events.
	 * @param  minDelay          The minimum delay to wait between
	 *                           unusually high load events when there
	 *                           is an unusually high load of events.
	 * @param  lock              The object waited on while delaying
	 *                           (can be <code>null</code>).
	 */
	public RDCoalescingTargetingRecordEventQueue (
		boolean isCloningEvents, long maxDelay, long minDelay
	, Object lock)
	{
		super();
		isCloningEvents_ = isCloningEvents;
		list_ = new LinkedList();
		maxDelay_ = maxDelay;
		minDelay_ = minDelay;
		// The lock may be null, in which case pops are never delayed and adds never notify.
		setLockToWaitOn(lock);
	}

	///
	/// Getters and setters.
	///

	/**
	 * Defines the object waited on while delaying a pop and notified
	 * when a regular object is added.
	 *
	 * @param lock The lock object.
	 */
	public void setLockToWaitOn (Object lock)
	{
		lock_ = lock;
	}

	/**
	 * Gets the object being waited on by this event queue.
	 *
	 * @return The lock to wait on (can be <code>null</code>).
	 */
	public Object getLockToWaitOn ()
	{
		return lock_;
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
		isSourcePropagatingWholeRecord_ = value;
	}


	///
	/// IQueue methods.
	///

	public void close ()
	{
		clear();
	}

	public boolean isCloningEvents ()
	{
		return isCloningEvents_;
	}

	/**
	 * Removes all the queued events and holders.
	 */
	public void clear ()
	{
		targetingEventByRecordName_.clear();
		list_.clear();
	}

	public boolean isEmpty ()
	{
		return list_.isEmpty();
	}

	public int size()
	{
		return list_.size();
	}

	public Object front ()
	{
		// Removes as well as returns, and may wait like pop.
		return pop();
	}


	public Object back ()
	{
		// The list must not be empty; LinkedList.remove(-1) throws IndexOutOfBoundsException. This
		// path never delays.
		Object obj = list_.remove(list_.size() - 1);
		if (obj instanceof RPTTargetingRecordEventHolder) {
			RPTTargetingRecordEventHolder coalescedEventHolder = (
				(RPTTargetingRecordEventHolder)obj
			);
			return coalescedEventHolder.popEvent();
		} else {
			return obj;
		}
	}

	public void push (Object object)
	{
		add(object, false);
	}

	public void pushFront (Object object)
	{
		add(object, true);
	}

	///
	/// Operations
	///

	protected void add (Object object, boolean toFront)
	{
		if (object instanceof RPTTargetingRecordEvent) {
			RPTTargetingRecordEvent updateEvent = (RPTTargetingRecordEvent)object;
			// Determine if update event is unknown or knwon in the map.
			RPTTargetingRecordEventHolder coalescedEventHolder = (
				(RPTTargetingRecordEventHolder)(
					targetingEventByRecordName_.get(updateEvent.getSubscriptionId())
				)
			);
			// Holders stay in the map after their event is popped. A holder with a null event is
			// reused and put back in the list.
			if ( (null == coalescedEventHolder) || (null == coalescedEventHolder.getEvent()) ) {
				// No pending event for this subscription: queue a holder.
				if (null == coalescedEventHolder) {
					coalescedEventHolder = new RPTTargetingRecordEventHolder(updateEvent);
					targetingEventByRecordName_.put(updateEvent.getSubscriptionId(), coalescedEventHolder);
				} else {
					// Reinitializing resets the holder's clone flag for the new event.
					coalescedEventHolder.initialize(updateEvent);
				}
				if (toFront) {
					list_.add(0, coalescedEventHolder);
				} else {
					list_.add(coalescedEventHolder);
				}
			} else {
				/**
				 * Update the cached event with the incoming one. The
				 * existing event may have been cloned already, so we do
				 * not need to clone the incoming one. This is determined
				 * simply if the sources are propagating full records or
				 * not.
				 */
				if (isSourcePropagatingWholeRecord_) {
					// Simply replace.
					coalescedEventHolder.setEvent(updateEvent);
				} else {
					// Field-based sources merge the new field values into the held event, so an
					// earlier update's fields are kept unless they are overwritten.
					coalescedEventHolder.copyFields(updateEvent);
				}
			}
		} else {
			// Treat it the regular way, i.e write it in the queue.
			list_.add(0, object);
			if (lock_ != null) {
				// Object.notify requires the caller to hold lock_'s monitor, or it throws
				// IllegalMonitorStateException.
				lock_.notify();
			}
		}
	}

	protected void onUnsubscribe (Object id)
	{
		// The map entry is dropped, and a holder still in the list is removed with its pending
		// event.
		Object holder = targetingEventByRecordName_.remove(id);
		if (null != holder) {
			list_.remove(holder);
		}
	}

	/**
	 * If the first element in the list is of type
	 * <code>RPTTargetingRecordEventHolder</code> then it is returning
	 * the object in the holder, else it just returns the object
	 * retrieved.
	 *
	 * @return If the first element in the list is of type
	 *         <code>RPTTargetingRecordEventHolder</code> then it is
	 *         returning the object in the holder, else it just returns
	 *         the object retrieved.
	 */
	public Object pop ()
	{
		if (!list_.isEmpty()) {
			Object obj = list_.remove(0);
			if (obj instanceof RPTTargetingRecordEventHolder) {
				RPTTargetingRecordEventHolder coalescedEventHolder = (
					(RPTTargetingRecordEventHolder)obj
				);
				// While the count from analyzeQueue is positive, holders are popped with no delay.
				if (0 < eventsYetToBePopped_) {
					eventsYetToBePopped_--;
				} else if (!coalescedEventHolder.getEvent().isRequested()) {
					// analyzeQueue divides by size(), and this check guarantees size() is at least
					// 1.
					if (!list_.isEmpty()) {
						// Recompute the delay from the current load.
						analyzeQueue();
					}
					if (0 < delay_) {
						// Sleep a certain time before popping the event.
						try {
							if (lock_ != null) {
								// Object.wait requires the caller to hold lock_'s monitor. An add
								// of a non-targeting object calls notify and can end the wait
								// early.
								lock_.wait(delay_);
							}
						} catch (InterruptedException ex) {
						}
					}
				}
				return coalescedEventHolder.popEvent();
			} else {
				return obj;
			}
		} else {
			return null;
		}
	}

	public Object popAll ()
	{
		if (list_.isEmpty()) {
			return (new ArrayList()).iterator();
		} else {
			Collection container = new ArrayList(list_.size());
			popAll(container);
			return container.iterator();
		}
	}

	public void popAll (Collection container)
	{
		if (!list_.isEmpty()) {
			int size = list_.size();
			// Holders are emptied but stay in the map, so later adds for the same subscription
			// reuse them.
			for (int i = 0; i < size; i++) {
				Object obj = list_.get(i);
				if (obj instanceof RPTTargetingRecordEventHolder) {
					container.add(((RPTTargetingRecordEventHolder)obj).popEvent());
				} else {
					container.add(obj);
				}
			}
		}
		// Even if list is empty, discard it from memory.
		list_ = new LinkedList();
	}

	public Iterator iterator ()
	{
		throw new UnsupportedOperationException();
	}


	///
	/// Others
	///

	/**
	 * Checks the queue and recalculates a new delay in case the
	 * current delay queue has either too many elements or too few
	 * elements such that the delay will be best suited depending
	 * on the load.
	 */
	protected void analyzeQueue ()
	{
		// Only when both delays are positive; otherwise delay_ keeps its previous value.
		if ((0 < maxDelay_ ) && (0 < minDelay_)) {
			// Integer division: maxDelay 1000 with 4 queued gives a delay of 250, and with 3
			// queued gives 333.
			delay_ = Math.round(maxDelay_ / size());
			if (delay_ < minDelay_) {
				// Have too many events, we can restamp at a greater scale.
				if (delay_ != 0) {
					// Example: minDelay 500 and delay 250 give 2 pops with no delay, then a wait
					// of 500 ms.
					eventsYetToBePopped_ = Math.round(minDelay_ / delay_);
				}
				delay_ = minDelay_;
			}
		}
	}

	///
	/// Helper classes.
	///

	/**
	 * Holds the pending event of a subscription in the list, so that
	 * later updates for the same subscription are coalesced into it
	 * instead of being queued again. When field level updates are
	 * merged and cloning is enabled, the held event is cloned once
	 * before being modified.
	 */
	protected class RPTTargetingRecordEventHolder
	{
		/**
		 * Simple constructor taking the event as an argument.
		 */
		protected RPTTargetingRecordEventHolder (RPTTargetingRecordEvent event)
		{
			initialize(event);
		}

		/**
		 * (Re)initializes this object with the incoming event.
		 * @param event The event to hold.
		 */
		protected void initialize (RPTTargetingRecordEvent event)
		{
			isEventCloned_ = false;
			setEvent(event);
		}

		/**
		 * Sets the <code>RPTTargetingRecordEvent</code> object into
		 * the holder.
		 *
		 * @param event The event to hold.
		 *
		 */
		protected final void setEvent (RPTTargetingRecordEvent event)
		{
			event_ = event;
		}

		/**
		 * Copies all the new record field changes into this holder.
		 *
		 * @param updateEvent The update event.
		 *
		 */
		protected void copyFields (RPTTargetingRecordEvent updateEvent)
		{
			// An empty record on either side replaces the held event.
			if (
				(updateEvent.getNewRecord() instanceof RPTEmptyRecord) ||
				(event_.getNewRecord() instanceof RPTEmptyRecord)
			) {
				// Cloning restarts for the new event.
				isEventCloned_ = false;
				event_ = updateEvent;
			} else {
				if (updateEvent.getNewRecord() instanceof IRDRecord) {
					IRDRecord updateRecord = (IRDRecord)(updateEvent.getNewRecord());

					// The held event is cloned at most once while it stays in this holder, before
					// its first in-place change.
					if (isCloningEvents() && !isEventCloned_) {
						// Need to clone the event.
						event_ = (RPTTargetingRecordEvent)(event_.clone());
						isEventCloned_ = true;
					}

					// Now need to copy the fields in.
					((IRDRecord)(event_.getNewRecord())).copyFieldsFromRecord(updateRecord, false, true);

				} else {
					throw new IllegalStateException(
						"Unable to copy contents of unknown record=" + updateEvent.getNewRecord() +
						" with subscriptionId=" + event_.getSubscriptionId()
					);
				}
			}
		}

		/**
		 * Gets the held event.
		 *
		 * @return The matching event.
		 */
		protected final RPTTargetingRecordEvent getEvent ()
		{
			return event_;
		}

		/**
		 * Returns the held event and clears it from this holder.
		 *
		 * @return The matching event.
		 */
		protected RPTTargetingRecordEvent popEvent ()
		{
			RPTTargetingRecordEvent evt = event_;
			event_ = null;
			return evt;
		}

		/**
		 * The held event, <code>null</code> once it has been popped.
		 */
		private RPTTargetingRecordEvent event_;

		/**
		 * Indicates that the matching event in this wrapper has been
		 * cloned once already.
		 */
		private boolean isEventCloned_;

	}


	///
	/// Data members.
	///

	/** Holds the map of event holders by subscription identifier. */
	protected Map targetingEventByRecordName_ = new HashMap();

	/** The source of this queue, to know whether it whole record or not. */
	protected boolean isSourcePropagatingWholeRecord_;

	/**
	 * Flag set at the construction of this object to know whether to
	 * clone all simple record event updates.
	 */
	protected boolean isCloningEvents_;

	/**
	 * The <code>maxDelay</code> variable is used as the factor
	 * used to introduce delay in case there is an unusually high load of
	 * events.
	 */
	protected long maxDelay_;

	/**
	 * The <code>minDelay</code> variable is the smallest delay used
	 * between events when the queue is under load.
	 */
	protected long minDelay_;

	/**
	 * The delay waited on the lock before popping an event under
	 * load. 0 means nothing to wait for.
	 */
	protected long delay_;

	/**
	 * The number of events still to be popped without any delay.
	 */
	protected int eventsYetToBePopped_;

	/** Provider's thread safety synchronized lock. */
	private Object lock_;

	/**
	 * Actual storage place which holds the ordered
	 * <code>RPTTargetingRecordEventHolder</code>s and other objects;
	 * updates to a pending subscription are coalesced in place.
	 */
	protected List list_;

}
