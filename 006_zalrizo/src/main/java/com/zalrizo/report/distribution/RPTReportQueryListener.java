package com.zalrizo.report.distribution;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTErrorEvent;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTEventSourceStatusEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportAccessException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.distribution.adapters.IRPTInwardEventListenerAdapter;
import com.zalrizo.report.distribution.adapters.IRPTOutwardReportAdapter;
import com.zalrizo.report.distribution.adapters.RPTRemoteStateQuery;
import com.zalrizo.report.distribution.adapters.eventservice.RPTInitialEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class which is used to listen to report using specified query.
 */
public class RPTReportQueryListener implements IRPTEventListener
{
	/**
	 * Handshake timeout in milliseconds, read once from the system property
	 * "ReportHandShakeTimeout" (default 30000). A non-numeric value makes class initialization
	 * fail with NumberFormatException.
	 */
	private static final int REPORT_HANDSHAKE_MAX_TIMEOUT = Integer.parseInt(System.getProperty("ReportHandShakeTimeout", "30000"));
	private IRPTStateQuery query_;
	/**
	 * Counter for state request ids. The first id handed out is 0, and after Integer.MAX_VALUE it
	 * wraps to negative values.
	 */
	private int queryId_ = 0;

	private RPTReportProxy reportProxy_;
	private LocalListeners localListeners_ = new LocalListeners(); // listeners which are interested in particular range
	private IRPTInwardEventListenerAdapter inwardEventListenerAdapter_;
	private IRPTOutwardReportAdapter remoteReportAdapter_;

	// Object used for synchronization when listener is being added: adding new local listener
	// is possible only if we got initial event from remote report.
	private Object connectionLock_ = new Object();
	/**
	 * Set when an RPTInitialEvent of kind 1 arrives; both flags must be set before startListening
	 * stops waiting.
	 */
	private boolean initialEventHasCome_ = false; // indicates whether we got from remote side access to physical destination.
	/**
	 * Set by an RPTInitialEvent of any kind other than 1.
	 */
	private boolean initialStateEventHasCome_ = false; // indicates whether we got from remote side access to special destination.
	private boolean isListening_ = false;
	private RPTAccessException connectionException_ = null; // used only during connection

	// Listeners which have requested some chunk of state
	private List<RequestStateInfo> stateRequestersList_;

	/**
	 * One outstanding state request, matched to incoming state chunks by queryId_. A null
	 * listener_ marks a removed listener whose remaining chunks are still swallowed.
	 */
	private class RequestStateInfo
	{
		private int queryId_;
		private IRPTEventListener listener_;

		public RequestStateInfo(int queryId, IRPTEventListener listener)
		{
			this(queryId, listener, false);
		}

		public RequestStateInfo(int queryId, IRPTEventListener listener, boolean shouldBeAddedToListenersList)
		{
			queryId_ = queryId;
			listener_ = listener;
			shouldBeAddedToListenersList_ = shouldBeAddedToListenersList;
		}

		/**
		 * Indicates whether after state is delivered to this listener, he should be added to the list of listeners in this query listener.
		 */
		private boolean shouldBeAddedToListenersList_ = false;
	};

	public RPTReportQueryListener(RPTReportProxy reportProxy, IRPTStateQuery query, IRPTOutwardReportAdapter remoteReportAdapter,
			IInwardAdapterConfigProvider inwardEventListenerAdapterConfig) throws RPTCannotConnectException
	{
		super();
		query_ = query;
		remoteReportAdapter_ = remoteReportAdapter;
		reportProxy_ = reportProxy;
		stateRequestersList_ = new ArrayList<RequestStateInfo>();

		//create inward event listener adapter
		try
		{
			String topicName = remoteReportAdapter_.getTopicNameForQuery(query);
			inwardEventListenerAdapter_ = RPTAdaptersFactory.createInwardEventListenerAdapter(inwardEventListenerAdapterConfig, this,
					topicName, reportProxy.getName());
		}
		catch (RPTAccessException ex)
		{
			throw new RPTCannotConnectException(ex);
		}
	}

