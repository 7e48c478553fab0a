package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.engine.schedule.ELTConnectionScheduler;
import com.zalrizo.eltrader.message.ELTInvalidLogonException;
import com.zalrizo.eltrader.message.ELTInvalidMessageException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.filter.IELTMessageFilter;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.State;
import com.zalrizo.util.UserTicket;

import java.util.Date;

/**
 * <p> Title: IELTDispatcher </p>
 * <p> Description: This interface defines basic dispatcher capabilities
 *  required by the FIX engine.
 * </p>
 *  
 */

public interface IELTDispatcher
{

	/**
	 * Starts the dispatchers's workers. This assumes no logon data is required for a connection
	 * @throws ELTInvalidLogonException
	 */
	void startRunning() throws ELTInvalidLogonException;

	/**
	 * Starts the dispatchers's workers with the given logon data
	 * @param logonData Object 
	 * @throws ELTInvalidLogonException
	 */
	void startRunning( Object logonData) throws ELTInvalidLogonException;

	
	/**
	 * Stops the connection's workers
	* @param reason String
	 */
	void stopRunning( String reason);
	
	
	/**
	 * Resets the connection
	 * @throws ELTNotConnectedException
	 */
	void resetConnection() throws ELTNotConnectedException;
	
	
	/**
	 * Pings the connection
	* @param timeout int
	 * @return boolean
	 */
	boolean pingConnection(int timeout);
	
	
	/**
	 * Sends the message over the connection
	* @param message Object
	 * @throws ELTNotConnectedException, ELTInvalidMessageException,PersistentStorageException
	 * @return int
	 */
	int sendMessage(Object message) 
		throws ELTNotConnectedException, ELTInvalidMessageException, 
			PersistentStorageException;
	
	
	/**
	 * Posts the message internally to interested parties (no FIX message)
	* @param message Object
	 * @throws ELTInvalidMessageException
	 * @throws PersistentStorageException
	 * @return int
	 */
	int postInternalMessage(Object message)
		throws ELTInvalidMessageException, PersistentStorageException;
	
	
	/**
	 * Sends the admin message over the connection
	* @param message Object
	 * @throws ELTNotConnectedException, ELTInvalidMessageException,PersistentStorageException
	 * @return int
	 */
	int sendAdminMessage(Object message) 
		throws ELTNotConnectedException, ELTInvalidMessageException,
			 PersistentStorageException;
	
	
	/**
	 * Resends the application messages based on the range/filter given
	* @param startDate Date
	* @param endDate Date
	* @param filter ELTMessageBoolExpr
	 * @throws ELTNotConnectedException, PersistentStorageException
	 * @return int
	 */
	int resendMessages(Date startDate, Date endDate, 
		ELTMessageBoolExpr filter) throws ELTNotConnectedException, 
			PersistentStorageException;
	
	
	/**
	 * Retrieves those messages that fall within the date range and correspond
	 *  to the filter
	* @param startDate Date
	* @param endDate Date
	* @param filter ELTMessageBoolExpr
	* @param asc boolean
		 * @throws PersistentStorageException
	 * @return ELTMessage[]
	 */
	ELTMessage[] retrieveMessages( Date startDate, Date endDate, 
		ELTMessageBoolExpr filter, boolean asc)
			throws PersistentStorageException;
	
	
	/**
	 * Retrieves a set of messages within the given date range and corresponding
	 *  to the filter, restricting the number of returned messages
	* @param count int
	* @param startDate Date
	* @param endDate Date
	* @param filter ELTMessageBoolExpr
	* @param asc boolean
		 * @throws PersistentStorageException
	 * @return ELTMessage[]
	 */
	ELTMessage[] retrieveMessages( int count, Date startDate, Date endDate,
		ELTMessageBoolExpr filter, boolean asc)
			throws PersistentStorageException; 
	
	
	/**
	 * Retrieves a set of messages within the given msgId range and 
	 *  corresponding to the filter, restricting the number of returned 
	 *  messages
	* @param count int
	* @param fromMsgId int
	* @param toMsgId int
	* @param filter ELTMessageBoolExpr
	* @param asc boolean
		 * @throws PersistentStorageException
	 * @return ELTMessage[]
	 */
	ELTMessage[] retrieveMessages( int count, int fromMsgId, int toMsgId, 
		ELTMessageBoolExpr filter, boolean asc)
			throws PersistentStorageException; 

	
	/**
	 * Retrieves a set of messages within the given msgId range, intended connection and 
	 *  corresponding to the filter, restricting the number of returned 
	 *  messages
	* @param count int
	* @param fromMsgId int
	* @param toMsgId int
	* @param intendedConnectionId String
	* @param filter ELTMessageBoolExpr
	* @param asc boolean
		 * @throws PersistentStorageException
	 * @return ELTMessage[]
	 */
	ELTMessage[] retrieveMessages(int count, int fromMsgId, int toMsgId, String intendedConnectionId, ELTMessageBoolExpr filter, boolean asc)
		throws PersistentStorageException;

