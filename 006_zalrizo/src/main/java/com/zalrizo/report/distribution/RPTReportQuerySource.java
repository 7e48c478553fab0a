/*
 * Forwards the events of one query on a local report to remote report proxies through an outward
 * event-service adapter. Remote state requests arrive through requestState with a state topic and
 * a query id; each is recorded, and this object then registers on the local report or asks it for
 * state. In processEvent, state events that answer a recorded request are rewrapped with the
 * requester's query id and sent to that requester's state topic, while other non-empty events go
 * to the regular topic. handShake sends initial events to a state topic, and the adapter's
 * last-subscriber callback is passed on to the distributed report.
 */
package com.zalrizo.report.distribution;

import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTEventExternalizationHelper;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.distribution.adapters.IRPTOutwardEventListenerAdapter;
import com.zalrizo.report.distribution.adapters.RPTRemoteStateQuery;
import com.zalrizo.report.distribution.adapters.eventservice.RPTESOutwardEventListenerAdapter;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Listener on a local report which forwards the events for a query
 * to remote report proxy objects.
 *
 */
public class RPTReportQuerySource implements IRPTEventListener
{
	private RPTESOutwardEventListenerAdapter remoteEventListenerAdapter_;
	private IRPTReport localReport_;
	private IRPTStateQuery query_;
	private boolean addedAsListenerToLocalReport_;
	private RPTEventExternalizationHelper eventExternalizationHelper_;
	/**
	 * Pending state requests, one RequestStateInfo each; guarded by synchronizing on the list
	 * itself rather than on this object.
	 */
	private List requestersList_;
	private RPTDistributedReport distributedReport_;

	private static class RequestStateInfo
	{
		private String stateTopicName_;
		private int queryId_;
		private IRPTStateQuery requesterQuery_;

		public RequestStateInfo(String stateTopicName, IRPTStateQuery query, int queryId)
		{
			stateTopicName_ = stateTopicName;
			queryId_ = queryId;
			requesterQuery_ = query;
		}

		public String getStateTopicName()
		{
			return stateTopicName_;
		}

		public int getQueryId()
		{
			return queryId_;
		}

		public IRPTStateQuery getStateQuery()
		{
			return requesterQuery_;
		}
	}

	public RPTReportQuerySource(IRPTStateQuery query, IOutwardAdapterConfigProvider outwardAdapterConfigProvider, IRPTReport localReport,
			String uniqueTopicNameForQuery, RPTDistributedReport distributedReport) throws RPTCannotConnectException
	{
		super();
		distributedReport_ = distributedReport;
		query_ = query;
		localReport_ = localReport;
		requestersList_ = new ArrayList(3);
		addedAsListenerToLocalReport_ = false;

		// Bridges the adapter's callback for its last remote subscriber to
		// onLastRemoteListenerRemoved.
		IRPTOutwardEventListenerAdapter.RemoteListenersNotifier notifier = new IRPTOutwardEventListenerAdapter.RemoteListenersNotifier()
		{
			public void onLastListenerRemoved()
			{
				RPTReportQuerySource.this.onLastRemoteListenerRemoved();
			}
		};

		remoteEventListenerAdapter_ = (RPTESOutwardEventListenerAdapter) RPTAdaptersFactory.createOutwardEventListenerAdapter(
				outwardAdapterConfigProvider, uniqueTopicNameForQuery, notifier);
		try
		{
			remoteEventListenerAdapter_.connect();
		}
		catch (CannotConnectException ex)
		{
			throw new RPTCannotConnectException(ex);
		}
	}

	public synchronized void handShake(String stateTopic) throws CannotConnectException
	{
		// Connects again before each send of initial events on the given state topic; a
		// CannotConnectException from either call goes to the caller.
		remoteEventListenerAdapter_.connect();
		remoteEventListenerAdapter_.sendInitialEvents(stateTopic);
	}