	/**
	 * Removes listener from this query.
	 * @param listener
	 * @throws RPTAccessException
	 */
	public synchronized void removeListener(IRPTEventListener listener) throws RPTAccessException
	{
		localListeners_.removeListener(listener);
		Iterator iterator = stateRequestersList_.iterator();
		while (iterator.hasNext())
		{
			RequestStateInfo requestInfo = (RequestStateInfo) iterator.next();
			if (listener.equals(requestInfo.listener_))
			{
				// The entry stays until its last chunk, so later chunks still count as consumed
				// and are not broadcast to all active listeners.
				requestInfo.listener_ = null;
			}
		}
		if (stateRequestersList_.size() == 0)
		{
			stopEventListeningIfNobodyListensMe();
		}
	}

	/**
	 * Adds new listener for this query. If there is a query, the listener is first put "on hold" and the
	 * state is requested from the remote side; the listener is moved to the list of active listeners
	 * only after the last state event has arrived.
	 */
	public synchronized void addListener(IRPTEventListener listener) throws RPTAccessException, RPTIllegalListenerException
	{
		// The first listener triggers the blocking handshake. This does not deadlock on this
		// monitor, because initial events reach processEvent, which takes no lock on this object.
		if ((localListeners_.getListenerCount() == 0) && !isListening()) { startListening(); }
		if (query_ == null) // no query, so no state is requested
		{
			localListeners_.addListener(listener);
		}
		else
		{
			// Adding a listener that is already active or on hold does nothing.
			if (!localListeners_.containsListener(listener) && !localListeners_.containsListenerOnHold(listener))
			{
				// A listener on hold receives status and error events but no data events until its
				// state has fully arrived.
				localListeners_.addListenerOnHold(listener); //we put listener to "on hold" collection to report it for any status request, 
				// but the listener will not get actual data, because it will be put to the listener list only after query has come.
				RequestStateInfo requestInfo = new RequestStateInfo(generateUniqueQueryId(), listener, true);
				stateRequestersList_.add(requestInfo);
				// The reply comes back on the state topic carrying this id.
				remoteReportAdapter_.requestState(inwardEventListenerAdapter_.getTopicNameForStateEvent(), query_, requestInfo.queryId_);
			}
		}
	}

	/**
	 * Asynchronous request of current state for the given listener.
	 * @param listener
	 * @throws RPTAccessException
	 */
	public synchronized void requestState(IRPTEventListener listener) throws RPTAccessException, RPTIllegalListenerException
	{
		// The listener receives only the requested state and is not added to the local listeners.
		int currentQueryId = generateUniqueQueryId();
		RequestStateInfo requestInfo = new RequestStateInfo(currentQueryId, listener);
		stateRequestersList_.add(requestInfo);
		if (!isListening())
		{
			startListening();
		}
		remoteReportAdapter_.requestState(inwardEventListenerAdapter_.getTopicNameForStateEvent(), query_, currentQueryId);
	}

