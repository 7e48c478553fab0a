/*
 * Tracks which subscribers still have to process each message, and fires the message's completion
 * callback once all of them have. waitForDispatch records every message–subscriber pair in two
 * mirrored maps, expanding execution contexts into their own listeners. onDispatchComplete and
 * onSubscriberRemoved strike pairs off, and when a message's subscriber list empties the message
 * is posted to an internal EventQueue whose CallbackInvoker calls the message's callback. The
 * shown methods change both maps only while holding the tracker's lock. The constructor starts the
 * queue, and terminate stops and clears it.
 */
package com.zalrizo.eventsrvc;

import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.jms.eventsrvc.message.ESMessage;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.IEventDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ESEventDispatchTracker
{
	// message to subscribers
	protected Map<ESMessage, List<IESEventListener>> subscribersByMsg_;
	// subscriber to messages
	protected Map<IESEventListener, List<ESMessage>> messagesBySub_;
	/**
	 * Dispatcher handed to eventQueue_; it runs the completion callback of each message the queue
	 * delivers.
	 */
	protected IEventDispatcher callbackInvoker_;
	protected EventQueue eventQueue_;
	protected ESEventBroker eventBroker_;
	
	public ESEventDispatchTracker(ESEventBroker evtBroker)
	{
		eventBroker_ = evtBroker;
		subscribersByMsg_ = new HashMap<ESMessage, List<IESEventListener>>();
		messagesBySub_ = new HashMap<IESEventListener, List<ESMessage>>();
		callbackInvoker_ = new CallbackInvoker();
		// The queue is named after the broker id plus ".tracker", and that name prefixes the
		// mismatch warnings below.
		eventQueue_ = new EventQueue(callbackInvoker_, new StringBuilder(16).append(eventBroker_.getId()).append(
				".tracker").toString(), false);
		eventQueue_.startDispatching();
	}

	public void terminate()
	{
		eventQueue_.stopDispatching();
		eventQueue_.clear();
	}

	public void waitForDispatch(ESMessage message, List<IESEventListener> internalSubscribers,
			List<IESEventListener> externalSubscribers)
	{
		if(null != internalSubscribers && internalSubscribers.isEmpty())
			internalSubscribers = null;
		if(null != externalSubscribers && externalSubscribers.isEmpty())
			externalSubscribers = null;
		// Once empty lists have been turned into null, no subscriber may be left to wait for, so
		// the message is queued for its callback at once, without taking the lock.
		if(null == internalSubscribers && null == externalSubscribers)
			invokeCallbackOnDispatchCompleted(message);
		else
			synchronized(this)
			{
				// Internal subscribers are registered before external ones, inside one lock, so
				// the message's list cannot empty out and fire the callback between the two calls.
				if(null != internalSubscribers)
					waitForDispatchToComplete(message, internalSubscribers);
				if(null != externalSubscribers)
					waitForDispatchToComplete(message, externalSubscribers);
			}
	}

	public void onDispatchComplete(ESMessage message, IESEventListener subscriber)
	{
		if(null != message.getCallback()) // nothing to do if no callback exists
		{
			synchronized(this)
			{
				/* even if no subscribers exist additional sync
				 * is required for correct completion of the callback
				 */ 
				List<ESMessage> messages = messagesBySub_.get(subscriber);
				// The subscriber-to-messages side is cleaned first; a missing pair is only logged,
				// and processing goes on with the other map.
				if(null == messages || !messages.remove(message))
				   EventService.getLogFacility().warning().write(
						  eventQueue_.getName() + " mismatched message [" + message
						  + "] and subscriber [" + subscriber + "]");

				// notify dispatch completion
				List<IESEventListener> subscribers = 
						subscribersByMsg_.get(message);
				// List.remove drops one occurrence, so a subscriber recorded twice for the same
				// message must report completion twice.
				if(null != subscribers && subscribers.remove(subscriber))
				{
					// all dispatch completed
					if(subscribers.isEmpty())
					{
						// Last subscriber done: the entry is dropped and message stays non-null,
						// so the callback is queued after the lock is released.
						subscribersByMsg_.remove(message);
					}
					else
					{
						if(EventService.MED_DEBUG_LEVEL <= eventBroker_.getDebugLevel())
							EventService.getLogFacility().debug().write(new Object[]{
								"Waiting to dispatch [", message, "] to ", new Integer(subscribers.size()),
								" more subscribers; completed dispatch to ", subscriber}, 
								eventBroker_.isDebugOutputToConsole());
						// Clearing message keeps the callback from firing while other subscribers
						// are still pending.
						message = null;
					}
				}
				else
				{
					EventService.getLogFacility().warning().write(
						eventQueue_.getName() + " mismatched subscriber [" + subscriber
						+ "] and subscriber [" + message + "]");
					message = null; // used as return value
				}
			}
			// invoke callback outside synchronize block
			if(null != message)
				invokeCallbackOnDispatchCompleted(message);
		}
	}

	public void onSubscriberRemoved(IESEventListener subscriber)
	{
		synchronized(this)
		{
			// Taking out the subscriber's whole message list means a later onDispatchComplete for
			// it finds no match and only logs a warning.
			List<ESMessage> messages = messagesBySub_.remove(subscriber);
			if(null != messages && !messages.isEmpty())
			{
				if(EventService.MED_DEBUG_LEVEL <= eventBroker_.getDebugLevel())
					EventService.getLogFacility().debug().write(new Object[]{
					"Subscriber removed, ES will not wait for dispatch to ", subscriber}, 
					eventBroker_.isDebugOutputToConsole());
				// Each pending message loses this subscriber; any message for which it was the
				// last one completes now, with its callback queued while the lock is still held.
				for(int i = messages.size() - 1; 0 <= i; --i)
				{
					ESMessage msg = messages.remove(i);
					List<IESEventListener> subscribers = 
							subscribersByMsg_.get(msg);
					if(null != subscribers && subscribers.remove(subscriber))
					{
						if(subscribers.isEmpty())
						{
							subscribersByMsg_.remove(msg);
							invokeCallbackOnDispatchCompleted(msg);
						}
					}
					else
					{
						EventService.getLogFacility().warning().write(
							eventQueue_.getName() + " mismatched subscriber [" + subscriber
							+ "] and subscriber [" + msg + "]");
						msg = null;
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected void waitForDispatchToComplete(ESMessage message, 
			List<IESEventListener> subscribersToBeAdded)
	{
		// Appends to any list already held for the message, so repeated calls add subscribers
		// rather than replace them.
		List<IESEventListener> existingSubscribers = subscribersByMsg_.get(message);
		if(null == existingSubscribers)
		{
			existingSubscribers = new ArrayList<IESEventListener>();
			subscribersByMsg_.put(message, existingSubscribers);
		}
		for(int i = subscribersToBeAdded.size() - 1; 0 <= i; --i)
		{
			IESEventListener subscriber = subscribersToBeAdded.get(i);
			// An execution context is not awaited itself; the listeners its provider returns for
			// the message's topic and this context are registered instead, recursing in case they
			// are contexts too, which requires the message to be an ESEventBase.
			if(subscriber instanceof IESExecutionContext)
			{
				IESExecutionContext executionContext = (IESExecutionContext)subscriber;
				waitForDispatchToComplete(message, executionContext.getListenerProvider()
						.getEventListeners(((ESEventBase)message).getTopic(), 
						executionContext));
			}
			else
			{
				// Both maps gain the pair so it can be found from either side: by message on
				// completion, by subscriber on removal.
				existingSubscribers.add(subscriber);
				List<ESMessage> messages = messagesBySub_.get(subscriber);
				if(null == messages)
				{
					messages = new ArrayList<ESMessage>();
					messagesBySub_.put(subscriber, messages);
				}
				messages.add(message);
				if(EventService.MED_DEBUG_LEVEL <= eventBroker_.getDebugLevel())
					EventService.getLogFacility().debug().write(new Object[]{
							"Waiting for subscriber ", subscriber, " to process ", message},
							eventBroker_.isDebugOutputToConsole());
			}					
		}
	}
	
	protected void invokeCallbackOnDispatchCompleted(ESMessage message)
	{
		if(EventService.MED_DEBUG_LEVEL <= eventBroker_.getDebugLevel())
			EventService.getLogFacility().debug().write(new Object[]{
				"Dispatch has been completed for ", message}, 
				eventBroker_.isDebugOutputToConsole());
		// Only queues the message; the callback runs when the queue hands it to CallbackInvoker.
		eventQueue_.postEvent(message);
	}
	
	/**
	 * Skips messages with a null callback, since waitForDispatch queues messages without checking
	 * for one.
	 */
	protected class CallbackInvoker implements IEventDispatcher
	{
		public void dispatchEvent(Object event)
		{
			ESMessage msg = (ESMessage)event;
			if(null != msg.getCallback())
			{
				if(EventService.MED_DEBUG_LEVEL <= eventBroker_.getDebugLevel())
					EventService.getLogFacility().debug().write(new Object[]{
						"Invoking dispatch completed callback for ", msg}, 
						eventBroker_.isDebugOutputToConsole());
				msg.getCallback().onDispatchCompleted(msg);
			}
		}
	}
}
