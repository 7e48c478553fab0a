package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTAuthenticationAdapter;
import com.zalrizo.eltrader.message.ELTInvalidLogonException;
import com.zalrizo.eltrader.message.ELTInvalidMessageException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.filter.IELTMessageFilter;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class is an implementation of inprocess adapter for communication
 * with ELTrader engine. Dispatchers for all pre-configured connections
 * are created when the adapter is activated.
 */
public class ELTInprocessEngineAdapter extends ELTEngineAdapterBase {
	public static final String KIND = "INPROCESS";
	
	private ELTPeer							peer_;
	private ELTEngineProxy					engineProxy_;
	private String							name_;
	private String							connectionMode_;
		
	/**
	 * Creates ELTInprocessEngineAdapter instance.
	 * Usually, instance of this class should be created only from
	 * engine's configuration parser.
	 * @param engineProxy engine proxy associated with this adapter.
	 * @param engineProperties ELTrader engine's property holder.
	 */
	public ELTInprocessEngineAdapter (
				ELTEngineProxy engineProxy, XMLData engineProperties
					)
	{
		engineProxy_ = engineProxy;
		name_ = engineProperties.getAttributeStringValue("name");
		// The mode defaults to "client" when the attribute is absent. Any value other than client,
		// server or loopback fails construction.
		connectionMode_ = engineProperties.getAttributeStringValue("connectionMode", "client");
		
		if (connectionMode_.equals("client")) {
			peer_ = new ELTClient(
				name_, engineProperties, engineProxy_.getConnectionPropertyManager(), engineProxy_
			);
		} else if (connectionMode_.equals("server")) {
			peer_ = new ELTServer(
				name_, engineProperties, engineProxy_.getConnectionPropertyManager(), engineProxy_
			);
			((ELTServer)peer_).setAuthenticator(new AuthenticationAdapter());
		} else if (connectionMode_.equals("loopback")) {
			peer_ = new ELTLoopbackPeer(
				name_, engineProperties, engineProxy_.getConnectionPropertyManager(), engineProxy_
			);			
		} else {
			throw new IllegalArgumentException("Unknown engine connection mode: " + connectionMode_);
		}
	}


	/** 
	 * Returns name of component's instance.
	 * @return Logical name of component, as specified in configuration file.
	 */
	public final String getComponentName() {
		return name_;
	}
	
	/** 
	 * Sets component's properties.
	 * @param userTicket identification of user that performs the operation.
	 * @param changeRequest specifies properties to be set.
	 */
	public final void setComponentProperties(UserTicket userTicket, XMLData changeRequest) {
		engineProxy_.setComponentProperties(userTicket, changeRequest);
	}
	
    	
	/**
	 * Retrieves adapter kind identifier. Returns KIND constant.
	 * See KIND constant for details.
	 * @return Adapter kind identifier.
	 */
	public final String getAdapterKind() {
		return KIND;
	}
	
	
	/**
	 * Returns list of all connection names supplied to the engine configuration. 
	 * @param userTicket identification of user that performs the operation.
	 * @return Array of connection names, represented by identifiers of connections. 
	 */
	public final ELTConnectionName[] getConnectionNameList(UserTicket userTicket)
	{
		// Only dispatchers already registered with the peer are listed. After activate, that
		// includes every AssociatedConnection. The order follows the peer's dispatcher iteration.
		ArrayList	connectionNames = new ArrayList();
		
		Iterator i = peer_.getDispatchers();		
		while (i.hasNext()) {
			connectionNames.add(((IELTDispatcher)i.next()).getConnectionName());
		}
		
		// With no dispatchers, an empty array is returned, not null.
		ELTConnectionName[] nameArray = new ELTConnectionName[connectionNames.size()];
	
		Iterator it = connectionNames.iterator();
		for (int j=0; it.hasNext(); ++j) {
			nameArray[j] = (ELTConnectionName)it.next();
		}
		return nameArray;
	}	


	/**
	 * Returns default settings for a new pre-defined connection.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionMode connection mode to return default settings for.
	 * @return XML-encoded connection properties settings specific for this type
	 * distributed peer.
	 */
	public final XMLData getDefaultConnectionProperties(UserTicket userTicket, String connectionMode) {
		return engineProxy_.getConnectionPropertyManager().getDefaultConnectionProperties(userTicket, connectionMode);
	}


	/**
	 * Returns current connection state for the given pre-defined connection.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identification of pre-defined connection
	 * @return connection state of the connection's dispatcher.
	 * @throws ELTConnectionUnknownException if connection is unknown or invalid.
	 */
	public ELTConnectionState getConnectionState(UserTicket userTicket, ELTConnectionName connectionName) 
				throws ELTConnectionUnknownException
	{
		// Unknown connection names are rejected with ELTConnectionUnknownException, like every
		// other per-connection operation here.
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		ELTConnectionState state = null;
		state = (ELTConnectionState) dispatcher.getState();
		
		return state;
	}

	
	/**
	 * Returns connection properties of pre-defined connection.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identifier of addressed connection.
	 * @return XML-encoded properties of pre-defined connection.
	 */
	public final synchronized XMLData getConnectionProperties(
				UserTicket userTicket, ELTConnectionName connectionName)
	{
		XMLData	props = engineProxy_.getConnectionPropertyManager().getConnectionProperties(userTicket, connectionName);
		
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (dispatcher != null) {

			// The live sequence numbers from the running dispatcher are written over the values
			// held by the property manager. The attributes are set on the object that
			// getConnectionProperties returned.
			props.setAttributeValue("incomingSeqNumber", dispatcher.getIncomingSeqNumber());
			props.setAttributeValue("outgoingSeqNumber", dispatcher.getOutgoingSeqNumber());

		}
		else {
		    // With no dispatcher, the error is logged and the properties are returned without live
		    // sequence numbers.
		    ELTSystem.getLogFacility().error().write(
                0,
                new Object[] {
                    "Could not get dispatcher: ",
                    connectionName
                });  // end write
		}
		return props;
	}


	/**
	 * Returns multiple connection properties of pre-defined connections.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionNames Unique identifiers of addressed connections.
	 * @return XML-encoded array of properties for requested pre-defined connections.
	 */
	public final XMLData[] getMultipleConnectionProperties(
				UserTicket userTicket, ELTConnectionName connectionNames[])
	{
		return engineProxy_.getConnectionPropertyManager().getMultipleConnectionProperties(userTicket, connectionNames);
	}


