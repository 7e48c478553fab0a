package com.zalrizo.report.distribution.adapters.eventservice;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.event.ESEventUtilities;
import com.zalrizo.jms.eventsrvc.message.ESObjectMessage;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.buffered.IRPTBufferedElement;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsElement;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsElementSpec;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeElement;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeElementSpec;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.IQueue;
import com.zalrizo.util.map.IntToObjectHashMap;

import java.util.Iterator;

import javax.jms.JMSException;

/**
 * Provides buffering capabilities for shared (singleton) event queue
 * thread. It will buffer events coming from each report to subscribing
 * clients. Two reports must be treated as different reports even if they
 * are derived from the same underlying parent report!
 * <p>
 * <b>Note:</b> The current implementation is a compromise. It assumes
 * that <b>each</b> report puts its events into a separate topic, but
 * several listeners may subscribe to this topic. If this is not
 * true, a mix could occur. Preferably best if each report creates a brand
 * new temporary topic for the events it posts.
 *
 */

public class RPTBufferingEventQueueThread extends EventQueue {
		
	/**
	 * How much attempts to spend to create buffer for an RPTEvent
	 * (for example, throw away the RPTEvent, when we cannot create buffer
	 * more than 'n' times).
	 * <p>
	 * Case of build problem:
	 *	buffer cannot be created for table element type
	 */
	
	protected static final int MAX_ATTEMPTS_TO_GET_BUFFER_FOR_RPTEVENT = 100;
	
	/**
	 * Table of topics each representing an underlying report.
	 * <p>
	 * Table key: topicId of this bin's ESTopic
	 */
	
	private IntToObjectHashMap topicBinMap_;
	
	/**
	 * Create new buffering queue with default settings.
	 */
	public RPTBufferingEventQueueThread() {
		
		super();
		topicBinMap_ = new IntToObjectHashMap();
	}

	public RPTBufferingEventQueueThread(IEventDispatcher eventDispatcher,
										String name, 
										IQueue notificationQueue, 
										boolean dispatchWholeQueue) {
		
		super(eventDispatcher, name, notificationQueue, dispatchWholeQueue);
		topicBinMap_ = new IntToObjectHashMap();
	}
	
	/*
	 * @see com.zalrizo.util.EventQueue#postEvent(java.lang.Object, boolean)
	 */
	protected void postEvent(Object event, boolean atHead) {
		
		// Only ESObjectMessage events can be buffered; anything else, or a message the bin
		// declines, goes to the normal queue. A buffered event is not posted here; it re-enters
		// later through TopicBin.processEvent.
		boolean wasBuffered = false;
		
		if (event instanceof ESObjectMessage) {
			wasBuffered = bufferEventIfNeeded((ESObjectMessage)event);
		}
		
		if (!wasBuffered) {
			super.postEvent(event, atHead);
		}
	}
	
	/**
	 * Process the argument event. While the topic's bin is not yet
	 * initialized, the event is used to pick up the event context or to
	 * create the buffer, and is still posted.
	 * If we are buffering and the event is of <class>RPTEvent</class>
	 * type, the event is handed to the buffer instead of being posted.
	 * If we are not buffering and output queue reached juncture value,
	 * put buffer in GO-BUFFERING state.
	 * @param 	event	the event to be buffered if needed
	 * @return 	<code>true</code> if the event was buffered;
	 * 			<code>false</code> if the event was not buffered
	 */
	protected boolean bufferEventIfNeeded(ESObjectMessage event) {
		
		/*
		 * Find the bin related to topic of this event.
		 */
		
		ESTopic eventTopic = event.getTopic();
		// Bins are keyed by topic id, so two reports sharing one topic would share a bin and their
		// events would mix.
		TopicBin topicBin = (TopicBin)topicBinMap_.get(eventTopic.getTopicId());
		if (topicBin == null) {
			topicBin = new TopicBin(eventTopic);
			topicBinMap_.put(eventTopic.getTopicId(), topicBin);
		}
		
		return topicBin.bufferEventIfNeeded(event);
	}
	
