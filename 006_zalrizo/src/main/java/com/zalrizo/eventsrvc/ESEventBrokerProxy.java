/*
 * Forms one end of a link between the local event broker and an adjacent broker. Outgoing events
 * enter through onEvent and are either sent at once through the subclass's dispatchEvent or posted
 * to an EventQueueDispatcher, whose EventFunctor later calls dispatchEvent. Incoming events go
 * through postEvent into the local broker. Per-link settings (caching, heartbeat period,
 * forwarding rules, connect and disconnect handlers) come from the adjacency config in
 * initializeAdjacencyConfig, which needs adjacentEventBrokerName_ set first. The send paths and
 * HeartbeatTimerTask share the send timestamp in timeLastEventWasSent_, so a heartbeat goes out
 * only after a full interval with no traffic; if the outgoing queue reaches its threshold, the
 * queue is emptied, a disconnect event is queued and the link is dropped once that event is
 * dispatched.
 */
package com.zalrizo.eventsrvc;

import com.zalrizo.eventsrvc.event.ESAdvertiseEvent;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.event.ESEventUtilities;
import com.zalrizo.eventsrvc.event.ESHeartbeatEvent;
import com.zalrizo.eventsrvc.util.xml.ESXMLData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.esevent.SystemAlertEvent;
import com.zalrizo.util.mutabletypes.MutableLong;
import com.zalrizo.util.xml.XMLData;

/**
 * The base class from which all EventProxy objects must extend.
 * The end user is not required to use any of these EventProxy classes explicitly
 * in their application as they are utilized only by the ESEventBroker object.
 */
public abstract class ESEventBrokerProxy implements IESSubscriber, IESPublisher
{
    /**
     * When set, postEvent prints a console line each time it sleeps waiting for the local broker;
     * being static, it applies to every proxy at once.
     */
    public static boolean TEMP_DEBUG_ = false;

    //--------------------------------------------------------------------------
    // constructors
    //--------------------------------------------------------------------------
    
    public ESEventBrokerProxy( 
          final String          name
        , final ESEventBroker   eventBroker
        , final ESXMLData       properties )
    {
        // Fields are assigned before initializeEventQueuing runs, because it reads
        // localEventBroker_ for the queuing settings and uses name_ in the queue's name.
        name_ = name;
        properties_ = properties;
        localEventBroker_ = eventBroker;
        initializeEventQueuing();
    }

    /**
     * Leaves every field at its default, so no queue exists; close, stopDispatching and
     * getQueueSize check for a null dispatcher, while isDispatchingWholeQueue does not.
     */
    protected ESEventBrokerProxy()
    {}

    //--------------------------------------------------------------------------
    // public abstract interface
    //--------------------------------------------------------------------------
    public abstract void disconnect();

    /**
     * Returns a string 'kind of' the event broker connection. The string is meant 
     * to be descriptive of the connection type.  e.g. TCP, mq, etc 
     */
    public abstract String getKind();

    /** dispose of underlying resources */
    public void close()
    {
        // The dispatcher is null when the broker has queuing disabled, and then there is nothing
        // to close here.
        if( null != eventQueueDispatcher_ )
            eventQueueDispatcher_.close();
    }
        
    /** indicates whether the connection is critical */
    public boolean isCritical()
    {
      // Set from the adjacency config's isCritical attribute; stays false if no config was found.
      return isCriticalConnection_;
    }
    
    //--------------------------------------------------------------------------
    // public interface
    //--------------------------------------------------------------------------

    /** provide access to debugging settings */
    public final int getDebugLevel()
    {
    	return localEventBroker_.getDebugLevel();
    }

    /** provide access to debugging settings */
    public final boolean isDebugOutputToConsole()
    {
    	return localEventBroker_.isDebugOutputToConsole();
    }
    	
    public final String getName()
    {
        return name_;
    }
	
    public final boolean areOutboundEventsOriginatedExternallySent()
    {
        return areOutboundEventsOriginatedExternallySent_;
    }

    public final boolean areInboundEventsForwardedExternally()
    {
        return areInboundEventsForwardedExternally_;
    }

    public final boolean isEndPoint()
    {
        return isEndPoint_;
    }
    
    /** Returns the id of the event broker connected to proxy */
    public final int getAdjacentEventBrokerId()
    {
        // Stays at Integer.MIN_VALUE until a value is assigned; onEvent compares it with each
        // outgoing event's originating broker id.
        return adjacentEventBrokerId_;
    }