	/**
	 * Sets new connection properties for pre-defined connection.
	 * Note that for running connections, incoming/outgoing message
	 * sequence number will also be updated according to information provided
	 * in properties entry.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identifier of addressed connection.
	 * @param properties Valid XML-encoded properties for pre-defined connection.
	 */
	public final synchronized void setConnectionProperties(
				UserTicket userTicket, ELTConnectionName connectionName, XMLData properties)
	{
		// The properties are stored before any live dispatcher is touched. They stay saved even if
		// applying a sequence number below fails.
		engineProxy_.getConnectionPropertyManager().setConnectionProperties(userTicket, connectionName, properties);
		IELTDispatcher	dispatcher = getDispatcher(userTicket, connectionName);
		if (dispatcher != null) {
			// Each sequence number is applied only when its attribute is present. A malformed
			// value is logged and skipped, and the other number is still applied.
			if (properties.isAttributeSet("incomingSeqNumber")) {
				try {
					int	seqNum = properties.getAttributeIntegerValue("incomingSeqNumber"); 
					dispatcher.setIncomingSeqNumber(seqNum);				
				}
				catch (NumberFormatException ex1) {
           			ELTSystem.getLogFacility().error().write(
           			0,
           			new Object[] {
           				"Cannot set Incoming Msg Sequence Number for", 
           				connectionName,
           				ex1
           			});  // end write
				}
			}
			if (properties.isAttributeSet("outgoingSeqNumber")) {
				try {
					int	seqNum = properties.getAttributeIntegerValue("outgoingSeqNumber"); 
					dispatcher.setOutgoingSeqNumber(seqNum);		
				}
				catch (NumberFormatException ex2) {
           			ELTSystem.getLogFacility().error().write(
           			0,
           			new Object[] {
           				"Cannot set Outgoing Msg Sequence Number for",
           				connectionName,
           				ex2
           			});  // end write
				}
			}
		}
	}


	/**
	 * Initiates starting connection procedure over pre-defined connection.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identification of pre-defined connection
	 * @throws ELTConnectionUnknownException if connection is unknown or invalid.
	 */
	public final void connect(UserTicket userTicket, ELTConnectionName connectionName) 
				throws ELTConnectionUnknownException, ELTInvalidLogonException
	{
		// A null extra message is passed, so no extra message goes to the remote side.
		connect(userTicket, connectionName, null);
	}


	/**
	 * Initiates starting connection procedure over pre-defined connection.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identification of pre-defined connection
	 * @param m extra message, that should be supplied to the remote counterpart.
	 * @throws ELTConnectionUnknownException if connection is unknown or invalid,
	 * or if it is a server-mode connection.
	 */
	public final void connect(UserTicket userTicket, ELTConnectionName connectionName, Object m) 
				throws ELTConnectionUnknownException, ELTInvalidLogonException
	{
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		// A server-mode connection cannot initiate a session. It is rejected with an
		// incorrect-mode exception, not started.
		if (!(dispatcher instanceof ELTServerDispatcher)) {
			dispatcher.startRunning(m);
		} else {
			ELTSystem.getLogFacility().error().write(
				0, "Initiating session on server connection " + connectionName + " is not allowed."
			);
			throw ELTConnectionUnknownException.createIncorrectModeException(
				connectionName.getName(), "server"
			);
		}
	}


	/**
	 * Initiates disconnect procedure over pre-defined connection.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identification of pre-defined connection.
	 * @param reason text stated to be reason for disconnection. May be null.
	 * @throws ELTConnectionUnknownException if connection is unknown or invalid.
	 */
	public final void disconnect(
				UserTicket userTicket, ELTConnectionName connectionName, String reason) 
					throws ELTConnectionUnknownException
	{
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		dispatcher.stopRunning(reason);
	}


	/**
	 * Resets connection on specified pre-defined peer.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identifier of pre-registered connection. 
	 */
	public final void resetConnection(
				UserTicket userTicket, ELTConnectionName connectionName) 
					throws ELTConnectionUnknownException, ELTNotConnectedException 
	{
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		dispatcher.resetConnection();
	}


	/**
	 * Initiates ping procedure over pre-defined connection.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identifier of addressed connection.
	 * @param timeout timeout value in milliseconds.
	 * @return <code>true</code> if ping initiated, <code>false</code> otherwise
	 * (due to connection being disconnected). 
	 * @throws ELTConnectionUnknownException if connection is unknown or invalid.
	 */
	public final boolean pingConnection(UserTicket userTicket, ELTConnectionName connectionName, int timeout) 
				throws ELTConnectionUnknownException
	{
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.pingConnection(timeout);
	}


	/**
	 * Tells if pre-defined connection is established.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identifier of addressed connection.
	 * @return <code>true</code> if connection is established. 
	 * @throws ELTConnectionUnknownException if connection is unknown or invalid.
	 */
	public final boolean isConnected(UserTicket userTicket, ELTConnectionName connectionName) 
				throws ELTConnectionUnknownException
	{
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.isConnected();
	}


	/**
	 * Sends administrative message over specified connection.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Name of registered connection to send administrative message through. 
	 * @param m Administrative message to be sent.
	 * @return nextOutMsgSeqNum of outgoing message.
	 * @throws ELTInvalidMessageException if invalid message given.
	 * @throws ELTNotConnectedException if operation is requested over non-established connection.
	 */
	public final int sendAdminMessage(UserTicket userTicket, ELTConnectionName connectionName, Object m)
				throws ELTConnectionUnknownException, ELTInvalidMessageException, ELTNotConnectedException,
					PersistentStorageException
	{
	    IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.sendAdminMessage(m);
	}


	/**
	 * Starts messages resending procedure over specified peer.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identifier of connection. 
	 * @param startingTime starting time of requested period.
	 * @param endingTime ending time of requested period.
	 * @param filter message filter.
	 * @return amount of resent messages.
	 */
	public final int resendMessages(
				UserTicket userTicket, ELTConnectionName connectionName,
					Date startingTime, Date endingTime, ELTMessageBoolExpr filter
				) throws ELTConnectionUnknownException, ELTNotConnectedException,
					PersistentStorageException
	{
	    IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.resendMessages(startingTime, endingTime, filter);
	}

				
	/**
	 * Retrieves messages archived within given connection & within range of given (and inclusive) time starting/ending parameters.
	 * Addressed storage facility should be either previously registered within engine or default one.
	 * This method will retrieve both 'sent' and 'received' messages.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identification of connection.
	 * @param startingTime Starting time of message retrieval period.
	 * @param endingTime Ending time of message retrieval period.
	 * @param filter logical expression to be used to filter out messages in fetch.
	 * @param convertToJMSFormat true in case of required conversion to publish format. 	 
	 * @return array of retrieved messages.
	 */	
	public final ELTMessage[] retrieveMessages(
				UserTicket userTicket, ELTConnectionName connectionName,
					Date startingTime, Date endingTime, ELTMessageBoolExpr filter, boolean convertToJMSFormat
				) throws ELTConnectionUnknownException, PersistentStorageException 
	{
	    IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.retrieveMessages(startingTime, endingTime, filter, convertToJMSFormat);
	}
	

