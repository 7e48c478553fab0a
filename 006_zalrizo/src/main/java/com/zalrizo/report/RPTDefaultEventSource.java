package com.zalrizo.report;

import com.zalrizo.util.IDebugStringProvider;
import com.zalrizo.util.INamed;
import com.zalrizo.util.map.OrderedMap;

import java.util.Iterator;
import java.util.Map;

/**
 * Default implementation of {@link IRPTEventSource IRPTEventSource} interface.
 */

public class RPTDefaultEventSource implements IRPTEventSource, IRPTListenerInfoProvider
{
	/**
	 * Event source for a single state query. If the query provides a flow converter, events are
	 * routed through it. See {@link RPTDefaultEventSource#createQuerySource(IRPTStateQuery)
	 * createQuerySource(IRPTStateQuery)}.
	 */

	public class QueryEventSource extends RPTSimpleEventSource
	{
		/**
		 * Instance of flow converter used to process messages for particular query.
		 */

		private IRPTElement flowConverter_;

		/**
		 * Listener added to {@link #flowConverter_ flowConverter_} to catch events coming from the
		 * converter and send them to all the listeners on this object.
		 */

		private IRPTEventListener flowConverterListener_;

		/**
		 * Creates a source for particular state query. If the query is a custom processing query
		 * that creates a flow converter, the converter is enabled and listened to; otherwise events
		 * are passed directly to the listeners of this source.
		 *
		 * @param stateQuery
		 *     Query to process
		 *
		 * @throws RPTIllegalListenerException
		 *     Thrown by the flow converter
		 */

		public QueryEventSource(IRPTStateQuery stateQuery)
			throws RPTIllegalListenerException, RPTAccessException
		{
			// Only custom processing queries can supply a flow converter. It is created with the
			// outer source's extractor helper, and a null result means events go straight to this
			// source's listeners.
			flowConverter_ = (stateQuery instanceof IRPTCustomProcessingStateQuery)
				? ((IRPTCustomProcessingStateQuery)stateQuery).createFlowConverterElement(
					RPTDefaultEventSource.this.getExtractorHelper()
				  )
				: null;

			if (flowConverter_ != null)
			{
				// The opening status event (code 0) is sent before flowConverterListener_ is
				// attached, so anything the converter fires in reaction to it is not forwarded to
				// this source's listeners.
				flowConverter_.processEvent
				(
					new RPTEventSourceStatusEvent
					(
						getEventSourceForEvents(), flowConverter_, null, RPTEventSourceStatusEvent.LISTENER_ADDED
					)
				);

				// Created through the overridable factory method so subclasses can change where
				// converter output goes.
				flowConverterListener_ = createFlowConverterListener();

				flowConverter_.addListener
				(
					flowConverterListener_, (IRPTStateQuery)null
				);
			}
		}

		/**
		 * Removes listener from a flow converter (if any)
		 */

		public void dispose() throws RPTAccessException
		{
			if (flowConverter_ != null)
			{
				// Detach first, so events the converter fires on the closing status event (code 1)
				// are not forwarded.
				flowConverter_.removeListener(flowConverterListener_);

				flowConverter_.processEvent
				(
					new RPTEventSourceStatusEvent
					(
						getEventSourceForEvents(), flowConverter_, null, RPTEventSourceStatusEvent.LISTENER_REMOVED
					)
				);

				// Clearing both fields makes a second dispose call do nothing, and fireRPTEvent
				// delivers directly again.
				flowConverter_ = null;
				flowConverterListener_ = null;
			}
		}

		/**
		 * Creates listener, which passes events coming from the flow converter to the listeners of
		 * this source.
		 */

		protected IRPTEventListener createFlowConverterListener()
		{
			return new IRPTEventListener()
			{
				public void processEvent(RPTEvent event)
				{
					// Calls the superclass method directly. Going through this class's
					// fireRPTEvent would hand non-system converter output back to the converter.
					QueryEventSource.super.fireRPTEvent(event);
				}
			};
		}

		/**
		 * Returns <code>RPTDefaultEventSource.this</code> as a source for the events
		 */

		protected IRPTEventSource getEventSourceForEvents()
		{
			// Events sent to the converter name the outer source, not this inner one.
			return RPTDefaultEventSource.this;
		}

		/**
		 * Returns flow converter's event context
		 */

