/*
 * Tells subscribers which engine proxy a connection is assigned to, holding a connection name and
 * a proxy name. The one-argument constructor fills in the proxy name from the running engine
 * proxy. Serialization writes the connection name and then the proxy name. ELTConnectionStateEvent
 * extends this class and appends its own state after these two fields.
 */
package com.zalrizo.eltrader.engine.esevent;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The event that notifies ELTrader engine proxy has push up the related connection information to the subscription.
 * This event is supposed to be sent with the ELTrader engine proxy name.
 */
public class ELTConnectionInfoEvent extends ESEventBase
{
    /** Default constructor required to allow deserialization. */
    public ELTConnectionInfoEvent() {}

    /**
     * Create a new <code>ELTConnectionInfoEvent</code> with connection name.
     * Use the current environment engine proxy name.
     * @param connectionName
     */
    public ELTConnectionInfoEvent(ELTConnectionName connectionName)
    {
        // This requires ELTSystem to have an engine proxy available at construction time, because
        // its component name becomes proxyName_.
        this(connectionName, ELTSystem.getEngineProxy().getComponentName());
    }

    /**
     * Create a new <code>ELTConnectionInfoEvent</code> with connection name and engine proxy name.
     * @param connectionName the related connection name
     * @param proxyName the engine proxy name
     */
    public ELTConnectionInfoEvent(ELTConnectionName connectionName, String proxyName)
    {
        this();
        connectionName_ = connectionName;
        proxyName_ = proxyName;
    }

    /**
     * Get the connection name.
     * @return the connection name
     */
    public final ELTConnectionName getConnectionName()
	{
        return connectionName_;
    }

    /**
     * Get the engine proxy name.
     * @return the engine proxy name
     */
    public final String getProxyName()
	{
        return proxyName_;
    }

    /** {@inheritDoc} */
    public void writeExternal(ObjectOutput objectOut) throws IOException
    {
        // connectionName_ must be non-null here, since its own writeExternal is called on it. The
        // proxy name follows it in the stream.
        connectionName_.writeExternal(objectOut);
        UtilityFunctions.writeString(objectOut, proxyName_);
    }

    /** {@inheritDoc} */
    public void readExternal(ObjectInput inStream, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
    {
        // A fresh ELTConnectionName is created before its fields are read, so any value left over
        // on a reused instance is replaced. The proxy name is then read in the same order it was
        // written.
        connectionName_ = new ELTConnectionName();
        connectionName_.readExternal(inStream, reusableBuffer);
        proxyName_ = UtilityFunctions.readString(inStream, reusableBuffer);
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

    /** Book connection name. */
    protected ELTConnectionName connectionName_;
    /** Related engine proxy name that this connection is assigned to. */
    protected String proxyName_;
}