	/**
	 * Retrieves messages archived within given connection & within range of given (and inclusive) time starting/ending parameters.
	 * Addressed storage facility should be either previously registered within engine or default one.
	 * 
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identification of connection.
	 * @param sentRecievedFlag should be equal to one of ELTMessageLog.FLAG_xxx values.
	 * @param startingTime Starting time of message retrieval period.
	 * @param endingTime Ending time of message retrieval period.
	 * @param filter logical expression to be used to filter out messages in fetch.
	 * @param convertToJMSFormat true in case of required conversion to publish format. 	 
	 *
	 * @return array of retrieved messages.
	 * @see ELTMessageLog
	 */	
	public final ELTMessage[] retrieveMessages(
				UserTicket userTicket, ELTConnectionName connectionName, int sentRecievedFlag,
					Date startingTime, Date endingTime, ELTMessageBoolExpr filter, boolean convertToJMSFormat
					) throws ELTConnectionUnknownException, PersistentStorageException 
	{
	    IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.retrieveMessages(sentRecievedFlag, startingTime, endingTime, filter, convertToJMSFormat);
	}
	

	/**
	 * Retrieves messages archived within given connection & within range of given (and inclusive) numbers.
	 * Addressed storage facility should be either previously registered within engine or default one.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identification of connection.
	 * @param sentRecievedFlag should be equal to one of ELTMessageLog.FLAG_xxx values.
	 * @param lowerBoundMessageId The lower bound message number among the range.
	 * @param upperBoundMessageId The upper bound message number among the range.
	 * @param filter logical expression to be used to filter out messages in fetch.
	 * @param convertToJMSFormat true in case of required conversion to publish format.
	 * @return array of retrieved messages.
	 */	
	public final ELTMessage[] retrieveMessages(
				UserTicket userTicket, ELTConnectionName connectionName, int sentRecievedFlag,
					int lowerBoundMessageId, int upperBoundMessageId, ELTMessageBoolExpr filter, boolean convertToJMSFormat
				) throws ELTConnectionUnknownException, PersistentStorageException 
	{
	    IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.retrieveMessages(sentRecievedFlag, lowerBoundMessageId, upperBoundMessageId, filter, convertToJMSFormat);
	}


	/**
	 * Retrieves messages archived within given connection & within range of given (and inclusive) numbers.
	 * Addressed storage facility should be either previously registered within engine or default one.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identification of connection.
	 * @param sentRecievedFlag should be equal to one of ELTMessageLog.FLAG_xxx values.
	 * @param lowerBoundMessageId The lower bound message number among the range.
	 * @param upperBoundMessageId The upper bound message number among the range.
	 * @param dbFilter SQL-92 Conditional Expressions (optional) e.g. "Length(ID) = 5" 
	 * @param filter logical expression to be used to filter out messages in fetch.
	 * @param convertToJMSFormat true in case of required conversion to publish format.
	 * 
	 * @return array of retrieved messages.
	 */	
	public final ELTMessage[] retrieveMessages(
				UserTicket userTicket, ELTConnectionName connectionName, int sentRecievedFlag,
					int lowerBoundMessageId, int upperBoundMessageId, String dbFilter, ELTMessageBoolExpr filter,
						boolean convertToJMSFormat
					)
						throws ELTConnectionUnknownException, PersistentStorageException 
	{
        IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.retrieveMessages(
					sentRecievedFlag, lowerBoundMessageId, upperBoundMessageId, dbFilter, filter, convertToJMSFormat
				);
	}
	

	/**
	 * Retrieves set of individual messages by explicit IDs.
	 * Addressed storage facility should be either previously registered within engine or default one. 	 
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identification of connection.
	 * @param sentRecievedFlag one of ELTMessageLog.FLAG_xxx values.
	 * @param messageIds array of IDs of required messages.
	 * @param filter logical expression to be used to filter out messages in fetch.
	 * @param convertToJMSFormat true in case of required conversion to publish format. 	 	 
	 * @return array of retrieved messages.
	 */
	public final ELTMessage[] retrieveMessages(
				UserTicket userTicket, ELTConnectionName connectionName, int sentRecievedFlag,
				int[] messageIds, ELTMessageBoolExpr filter, boolean convertToJMSFormat
				)	 	 	 	 	 	 	 	 	 	 	 	 	 
					throws ELTConnectionUnknownException, PersistentStorageException
	{
	    IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.retrieveMessages(sentRecievedFlag, messageIds, filter, convertToJMSFormat);
	}