		public IRPTEventContext getEventContext()
		{
			// Null when the query supplied no flow converter.
			return (flowConverter_ != null) ? flowConverter_.getEventContext() : null;
		}

		/**
		 * Requests state of <code>RPTDefaultEventSource.this</code> event source.
		 */

		public synchronized void requestState(IRPTEventListener listener, IRPTStateQuery stateQuery)
			throws RPTIllegalListenerException, RPTAccessException
		{
			// Holds this object's lock and then takes the outer object's lock.
			RPTDefaultEventSource.this.requestState(listener, stateQuery);
		}

		/**
		 * If there is a flow converter associated with this source, sends non-system events to it,
		 * otherwise invokes {@link #fireRPTEvent fireRPTEvent} of superclass.
		 */

		protected void fireRPTEvent(RPTEvent event)
		{
			if (flowConverter_ != null)
			{
				// System events skip the converter and reach listeners unchanged.
				if (RPTEvent.isSystemEvent(event))
					super.fireRPTEvent(event);
				else
					flowConverter_.processEvent(event);
			}
			else
				super.fireRPTEvent(event);
		}
	}

	/**
	 * Key used for listeners added with <code>null</code> state query
	 */

	protected static final IRPTStateQuery NULL_QUERY_KEY =
		new RPTAbstractStateQuery(true)
		{
			// Shown by getListenersInfo for listeners added without a query.
			public String toString()
			{
				return "(none)";
			}
		};

	/**
	 * Sources for state queries
	 */

	protected OrderedMap<IRPTStateQuery, RPTSimpleEventSource> querySources_;

	private IRPTStateExtractorHelper extractorHelper_;

	/**
	 * Specifies listener which will be notified about any events which fired by this source.
	 * Could be <code>null</code>. Notified before other listeners are notified.
	 */

	private IRPTEventListener preprocessingListener_;

	/**
	 * Specifies listener which will be notified about any events which fired by this source.
	 * Could be <code>null</code>. Notified after other listeners are notified.
	 */

	private IRPTEventListener postprocessingListener_;

	/**
	 * Creates object with no listeners
	 */

	public RPTDefaultEventSource()
	{
		querySources_ = new OrderedMap<IRPTStateQuery, RPTSimpleEventSource>();

		// Called from the constructor, so an override runs before subclass fields are initialized.
		extractorHelper_ = createExtractorHelper();

		preprocessingListener_ = null;
		postprocessingListener_ = null;
	}

	// implementation of IRPTListenerInfoProvider

	/**
	 * Returns series of strings, each describing one query source on this object and all attached
	 * listeners.
	 */

	public String getListenersInfo()
	{
		StringBuilder buffer = new StringBuilder();

		for (Map.Entry<IRPTStateQuery, RPTSimpleEventSource> e : querySources_.entrySet())
		{
			IRPTStateQuery query = e.getKey();
			buffer.append("Query: ");

			String queryStr;
			if (query instanceof IDebugStringProvider)
				queryStr = ((IDebugStringProvider)query).toString(IDebugStringProvider.MAX_DETAILS_LEVEL);
			else
				queryStr = String.valueOf(query);

			buffer.append(queryStr);
			buffer.append('\n');

			RPTSimpleEventSource eventSource = e.getValue();

			buffer.append("Listeners:\n");

			for (IRPTEventListener listener : eventSource.listeners_)
			{
				buffer.append('\t');
				// Listeners implementing INamed are listed by name. Both branches are cast to
				// Object so a single append overload applies.
				buffer.append(listener instanceof INamed ? (Object)((INamed)listener).getName() : (Object)listener);
				buffer.append('\n');
			}
		}

		return buffer.toString();
	}

	/**
	 * Invoke <code>extractState()</code> method in state extractor associated to <code>
	 * stateQuery</code>
	 */