    /**
     * Fetches this proxy's own advertisements before feeding the adjacent ones into the local
     * broker, then returns the former to the caller.
     */
    public final ESAdvertiseEvent[] updateAdvertisements( final ESAdvertiseEvent[] adjacentAdvertisements )
    {
        final ESAdvertiseEvent[] localAdvertisements = getLocalAdvertisements();
        locallyAdvertiseAdjacentAds( adjacentAdvertisements );
        return localAdvertisements;
    }

    /** called upon successful connection establishment with remote evt broker */
    public final void setRemoteEventBrokerIsConnected( final boolean value )
    {
        // Heartbeats start only when the link becomes connected with a positive interval, and each
        // call with true schedules a new timer task. A call with false does not cancel anything;
        // the running task simply returns without rescheduling on its next run.
        remoteEventBrokerIsConnected_ = value;
        if( remoteEventBrokerIsConnected_ && (0 < heartbeatInterval_ ) )
        {
            // One heartbeat instance is made per connect and reused by every timer run; its
            // ownership marks this proxy and the local broker id as its origin.
            heartBeatEvent_ = new ESHeartbeatEvent();
            ESEventUtilities.setEventOwnership( heartBeatEvent_, this, localEventBroker_.getId() );
            GlobalSystem.getTimer().schedule(new HeartbeatTimerTask(),heartbeatInterval_);
        }
    }
    
    //--------------------------------------------------------------------------
    // IESSubscriber interface
    //--------------------------------------------------------------------------


    /**
     * Enqueues (or directly dispatches) an outgoing event to the adjacent broker.
     */
    public final void onEvent( final ESEventBase event )
    {
        // Once an overflow shutdown has begun, every further outgoing event is dropped without
        // logging, so nothing lands behind the queued disconnect event.
        if( isToTerminateOnOutgoingQueueThresholdExceeded_ )
            return;
            
    	// Admin events pass even while disconnected. Example: a non-admin event whose originating
    	// broker id equals adjacentEventBrokerId_ is logged and dropped, so it is not sent back to
    	// the broker it came from.
    	if( !ESEventUtilities.isAdminEvent(event)
            &&
            (    !remoteEventBrokerIsConnected_
            ||   adjacentEventBrokerId_ == event.getOriginatingEventBrokerId() ) )
        {
            // non-admin events are dropped while disconnected, or when they
            // originated at the adjacent event broker
            EventService.getLogFacility().warning().write( new Object[]{
                getName()		
            ,   " ignoring " 
            ,   event.getClass().getName() 
            ,	" from " 
			,	ESEventUtilities.getOwner(event) 
			,	", topic=" 
			,	event.getTopic()
			,	", isAdminEvent="
			,	new Boolean(ESEventUtilities.isAdminEvent(event))
			,	", remoteEventBrokerIsConnected_="
			,	new Boolean(remoteEventBrokerIsConnected_)
			,	", adjacentEventBrokerId_="
			,	new Integer(adjacentEventBrokerId_)
			,	", event.getOriginatingEventBrokerId()="
			,	new Integer(event.getOriginatingEventBrokerId())
		});

            return;
        }	
        
        // enqueue (if enqueuing is being used)
        if( eventQueueDispatcher_ != null )
        {
            // A threshold of zero or less turns this check off. Example: with a threshold of 500,
            // the event that arrives when 500 events are already queued triggers the shutdown and
            // is itself discarded.
            if( 0 < outgoingQueueThreshold_ 
                &&
               eventQueueDispatcher_.getQueueSize() >= outgoingQueueThreshold_ )
            {
                // Note that 'anti-heartbeat' mechanisms are NOT being used
                // during this cleanup sequence below.
                
                final String errorMsg = getName() 
                                         + " outgoing event queue size has reached "
                                         + outgoingQueueThreshold_
                                         + " events, shutting down the event service connection.";
                EventService.getLogFacility().error().write( errorMsg );

                // create and set up an ESDisconnectEvent
                final ESDisconnectEvent errorEvent 
                    = new ESDisconnectEvent( "eventsrvc.event.broker.disconnected" );
                // Stamps the disconnect event with this proxy and the local broker id as its
                // origin, the same way heartbeats are stamped.
                initializeEvent(errorEvent);
                
                // signal the termination flag, bail on queue processing
                isToTerminateOnOutgoingQueueThresholdExceeded_ = true;
                // Clearing before posting leaves the disconnect event alone in the queue, so
                // EventFunctor reaches it next and calls disconnect after dispatching it.
                eventQueueDispatcher_.clear();
                
                // kick off the disconnection process.
                eventQueueDispatcher_.postEvent( errorEvent );
                
                // finally, notify the rest of the system of the melt down of the connection
                SystemAlertEvent alertEvent = new SystemAlertEvent( "eventsrvc.event.broker.disconnected" );
                // The alert carries the process handle followed by the same message that was
                // logged.
                alertEvent.setData( GlobalSystem.getProcessHandle() + "'s " + errorMsg );
                GlobalSystem.publishSystemAlertEvent( alertEvent );
            }
            else
                eventQueueDispatcher_.postEvent( event );
        }
        else // dirrect propagation
        {
            // record time of send (anti-heartbeat)
            if( 0 < heartbeatInterval_ )
            {
                // Direct sends stamp the time before dispatch, under the same lock the heartbeat
                // task uses. When queuing is on, the stamp is taken in EventFunctor instead, at
                // the moment the event leaves the queue.
                synchronized(timeLastEventWasSent_)
                {
                    timeLastEventWasSent_ .setValue( System.currentTimeMillis() );
                }
            }
			
            // dispatch 
            dispatchEvent( event );
        }
    }


