/*
 * Receives record updates as a facility listener and hands each one to an event dispatcher, either
 * directly or through an EventQueue backed by an MDQuoteQueue. A non-negative order mode at
 * construction creates that queue pair. A negative mode leaves both null, so every later call
 * takes its direct-dispatch or no-op branch. Start, stop, pause and resume are forwarded to the
 * queue, or to a Swing adapter when one is set.
 */
package com.zalrizo.eltrader.marketdata;

import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.SwingEventDispatchingThreadAdapter;

public class MDDefaultMarketQuoteSubscriber
	implements
		MDIQueuedMarketQuoteSubscriber
{
	protected MDQuoteQueue quoteQueue_ ;
	protected EventQueue eventQueue_ ;
	protected IEventDispatcher eventDispatcher_ ;

	protected SwingEventDispatchingThreadAdapter swingEDTAdapter_ ;


	/**
	 * Delegates with Swing dispatching off, the only value the four-argument constructor accepts.
	 */
	public MDDefaultMarketQuoteSubscriber( String name, int queueOrderMode, IEventDispatcher eventDispatcher )
	{
		this(name, queueOrderMode, eventDispatcher, false) ;
	}

	public MDDefaultMarketQuoteSubscriber( String name, int queueOrderMode, IEventDispatcher eventDispatcher, boolean useSwingEDT )
	{
		// if the ordermode is less than 0, no queue will be created and the record
		// will be dispatched directly to the dispatcher.
		eventDispatcher_ = eventDispatcher ;
		if ( queueOrderMode >= 0)
		{
			// A mode that MDQuoteQueue does not accept makes construction fail with
			// IllegalArgumentException.
			quoteQueue_ = new MDQuoteQueue(queueOrderMode) ;
			eventQueue_ = new EventQueue(eventDispatcher, name, quoteQueue_, true) ;
		}

		if( useSwingEDT )
			throw new IllegalArgumentException("useSwingEDT cannot be true") ;
	}

	public void onUpdate(IRDRecord record)
	{
		// When the facility does not propagate whole records, the incoming update is replaced by
		// the facility's cached record of the same name.
		if( !OMSUtilityFunctions.getRecordFacilityProxy().isPropagateWholeRecord() )
			record = OMSUtilityFunctions.getRecordFacilityProxy().getCachedRecord(record.getName()) ;

		// Without a queue, the dispatcher runs on the caller's thread. With a queue that is not
		// running and no active Swing adapter, the update is not delivered at all.
		if ( eventQueue_ == null )
			eventDispatcher_.dispatchEvent(record) ;
		else if( eventQueue_.isRunning() )
			eventQueue_.postEvent(record) ;
		else if( this.isUsingSwingEventDispatchingThread() && swingEDTAdapter_.isActive() )
			swingEDTAdapter_.postEvent(record) ;
	}

	final public void startDispatching() {
		if( this.isUsingSwingEventDispatchingThread() )
			swingEDTAdapter_.setActive(true) ;
		else if ( eventQueue_ != null )
			eventQueue_.startDispatching() ;
	}

	final public void stopDispatching() 
	{
		if( this.isUsingSwingEventDispatchingThread() )
			swingEDTAdapter_.setActive(false) ;
		else if ( eventQueue_ != null )
			eventQueue_.stopDispatching() ;
	}

	final public void pauseDispatching() 
	{
		if( this.isUsingSwingEventDispatchingThread() )
			swingEDTAdapter_.setActive(true) ;
		else if ( eventQueue_ != null )
			eventQueue_.pauseDispatching() ;
	}

	final public void resumeDispatching() 
	{
		if( this.isUsingSwingEventDispatchingThread() )
			swingEDTAdapter_.setActive(true) ;
		else if ( eventQueue_ != null )
			eventQueue_.resumeDispatching() ;
	}

	final public void clear() 
	{
		if ( eventQueue_ != null )
			eventQueue_.clear() ;
	}

	final public void setQueueOrderMode(int queueOrderMode) 
	{
		// Negative modes and subscribers without a queue are ignored, and a non-empty queue makes
		// MDQuoteQueue throw IllegalStateException.
		if ( queueOrderMode < 0 || quoteQueue_ == null)
			return ;

		quoteQueue_.setOrderMode(queueOrderMode) ;
	}

	final public boolean isUsingSwingEventDispatchingThread() {
		return null != swingEDTAdapter_ ;
	}

	final public boolean isPaused() {
		return 
			(null == swingEDTAdapter_ ? 
					(null == eventQueue_ ? false : eventQueue_.isPaused() ) 
					: swingEDTAdapter_.isActive()
			) 
			;
	}

	final public int getQueueOrderMode() {
		// A subscriber built without a queue reports a negative mode.
		return quoteQueue_ == null ? -1 : quoteQueue_.getOrderMode() ;
	}

	final public EventQueue getEventQueue()
	{
		return eventQueue_ ;
	}
}