	public synchronized void requestState(IRPTEventListener listener, IRPTStateQuery stateQuery)
		throws RPTIllegalListenerException, RPTAccessException
	{
		// A null query matches none of the instanceof tests and gets a single empty state event
		// from the last branch.
		if (stateQuery instanceof IRPTCustomProcessingStateQuery)
		{
			IRPTStateExtractor extractor = ((IRPTCustomProcessingStateQuery)stateQuery).getStateExtractor();
			// A non-null extractor delivers the state to the listener itself.
			if (extractor != null)
				extractor.extractState(listener, getExtractorHelper());
			else
				listener.processEvent(createEmptyStateEvent(stateQuery));	// go the traditional way
		}
		else if (stateQuery instanceof RPTCompleteStateQuery)
		{
			// Events are delivered in array order; the default flow holds exactly one event.
			RPTStateEvent[] events = createFullStateEventFlow((RPTCompleteStateQuery)stateQuery);

			for (int i=0, count=events.length; i<count; i++)
				listener.processEvent(events[i]);
		}
		else if (stateQuery instanceof RPTEmptyStateQuery)
		{
			listener.processEvent(createEmptyStateEvent(stateQuery));
		}
		else
			listener.processEvent(createEmptyStateEvent(stateQuery));
	}

	// helper methods for state extraction

	/**
	 * Creates single empty {@link RPTStateEvent RPTStateEvent} for the given query.
	 */

	protected RPTStateEvent createEmptyStateEvent(IRPTStateQuery stateQuery)
	{
		return new RPTStateEvent(this, stateQuery);
	}

	/**
	 * Creates array with single {@link RPTStateEvent RPTStateEvent} for the given query.
	 */

	protected RPTStateEvent[] createFullStateEventFlow(RPTCompleteStateQuery stateQuery)
	{
		// Subclasses override this to return a longer flow, and requestState delivers every
		// element in order.
		return new RPTStateEvent[]{new RPTStateEvent(this, stateQuery)};
	}

	// getters/setters for processing listeners

	/**
	 Property getter
	 */

	public IRPTEventListener getPreprocessingListener()
	{
		return preprocessingListener_;
	}

	/**
	 Property setter.
	 */

	public void setPreprocessingListener(IRPTEventListener listener)
	{
		preprocessingListener_ = listener;
	}

	/**
	 Property getter.
	 */

	public IRPTEventListener getPostprocessingListener()
	{
		return postprocessingListener_;
	}

	/**
	 Property setter.
	 */

	public void setPostprocessingListener(IRPTEventListener listener)
	{
		postprocessingListener_ = listener;
	}

	/**
	 * Adds new listener to this event source. If there is no source for the query yet, it is
	 * created, and the listener is added to it.
	 */

	public synchronized void addListener(IRPTEventListener listener, IRPTStateQuery stateQuery)
		throws RPTIllegalListenerException, RPTAccessException
	{
		// A null listener is reported as RPTIllegalListenerException here, while removeListener
		// throws IllegalArgumentException.
		if (listener == null)
			throw new RPTIllegalListenerException();

		// querySources_ is only replaced at the end. If createQuerySource or the source's
		// addListener throws, the published map stays as it was.
		OrderedMap<IRPTStateQuery, RPTSimpleEventSource> listeners = new OrderedMap<IRPTStateQuery, RPTSimpleEventSource>(querySources_);

		// All listeners added without a query share the one source stored under NULL_QUERY_KEY.
		IRPTStateQuery queryKey = getQueryKey(stateQuery);
		RPTSimpleEventSource querySource = listeners.get(queryKey);
		if (querySource == null)
		{
			// The raw query, possibly null, is passed here, not the key. A null query yields a
			// source without a flow converter.
			querySource = createQuerySource(stateQuery);
			listeners.put(queryKey, querySource);
		}

		querySource.addListener(listener, stateQuery); // listener is added only when there is no exception thrown

		querySources_ = listeners;
	}

	/**
	 * Extracts query key from the query
	 */

	protected IRPTStateQuery getQueryKey(IRPTStateQuery stateQuery)
	{
		return (stateQuery != null) ? stateQuery : NULL_QUERY_KEY;
	}

	/**
	 * Creates query source. Override to provide custom source implementation.
	 */

	protected RPTSimpleEventSource createQuerySource(IRPTStateQuery stateQuery)
		throws RPTIllegalListenerException, RPTAccessException
	{
		return new QueryEventSource(stateQuery);
	}

	/**
	 * Removes listener from all query sources. Query sources left without listeners are disposed
	 * and removed.
	 */