	/**
	 * @return 	<code>true</code> if buffers should start buffering,
	 * 			<code>false</code> otherwise
	 */
	protected boolean shouldStartBuffering() {
		
		// Buffering begins once more than 20 events are waiting, that is from the 21st on.
		return getSize() > 20;
	}
	
	/* 
	 * @see com.zalrizo.util.EventQueue#onNotificationQueueIsEmpty()
	 */
	protected void onNotificationQueueIsEmpty() {
		
		/*
		 * The queue has drained, so flush and stop all buffers.
		 */

		Iterator topicBinIterator = topicBinMap_.values().iterator();
		// Runs when the notification queue drains; each buffering bin flushes what it holds and
		// returns to pass-through.
		while (topicBinIterator.hasNext()) {
			TopicBin bin = (TopicBin)topicBinIterator.next();
			bin.stopBuffering();
		}
	}
	
	/**
	 * Helper class representing all data needed to buffer and process
	 * the events relative to one report.
	 */
	private class TopicBin implements IRPTEventListener {
		
		protected IRPTEventContext eventContext_;
		
		protected IRPTBufferedElement buffer_;
		
		/**
		 * Topic associated with this bin.
		 */
		private Object topic_;
		
		/**
		 * Flag set when buffering can be started.
		 */
		private boolean isInitialized_;
		
		/**
		 * The attempts count to get buffer for RPTEvent object.
		 */
		private int attemptsToGetBufferForRPTEvent_;
	
		/**
		 * Creates a topic bin with initial values.
		 * @param 	topic 	this bin's topic
		 */
		public TopicBin(Object topic) {
			topic_ = topic;
			isInitialized_ = false;
			attemptsToGetBufferForRPTEvent_ = 0;
		}
		
		/**
		 * @param 	event	event to be buffered if any
		 * @return	<code>true</code> in case the event was fully or partially buffered
		 * 			<code>false</code> if the event was not buffered
		 */
		public boolean bufferEventIfNeeded(ESObjectMessage event) {

			boolean wasBuffered = false;
			
			try {			
				// Until initialized, events are only inspected and still posted, so false is
				// returned for them.
				if (!isInitialized_) {
					initialize(event);
				}
				else if (buffer_ != null) {
					wasBuffered = bufferEvent(event);
				}
			}
			catch (JMSException ex) {
				// A message whose object cannot be read is logged and counted as not buffered, so
				// it is still posted normally.
				GlobalSystem.getLogFacility().error().write(ex);
			}

			return wasBuffered;
		}
		
		/**
		 * Initializes the topic bin by extraction of eventContext 
		 * and creating buffer. 
		 * If current arrived event is an <class>RPTContextEvent</class>,
		 * its context is kept; if it is an <class>RPTEvent</class>, a
		 * buffer is created for its type.
		 * <p>
		 * Set initialized state to <code>true</code> 
		 * when:
		 * 	<ol>
		 *		<li> received buffer is not null
		 *		<li> max attempts reached
		 *		<li> the event is of neither type
		 *	</ol>
		 */
		protected void initialize(ESObjectMessage event) throws JMSException {
			
			Object originalEvent = event.getObject();
			if (originalEvent instanceof RPTContextEvent) {
				// A context event does not end initialization, so later context events overwrite
				// it until a buffer exists.
				eventContext_ = ((RPTContextEvent)originalEvent).getContext();
			}
			else if (originalEvent instanceof RPTEvent) {
				buffer_ = createBuffer((RPTEvent)originalEvent);
				
				// Every attempt is counted to bound the retries: after 101 RPTEvents without a
				// buffer (count above 100) the bin is marked initialized with buffer_ still null,
				// and all its events then pass straight through.
				attemptsToGetBufferForRPTEvent_++;
				if (buffer_ != null || 
					attemptsToGetBufferForRPTEvent_ > MAX_ATTEMPTS_TO_GET_BUFFER_FOR_RPTEVENT ) {
					isInitialized_ = true;
				}
			}
			else {
				// Any other event type ends initialization with no buffer, so this topic is never
				// buffered.
				isInitialized_ = true;
			}
		}
			