	/**
	 * Retrieves messages archived within given connection through conditional query.
	 * Addressed storage facility should be either previously registered within engine or default one. 	 	 
	 * 
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identification of connection.
	 * @param sentRecievedFlag should be equal to one of ELTMessageLog.FLAG_xxx values.
	 * @param logQuery logical expression used as the log query.
	 * @param filter logical expression to be used to filter out messages in fetch. 	 	 
	 * @param convertToJMSFormat true in case of required conversion to publish format.
	 *	 
	 * @return array of retrieved messages.
	 * @see ELTMessageLog
	 */
    public final ELTMessage[] retrieveMessages(
    				UserTicket userTicket, ELTConnectionName connectionName, int sentRecievedFlag,
    					ELTMessageBoolExpr logQuery, ELTMessageBoolExpr filter, boolean convertToJMSFormat)
                            throws ELTConnectionUnknownException, 
                                    ELTConnectionUnavailableException, 
                                    SecurityException, 
                                    PersistentStorageException
    {
        IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.retrieveMessages(sentRecievedFlag, logQuery, filter, convertToJMSFormat);
    }

    
    /**
     * Retrieves related message sequence (across peers).
     * Addressed storage facility should be either previously registered within engine or default one.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identification of connection.
     * @param fieldTags set of tags which will be used to locate arbitrary sequences.
	 * @param initialValues initial values of the given field tags.
	 * @param convertToJMSFormat true in case of required conversion to publish format. 	 	 
	 * @return array of retrieved messages. Resultset might be empty.   
     */
    public final ELTMessage[] retrieveMessageChain(
    				UserTicket userTicket, ELTConnectionName connectionName,
    					int[] fieldTags, String[] initialValues, boolean convertToJMSFormat)
                            throws ELTConnectionUnknownException, 
                                    ELTConnectionUnavailableException, 
                                    SecurityException, 
                                    PersistentStorageException
    {
            IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
    		if (null == dispatcher) {
    			throw new ELTConnectionUnknownException(connectionName.getName());
    		}
    		return dispatcher.retrieveMessageChain(fieldTags, initialValues, convertToJMSFormat);    
    }

    
    /**
     * Retrieves messages archived by specified connection and having sequence numbers within specified range.
     * @param userTicket identification of user that performs the operation.
     * @param connectionName Unique identification of connection.
     * @param beginSeqNum the lowest sequence number among the range.
     * @param endSeqNum the highest sequence number among the range.
     * @param filter user defined logging filter.
     * @return list of retrieved messages.
     */
    public final ELTMessage[] retrieveMessagesForResend(
    				UserTicket userTicket, ELTConnectionName connectionName,
    					int beginSeqNum, int endSeqNum, ELTMessageBoolExpr filter
    				)
                            throws ELTConnectionUnknownException, 
                                    ELTConnectionUnavailableException, 
                                    SecurityException, 
                                    PersistentStorageException
    {
            IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
    		if (null == dispatcher) {
    			throw new ELTConnectionUnknownException(connectionName.getName());
    		}
    		return dispatcher.retrieveMessagesForResend(beginSeqNum, endSeqNum, filter);
    }
    
    
	/**
	 * Retrieves message data directly by executing SELECT operation over 
	 * engine's message log facility.
	 * Addressed storage facility should be either previously registered within
	 * engine or default one.
	 * @param userTicket identification of user that performs the operation.
     * @param connectionName Unique identification of connection.
	 * @param sentReceivedFlag specification of should we query sent or received messages.
	 * One of ELTMessageLog.FLAG_RECEIVED, ELTMessageLog.FLAG_SENT, ...
	 * @param selectClause SQL-92 Value Expressions (comma-delimited list)	 
	 * @param whereClause SQL-92 Conditional Expressions (optional)	 
	 * @param advancedClauses SQL-92 group-by, order-by and having clauses (optional)
	 * @return two-dimensional array of retrieved records.
	 */
	public final Object[][] retrieveMessageLogData(
				UserTicket userTicket, ELTConnectionName connectionName, int sentReceivedFlag,
					String selectClause, String whereClause, String advancedClauses
				)
					throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
							SecurityException, PersistentStorageException 
	{
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.retrieveMessageLogData(
					sentReceivedFlag, selectClause, whereClause, advancedClauses
				);
	}


	/**
	 * Updates message data stored in engine's message log facility.
	 * 
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identification of connection.
	 * @param sentReceivedFlag specification of should we query sent or received messages.
	 * One of ELTMessageLog.FLAG_RECEIVED, ELTMessageLog.FLAG_SENT, ...
	 * @param setClause SQL-92 set-list statements (comma-delimited)
	 * @param whereClause SQL-92 Conditional Expressions (optional)
	 * @return amount of updated records.
	 */
	public final int updateMessageLogData(
				UserTicket userTicket, ELTConnectionName connectionName, int sentReceivedFlag,
					String setClause, String whereClause
				)
					throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
							SecurityException, PersistentStorageException
	{
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.updateMessageLogData(sentReceivedFlag, setClause, whereClause);
	}


	/**
	 * Inserts directly list of messages into engine's message log facility.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identification of connection.
	 * @param messages list of messages to be inserted into log.
	 * @return amount of updated records.
	 */
	public final int insertMessageLogData(
				UserTicket userTicket, ELTConnectionName connectionName, Object[] messages
				)
					throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
							SecurityException, PersistentStorageException
	{
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.insertMessageLogData(messages);
	}


	/**
	 * Deletes directly message data from engine's message log facility.
	 * @param userTicket identification of user that performs the operation.
     * @param connectionName Unique identification of connection.
	 * @param sentReceivedFlag specification of should we query sent or received messages.
	 * One of ELTMessageLog.FLAG_RECEIVED, ELTMessageLog.FLAG_SENT, ...
	 * @param whereClause SQL-92 Conditional Expressions
	 * (e.g. 'ID IN(10,11,12)')
     * @return amount of deleted records.
	 */
	public final int deleteMessageLogData(
				UserTicket userTicket, ELTConnectionName connectionName, int sentReceivedFlag,
					String whereClause
				)
					throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
							SecurityException, PersistentStorageException
	{
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.deleteMessageLogData(sentReceivedFlag, whereClause);
	}

	
	/**
	 * Retrieves array of message log internal IDs, which correspond to
	 * messages having specified sequence number.
	 * Addressed storage facility should be either previously registered within
	 * engine or default one.
	 * 
	 * @param userTicket identification of user that performs the operation.
     * @param connectionName Unique identification of connection.
	 * @param seqNum sequence number of interested message.
	 * @param excludePossDups true in case of possible duplicates should <b>not</b> be included to the result set.
     * @return array of retrieved IDs of interested messages. Resultset might be empty.
	 */
	public final int[] getMessageIds(UserTicket userTicket, ELTConnectionName connectionName, int seqNum, boolean excludePossDups)
						throws ELTConnectionUnknownException, PersistentStorageException
	{
	    IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.getMessageIds(seqNum, excludePossDups);
	}

	
	/**
	 * Retrieves the last internal ID from message log facility.
	 * Addressed storage facility should be either previously registered within
	 * engine or default one.
	 * @param userTicket identification of user that performs the operation.
     * @param connectionName Unique identification of connection.
     * @param baseIdOffset the difference between requested and max ID index.
	 * @return last retrieved message ID.
	 */
	public final int getLastMessageId(UserTicket userTicket, ELTConnectionName connectionName, int baseIdOffset)
						throws ELTConnectionUnknownException, PersistentStorageException
	{
	    IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.getLastMessageId(baseIdOffset);
	}

	
	/**
	 * Retrieves the last known sent application message ID.
	 * Addressed storage facility should be either previously registered within
	 * engine or default one.
	 * 
	 * @param userTicket identification of user that performs the operation.
     * @param connectionName Unique identification of connection.
	 * @param originatingConnectionName optional name of the connection, which
	 * appeared to be the connection of origin message.
     * @return last known message ID.
	 */
	public final int getLastSentAppMessageId(
				UserTicket userTicket, ELTConnectionName connectionName,
					String originatingConnectionName
				)
						throws ELTConnectionUnknownException, PersistentStorageException
	{
	    IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.getLastSentAppMessageId(originatingConnectionName);
	}