	public synchronized void removeListener(IRPTEventListener listener) throws RPTAccessException
	{
		if (listener == null)
			throw new IllegalArgumentException("Listener cannot be null");

		// work on a copy of the map and replace the original when done
		OrderedMap<IRPTStateQuery, RPTSimpleEventSource> listeners = new OrderedMap<IRPTStateQuery, RPTSimpleEventSource>(querySources_);

		Iterator entries = listeners.entrySet().iterator();
		Map.Entry entry;
		RPTSimpleEventSource querySource;
		while (entries.hasNext())
		{
			entry = (Map.Entry)entries.next();
			querySource = (RPTSimpleEventSource)entry.getValue();
			querySource.removeListener(listener);
			// A source left empty is disposed before being dropped, so its flow converter gets the
			// closing status event and loses its listener.
			if (querySource.getListenerCount() <= 0)
			{
				querySource.dispose();
				entries.remove();
			}
		}

		querySources_ = listeners;
	}

	/**
	 * Determines if passed listener listens for events generated by this source
	 */

	public final synchronized boolean containsListener(IRPTEventListener listener)
	{
		RPTSimpleEventSource querySource;
		boolean result = false;

		for (Iterator it = querySources_.valueIterator(); it.hasNext();)
		{
			querySource = (RPTSimpleEventSource)it.next();
			if (querySource.containsListener(listener))
			{
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Returns number of immediate listeners on this event source (total for all queries)
	 */

	public int getListenerCount()
	{
		// A listener added under several queries is counted once per query.
		RPTSimpleEventSource querySource;
		int result = 0;

		for (Iterator it = querySources_.valueIterator(); it.hasNext();)
		{
			querySource = (RPTSimpleEventSource)it.next();
			result += querySource.getListenerCount();
		}

		return result;
	}

	// implementation of IRPTEventSource

	/**
	 * Returns <code>null</code>. Subclasses may override to return their context.
	 */

	public IRPTEventContext getEventContext()
	{
		return null;
	}

	/**
	 * Fires event set as a parameter. The preprocessing listener is notified first. A state event
	 * with a query goes only to the source of that query, any other event goes to all query
	 * sources. The postprocessing listener is notified last.
	 */

	protected void fireRPTEvent(RPTEvent event)
	{
		// Both processing listeners are read into locals once, so a concurrent setter cannot null
		// them between the check and the call.
		IRPTEventListener preprocessingListener = preprocessingListener_;
		if (preprocessingListener != null)
			preprocessingListener.processEvent(event);

		// A state event with a null query is broadcast to every source, like any other event.
		if (event instanceof RPTStateEvent && ((RPTStateEvent)event).getStateQuery() != null)
			fireRPTEventForQuery(event, ((RPTStateEvent)event).getStateQuery());
		else
		{
			// Read once. addListener and removeListener build a separate map and swap it in, so
			// this unlocked pass keeps the set it started with.
			OrderedMap querySources = querySources_;
			RPTSimpleEventSource querySource;

			for (int i=0, size=querySources.size(); i<size; i++)
			{
				querySource = (RPTSimpleEventSource)querySources.get(i);
				querySource.fireRPTEvent(event);
			}
		}

		IRPTEventListener postprocessingListener = postprocessingListener_;
		if (postprocessingListener != null)
			postprocessingListener.processEvent(event);
	}

	// implementation of firing event considering state queries

	/**
	 * Like {@link #fireRPTEvent fireRPTEvent}, but with source query specified. The event is passed
	 * only to listeners of corresponding query source
	 */

	protected void fireRPTEventForQuery(RPTEvent event, IRPTStateQuery query)
	{
		// null maps to NULL_QUERY_KEY. A query with no registered source drops the event silently.
		RPTSimpleEventSource querySource = querySources_.get(getQueryKey(query));
		if (querySource != null)
			querySource.fireRPTEvent(event);
	}

	/**
	 * Returns helper passed to state extractors, created when this object is constructed.
	 */

	protected IRPTStateExtractorHelper getExtractorHelper()	
	{
		return extractorHelper_;
	}

	/**
	 * Creates helper passed to state extractors, so they could create separate elements to process
	 * state queries. Default implementation returns a helper whose event source is this object
	 */

	protected IRPTStateExtractorHelper createExtractorHelper()
	{
		return new IRPTStateExtractorHelper()
		{
			public IRPTEventSource getEventSource()
			{
				return RPTDefaultEventSource.this;
			}
		};
	}
}