	/**
	 * Retrieves a set of messages for the given message ids
	 * in the given order.
	* @param count int maximum number of messages to retrieve.
	* @param messageIds int[] the ids of the message to be retrieved
	* @param filter ELTMessageBoolExpr
	* @param asc boolean
		 * @throws PersistentStorageException
	 * @return ELTMessage[]
	 */
	ELTMessage[] retrieveMessages( int count, int[] messageIds, 
		ELTMessageBoolExpr filter, boolean asc)
			throws PersistentStorageException;
	
	
	/**
	 * Retrieves a set of messages corresponding the filter, restricting the 
	 *  number of returned messages
	* @param count int
	* @param startFilter ELTMessageBoolExpr
	* @param filter ELTMessageBoolExpr
	* @param asc boolean
		 * @throws PersistentStorageException
	 * @return ELTMessage[]
	 */
	ELTMessage[] retrieveMessages( int count, 
		ELTMessageBoolExpr startFilter, ELTMessageBoolExpr filter, 
		boolean asc)
			throws PersistentStorageException; 
			 	
			 
	/**
	 * Retrieves the message chains for the given message ids
	* @param fromMsgIds int[]
	* @param toMsgIds String[]
	* @param asc boolean
	 * @return ELTMessage[]
	 */
	ELTMessage[] retrieveMessageChain( int[] fromMsgIds, 
		String[] toMsgIds, boolean asc)
			throws PersistentStorageException; 
	
	
	/**
	 * Retrieves messages for resending between beginSeqNo and endSeqNo using the specified filter, if any.
	* @param beginSeqNo int
	* @param endSeqNo int
	* @param filter ELTMessageBoolExpr
		 * @throws PersistentStorageException
	 * @return ELTMessage[]
	 */
	ELTMessage[] retrieveMessagesForResend(int beginSeqNo, int endSeqNo, ELTMessageBoolExpr filter) 
		throws PersistentStorageException;
	
	
	/**
	 * Retrieves the log data for the given record (matching) and corresponding
	 *  to the type/value pair and returns it as a set of records
	* @param messageId int
	* @param logger String
	* @param type String
	* @param value String
		 * @throws PersistentStorageException
	 * @return Object[][]
	 */
	Object[][] retrieveMessageLogData( int messageId, String logger, 
		String type, String value) throws PersistentStorageException;
		
	
	/**
	 * Updates the log messages for the given message ID and against the logger field 
	* @param messageId int
	* @param logger String
	* @param message String
		 * @throws PersistentStorageException
	 * @return int
	 */
	int updateMessageLogData(int messageId, String logger, String message) throws PersistentStorageException;


	/**
	 * Insert the log data record for a message.
	 *  
	* @param data Object[]
	
		 * @throws PersistentStorageException
	 * @return int
	 */
	int insertMessageLogData( Object[] data) throws PersistentStorageException;

	
	/**
	 * Deletes the log data for the specified logger for the given message.
	* @param messageId int
	* @param logger String
		 * @throws PersistentStorageException
	 * @return int
	 */
	int deleteMessageLogData( int messageId, String logger) 
		throws PersistentStorageException;
	
	
	/**
	 * Get the list of message IDs for the given message direction
	* @param msgType int
	* @param testMode boolean
		 * @throws PersistentStorageException
	 * @return int[]
	 */
	int[] getMessageIds( int msgType, boolean testMode) 
		throws PersistentStorageException;
	

	/**
	 * Get the last message ID for the given message direction
	*
	* @param msgType int
		 * @throws PersistentStorageException
		 * @return int
	 */
	int getLastMessageId( int msgType) 
		throws PersistentStorageException;
	