	/**
	 * Sets message preprocessor class for the connection; does nothing if
	 * no dispatcher is available.
	 */
	public final void setMessagePreprocessor(
				UserTicket userTicket, ELTConnectionName connectionName, String className
				)
	{
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			// An unknown connection is silently ignored here, unlike the other operations, which
			// throw.
			return;
		}
		dispatcher.setMessagePreprocessor(userTicket, connectionName, className);
	}

	
	/**
	 * Sends application message over specified connection.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Name of registered connection to send message through. 
	 * @param m User message to be sent.
	 * @return nextOutMsgSeqNum of the outgoing message.
	 * @throws ELTInvalidMessageException if invalid message given.
	 * @throws ELTNotConnectedException if operation is requested over non-established connection	 
	 */
	public final int sendMessage(UserTicket userTicket, ELTConnectionName connectionName, Object m)
				throws ELTConnectionUnknownException, ELTInvalidMessageException, ELTNotConnectedException,
					PersistentStorageException
	{
	    IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.sendMessage(m); 
	}


	/**
	 * Sends multiple application messages over specified connection.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Name of registered connection to send messages through. 
	 * @param messages Messages to be sent.
	 * @return nextOutMsgSeqNum of outgoing messages.
	 * @throws ELTSendMessagesException if sending of any message failed.
	 */
	public final int[] sendMultipleMessages(
				UserTicket userTicket, ELTConnectionName connectionName, Object[] messages
				)
					throws ELTConnectionUnknownException, ELTSendMessagesException
	{
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (dispatcher == null) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		
		int[] msgIds = new int[messages.length];
		Arrays.fill(msgIds, 0);
		List<SendMessageProblem> sendProblems = null;
		Throwable[] exceptions = null;
		Exception ex;
		
		// A failed send does not stop the batch, so later messages are still sent. A failed slot
		// keeps id 0 in msgIds. The exceptions array matches the messages by index and is null for
		// messages that were sent.
		for (int idx = 0; idx < messages.length; idx++) {
			try {
				msgIds[idx] = dispatcher.sendMessage(messages[idx]);
			} catch (Exception currEx) {
				ex = currEx;
				// The failure arrays are created only on the first failure. If they stay null,
				// every message was sent.
				if (exceptions == null) {
					exceptions = new Throwable[messages.length];
					sendProblems = new ArrayList<SendMessageProblem>();
				}
				exceptions[idx] = ex;
				sendProblems.add(new SendMessageProblem(messages[idx], ex));
			}
		}
		
		// Failures are logged first and then reported through ELTSendMessagesException. The
		// exception carries the ids of the messages that did go out.
		if (exceptions == null) {
			return msgIds;
		} else {
			logSendMessageErrors(sendProblems.toArray(new SendMessageProblem[sendProblems.size()]));
			throw new ELTSendMessagesException(msgIds, exceptions);
		}
	}
	

	/**
	 * Sends multiple outgoing messages over specified (multiple) connections.
	 * @param userTicket identification of user that performs the operation.
	 * @param requestList List of send request parameters instances (ELTEngineRequest).
	 * @return array of messages IDs for messages just sent.
	 */
	public final int[] sendMultipleMessages(UserTicket userTicket, List<ELTEngineRequest> requestList)
							throws ELTConnectionUnknownException, ELTSendMessagesException
	{
		int msgCount = requestList.size();
		int[] msgIds = new int[msgCount];
		Arrays.fill(msgIds, 0);
		List<SendMessageProblem> sendProblems = null;
		Throwable[] exceptions = null;
		Exception ex;
		IELTDispatcher dispatcher = null;
		
		for (int idx = 0; idx < msgCount; idx++) {
			ELTEngineRequest nextRequest = requestList.get(idx);
			// Consecutive requests for the same connection reuse the dispatcher found last time.
			// For requests to A, A, B, A, getDispatcher is called three times.
			if (dispatcher == null || !nextRequest.getConnectionName().equals(dispatcher.getConnectionName())) {
				dispatcher = getDispatcher(userTicket, nextRequest.getConnectionName());
			}
			// An unknown connection aborts the whole batch with ELTConnectionUnknownException.
			// Messages already sent in this call are not reported in that exception.
			if (dispatcher == null) {
				throw new ELTConnectionUnknownException(nextRequest.getConnectionName().getName());
			}
			try {
				msgIds[idx] = dispatcher.sendMessage(nextRequest.getMessage());
			} catch (Exception currEx) {
				ex = currEx;
				if (exceptions == null) {
					exceptions = new Throwable[msgCount];
					sendProblems = new ArrayList<SendMessageProblem>();
				}
				exceptions[idx] = ex;
				sendProblems.add(new SendMessageProblem(nextRequest.getMessage(), ex));
			}
		}
		
		if (exceptions == null) {
			return msgIds;
		} else {
			logSendMessageErrors(sendProblems.toArray(new SendMessageProblem[sendProblems.size()]));
			throw new ELTSendMessagesException(msgIds, exceptions);
		}		
	}

	
	/**
	 * Posts an internal message based on supplied template message.
	 * The message is not sent over the connection; it is handed to the
	 * connection's dispatcher for internal routing.
	 * 
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Name of registered connection to take template message parameters from. 	 	 
	 * @param m template message.
	 * @return message internal ID.
	 * @throws ELTInvalidMessageException if invalid message template was provided. 
	 * @throws PersistentStorageException if storing the message within persistent 
	 * storage facility failed. 
	 */
	public final int postInternalMessage(UserTicket userTicket, ELTConnectionName connectionName, Object m)
						throws ELTConnectionUnknownException, ELTInvalidMessageException,
									PersistentStorageException 
	{
        IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.postInternalMessage(m); 
	}

	
	/**
	 * Posts an array of internal messages within specified connection.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Name of registered connection to take template message parameters from. 	 	 
	 * @param messages to be routed.
	 * @return array of message IDs.
	 * @throws ELTSendMessagesException if error occurred while posting batch of messages.
	 */
	public final int[] postMultipleInternalMessages(
				UserTicket userTicket, ELTConnectionName connectionName, Object[] messages
				) throws ELTConnectionUnknownException, ELTSendMessagesException 
	{
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (dispatcher == null) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		
		int[] msgIds = new int[messages.length];
		Arrays.fill(msgIds, 0);
		Throwable[] exceptions = null;
		Exception ex;
		
		// This works like sendMultipleMessages: it carries on past failures, keeps 0 ids for
		// failed slots, and leaves null exception entries for messages that were posted. Failures
		// are reported only through the exception and are not logged here.
		for (int idx = 0; idx < messages.length; idx++) {
			try {
				msgIds[idx] = dispatcher.postInternalMessage(messages[idx]);
			} catch (Exception currEx) {
				ex = currEx;
				if (exceptions == null) {
					exceptions = new Throwable[messages.length];
				}
				exceptions[idx] = ex;
			}
		}
		if (exceptions != null) {
			throw new ELTSendMessagesException(msgIds, exceptions);
		}
		
		return msgIds;
	}

	
	/**
	 * Posts multiple internal messages within given engine.
	 * 	
	 * @param userTicket identification of user that performs the operation.
	 * @param requestList List of ELTEngineRequest to compute address parameters.
	 * @return array of message IDs.	
	 */
	public final int[] postMultipleInternalMessages(UserTicket userTicket, List<ELTEngineRequest> requestList)
							throws ELTConnectionUnknownException, ELTSendMessagesException
	{
		int msgCount = requestList.size();
		int[] msgIds = new int[msgCount];
		Arrays.fill(msgIds, 0);
		Throwable[] exceptions = null;
		Exception ex;
		IELTDispatcher dispatcher = null;
		
		for (int idx = 0; idx < msgCount; idx++) {
			ELTEngineRequest nextRequest = requestList.get(idx);
			// Requests for the same connection in a row share one dispatcher lookup. An unknown
			// connection aborts the rest of the batch.
			if (dispatcher == null || !nextRequest.getConnectionName().equals(dispatcher.getConnectionName())) {
				dispatcher = getDispatcher(userTicket, nextRequest.getConnectionName());
			}
			if (dispatcher == null) {
				throw new ELTConnectionUnknownException(nextRequest.getConnectionName().getName());
			}
			try {
				msgIds[idx] = dispatcher.postInternalMessage(nextRequest.getMessage());
			} catch (Exception currEx) {
				ex = currEx;
				if (exceptions == null) {
					exceptions = new Throwable[msgCount];
				}
				exceptions[idx] = ex;
			}
		}
		
		if (exceptions != null) {
			throw new ELTSendMessagesException(msgIds, exceptions);
		}
		
		return msgIds;
	}

	/**
	 * Puts specified connection on hold state. Not supported for loopback-mode connections.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identification of connection.
	 * @param reason textual reason of placing connection on hold state.
	 */
	public void putOnHold(UserTicket userTicket, ELTConnectionName connectionName, String reason) 
				throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException
	{
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		// The on-hold operations are not supported on loopback dispatchers. They are logged and
		// rejected with an incorrect-mode exception.
		if (!(dispatcher instanceof ELTLoopbackDispatcher)) {
			dispatcher.putOnHold(reason);
		} else {
			ELTSystem.getLogFacility().error().write(
				0, "'OnHold' mechanism is not supported for loopback-mode connections"
			);
			throw ELTConnectionUnknownException.createIncorrectModeException(
				connectionName.getName(), "loopback"
			);
		}
	}

	
	/**
	 * Gets reason of connection on-hold state.
	 * @param userTicket user credentials.
	 * @param connectionName requested connection name to retrieve information about.
	 * @return reason of connection on-hold state.
	 * @throws ELTConnectionUnknownException if given non-existing connection name.
	 * @throws ELTConnectionUnavailableException if addressed connection is not available.
	 * @throws SecurityException if user has no grants to perform that operation.
	 */
	public String getHoldReason(UserTicket userTicket, ELTConnectionName connectionName) 
				throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException
	{
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		// Loopback connections are rejected here the same way as in putOnHold.
		if (!(dispatcher instanceof ELTLoopbackDispatcher)) {
			return dispatcher.getHoldReason();
		} else {
			ELTSystem.getLogFacility().error().write(
				0, "'OnHold' mechanism is not supported for loopback-mode connections"
			);
			throw ELTConnectionUnknownException.createIncorrectModeException(
				connectionName.getName(), "loopback"
			);
		}		
	}

	
	/**
	 * Removes connection from on-hold status.
	 * @param userTicket user credentials.
	 * @param connectionName requested connection to take off the on-hold state.
	 * @throws ELTConnectionUnknownException if given non-existing connection name.
	 * @throws ELTConnectionUnavailableException if addressed connection is not available.
	 * @throws SecurityException if user has no grants to perform that operation.
	 */
	public void removeFromHold(UserTicket userTicket, ELTConnectionName connectionName) 
				throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException
	{
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		// Loopback connections are rejected here the same way as in putOnHold.
		if (!(dispatcher instanceof ELTLoopbackDispatcher)) {
			dispatcher.removeFromHold();
		} else {
			ELTSystem.getLogFacility().error().write(
				0, "'OnHold' mechanism is not supported for loopback-mode connections"
			);
			throw ELTConnectionUnknownException.createIncorrectModeException(
				connectionName.getName(), "loopback"
			);
		}
	}

	
	/**
	 * Returns true if connection is currently in on-hold status.
	 * @param userTicket user credentials.
	 * @param connectionName requested connection to perform status check.
	 * @throws ELTConnectionUnknownException if given non-existing connection name.
	 * @throws ELTConnectionUnavailableException if addressed connection is not available.
	 * @throws SecurityException if user has no grants to perform that operation.
	 */
	public boolean isOnHold(UserTicket userTicket, ELTConnectionName connectionName) 
				throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException
	{
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		// Loopback connections are rejected here the same way as in putOnHold.
		if (!(dispatcher instanceof ELTLoopbackDispatcher)) {
			return dispatcher.isOnHold();
		} else {
			ELTSystem.getLogFacility().error().write(
				0, "'OnHold' mechanism is not supported for loopback-mode connections"
			);
			throw ELTConnectionUnknownException.createIncorrectModeException(
				connectionName.getName(), "loopback"
			);
		}	
	}

	/**
	 * Sets connection mode into standby (prepared to be activated) / non-standby (active) state.
	 * @param userTicket user credentials.
	 * @param connectionName requested connection to perform status check.
	 * @param newStandbyState <code>true</code> for standby mode state.
	 * @return previous standby mode state.
	 * @throws ELTConnectionUnknownException if given non-existing connection name.
	 * @throws ELTConnectionUnavailableException if addressed connection is not available.
	 * @throws SecurityException if user has no grants to perform that operation.
	 */
	public boolean setStandbyMode(UserTicket userTicket, ELTConnectionName connectionName, boolean newStandbyState)
							throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException
	{
        	IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
        	if (null == dispatcher) {
            	throw new ELTConnectionUnknownException(connectionName.getName());
        	}
        	return dispatcher.setStandbyMode(newStandbyState);
	}

	/**
	 * Tells if connection is in standby (prepared to be activated) / non-standby (active) state.
	 * <code>true</code> for standby mode state, <code>false</code> otherwise.
	 * @param userTicket user credentials.
	 * @param connectionName requested connection to perform status check.
	 * @throws ELTConnectionUnknownException if given non-existing connection name.
	 * @throws ELTConnectionUnavailableException if addressed connection is not available.
	 * @throws SecurityException if user has no grants to perform that operation.
	 */
	public boolean getStandbyMode(UserTicket userTicket, ELTConnectionName connectionName)
							throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException
	{
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
		return dispatcher.getStandbyMode();
	}

	/**
	 * Return the current sending queue size (amount of outgoing messages within the system), which 
	 * are to be finally routed to the wire. Returns 0 for dispatchers without a sending queue.
	 * @param userTicket user credentials.
	 * @param connectionName requested connection to perform sending queue size fetch operation. 
	 * @return current amount of messages within sending queue.
	 * @throws ELTConnectionUnknownException if given non-existing connection name.
	 * @throws ELTConnectionUnavailableException if addressed connection is not available.
	 * @throws SecurityException if user has no grants to perform that operation.
	 */
	public int getSendingQueueCurrentSize(
				UserTicket userTicket, ELTConnectionName connectionName
				)
							throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException
	{
        IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
        if (dispatcher == null) {
            throw new ELTConnectionUnknownException(connectionName.getName());
        }
        // Only ELTDispatcher instances have a sending queue. Any other dispatcher reports 0.
        return dispatcher instanceof ELTDispatcher ? ((ELTDispatcher)dispatcher).getSendingQueueCurrentSize(): 0;
	}

	/**
	 * Sets / unsets maintenance mode for the specified connection.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identification of connection
	 * @param newMaintenanceMode <code>true</code> if connection should be put into maintenance mode.
	 * @param reason maintenance reason.
	 * @return previous flag value.
	 * @throws ELTConnectionUnknownException if given non-existing connection name.
	 * @throws ELTConnectionUnavailableException if addressed connection is not available.
	 * @throws SecurityException if user has no grants to perform that operation.
	 */
	public boolean setMaintenanceMode(
				UserTicket userTicket, ELTConnectionName connectionName, boolean newMaintenanceMode, String reason
				)
							throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException
	{
        IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
        if (null == dispatcher) {
            throw new ELTConnectionUnknownException(connectionName.getName());
        }
        return dispatcher.setMaintenanceMode(newMaintenanceMode, reason);
	}

	/**
	 * Tells if the specified connection is in the maintenance mode.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identification of connection
	 * @return <code>true</code> if connection is in the maintenance mode.
	 * @throws ELTConnectionUnknownException if given non-existing connection name.
	 * @throws ELTConnectionUnavailableException if addressed connection is not available.
	 * @throws SecurityException if user has no grants to perform that operation.
	 */
	public boolean isMaintenanceMode(UserTicket userTicket, ELTConnectionName connectionName)
							throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException
	{
        IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
        if (null == dispatcher) {
            throw new ELTConnectionUnknownException(connectionName.getName());
        }
        return dispatcher.isMaintenanceMode();
	}

	/**
	 * Gets maintenance reason code.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName Unique identification of connection
	 * @return  maintenance reason code.
	 * @throws ELTConnectionUnknownException if given non-existing connection name.
	 * @throws ELTConnectionUnavailableException if addressed connection is not available.
	 * @throws SecurityException if user has no grants to perform that operation.
	 */
	public String getMaintenanceReason(UserTicket userTicket, ELTConnectionName connectionName)
							throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException
	{
        IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
        if (null == dispatcher) {
            throw new ELTConnectionUnknownException(connectionName.getName());
        }
        return dispatcher.getMaintenanceReason();
	}	
	
	/**
	 * Creates dispatchers for all pre-configured connections and activates the peer.
	 */
	public final void activate() {
		// Every AssociatedConnection in the engine properties gets its dispatcher created here,
		// under the system ticket, before the peer is activated. The returned dispatchers are not
		// used; the call is made only for its side effects.
		ISizedIterator iterator = peer_.getEngineProperties().getDocumentPartsByTagName("AssociatedConnection");
		while(iterator.hasNext()) {
			XMLData connectionConfigData = (XMLData) iterator.next();
			ELTConnectionName connectionName = new ELTConnectionName(connectionConfigData.getAttributeStringValue("name"));
			getDispatcher(UserTicket.getSystemTicket(), connectionName);
		}

		// The peer is activated only after all configured dispatchers exist.
		peer_.activate();
	}


	/**
	 * Deactivates associated peer.
	 */
	public final void deactivate() {
		peer_.deactivate();
	}


	/**
	 * Starts immediate deactivation procedure.
	 */
	void forceDeactivate() {
		peer_.forceDeactivate();
	}


	/**
	 * Tells if adapter is active.
	 * @return <code>true</code> if associated peer is active.
	 */
	public final boolean isActive() {
		return peer_.isActive();
	}

    /**
     * Starts filtered publishing over the given connection.
     * @param userTicket identification of user that performs the operation.
     * @param connectionName name of connection to start streaming operations.
     * @param filter filter to match.
     */
    public void startFilteredPublishing(
    				UserTicket userTicket, ELTConnectionName connectionName, IELTMessageFilter filter
    				)
                            throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException
    {
		IELTDispatcher dispatcher = getDispatcher(userTicket, connectionName);
		if (null == dispatcher) {
			throw new ELTConnectionUnknownException(connectionName.getName());
		}
    	dispatcher.startFilteredPublishing(filter);
    }


	/**
	 * Retrieves {@link IELTDispatcher dispatcher} instance for given connection name,
	 * creating and registering it on first request.
	 * @param userTicket identification of user that performs the operation.
	 * @param connectionName peer registration name.
	 * @return the dispatcher, or <code>null</code> if it could not be created.
	 */
	synchronized IELTDispatcher getDispatcher(UserTicket userTicket, ELTConnectionName connectionName) {
		// Creation is guarded by this adapter's lock and then the peer's lock, always in that
		// order. Two callers asking for the same new connection therefore cannot both create a
		// dispatcher for it.
		synchronized (peer_) {
			// Dispatchers are created lazily. The first request for a connection name builds,
			// registers and initialises its dispatcher, and later requests reuse it.
			IELTDispatcher engineDispatcher = peer_.getDispatcher(connectionName);
			if (null == engineDispatcher) {
				// The casts of peer_ in these branches hold because the constructor created peer_
				// from the same connectionMode_ value. Client mode always gets an ELTClient,
				// server an ELTServer and loopback an ELTLoopbackPeer.
				if (connectionMode_.equals("client")) {
					engineDispatcher = new ELTClientDispatcher((ELTClient)peer_, connectionName);
					XMLData connectionProps = ((ELTClientDispatcher)engineDispatcher).getConnectionProperties();
					engineDispatcher.setConnectionHandler(createConnectionHandler(engineDispatcher, connectionProps));
				} else if (connectionMode_.equals("server")) {
					engineDispatcher = new ELTServerDispatcher((ELTServer)peer_, connectionName);
					XMLData connectionProps = ((ELTServerDispatcher)engineDispatcher).getConnectionProperties();
					engineDispatcher.setConnectionHandler(createConnectionHandler(engineDispatcher, connectionProps));					
				} else if (connectionMode_.equals("loopback")) {
					engineDispatcher = new ELTLoopbackDispatcher((ELTLoopbackPeer)peer_, connectionName);
				}
				// The dispatcher is registered with the peer before its log facility is set up.
				// The getConnectionProperties call below goes back through getDispatcher, so it
				// must find this instance already registered. Registering later would make that
				// call try to create the dispatcher again.
				peer_.addDispatcher(engineDispatcher);
				
				// Updating log facility...
				XMLData logFacilityProperties = null;
				IELTMessageLogFacility engineLogFacility = null;

				XMLData engineProperties = peer_.getEngineProperties();

				XMLData engineLogFacilityProperties = engineProperties.getDocumentPart(
					new XMLDataPathElement("MessageLogFacility")
				);

				if (null == engineDispatcher) {
		            ELTSystem.getLogFacility().error().write(
		                0,
		                new Object[] {
		                    "Could not create dispatcher: ",
		                    connectionName
		                });  // end write
				}
				else {
					// Only ELTDispatcherBase dispatchers can turn off DB logging. Any other
					// dispatcher type keeps logging enabled.
					boolean disableDBLogging = false; 
					if (engineDispatcher instanceof ELTDispatcherBase) {
						disableDBLogging = ((ELTDispatcherBase)engineDispatcher).disableDBLogging();
					}
					
					if (!disableDBLogging) {	
						// This call takes this adapter's lock again, which Java allows because the
						// lock is already held. It also reads the live sequence numbers from the
						// dispatcher registered above.
						XMLData connectionData = getConnectionProperties(UserTicket.getSystemTicket(), connectionName);				
						IELTMessageLogFacility logFacility = ELTLogFacilityUtil.getMessageLogFacility(connectionName);
	
						logFacilityProperties = connectionData.getDocumentPart(
							new XMLDataPathElement("MessageLogFacility")
						);
	
						// The log facility is chosen in this order. A MessageLogFacility element
						// in the connection's own properties gives the connection its own
						// facility. Otherwise an engine-level element makes that facility shared
						// and also sets it on the peer. Otherwise the proxy's default facility is
						// used for both.
						if (null != logFacilityProperties) {
							engineDispatcher.setMessageLogFacility(logFacility);
						} else if (null != engineLogFacilityProperties) {
							if (null == engineLogFacility) {
								engineLogFacility = logFacility;
								peer_.setMessageLogFacility(engineLogFacility);
							}
							engineDispatcher.setMessageLogFacility(engineLogFacility);
						} else {
							peer_.setMessageLogFacility(engineProxy_.getDefaultLogFacility());
							engineDispatcher.setMessageLogFacility(engineProxy_.getDefaultLogFacility());	
						}
					} else {
						// With DB logging disabled, the dispatcher still gets a substitute object,
						// so it always has some log facility set.
						engineDispatcher.setMessageLogFacility(new ELTMessageLogSubstitute());
					}
					((ELTDispatcherBase)engineDispatcher).initializeMessageId();
				}
			}
			return engineDispatcher;
		}
	}
	
	
	/**
	 * Builds the connection handler for a client or server dispatcher from its connection
	 * properties.
	 */
	private IELTConnectionHandler createConnectionHandler(IELTDispatcher dispatcher, XMLData connectionProps) {
		IELTConnectionHandler handler = null;
		String className = connectionProps.getAttributeStringValue("connectionHandlerClass", null);
		if (null == className) {
			// When no connectionHandlerClass is configured, the default handler for the adapter's
			// mode is used. Loopback mode does not use connection handlers.
			if (connectionMode_.equals("client")) {
				handler = new ELTDefaultClientConnectionHandler((ELTClientDispatcher)dispatcher);
			} else if (connectionMode_.equals("server")) {
				handler = new ELTDefaultServerConnectionHandler((ELTServerDispatcher)dispatcher);
			}
		}
		return handler;
	}
	
	
	/**
	 * Gives subclasses the peer that was created for the configured connection mode.
	 */
	protected ELTPeer getPeer() {
		return peer_;
	}
	
	
	private void logSendMessageErrors(SendMessageProblem[] problems) {
		// Problems are logged as interleaved pairs. Two problems give [message0, error0, message1,
		// error1].
		Object[] toLog = new Object[problems.length * 2];
		int icount = problems.length;
		for (int i = 0; i < icount; i++) {
			toLog[2 * i] = problems[i].message_;
			toLog[2 * i + 1] = problems[i].error_;
		}
		ELTSystem.getLogFacility().error().write(this, 0, toLog);
	}
	
	
	/**
	 * Forwards server-side logon authentication to the engine manager.
	 */
	private class AuthenticationAdapter extends ELTAuthenticationAdapter {
		public final int authenticate(ELTAdminMessage m) {
			return engineProxy_.getEngineManager().authenticate(UserTicket.getSystemTicket(), m);
		}
	}
		
	/**
	 * Pairs a message that failed to send with its error, for logging the batch failures.
	 */
	private static class SendMessageProblem {
		
		public Object message_;
		public Throwable error_;
		
		public SendMessageProblem(Object msg, Throwable err) {
			message_ = msg;
			error_ = err;
		}
	}
	
}