	/** no-op */
    public void notify(final ESEventBase event) 
	{}

    /**
     * Hands an incoming event to the local event broker, retrying after the
     * broker's threshold delay until it is accepted. Heartbeats are discarded.
     */
    public final void postEvent( final ESEventBase event )
    {
        // Heartbeats only show that the link is alive and never reach the local broker.
        if( event instanceof ESHeartbeatEvent )
            return;

        // When the link is configured not to forward inbound events, each event is flagged as not
        // to be forwarded externally before the broker sees it.
        if( false == areInboundEventsForwardedExternally() )
            ESEventUtilities.setIsNotToBeForwardedExternally( event, true );

        // The broker returns false while it refuses the event; the calling thread then sleeps for
        // the broker's threshold delay and tries again, so this call blocks until the event is
        // accepted.
        while( !localEventBroker_.onProcessIncommingEvent( event ) )
        {
            try
            {
                if( TEMP_DEBUG_ )
                {
                    System.out.println( "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! " + getName() + " SLEEPING FOR "
                            + localEventBroker_.getOnThresholdDelay() + " msec!" );
                }
                Thread.sleep( localEventBroker_.getOnThresholdDelay() );
            }
            catch( InterruptedException ex )
            {}
        }
    }
 
	//--------------------------------------------------------------------------
    // protected helper methods
    //--------------------------------------------------------------------------

	/**	direct event dispatching, subclasses expected to override */
    protected abstract void dispatchEvent( Object event );
    
	/** Returns set of advertisements associated with this proxy */
	protected final ESAdvertiseEvent[] getLocalAdvertisements()
	{
    	return null;
	}
	
	/** 
	 * initialize the event:
	 * \li set the event broker of origination of this event 
	 */    	    		    			
    protected final void initializeEvent( ESEventBase event )
    {
        // Ownership records this proxy and the local broker id as the event's origin.
        ESEventUtilities.setEventOwnership( event, this, localEventBroker_.getId() );
    }
	
	/**
	 * Notifies this event broker of adjacent advertisements.
	 */
	protected final void locallyAdvertiseAdjacentAds( ESAdvertiseEvent[] advertisements )
	{
		// A null array is ignored; each advertisement is handed to the broker once, without the
		// retry loop that postEvent uses.
		if( advertisements != null )
		{
			for (int i = 0; i < advertisements.length; i++) 
			{
				localEventBroker_.onProcessIncommingEvent(advertisements[i]);
			}
		}
	}

    protected final boolean isDispatchingWholeQueue()
    {
        // Requires queuing to be enabled, because the dispatcher is dereferenced without a null
        // check.
        return eventQueueDispatcher_.isDispatchingWholeQueue();
    }
    
    //--------------------------------------------------------------------------
    // helpers
    //--------------------------------------------------------------------------
    
