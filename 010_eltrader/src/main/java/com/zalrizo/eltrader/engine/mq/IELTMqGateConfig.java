/*
 * Read-only settings of the whole MQ gate: queue manager address and credentials, error queue,
 * trace level, default intervals and handling modes, and the per-connection configs, which can be
 * looked up by name.
 */
package com.zalrizo.eltrader.engine.mq;

public interface IELTMqGateConfig
{
	public String getHost();

	public int getPort();

	public String getChannel();

	public String getQManager();

	public String getUserId();
	
	public String getUserPassword();
    
    public String getErrorQueue();
	
	/**
	 * Returned by ELTMqUtils.getMqTraceLevel; a value of 0 makes setMqTraceLevel turn tracing off.
	 */
	public int getMqTraceLevel();

	public int getReadTimeoutInterval();

	public int getWriteRetryInterval();
	
	public int getWriteQueuePingInterval();
    
    public int getMqPutTimestampTag();

    public ELTMqHandleMode getHandleAppMessages();

    public ELTMqHandleMode getHandleAdminMessages();
    
    public String getPersisterImpl();
    
    public String getPersisterUrl();
    
    public int getConnectionConfigsCount();
    
    public IELTMqConnectionConfig[] getConnectionConfigs();
    
	public IELTMqConnectionConfig getConnectionConfig( String destinationName );
}
