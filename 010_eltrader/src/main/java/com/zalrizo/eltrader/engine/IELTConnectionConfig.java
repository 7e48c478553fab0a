package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.engine.schedule.ELTConnectionInterval;

import java.util.Iterator;

/**
 * <p> Title: IELTConnectionConfig </p>
 * <p> Description: This interface defines connection settings management for a 
 *  specific connection </p>
 */
public interface IELTConnectionConfig
{

	
	/**
	 * Return the connection name
	 */
	public ELTConnectionName getConnectionName();
		

	/**
	 * Return the protocol version
	 */
	public String getProtocolVersion();
		

	/**
	 * Return the configuration mode
	 */
	public ELTConnectionMode getMode();
		
	
	/**
	 * Get whether to use the sending queue for this connection
	 */
	public boolean getUseSendingQueue();
		
	
	/**
	 * Get whether to expect and send millisecond fraction in the timestamp data
	 */
	public boolean getSendMillis();
		

	/**
	 * Get the limit of outgoing speed for this connection
	 */
	public int getLimitOutgoingSpeed();
		

	/**
	 * Get the limit of incomming speed for this connection
	 */
	public int getLimitIncommingSpeed();
		

	/**
	 * Get whether to publish application messages that were sent for the 
	 *  connection
	 */
	public boolean getPublishSentAppMessages();
		

	/**
	 * Get whether to publish pending (queued) application messages that were 
	 *  not sent for the connection
	 */
	public boolean getPublishPendingAppMessages();
		

	/**
	 * Get whether pending (queued) application messages will be released on (re)connect for the connection
	 */
	public boolean getReleasePendingAppMessagesOnConnect();
		

	/**
	 * Get whether the connection should handle resend requests in case they 
	 * occur
	 */
	public boolean getHandleResendRequest();

	
	/**
	 * Returns the connection authenticator for this connection if any is 
	 *  defined. If none is defined, null is returned
	 */
	public IELTConnectionAuthenticator getAuthenticator();
	
	
	/**
	 * Returns the timezone ID for the connection. Use
	 * <code>TimeZone.getTimeZone(ID)</code> to obtain the actual
	 * TimeZone object associated with the ID  
	 * @return String
	 */
	public String getTimeZoneID();

	
	/**
	 * Return an iterator of ELTConnectionInterval objects
	 * @return null if no schedule info is available
	 */
	public Iterator<ELTConnectionInterval> getConnectionIntervalsIterator();
	
	
	/**
	 * Returns true if statistics gathering is enabled, false otherwise
	 * @return boolean
	 */
	public boolean isStatsEnabled();
}
