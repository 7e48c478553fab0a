/*
 * Reports that a connection changed state, adding an ELTConnectionState to the connection and
 * proxy names of ELTConnectionInfoEvent. The predicate methods forward to that state object, so
 * callers can test link, session, feed and messaging conditions on the event itself. In
 * serialization, the parent's name fields go first and the state follows.
 */
package com.zalrizo.eltrader.engine.esevent;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTConnectionState;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The event that notifies ELTrader engine proxy has changed a connection state.
 *
 *
 */
public final class ELTConnectionStateEvent extends ELTConnectionInfoEvent
{
    /** Default constructor required to allow deserialization. */
    public ELTConnectionStateEvent() {}

    /**
     * Create a new <code>ELTConnectionStateEvent</code> with connection name and connection state.
     * Use the current environment engine proxy name.
     * @param connectionName
     * @param state the connection state
     */
    public ELTConnectionStateEvent(ELTConnectionName connectionName, ELTConnectionState state)
    {
        // The parent constructor takes the proxy name from the current engine proxy. The state is
        // set only after that constructor returns.
        super(connectionName);
        setConnectionState(state);
    }

    /**
     * Create a new <code>ELTConnectionStateEvent</code> with connection name and connection state and engine proxy name.
     * @param connectionName
     * @param state the connection state
     * @param proxyName the engine proxy name
     */
    public ELTConnectionStateEvent(ELTConnectionName connectionName, ELTConnectionState state, String proxyName)
    {
        super(connectionName, proxyName);
        setConnectionState(state);
    }

    /**
     * Set a new connection state.
     * @param state the connection state
     */
    public final void setConnectionState(ELTConnectionState state)
	{
        connectionState_ = state;
    }

    /**
     * Get the connection state.
     * @return the connection state
     */
    public final ELTConnectionState getConnectionState()
	{
        return connectionState_;
    }

    /**
     * Check if the Link state is active.
     * @return true if the Link state is active, otherwise false
     */
    public final boolean isLinkActive()
	{
        // This predicate and the ones below all dereference connectionState_. The state must
        // therefore be set, through a constructor, setConnectionState or readExternal, before any
        // of them is called.
        return getConnectionState().isLinkActive();
    }

    /**
     * Check if the Session state is active.
     * @return true if the Session state is active, otherwise false
     */
    public final boolean isSessionActive()
	{
        return getConnectionState().isSessionActive();
    }

    /**
     * Check if the Feed state is started.
     * @return true if the Feed state is started, otherwise false
     */
    public final boolean isStarted()
	{
        return getConnectionState().isStarted();
    }

    /**
     * Check if the Feed state is stopped.
     * @return true if the Feed state is stopped, otherwise false
     */
    public final boolean isStopped()
	{
        return getConnectionState().isStopped();
    }

    /**
     * Check if the messaging state is Idle.
     * @return true if the messaging state is Idle, otherwise false
     */
    public final boolean isMessagingIdle()
	{
        return getConnectionState().isMessagingIdle();
    }

    /**
     * Check if the Link state is logged out.
     * @return true if the Link state is logged out, otherwise false
     */
    public final boolean isLoggedOut()
	{
        return getConnectionState().isLoggedOut();
    }

    /**
     * Check if the Link state has disconnected.
     * @return true if the Link state has disconnected, otherwise false
     */
    public final boolean hasDisconnected()
	{
        return getConnectionState().hasDisconnected();
    }

    /** {@inheritDoc} */
    public String toString()
    {
        // For a connection named X in state S on proxy P, this prints "Connection X state: S
        // proxy:P". It uses the toString forms of the name and state objects.
        return "Connection " + getConnectionName() + " state: " + getConnectionState() + " proxy:" + getProxyName();
    }

    /** {@inheritDoc} */
    public void writeExternal(ObjectOutput objectOut) throws IOException
    {
        // The parent writes the connection name and proxy name first. The state is appended after
        // them, so connectionState_ must be non-null here.
        super.writeExternal(objectOut);
        connectionState_.writeExternal(objectOut);
    }

    /** {@inheritDoc} */
    public void readExternal(ObjectInput inStream, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
    {
        super.readExternal(inStream, reusableBuffer); 
        // This runs after super.readExternal has consumed the name fields, matching the write
        // order. A new state object is created to receive the fields.
        connectionState_ = new ELTConnectionState();
        connectionState_.readExternal(inStream, reusableBuffer);
    }

    /** {@inheritDoc} */
    public XMLData toXMLData()
    {
        return null;
    }

    /** {@inheritDoc} */
    public int getImplId()
    {
        // The parent's id is fetched once and cached in a static field shared by all instances.
        // The value -2 means it has not been fetched yet.
        if (-2 == ImplId_)
        {
            ImplId_ = super.getImplId();
        }
        return ImplId_;
    }
    private static int ImplId_ = -2;

    /** Book connection state. */
    protected ELTConnectionState connectionState_;
}