	/**
	 * Processes event coming from remote party.
	 * @see com.zalrizo.report.IRPTEventListener#processEvent(com.zalrizo.report.RPTEvent)
	 */
	public void processEvent(RPTEvent event)
	{
		if (GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this))
		{
			GlobalSystem.getLogFacility().debug().write(
					RPTUtilityFunctions.getDiagnosticMessageAboutEventProcessing(this, event) + " query [ " + query_ + " ] ",
					GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsToStandartOutput());
		}
		if (event instanceof RPTInitialEvent)
		{
			// IMPORTANT: no synchronization is needed in this method because
			// this is the only thread which manages work with "connection" variables, and
			// only this listener can receive RPTInitialEvent.
			if (((RPTInitialEvent) event).getInitialEventKind() == RPTInitialEvent.REGULAR_INITIALIZATION) // initial event for the regular topic
			{
				initialEventHasCome_ = true;
			}
			else
			{
				initialStateEventHasCome_ = true;
			}
			if (initialEventHasCome_ && initialStateEventHasCome_) //connection is established
			{
				// initConnection runs only once per connection. Its failure is kept in
				// connectionException_ and rethrown by the thread waiting in startListening.
				if (!isListening_) // in case if we have already got InitialEvent, but we have not
				// been notified about connection
				{
					try
					{
						remoteReportAdapter_.initConnection(query_);
						isListening_ = true;
						connectionException_ = null;
					}
					catch (RPTAccessException ex)
					{
						connectionException_ = ex;
					}
				}
				// Wakes startListening, which waits on this lock.
				synchronized (connectionLock_)
				{
					connectionLock_.notifyAll();
				}
			}
		}
		else
		{
			// Events other than initial events are dropped until the connection is fully
			// established.
			if (isListening())
			{
				// System events reach both the report proxy and the local listeners.
				if (RPTEvent.isSystemEvent(event))
				{
					// system events are also handled by the report proxy itself
					reportProxy_.processEvent(event);
				}
				processRegularEvent(event);
			}
		}
	}

	/**
	 * Handles situation when regular events has come.
	 * @param event
	 */
	public void processRegularEvent(RPTEvent event)
	{
		if (event != null)
		{
			// Events without a source are given the report proxy as their source.
			if (event.getSource() == null) event.setSource(reportProxy_);
		}
		if (event instanceof RPTStateEvent)
		{
			processStateEvent((RPTStateEvent) event);
		}
		else
		{
			// Plain events go to active listeners only; error events also go to listeners on hold.
			localListeners_.fireRPTEvent(event);

			// Need to fire an error events also for on hold listeners, but not to change the state of them.
			if (event instanceof RPTErrorEvent)
			{
				localListeners_.fireRPTEventForListenersOnHold(event);
			}
		}
	}

	/**
	 * Processes received state, delivering it with the original query to the listeners which requested it.
	 * A state event which was not requested by any of them is fired to all active local listeners.
	 * @param stateEvent
	 */
	protected void processStateEvent(RPTStateEvent stateEvent)
	{
		boolean eventHasBeenConsumed = false;
		// The state query must be an RPTRemoteStateQuery or null. A null query matches no request,
		// so the event is broadcast.
		RPTRemoteStateQuery stateQueryFromEvent = (RPTRemoteStateQuery) stateEvent.getStateQuery();
		// The requests are read and removed under the lock; listeners are called outside it.
		RequestStateInfo[] requests;
		synchronized (this)
		{
			requests = stateRequestersList_.toArray(new RequestStateInfo[stateRequestersList_.size()]);
		}
		for (RequestStateInfo requestInfo : requests)
		{
			if ((stateQueryFromEvent != null && stateQueryFromEvent.getQueryId() == requestInfo.queryId_))
			{
				eventHasBeenConsumed = true;
				IRPTEventListener listener = requestInfo.listener_;
				if (listener != null) // a removed listener gets no new event
				{
					// The event is rebuilt with this listener's own query_ in place of the remote id
					// query.
					RPTStateEvent eventWithOriginalQuery = new RPTStateEvent(stateEvent.getSource(), stateEvent.getEvents(), query_,
							stateEvent.isFirst(), stateEvent.isLast(), stateEvent.getPercentsComplete(), stateEvent.isEventDataVolatile());
					listener.processEvent(eventWithOriginalQuery);
				}
				// The last chunk ends the request. Only then does an on-hold listener become
				// active, so it never gets live data before its full state.
				if (stateEvent.isLast())
				{
					synchronized (this)
					{
						stateRequestersList_.remove(requestInfo);
						if (listener != null && requestInfo.shouldBeAddedToListenersList_)
						{
							localListeners_.moveListenerFromHold(listener);
						}
					}
				}
			}
		}

		// A state event that matches no pending request is treated as an ordinary update for all
		// active listeners.
		if (!eventHasBeenConsumed)
		{
			localListeners_.fireRPTEvent(stateEvent);
		}

		// This runs on the event delivery thread, so a failure to stop is only logged.
		try
		{
			synchronized (this)
			{
				if (stateRequestersList_.size() == 0)
				{
					stopEventListeningIfNobodyListensMe();
				}
			}
		}
		catch (RPTAccessException ex)
		{
			GlobalSystem.getLogFacility().error().write("Cannot stop listening for remote report because of error:", ex);
		}
	}

	/**
	 * Stops listening for the remote report if there are no more local listeners.
	 * @throws RPTAccessException 
	 */
	protected synchronized void stopEventListeningIfNobodyListensMe() throws RPTAccessException
	{
		if (nobodyListensMe() && isListening())
		{
			stopListening();
		}
	}

	/**
	 * Ascertain whether everybody ceased listening for events in this query listener
	 */
	protected synchronized boolean nobodyListensMe()
	{
		// Listeners on hold are counted too, so a listener still waiting for its state keeps the
		// connection open.
		return localListeners_.getListenerCount() == 0;
	}

	/**
	 * Generates unique id for queries
	 * @return id
	 */
	protected int generateUniqueQueryId()
	{
		// This method is not synchronized itself; both callers hold this object's monitor.
		return queryId_++;
	}

	synchronized IRPTEventListener[] getListeners()
	{
		return localListeners_.getListeners();
	}

	/**
	 * Starts fetching data from remote site. The method blocks until initial
	 * responses from remote side are received.
	 * @throws RPTAccessException
	 */
	private void startListening() throws RPTAccessException
	{
		// The loop below blocks until initial events arrive through processEvent, so a call from
		// the shared inward adapter thread is refused.
		if (Thread.currentThread().getName().equals("Shared inward adapter for all report proxies"))
		{
			throw new IllegalStateException("Cannot start listening from ES thread");
		}
		try
		{
			inwardEventListenerAdapter_.connect();
			String stateTopicName = inwardEventListenerAdapter_.getTopicNameForStateEvent();
			synchronized (connectionLock_)
			{
				// Handshake with backoff: the handshake is resent before each wait, and the wait
				// grows by 1.5 each time. Waits are 50, 75, 112, 168, 252 ms and so on. With the
				// default timeout the counted time reaches 28941 ms after 14 waits and 43459 ms
				// after the 15th, so the limit of 100 attempts is not reached first.
				int maxConnectionAttempts = 100;
				double delayIncrease = 1.5;
				long delay = 50;
				int currentAttempt = 0;
				int currentTime = 0;

				while (true)
				{
					if (initialEventHasCome_ && initialStateEventHasCome_)
					{
						break;
					}
					currentAttempt++;
					remoteReportAdapter_.handShake(query_, stateTopicName);
					try
					{
						/*
						 * wait() is always called with fixed timeout, because it is possible that some
						 * notifyAll() calls will be lost resulting in infinite stop on wait() call
						 */
						connectionLock_.wait(delay);
						// The full delay is counted even when notifyAll ends the wait early.
						currentTime += delay;
					}
					catch (Exception ex)
					{
						System.err.println(ex);
					}
					// Set by processEvent when initConnection failed.
					if (connectionException_ != null)
					{
						throw connectionException_;
					}
					if ((currentAttempt > maxConnectionAttempts) || (currentTime > REPORT_HANDSHAKE_MAX_TIMEOUT))
					{
						// The state topic answered but the regular topic did not; the log points
						// at the query.
						if (initialStateEventHasCome_)
						{

							GlobalSystem
									.getLogFacility()
									.error()
									.write(
											new StringBuilder()
													.append("Report proxy \"")
													.append(remoteReportAdapter_.getName())
													.append("\"")
													.append(
															" could not get initial events for regular topic. \n!!!!CHECK QUERY's equals() & hashCode() METHODS. ")
													.append("It's highly possible that event cannot come because of this incorrect query:")
													.append(query_).toString());
						}
						else
						{
							GlobalSystem.getLogFacility().error().write(
									new StringBuilder().append("Report proxy \"").append(remoteReportAdapter_.getName()).append("\"")
											.append(" could not get initial events").toString());
						}
						throw new RPTReportAccessException(remoteReportAdapter_.getName(), null);
					}
					delay *= delayIncrease;
				}
			}
		}
		catch (CannotConnectException ex)
		{
			throw new RPTReportAccessException(ex, reportProxy_.getName(), inwardEventListenerAdapter_.getAdapterKind());
		}
	}

	/**
	 * Stops fetching data from remote site.
	 * @throws RPTAccessException
	 */
	private void stopListening() throws RPTAccessException
	{
		// Pending requests are discarded and both flags are reset, so the next startListening does
		// a full handshake again.
		stateRequestersList_.clear();
		inwardEventListenerAdapter_.disconnect();
		initialEventHasCome_ = false;
		initialStateEventHasCome_ = false;
		isListening_ = false;
	}

	/**
	 * Tells whether this listener is receiving real data from remote source
	 * @return
	 */
	public boolean isListening()
	{
		return isListening_;
	}

	/**
	 * Wraps each local listener. With a thread per listener, events go through that listener's own
	 * EventQueue; otherwise they are delivered on the caller's thread.
	 */
	private class QueuingListener implements IRPTEventListener, IEventDispatcher
	{
		private IRPTEventListener listenerToRedirect_;
		private EventQueue eventQueue_;

		public QueuingListener(IRPTEventListener listenerToRedirect, boolean makeNewThread)
		{
			if (makeNewThread)
			{
				String queueName = "RPTReportQueryListener event queue";
				if (listenerToRedirect instanceof IRPTReport)
				{
					queueName += (" for report \"" + ((IRPTReport) listenerToRedirect).getName() + "\"");
				}

				eventQueue_ = new EventQueue(queueName);
				eventQueue_.setEventDispatcher(this);
				eventQueue_.startDispatching();
			}

			listenerToRedirect_ = listenerToRedirect;
		}

		/**
		 * @see com.zalrizo.report.IRPTEventListener#processEvent(com.zalrizo.report.RPTEvent)
		 */
		public void processEvent(RPTEvent event)
		{
			if (eventQueue_ != null)
			{
				// Events with volatile data are cloned before queuing, so the queued event does
				// not share that data with the caller.
				eventQueue_.postEvent(event.isEventDataVolatile() ? event.clone() : event);
			}
			else
			{
				listenerToRedirect_.processEvent(event);
			}
		}

		public void dispatchEvent(Object event)
		{
			listenerToRedirect_.processEvent((RPTEvent) event);
		}

		public IRPTEventListener getListenerToRedirect()
		{
			return listenerToRedirect_;
		}

		public void stopDispatching()
		{
			if (eventQueue_ != null)
				eventQueue_.stopDispatching();
		}
	}

	/**
	 * Local listeners who want to receive only events, no events by request. This
	 * information is necessary to calculate whether nobody listens me.
	 *
	 */
	private class LocalListeners
	{
		/**
		 * Both lists hold QueuingListener wrappers, looked up by equals on the wrapped listener.
		 */
		private List<IRPTEventListener> listeners_ = new ArrayList<IRPTEventListener>(10);
		private List<IRPTEventListener> listenersOnHold_ = new ArrayList<IRPTEventListener>(10);

		public LocalListeners()
		{
			super();
		}

		public boolean containsListener(IRPTEventListener listener)
		{
			return getListenerPositionInList(listeners_, listener) >= 0;
		}

		public boolean containsListenerOnHold(IRPTEventListener listener)
		{
			return getListenerPositionInList(listenersOnHold_, listener) >= 0;
		}

		public void addListener(IRPTEventListener listener)
		{
			if (!containsListener(listener))
			{
				// The status event also reaches the newly added listener, since it is already in
				// the list.
				listeners_.add(new QueuingListener(listener, reportProxy_.getConfig().shouldCreateThreadPerListener()));
				fireRPTEvent(new RPTEventSourceStatusEvent(reportProxy_, listener, query_));
			}
		}

		public void addListenerOnHold(IRPTEventListener listener)
		{
			// No duplicate check is made here; addListener of the outer class checks first.
			RPTEvent statusEvent = new RPTEventSourceStatusEvent(reportProxy_, listener, query_);
			listenersOnHold_.add(new QueuingListener(listener, reportProxy_.getConfig().shouldCreateThreadPerListener()));
			fireRPTEventForListenersOnHold(statusEvent);
			fireRPTEvent(statusEvent);
		}

		public void moveListenerFromHold(IRPTEventListener listener)
		{
			int position = getListenerPositionInList(listenersOnHold_, listener);
			if (position >= 0)
			{
				QueuingListener queuingListener = (QueuingListener) listenersOnHold_.remove(position);
				if (!listeners_.contains(queuingListener))
				{
					listeners_.add(queuingListener);
				}
			}
		}

		public void removeListener(IRPTEventListener listener)
		{
			// The active list is searched first, then the on-hold list.
			if (!removeListener(listener, listeners_))
			{
				removeListener(listener, listenersOnHold_);
			}
		}

		/**
		 * Removes listener from list
		 * @param listener
		 * @param listenerList
		 * @return true if listener has been removed
		 */
		private boolean removeListener(IRPTEventListener listener, List listenerList)
		{
			int position = getListenerPositionInList(listenerList, listener);
			if (position >= 0)
			{
				QueuingListener queuingListener = (QueuingListener) listenerList.remove(position);
				RPTEventSourceStatusEvent event = new RPTEventSourceStatusEvent(reportProxy_, listener);
				// The removed listener gets the removal status before its queue is stopped; the
				// remaining listeners are notified afterwards.
				queuingListener.processEvent(event);
				queuingListener.stopDispatching();
				fireRPTEventForListenersOnHold(event);
				fireRPTEvent(event);
				return true;
			}
			return false;
		}

		public int getListenerCount()
		{
			return listeners_.size() + listenersOnHold_.size();
		}

		public void fireRPTEvent(RPTEvent event)
		{
			IRPTEventListener[] listeners;
			synchronized (RPTReportQueryListener.this)
			{
				listeners = listeners_.toArray(new IRPTEventListener[listeners_.size()]);
			}
			int count = listeners.length;
			// Active listeners are notified newest first; listeners on hold are notified in
			// insertion order.
			for (int i = count - 1; i >= 0; i--)
			{
				listeners[i].processEvent(event);
			}
		}

		public void fireRPTEventForListenersOnHold(RPTEvent event)
		{
			IRPTEventListener[] listenersOnHold;
			synchronized (RPTReportQueryListener.this)
			{
				listenersOnHold = listenersOnHold_.toArray(new IRPTEventListener[listenersOnHold_.size()]);
			}
			for (int i = 0; i < listenersOnHold.length; i++)
			{
				listenersOnHold[i].processEvent(event);
			}
		}

		@Override
		public String toString()
		{
			return "Active listeners: " + listeners_ + "\nInactive listeners: " + listenersOnHold_;
		}

		IRPTEventListener[] getListeners()
		{
			// Returns the QueuingListener wrappers, not the listeners originally added.
			return listeners_.toArray(new IRPTEventListener[listeners_.size()]);
		}

		private int getListenerPositionInList(List list, IRPTEventListener listener)
		{
			for (int i = 0; i < list.size(); i++)
			{
				QueuingListener queuingListener = (QueuingListener) list.get(i);
				if (queuingListener.getListenerToRedirect().equals(listener))
				{
					return i;
				}
			}
			return -1;
		}
	}
}
