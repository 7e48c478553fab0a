package com.zalrizo.appadmin;

import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * This class really is just a container of data -only.  It is used to describe values that
 * the appAdmin object passes to the component operators when pinging them.
 * <p>
 * If possible, use the defined static variables to construct your config data instead of hard coding them.
 */
public class PingDataContainer implements IExternalizable
{
    /**
     * The name of the element holding the ping data.
     */
    public static final String CFG_PING_DATA = "PingData";

    /**
     * CFG_PING_TERMINATION_INTERVAL - the attribute holding the amount of time to do work on
     * a ping operation before assuming an internal failure of the operator.
     */
    public static final String CFG_PING_TERMINATION_INTERVAL = "pingTerminationInterval";

    /**
     * Default ctor
     */
    public PingDataContainer()
    {
        // Called from the constructor, so an override runs before the subclass's own field
        // initializers.
        initializeDefaults();
    }


    /**
     * Construct from config data.
     *
     * @param configData
     */
    public PingDataContainer(XMLData configData)
    {
        initializeDefaults(); 
        // Defaults are set first, and config values override them. A missing attribute keeps the
        // default.
        initialize(configData);
    }

    public void initialize(XMLData configData)
    { 
        // Null config keeps the current value.
        if(null != configData) {            
            setPingTermintationInterval(configData.getAttributeLongValue(CFG_PING_TERMINATION_INTERVAL, getPingTermintationInterval()));
        }
    }

    /**
     * get the time interval in milliseconds after which the ping operation is considered to have failed.
     */
    public long getPingTermintationInterval()
    {
        return pingTerminationInterval_;
    }

    /**
     * Set the interval in milliseconds after which the ping operation is considered to have failed.
     *
     * @param pingTerminationInterval
     */
    public void setPingTermintationInterval(long pingTerminationInterval)
    {
        pingTerminationInterval_ = pingTerminationInterval;
    }


    public String toString()
    {
        return toXMLData().stringValue();
    }

    /**
     * Write out the individual values.
     */
    public XMLData toXMLData()
    {
        XMLData state = XMLData.valueOf("<?xml version=\"1.0\"?>\n<" + CFG_PING_DATA + "/>");
        return toXMLData(state);
    }

    /**
     * Write out the individual values into the given carrier.
     */
    public XMLData toXMLData(XMLData dataCarrier)
    {
        // An interval of 0 or less is left out of the XML. Reading that XML back keeps the
        // default.
        if(0L < getPingTermintationInterval()) { 
            dataCarrier.setAttributeValue(CFG_PING_TERMINATION_INTERVAL, getPingTermintationInterval());
        }
        return dataCarrier;
    }


    public int hashCode()
    {
        long interval = getPingTermintationInterval();
        // Folds the high and low 32 bits of the interval the same way Long.hashCode does.
        return this.getClass().hashCode() ^ (int) (interval ^ (interval >>> 32));
    }

    public boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(obj instanceof PingDataContainer)
        {
            PingDataContainer peer = (PingDataContainer) obj;
            // Equality depends only on the termination interval.
            return getPingTermintationInterval() == peer.getPingTermintationInterval();
        }
        else
            return false;
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // The wire format is one long. readExternal must read exactly what is written here.
        out.writeLong(getPingTermintationInterval());
    }

    public void readExternal(ObjectInput in)
            throws IOException, ClassNotFoundException
    {
        readExternal(in, new StringBuilder());
    }

    public void readExternal(ObjectInput in, StringBuilder reusableBuffer)
            throws IOException, ClassNotFoundException
    {
        setPingTermintationInterval(in.readLong());
    }

    /**
     * The Java serialization hooks use the same single-long format as writeExternal and
     * readExternal.
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException
    {
        writeExternal(out);
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        readExternal(in, new StringBuilder());
    }

    /**
     * Hook for subclasses to set default values.
     */
    protected void initializeDefaults()
    { 
    }

    protected long pingTerminationInterval_;
}