	protected final void initializeEventQueuing()
	{
		// Queuing is decided by the local broker. When it is off, eventQueueDispatcher_ stays
		// null, outgoingQueueThreshold_ stays 0 and onEvent dispatches on the caller's thread.
		if( localEventBroker_.useQueuingInBrokerProxies() )
		{
            outgoingQueueThreshold_ 
                = localEventBroker_.getEventBrokerConfigData().getAttributeIntValue( "outgoingQueueThreshold", ESDefs.DFLT_OUTGOING_QUEUE_THRESHOLD );
			eventQueueDispatcher_ 
				= new EventQueueDispatcher( new EventFunctor(), name_ + " queue", false, localEventBroker_ );
			eventQueueDispatcher_.startDispatching();
			EventService.getLogFacility().debug().write( new Object[]{
                "EvtBrkr proxy "
            ,   name_
            ,   " event queueing is enabled" });
		}
	}

	final void stopDispatching()
	{
		// Does nothing when queuing is disabled.
		if( eventQueueDispatcher_ != null )
			eventQueueDispatcher_.stopDispatching();
	}
    
        
    /**
     * reads the adjacency config for the adjacent event broker and applies it.
     */
    protected final void initializeAdjacencyConfig()
    {
        // Looked up by adjacentEventBrokerName_, which must be set before this call. With no
        // config found, every setting below keeps its default of false, zero or null, which also
        // leaves heartbeats off.
        final XMLData adjacencConfigData
            = localEventBroker_.getEventBrokerProxyManager().getAdjacencyConfig(adjacentEventBrokerName_);

        if( adjacencConfigData != null )
        {
            isCachingEventsSent_ 
                = adjacencConfigData.getAttributeBooleanValue("isCachingEventsSent", false);
            if( isCachingEventsSent_ )
            {
                // Both caches read the same eventCacheSize attribute, so the sent and received
                // caches get one size.
                sentEventCache_ 
                    = new ESEventCache( 
                            adjacencConfigData.getAttributeIntValue("eventCacheSize",ESDefs.DFLT_CONNECTION_EVENT_CACHE_SIZE ));
            }

            isReceivingCachedEvents_
                = adjacencConfigData.getAttributeBooleanValue( "isReceivingCachedEvents", false );
            
            isCachingEventsReceived_
                = adjacencConfigData.getAttributeBooleanValue("isCachingEventsReceived", false);
            if( isCachingEventsReceived_ )
            {
                receivedEventCache_
                    = new ESEventCache( 
                            adjacencConfigData.getAttributeIntValue("eventCacheSize",ESDefs.DFLT_CONNECTION_EVENT_CACHE_SIZE ));
            }
            
            // The config gives seconds and the field holds milliseconds. Example:
            // heartbeatInterval 15 becomes 15000; zero turns heartbeats off, since
            // setRemoteEventBrokerIsConnected requires a positive value.
            heartbeatInterval_ 
                = adjacencConfigData.getAttributeIntValue("heartbeatInterval", ESDefs.DFLT_CONNECTION_HEARTBEAT_INTERVAL) * 1000;
                
            isCriticalConnection_ 
                = adjacencConfigData.getAttributeBooleanValue("isCritical", false );
            
            // Defaults to true unless the local broker is itself an end point.
            areOutboundEventsOriginatedExternallySent_ 
                = adjacencConfigData.getAttributeBooleanValue("outboundEventsOriginatedExternallyAreSent", ! localEventBroker_.isEndPoint());
                
            areInboundEventsForwardedExternally_
                = adjacencConfigData.getAttributeBooleanValue("inboundEventsAreForwardedExternally", true);
                
            // Handlers are created last, and only when an adjacency config exists.
            createOnConnectHandler( adjacencConfigData );
            createOnDisconnectHandler( adjacencConfigData );
        }
    }

    /** byte counting of the underlying connection */                       
    public abstract long getBytesRead();
    public abstract long getBytesSent();
    public abstract boolean isCountingBytes();
    public abstract void resetBytesCounter();
    public abstract void startCountingBytes( boolean reset);
    public abstract void stopCountingBytes();
        