	/**
	 * Get the last sent message ID for the given connection
	* @param connectionId String
		 * @throws PersistentStorageException
	 * @return int
	 */
	int getLastSentAppMessageId( String connectionId) 
		throws PersistentStorageException;
	

	/**
	 * Sets the message preprocessor for the specified connection
	* @param user UserTicket
	* @param connectionName ELTConnectionName
	* @param factoryMethod String
	 */
	void setMessagePreprocessor( UserTicket user, ELTConnectionName connectionName,
		String factoryMethod);
	
	
	/**
	 * Get the dispatcher name
	 * @return String
	 */
	String getName();
	
	
	/**
	 * Get the connection name
	 * @return ELTConnectionName
	 */
	ELTConnectionName getConnectionName();
	

	/**
	 * Return true if dispatcher is connected, false otherwise. False does not
	 *  imply the dispatcher has not connected before
	 * @return boolean
	 */
	boolean isConnected();
	
	
	/**
	 * Sets connection handler for the dispatcher
	* @param handler IELTConnectionHandler
	 */
	void setConnectionHandler( IELTConnectionHandler handler);
	
	
	/**
	 * Sets message log facility for the dispatcher
	* @param facility IELTMessageLogFacility
	 */
	void setMessageLogFacility( IELTMessageLogFacility facility);
	
	
	/**
	 * Sets the new outgoing sequence number for the dispatcher
	* @param seqNum int
	 */
	void setOutgoingSeqNumber(int seqNum);
	
	
	/**
	 * Sets the new incoming sequence number for the dispatcher
	* @param seqNum int
	 */
	void setIncomingSeqNumber(int seqNum);
	
	
	/**
	 * Returns the protocol version for the dispatcher
	 * @return String
	 */
	String getProtocolVersion();
	

	/**
	* @return IELTConnectionHandler
	 */
	IELTConnectionHandler getConnectionHandler();
	 	
	
	/**
	 * Returns the last time connection was reset - may be null if connection
	 *  has not been reset
	 * @return Date
	 */
	Date getLastResetTime();
	

	/**
	 * Returns the state of the dispatcher
	 * @return State
	 */
	State getState();


	/**
	 * Updates the subscribers with the given message
	* @param msg ELTMessage
	 */
	void updateSubscribers( ELTMessage msg);
	
	
	/**
	 * Returns the incoming sequence number for the state of the dispatcher 
	 *  database
	 */
	int getIncomingSeqNumber();
	
	
	/**
	 * Returns the outgoing sequence number for the state of the dispatcher 
	 *  database
	 */
	int getOutgoingSeqNumber();
	
	
	/**
	 * Place the engine on hold
	* @param reason String
	 */
	void putOnHold(String reason);
	
	
	/**
	 * @return String
	 */
	String getHoldReason();
	
	
	/**
	 * Take the engine off hold
	 */
	void removeFromHold();
	
	
	/**
	 * Returns true if engine on hold, false otherwise
	 * @return boolean
	 */
	boolean isOnHold();
	

	/**
	 * Puts engine in standby mode
	* @param active boolean
	 * @return boolean
	 */
	boolean setStandbyMode(boolean active);
	

	/**
	 * Gets whether engine is in standby mode
	 * @return boolean
	 */
	boolean getStandbyMode();


	/**
	 * Puts engine in maintenance mode
	* @param active boolean
	* @param reason String
	 * @return boolean
	 */
	boolean setMaintenanceMode( boolean active, String reason);


	/**
	 * @return boolean
	 */
	boolean isMaintenanceMode();
	
	
	/**
	 * @return String
	 */
	public String getMaintenanceReason();

	
	/**
	 * Set the scheduler for the dispatcher
	 * @param scheduler ELTConnectionScheduler
	 */
	void setScheduler( ELTConnectionScheduler scheduler);
	

	/**
	 * Get the scheduler for the dispatcher
	 * @return ELTConnectionScheduler
	 */
	ELTConnectionScheduler getScheduler();
	
	
	/**
	 * Starts publishing messages using the given filter
	 * 
	 * @param filter IELTMessageFilter
	 */
	public void startFilteredPublishing(IELTMessageFilter filter);
	
	/**
	 * Returns the dispatcher connection config
	 * @return IELTConnectionConfig
	 */
	public IELTConnectionConfig getConnectionConfig();
}
