package com.zalrizo.eltrader.engine.util;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTConnectionState;
import com.zalrizo.eltrader.engine.ELTInvalidConfigPropertiesException;
import com.zalrizo.eltrader.engine.esevent.ELTConnectionStateEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.xml.XMLData;

/**
 * Subscribes to state events of one named connection and calls stateChanged only when the state
 * really differs from the last one seen.
 */
public abstract class ELTAbstractConnectionStateListener
{
	/**
	 * Connection name.
	 */
	private ELTConnectionName connectionName_ =null;

	/**
	 * The previous state of the connection.
	 */
	private ELTConnectionState oldState_ = null;

	/**
	 * Listener of state changes.
	 */
	private IEventListener stateListener_ = null;

	/**
	 * Does this object listen to connection state changes.
	 */
	private boolean isListening_ = false;

	protected ELTAbstractConnectionStateListener(String connectionName)
	{
		this(new ELTConnectionName(connectionName));
	}

	protected ELTAbstractConnectionStateListener(ELTConnectionName connectionName)
	{
		this.connectionName_ =connectionName;
	}

	/**
	 * The fields are set only after subscribe returns, so if a config exception occurs the object
	 * stays not listening and the failure is only logged.
	 */
	public synchronized void startListening()
	{
		try
		{
			IEventListener listener = createStateListener(connectionName_);
			ELTSystem.getEngineProxy().subscribe( GlobalSystem.getUserTicket(),  listener, createListenerProperties());
			this.stateListener_ = listener;
			this.isListening_ = true;
		}
		catch(ELTInvalidConfigPropertiesException ex)
		{
			ELTSystem.getLogFacility().warning().write(0, ex);
		}
	}

	protected XMLData createListenerProperties()
	{
		XMLData subscribeProperties = new XMLData();
		subscribeProperties.setAttributeValue("connectionNames", this.connectionName_.getName());
		subscribeProperties.setAttributeValue("subscribeForConnInfo", true);
		subscribeProperties.setAttributeValue("subscribeDirectly", false);
		return subscribeProperties;
	}

	/**
	 * Unsubscribes with the same properties used to subscribe. If unsubscribe throws, isListening
	 * stays true, so a later call tries again.
	 */
	public synchronized void stopListening()
	{
		if( isListening())
		{
			try
			{
				ELTSystem.getEngineProxy().unsubscribe(GlobalSystem.getUserTicket(),  stateListener_, createListenerProperties());
				this.isListening_ = false;
			}
			catch(ELTInvalidConfigPropertiesException ex)
			{
				ELTSystem.getLogFacility().warning().write(0, ex);
			}
		}
	}

	/**
	 * Does this object listen to connection state changes.
	 * @return true if this object listens to connection state changes.
	 */
	public synchronized boolean isListening()
	{
		return this.isListening_;
	}
	
	public ELTConnectionName getConnectionName()
	{
		return this.connectionName_;
	}
	
	public void processNewStateEvent(ELTConnectionStateEvent stateEvent )
	{
		ELTConnectionState state = stateEvent.getConnectionState();
		processNewState(state);
	}
	/**
	 * This method can be invoked for both incoming and outgoing connections.
	 * @param newState new connection state.
	 */
	public final void processNewState(ELTConnectionState newState)
	{
		// Fires only on a transition: null to a state, a state to null, or a change of integer
		// value. For example, old 2 and new 2 does nothing, and old null and new null does
		// nothing.
		if(null== this.oldState_ && null!=newState 
				|| null!=this.oldState_ && null==newState 
				|| (null!=this.oldState_ && null!=newState && this.oldState_.getIntValue() != newState.getIntValue()))
		{
			// stateChanged runs before oldState_ is updated, so getPreviousState inside it still
			// returns the earlier state.
			stateChanged( newState );
			if( newState == null)
			{
				this.oldState_ = null;
			}
			else if( this.oldState_ == null)
			{
				// Stores a new object holding the value, so the caller's newState instance is
				// never kept as the previous state.
				this.oldState_ = new ELTConnectionState( newState.getIntValue());
			}
			else
			{
				this.oldState_.setIntValue( newState.getIntValue());
			}
		}
	}

	/**
	 * Gets the previous state of the connection. It may be null.
	 * @return connection state before current state of could not be determined prior to receiving current state.
	 */
	protected final ELTConnectionState getPreviousState()
	{
		return this.oldState_;
	}
	
	/**
	 * This method is called when the state of connection changes. 
	 * @param newState This is the new state of the connection, may be null.
	 */
	protected abstract void stateChanged( ELTConnectionState newState );

	/**
	 * Creates a listener of the connection state.
	 * 
	 * @param connectionName
	 *            name of the connection
	 * @return listener of the connection state
	 */
	private IEventListener createStateListener( ELTConnectionName connectionName )
	{
		return new StateListener();
	}

	/**
	 * Listener of the connection state.
	 */
	private class StateListener implements IEventListener
	{
		public void onEvent( Object event )
		{
			if( event instanceof ELTConnectionStateEvent )
			{
				processNewStateEvent( (ELTConnectionStateEvent)event );
			}
		}
	}
}
