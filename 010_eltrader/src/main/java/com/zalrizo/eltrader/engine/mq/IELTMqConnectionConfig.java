/*
 * Read-only settings of one named MQ connection: its queues, correlation id, timing intervals,
 * message handling modes, persister and dedicated queue manager id. Each of the three intervals
 * has a matching *Inherited flag.
 */
package com.zalrizo.eltrader.engine.mq;

public interface IELTMqConnectionConfig
{
    public String getConnectionName();
    
    /**
     * Raw bytes, convertible to and from text with ELTMqUtils.correlationIdToString and
     * correlationIdFromString.
     */
    public byte[] getCorrelationId();

    public String getReadQueue();

    public String getWriteQueue();
    
    public int getReadTimeoutInterval();
    
    public boolean isReadTimeoutIntervalInherited();

    public int getWriteRetryInterval();
    
    public boolean isWriteRetryIntervalInherited();
    
    public int getWriteQueuePingInterval();
    
    public boolean isWriteQueuePingIntervalInherited();

    public ELTMqHandleMode getHandleAppMessages();

    public ELTMqHandleMode getHandleAdminMessages();
    
    public String getPersisterImpl();
    
    public String getPersisterUrl();
    
    public boolean copyMqPutTimestamp();
    
    public int getWriterThreadDedicatedQM();
}