    // inner class for heartbeat mechanism
    protected class HeartbeatTimerTask
        extends TimerTask
    {
        @Override
        protected void onTimerEvent()
        {
            // A disconnected link ends this chain of tasks; only setRemoteEventBrokerIsConnected
            // starts a new one.
            if( ! remoteEventBrokerIsConnected_ )
                return;
			
            boolean dispatchHeartbeat = false;
            long nextHeartbeatInterval;
            
            // The check and update of the timestamp happen under the lock shared with the send
            // paths. Example: with an interval of 30000 and a last send 12000 ms ago, no heartbeat
            // is sent and the next check comes in 18000 ms; with a last send 31000 ms ago, a
            // heartbeat is sent, the stamp is reset and the next check waits the full 30000.
            synchronized(timeLastEventWasSent_)
            {
                long currentTime = System.currentTimeMillis();
                long timeSinceEventWasLastSent = currentTime - timeLastEventWasSent_.getValue();
                
                if( timeSinceEventWasLastSent >= heartbeatInterval_ )
                {
                    timeLastEventWasSent_.setValue( currentTime );
                    nextHeartbeatInterval = heartbeatInterval_;
                    dispatchHeartbeat = true;
                }
                else
                    nextHeartbeatInterval = heartbeatInterval_ - timeSinceEventWasLastSent;
            }
			
			// With queuing, the heartbeat is placed at the head of the queue so a backlog cannot
			// delay it; otherwise it is dispatched from within this timer callback.
			if( dispatchHeartbeat && eventQueueDispatcher_ != null )
                eventQueueDispatcher_.postEventAtHead( heartBeatEvent_ );
			else if( dispatchHeartbeat )
                ESEventBrokerProxy.this.dispatchEvent( heartBeatEvent_ );

			// When heartbeatInterval_ is positive, both branches above leave this value positive,
			// so the check only stops rescheduling for a non-positive interval.
			if( 0 < nextHeartbeatInterval )
                GlobalSystem.getTimer().schedule(new HeartbeatTimerTask(),nextHeartbeatInterval);
        }
    }
    
    // functor for dispatching to the right event dispatcher (queued, regular)
    protected class EventFunctor implements IEventDispatcher
    {
        /**
         * Runs for each event the queue dispatcher takes off the queue. The send time is stamped
         * here, when the event really goes out, so events still waiting in the queue do not count
         * as traffic for the heartbeat.
         */
        public final void dispatchEvent( final Object obj )
        {
             // record time of send (anti-heartbeat)
            if( 0 < heartbeatInterval_ )
            {
                synchronized(timeLastEventWasSent_)
                {
                    timeLastEventWasSent_.setValue( System.currentTimeMillis() );
                }
            }
            
            ESEventBrokerProxy.this.dispatchEvent( obj );
            
            // once the disconnect event queued on queue overflow has been
            // dispatched, drop the connection
            if( isToTerminateOnOutgoingQueueThresholdExceeded_
                &&
                obj instanceof ESDisconnectEvent )
            {
                // The disconnect event has already been handed to dispatchEvent when the link is
                // dropped here.
                disconnect();
            }
        }
    };

    protected void createOnConnectHandler( final XMLData configData )
    {
        // A null or empty class name, whether configured or the default, means no handler is
        // created. The instantiated object must implement IESConnectionEstablishedHandler, or the
        // cast throws ClassCastException.
        final String className = configData.getAttributeStringValue( "onConnectHandler", ESDefs.DFLT_CONNECTION_ON_CONNECT_HANDLER );
        if( ( null != className ) && (0 < className.length()) )
        {
            onConnectionhandler_
                = (IESConnectionEstablishedHandler)UtilityFunctions.instantiateObject( className );
            EventService.getLogFacility().info().write( 2, new Object[]{  
                name_ 
            ,   " created "
            ,   className } );
        }
    }

    protected void createOnDisconnectHandler( final XMLData configData )
    {
        // Same rules as createOnConnectHandler, applied to the onDisconnectHandler attribute and
        // IESDisconnectHandler.
        final String className = configData.getAttributeStringValue( "onDisconnectHandler", ESDefs.DFLT_CONNECTION_ON_DISCONNECT_HANDLER );
        if( ( null != className ) && (0 < className.length()) )
        {
            onDisconnectHandler_
                = (IESDisconnectHandler)UtilityFunctions.instantiateObject( className );
            EventService.getLogFacility().info().write( 2, new Object[]{  
                name_ 
            ,   " created "
            ,   className} );
        }
    }

    //--------------------------------------------------------------------------
    // publishes a critical connection alert and logs the disconnection
    //--------------------------------------------------------------------------
    public void onCriticalIncident( final String msg )
    {
        // msg is both the alert data and the start of the log line, which appends " has
        // disconnected." to it.
        final SystemAlertEvent evt 
            = new SystemAlertEvent( "eventsrvc.critical.connection" );
        evt.setData( msg );
        GlobalSystem.publishSystemAlertEvent( evt );
        EventService.getLogFacility().error().write( msg +
                   " has disconnected." );
    }