	/**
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
		// On the first event with a context this is a shallow copy; later events get the cached
		// helper set on themselves.
		RPTEvent eventCopy = setupEventExternalizationHelper(event);
		// A state event that carries a query never reaches the regular topic: if no requester
		// matches it, it is not sent anywhere.
		if ((eventCopy instanceof RPTStateEvent) && (((RPTStateEvent) eventCopy).getStateQuery() != null))
		{
			RPTStateEvent stateEvent = (RPTStateEvent) eventCopy;
			synchronized (requestersList_)
			{
				Iterator iterator = requestersList_.iterator();
				while (iterator.hasNext())
				{
					RequestStateInfo listenerInfo = (RequestStateInfo) iterator.next();
					// Identity, not equals: each request holds its own clone of query_, so two
					// pending requests with equal queries are still routed apart.
					if (listenerInfo.getStateQuery() == stateEvent.getStateQuery())
					{
						// The requester's query id replaces the local query so the remote side can
						// tell which of its requests this chunk answers.
						RPTStateEvent eventWithRemoteQuery = new RPTStateEvent(stateEvent.getSource(), stateEvent.getEvents(),
								new RPTRemoteStateQuery(listenerInfo.getQueryId()), stateEvent.isFirst(), stateEvent.isLast(),
								stateEvent.getPercentsComplete(), stateEvent.isEventDataVolatile());
						eventWithRemoteQuery.setEventExternalizationHelper(stateEvent.getEventExternalizationHelper());

						// The entry stays through the first and middle chunks and is dropped on
						// the last, so a further state event for that query finds no requester.
						if (stateEvent.isLast())
						{
							iterator.remove();
						}
						remoteEventListenerAdapter_.processEvent(eventWithRemoteQuery, listenerInfo.getStateTopicName());
					}
				}
			}
		}
		else if (!eventCopy.isEmpty())
		{
			// Empty events are not forwarded.
			remoteEventListenerAdapter_.processEvent(eventCopy);
		}
	}

	/**
	 * Sends state to remote event listener for the specified query
	 * @param stateTopic
	 * @param queryId
	 * @throws RPTAccessException
	 * @throws RPTIllegalListenerException
	 */
	public void requestState(String stateTopic, int queryId) throws RPTAccessException, RPTIllegalListenerException
	{
		// A fresh clone per request gives the identity match in processEvent one distinct query
		// object per request.
		IRPTStateQuery query = (IRPTStateQuery) query_.clone();
		synchronized (requestersList_)
		{
			requestersList_.add(new RequestStateInfo(stateTopic, query, queryId));
		}
		// The first request registers this object as a listener with the query; later requests
		// only ask the local report for state.
		if (!addedAsListenerToLocalReport_)
		{
			localReport_.addListener(this, query);
			addedAsListenerToLocalReport_ = true;
		}
		else
		{
			localReport_.requestState(this, query);
		}
	}

	/*
	 * Disconnects from local report
	 */
	public void disconnect() throws RPTAccessException
	{
		// After this, localReport_ is null, so requestState must not be called again on this
		// object.
		localReport_.removeListener(this);
		addedAsListenerToLocalReport_ = false;
		localReport_ = null;
		remoteEventListenerAdapter_.disconnect();
	}

	/**
	 * Notifies the distributed report that the last remote listener for this query has been removed.
	 */
	protected void onLastRemoteListenerRemoved()
	{
		distributedReport_.onLastRemoteListenerRemovedForQuery(query_);
	}

	/**
	 * Tells you whether there are any remote listeners for this query source 
	 * @return
	 */
	protected boolean doesHaveRemoteListeners()
	{
		// True while the adapter reports at least one subscriber on the query's topic.
		return remoteEventListenerAdapter_.getSubscriberCount() > 0;
	}

	/**
	 * Sets up value for "eventExternalizationHelper_" in the event. The helper is created from the
	 * event context on first use, in which case a shallow copy of the event is returned.
	 */
	protected RPTEvent setupEventExternalizationHelper(RPTEvent event)
	{
		IRPTEventContext actualEventContext = event.getEventContext();
		// The helper is built once, from the first event that has a context and the query's
		// preferred context, and is then reused for every later event, including those without a
		// context.
		if (actualEventContext != null && eventExternalizationHelper_ == null)
		{
			event = event.getShallowCopy();
			eventExternalizationHelper_ = actualEventContext.createEventExternalizationHelper(query_.getPreferredEventContext());
		}

		event.setEventExternalizationHelper(eventExternalizationHelper_);

		return event;
	}
}
