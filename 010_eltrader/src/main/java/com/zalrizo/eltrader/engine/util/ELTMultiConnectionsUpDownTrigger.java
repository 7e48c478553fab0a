/*
 * Tracks up and down state for many engine connections at once, keeping one inner Trigger per
 * connection name in a map. startListening subscribes one shared StateListener to the engine for a
 * connection, then creates or reuses its Trigger and marks it listening. StateListener routes each
 * connection state event to the matching listening Trigger, whose callbacks reach this class's
 * overridable up and down methods. startListeningAll covers every configured connection and
 * registers ConfigLinstener, which starts added and stops removed connections on each
 * configuration change. All map and subscription changes hold this object's lock.
 */
package com.zalrizo.eltrader.engine.util;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTInvalidConfigPropertiesException;
import com.zalrizo.eltrader.engine.esevent.ELTConnectionStateEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ELTMultiConnectionsUpDownTrigger
{
    //fields
    private final StateListener listener_ = new StateListener();
    /**
     * Shared and rewritten with a new connectionNames value before every subscribe and
     * unsubscribe, which is why those calls run under this object's lock.
     */
    private final XMLData listenerProperties_ = new XMLData();
    /**
     * Holds only the connections currently listened to; entries are added on start and removed on
     * stop, so its key set is the tracked list that ConfigLinstener compares against.
     */
    private final Map<ELTConnectionName, Trigger> connectionNameToUpDownTrigger_ =
          new HashMap<ELTConnectionName, Trigger>();
    /**
     * Non-null only between its registration by startListeningAll and its removal by
     * stopListeningAll.
     */
    private ConfigLinstener configChangeListener_ = null;
    
    //ctor
    public ELTMultiConnectionsUpDownTrigger()
    {
        this.listenerProperties_.setAttributeValue("subscribeForConnInfo", true);
        this.listenerProperties_.setAttributeValue("subscribeDirectly", false);
    }
    
    //public
    synchronized
    public boolean isListening(ELTConnectionName connection)
    {
        // A connection that was never started, or has been stopped, has no entry, so the answer is
        // false.
        Trigger trigger = this.connectionNameToUpDownTrigger_.get(connection);
        if(trigger != null)
            return trigger.isListening();
        else
            return false;
    }
    
    synchronized
    public ELTMultiConnectionsUpDownTrigger startListeningAll()
    {
        ELTConnectionName[] connections = ELTSystem.getEngineProxy().
              getConnectionNameList(GlobalSystem.getUserTicket());
        for(ELTConnectionName connection : connections)
        {
            try
            {
                // A failure on one connection is logged and the loop continues with the others.
                this.startListening(connection);
            }
            catch(Exception ex)
            {
                ELTSystem.getLogFacility().error().write(ex);
            }
        }
        // Registered once even when startListeningAll is called repeatedly.
        if(this.configChangeListener_ == null)
        {
            this.configChangeListener_ = new ConfigLinstener();
            ELTSystem.getEngineProxy().addConfigurationListener(
                  this.configChangeListener_);
        }
        return this;
    }
    
    synchronized
    public ELTMultiConnectionsUpDownTrigger startListening(ELTConnectionName connection)
    {
        // Repeated calls for a connection that is already listened to do nothing, so it is never
        // subscribed twice.
        if(this.isListening(connection))
            return this;
        this.listenerProperties_.setAttributeValue("connectionNames",
              connection.getName());
        try
        {
            // If subscribe throws ELTInvalidConfigPropertiesException, no Trigger is stored or
            // marked, so the connection stays not listening and only the logged warning remains.
            ELTSystem.getEngineProxy().subscribe(GlobalSystem.getUserTicket(),
                  this.listener_, this.listenerProperties_);
            Trigger trigger = this.connectionNameToUpDownTrigger_.get(connection);
            if(trigger == null)
            {
                // The Trigger constructor also registers itself in the map, so the put below
                // writes the same entry again.
                trigger = new Trigger(connection);
                this.connectionNameToUpDownTrigger_.put(connection,trigger);
            }
            trigger.startListening();
            // reportCurrentState is called only after the trigger is marked listening.
            trigger.reportCurrentState();
        }
        catch(ELTInvalidConfigPropertiesException ex)
        {
            ELTSystem.getLogFacility().warning().write(0, ex);
        }
        
        return this;
    }
    
    synchronized
    public ELTMultiConnectionsUpDownTrigger stopListeningAll()
    {
        // iterate over a copy, stopListening removes entries from the map
        for(Trigger trigger : new ArrayList<Trigger>(this.connectionNameToUpDownTrigger_.values()))
        {
            if(!trigger.isListening())
                continue;
            try
            {
                this.stopListening(trigger.getConnectionName());
            }
            catch(Exception ex)
            {
                ELTSystem.getLogFacility().error().write(ex);
            }
        }
        // Removing and clearing the config listener lets a later startListeningAll register it
        // again.
        if(this.configChangeListener_ != null)
        {
            ELTSystem.getEngineProxy().removeConfigurationListener(
                  this.configChangeListener_);
            this.configChangeListener_ = null;
        }
        return this;
    }
    
    synchronized
    public ELTMultiConnectionsUpDownTrigger stopListening(ELTConnectionName connection)
    {
        if(!this.isListening(connection))
            return this;
        this.listenerProperties_.setAttributeValue("connectionNames",
              connection.getName());
        try
        {
            // Unsubscribe uses the same properties object with connectionNames set to this
            // connection, mirroring the subscribe call.
            ELTSystem.getEngineProxy().unsubscribe(GlobalSystem.getUserTicket(),
                  this.listener_, this.listenerProperties_);
            Trigger trigger = this.connectionNameToUpDownTrigger_.get(connection);
            if(trigger != null)
            {
                trigger.stopListening();
                // Removing the entry makes isListening false and drops the connection from the
                // list ConfigLinstener treats as tracked.
                this.connectionNameToUpDownTrigger_.remove(connection);
            }
        }
        catch(ELTInvalidConfigPropertiesException ex)
        {
            ELTSystem.getLogFacility().warning().write(0, ex);
        }
        
        return this;
    }
    
    final public static String getDefaultReasonName(int reason)
    {
        // Delegates so that reason names match those of the single-connection trigger.
        return ELTConnectionUpDownTrigger.getDefaultReasonName(reason);
    }
    
    //protected
    protected void up(ELTConnectionName connection)
    {
        // The default up and down only log at debug level 2; subclasses can override these hooks
        // to react to state changes.
        ELTSystem.getLogFacility().debug().write(2, connection+" is UP.");
    }
    
    protected void down(ELTConnectionName connection, int reason)
    {
        ELTSystem.getLogFacility().debug().write(2, connection +
              " is DOWN. Reason: " + getDefaultReasonName(reason)+'.');
    }
    
/////////////////////////////// nested classes //////////////////////////////////    
    
        private class Trigger extends ELTConnectionUpDownTrigger
        {
            /**
             * Set by startListening and cleared by stopListening; StateListener forwards events to
             * this Trigger only while the flag is true.
             */
            private boolean isListening_ = false;
            
            private Trigger(ELTConnectionName connection)
            {
                super(connection);
                // A Trigger is placed in the map as soon as it is constructed.
                ELTMultiConnectionsUpDownTrigger.this.
                      connectionNameToUpDownTrigger_.put(connection, this);
            }
            
            @Override
            final protected void up()
            {
                // Forwards the base-class callback to the outer hook and adds the connection name,
                // so one override handles every connection.
                ELTMultiConnectionsUpDownTrigger.this.up(this.getConnectionName());
            }
            
            @Override
            final protected void down(int reason)
            {
                ELTMultiConnectionsUpDownTrigger.this.down(this.getConnectionName(),
                      reason);
            }
            
            @Override
            public boolean isListening()
            {
                return isListening_;
            }
            
            @Override
            public void startListening()
            {
                this.isListening_ = true;
            }
            
            @Override
            public void stopListening()
            {
                this.isListening_ = false;
            }
            
           
        }
        
        private class StateListener implements IEventListener
        {
            public void onEvent(Object event)
            {
                // Locks the outer object so an event cannot reach a Trigger while triggers are
                // being added, removed or toggled.
                synchronized(ELTMultiConnectionsUpDownTrigger.this)
                {
                    // Other event types are ignored, as are events for connections without a
                    // listening Trigger.
                    if(event instanceof ELTConnectionStateEvent)
                    {
                        ELTConnectionStateEvent stateEvent =
                              (ELTConnectionStateEvent)event;
                        Trigger trigger =  ELTMultiConnectionsUpDownTrigger.this.
                            connectionNameToUpDownTrigger_.
                              get(stateEvent.getConnectionName());
                        if(trigger != null && trigger.isListening())
                        {
                            trigger.processNewStateEvent(stateEvent);
                        }
                    }
                }
            }
        }
    
    private class ConfigLinstener implements IEventListener
    {
        public void onEvent(Object event)
        {
            // when configuration changed, it will start/stop listening if needed
            ELTConnectionName[] newConnections = ELTSystem.getEngineProxy().
                        getConnectionNameList(GlobalSystem.getUserTicket());
            synchronized(ELTMultiConnectionsUpDownTrigger.this)
            {
                // connections currently tracked
                ELTConnectionName[] oldConnections =
                      new ELTConnectionName[ELTMultiConnectionsUpDownTrigger.this.
                      connectionNameToUpDownTrigger_.size()];
                ELTMultiConnectionsUpDownTrigger.this.connectionNameToUpDownTrigger_.
                      keySet().toArray(oldConnections);
                
                // start listening for new connections
                ELTConnectionName[] addedConnections = 
                        UtilityFunctions.excludeFromArray(newConnections, oldConnections);
                // Unlike in startListeningAll, these calls are not wrapped in a try, so an
                // unchecked exception on one connection ends the rest of this pass.
                for(ELTConnectionName connection : addedConnections)
                    ELTMultiConnectionsUpDownTrigger.this.startListening(connection);
                
                // stop listening for deleted connections
                ELTConnectionName[] removedConnections = 
                        UtilityFunctions.excludeFromArray(oldConnections, newConnections);
                for(ELTConnectionName connection : removedConnections)
                    ELTMultiConnectionsUpDownTrigger.this.stopListening(connection);
            }
        }
        
    }
        
////////////////////////////////////////////////////////////////////////////////    
}