    //--------------------------------------------------------------------------
    // Event broker cosnsumer accessibilities
    //--------------------------------------------------------------------------
    public int getQueueSize()
    {
        // Reports zero when queuing is disabled, since events are then never held.
        return (null != eventQueueDispatcher_)
            ? eventQueueDispatcher_.getQueueSize()
            : 0;
    }
    
    //--------------------------------------------------------------------------
    // public accessors 
    //--------------------------------------------------------------------------

	public final IESDisconnectHandler getDisconnectHandler()
    {
        return onDisconnectHandler_;
    }

	public final IESConnectionEstablishedHandler getConnectionEstablishedHandler()
    {
        return onConnectionhandler_;
    }


	public final ESXMLData getProperties()
	{
		return properties_;
	}

	public final ESEventBroker getLocalEventBroker()
	{
		return localEventBroker_;
	}

    public final String getAdjacentEventBrokerName()
    {
        return adjacentEventBrokerName_;
    }
        
    public final ESEventCache getReceivedEventCache()
    {
        return receivedEventCache_;
    }

    public final ESEventCache getSentEventCache()
    {
        return sentEventCache_;
    }
        
    public final boolean isCachingEventsReceived()
    {
        // All three cache flags read false while the remote broker is not connected, whatever the
        // config says.
        return remoteEventBrokerIsConnected_ 
			&&
			isCachingEventsReceived_;
    }
    
    public final boolean isCachingEventsSent()
    {
        return remoteEventBrokerIsConnected_ 
			&&
			isCachingEventsSent_;
    }

    public final boolean isReceivingCachedEvents()
    {
        return remoteEventBrokerIsConnected_ 
			&&
			isReceivingCachedEvents_;
    }

    public final int getId()
    {
        // userId_ is separate from adjacentEventBrokerId_; this class only stores and returns it.
        return userId_;
    }

    public final void setId( final int id )
    {
        userId_ = id;
    }
    
    //--------------------------------------------------------------------------
    // embedded events
    //--------------------------------------------------------------------------

    /** used to communicate error/disconnection related events*/
    public static class ESDisconnectEvent
        extends SystemAlertEvent
    {
        public ESDisconnectEvent()
        {
        }
        
        public ESDisconnectEvent( final String alertId )
        {
            // Passes a fixed type string plus the caller's alert id; EventFunctor recognises this
            // class by instanceof and drops the link after dispatching it.
            super( "eventsrvc::disconnect", alertId );
        }
    }

    //--------------------------------------------------------------------------
    // members
    //--------------------------------------------------------------------------
    
    // anti-heart beat mechanism
    protected MutableLong timeLastEventWasSent_ = new MutableLong(0);
    
    /**
     * Held in milliseconds although the config gives seconds; zero or less turns heartbeats off.
     */
    protected int heartbeatInterval_; // (* 1000 msec)

    // event dispatcher
    protected EventQueueDispatcher eventQueueDispatcher_;

        // handles the case where the outgoing queue size is exceeded.
    protected boolean isToTerminateOnOutgoingQueueThresholdExceeded_;
    /**
     * Read only when queuing is enabled; zero or less turns off the overflow shutdown.
     */
    protected int outgoingQueueThreshold_;

    // extension handlers
    protected IESConnectionEstablishedHandler onConnectionhandler_;
    protected IESDisconnectHandler onDisconnectHandler_;

    /**
     * Gates outgoing non-admin events, the heartbeat chain and the three cache flag accessors.
     */
    protected boolean remoteEventBrokerIsConnected_;
    
	/** parent(producer) event broker, context in which this object is existing */
    protected ESEventBroker localEventBroker_;	

    /** proxy properties */
    protected ESXMLData properties_;

    /** adj event broker info */
    protected String adjacentEventBrokerName_;
    /**
     * Integer.MIN_VALUE marks an id not yet assigned.
     */
    protected int adjacentEventBrokerId_ = Integer.MIN_VALUE;
    protected boolean isEndPoint_;
    protected boolean areOutboundEventsOriginatedExternallySent_;
    protected boolean areInboundEventsForwardedExternally_;
    protected boolean isCriticalConnection_;
    
    /** event cache settings **/
    
    protected boolean isReceivingCachedEvents_;

		// when receiving events, this settings relates to received events
    protected boolean isCachingEventsReceived_;
    protected ESEventCache receivedEventCache_;

		// when sending events, this settings relates to cached sent events    
    protected boolean isCachingEventsSent_;
    protected ESEventCache sentEventCache_;
	protected ESEventBase heartBeatEvent_;
    
    protected String name_;
    protected int userId_;
 }