		/**
		 * Buffer the argument event, attaching the stored event context
		 * if there is one.
		 * @param 	event	the event to handle
		 * @return <code>true</code> if event was buffered, <code>false</code>
		 * 			otherwise
		 * @throws JMSException In case of invalid underlying message object.
		 */
		protected boolean bufferEvent(ESObjectMessage event) throws JMSException {

			boolean wasBuffered = false;
			// While buffering, only RPTEvents are absorbed; other objects are still posted.
			if (buffer_.isBuffering()) {
				Object originalEvent = event.getObject();
				if (originalEvent instanceof RPTEvent) {
					RPTEvent rptEvent = (RPTEvent)originalEvent;
					if (eventContext_ != null) {
						// Buffered events carry the context picked up during initialization.
						rptEvent.setEventContext(eventContext_);
					}
					buffer_.processEvent(rptEvent);
					wasBuffered = true;
				}
			}
			else if (shouldStartBuffering()) {
				// The event that triggers buffering is itself still posted; buffering applies from
				// the next event on.
				buffer_.startBuffering();
			}
			return wasBuffered;
		}

		/**
		 * If the buffer is buffering, stop it and flush the buffer.
		 */
		public void stopBuffering() {
			
			// Bins with no buffer, or with an idle buffer, are skipped.
			if (buffer_ != null) {
				if (buffer_.isBuffering()) {
					buffer_.flushAndStopBuffering();
				}
			}
		}
		
		/*
		 * @see com.zalrizo.report.IRPTEventListener#processEvent(com.zalrizo.report.RPTEvent)
		 */
		public void processEvent(RPTEvent event) {
			
			/*
			 * Post directly to the queue so that events coming out of the
			 * buffer are not buffered again.
			 */
			ESObjectMessage message = new ESObjectMessage(event);
			// The topic is set on the new message because bins are found by topic id; the cast
			// relies on the bin having been built from an ESTopic.
			ESEventUtilities.setTopic(message, (ESTopic)topic_);
			RPTBufferingEventQueueThread.super.postEvent(message);
		}
		
		/**
		 * Create the buffer for processing the specific
		 * <class>RPTEvent</class> type, with this bin as its listener.
		 * @param 	event	the RPT event used for creating the buffer element
		 * @return 	<code>IRPTBufferedElement</code> instance,
		 * 			<code>null</code> if the event type is not supported
		 */
		protected IRPTBufferedElement createBuffer(RPTEvent event) {
			
			IRPTBufferedElement buffer = null;
			
			try {
				if (event instanceof RPTTreeEvent) {
					// Only tree and record events get a buffer; any other RPTEvent leaves buffer
					// null, which counts as a failed attempt in initialize.
					buffer = new RPTBufferedTreeElement(
									new RPTBufferedTreeElementSpec(0, 0));
				}
				else if (event instanceof RPTRecordEvent) {
					buffer = new RPTBufferedRecordsElement(
									new RPTBufferedRecordsElementSpec(0, 0));
				}
				// A fresh buffer is put in pass-through mode and given a built state before this
				// bin listens, so it stays idle until shouldStartBuffering is true.
				if (buffer != null) {
					/*
					 * Put processor into quiet mode.
					 */
					buffer.flushAndStopBuffering();
										
					/*
					 * Set processor in built state, and add listener.
					 */
					buffer.processEvent(new RPTStateEvent(this, null));
					buffer.addListener(this, null);
				}
			}
			catch (RPTElementStructureException ex) {
				// Construction failures are logged and null returned, so initialize tries again
				// with the next RPTEvent.
				GlobalSystem.getLogFacility().error().write(ex);
			}
			catch (RPTAccessException ex) {
				GlobalSystem.getLogFacility().error().write(ex);
			}
			catch (RPTIllegalListenerException ex) {
				GlobalSystem.getLogFacility().error().write(ex);
			}
			
			return buffer;
		}
	};
}
