package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.message.ELTInvalidLogonException;
import com.zalrizo.eltrader.message.ELTInvalidMessageException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.util.IComponentBase;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

import java.util.Date;

/**
 * <code>IELTEngine</code> is the main interface to the ELTrader engine.
 */
public interface IELTEngine extends IComponentBase, IELTConnectionPropertyManager,
        IELTMessageSender {

    /**
     * Connects to a specific target/sender counterparty. Will start the specified connection. Note
     * that when a connection is configured as server, then connecting it via this method results in
     * status LISTENING.
     * 
     * @param user [in] the user that initiates this call
     * @param name [in] connection name
     * @throws ELTConnectionUnknownException if connection with the specified name is unknown
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if initiating user does not have the permission to perform this
     * operation
     * @throws ELTInvalidLogonException if credentials supplied in the Logon message (ELT messages
     * layer) are invalid
     */
    void connect(UserTicket user, ELTConnectionName name)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, ELTInvalidLogonException;

    /**
     * Connects to a specific target/sender counterparty. Will start the specified connection.
     * 
     * @param user [in] the user that initiates this call
     * @param name [in] connection name
     * @param credentials [in] credentials object as expected by the user function
     *        getEltUserLoginCredentials of the particular connection
     * @throws ELTConnectionUnknownException if connection with the specified name is unknown
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if initiating user does not have the permission to perform this
     * operation
     * @throws ELTInvalidLogonException if credentials supplied in the Logon message (ELT messages
     * layer) are invalid
     */
    void connect(UserTicket user, ELTConnectionName name, Object credentials)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, ELTInvalidLogonException;

    /**
     * Disconnects from a specific target/sender counterparty. Will stop the specified connection.
     * Only the enabled connections can by disconnected. Connection just connected (or trying to
     * connect) will be scheduled to disconnect, i.e. method call will return, but actual
     * disconnection will be performed asynchronously afterwards.
     * 
     * @param user [in] user that initiates this call
     * @param name [in] connection name
     * @param reason [in:out] optional reason for disconnection, is set by the engine if necessary
     *        (e.g. if connect method timed out)
     * @throws ELTConnectionUnknownException if connection with the specified name is unknown
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if initiating user does not have the permission to perform this
     * operation
     */
    void disconnect(UserTicket user, ELTConnectionName name, String reason)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException;

    /**
     * Resets ELTrader connection with the specified counterparty.
     * 
     * @param user [in] the user that initiates this call
     * @param name [in] connection name
     * @throws ELTConnectionUnknownException if connection with the specified name is unknown
     * @throws ELTConnectionUnavailableException
     * @throws ELTNotConnectedException if trying to reset a connection that is not connected
     * @throws SecurityException if initiating user does not have the permission to perform this
     * operation
     */
    void resetConnection(UserTicket user, ELTConnectionName name)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            ELTNotConnectedException, com.zalrizo.security.SecurityException;

    /**
     * Pings a connection to test its viability
     * 
     * @param user [in] the user that initiates this call
     * @param name [in] connection name
     * @param timeoutMs [in] timeout in milliseconds after which the ping operation is considered
     *        having failed
     * @return true if ping succeeds, false if timeout occurs
     * @throws ELTConnectionUnknownException if connection with the specified name is unknown
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if initiating user does not have the permission to perform this
     * operation
     */
    boolean pingConnection(UserTicket user, ELTConnectionName name, int timeoutMs)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException;

    /**
     * Checks whether connects is connected or not. (For security reason separate from
     * getConnectionState - user may not allow to see the state but still wants to test for sending
     * messages.
     * 
     * @param user [in]
     * @param name [in]
     * @return true if/only connection is connected - i.e. can send/recv messages
     * @throws ELTConnectionUnknownException
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException
     */
    boolean isConnected(UserTicket user, ELTConnectionName name)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException;

    /**
     * Registers an IEventListener for event of type IELTEngineEvent. All the events of the type
     * IELTEngineEvent can be subscribed to via this method.
     * 
     * @param user [in]
     * @param listener [in]
     * @param subscriptionFilter [in] in xml the following tree structure is supported:
     * 
     * <pre>
     *   &lt;events&gt;
     *         [0..N] &lt;eventType&gt;ack | disconnection | logoff | nosent | publication | reception | rejection&lt;/eventType&gt;
     *         [0..N] &lt;connection&gt;connection name&lt;/connection&gt;,
     *         [0..N] 
     *         &lt;filter&gt;
     *                 &lt;type&gt;ProtocolMessageFilter&lt;/type&gt;
     *                 &lt;messageType partialMsg="false"&gt;message type-handler to subscribe to&lt;/messageType&gt;
     *         &lt;/filter&gt;.
     *         [0..N] 
     *         &lt;filter&gt;
     *                 &lt;type&gt;MessageFieldsFilter&lt;/type&gt;
     *                 &lt;fieldsData fieldTag='field-tag' fieldValue='filter match value' ignoreCase='yes|no' complement='yes|no'&gt;
     *                         [0..N] 
     *                         &lt;filter&gt;
     *                                 &lt;type&gt;boolean expression filter type&lt;/type&gt;
     *                                 ...
     *                         &lt;/filter&gt;
     *                 &lt;/fieldsData&gt;
     *         &lt;/filter&gt;.
     *   &lt;/events&gt;
     * </pre>
     * 
     * @throws ELTInvalidConfigPropertiesException if the filter passed to the engine is not valid
     * @throws SecurityException if initiating user does not have the permission to perform this
     * operation
     */
    void subscribe(UserTicket user, IEventListener listener, XMLData subscriptionFilter)
            throws ELTInvalidConfigPropertiesException, com.zalrizo.security.SecurityException;

    /**
     * Unregisters an IEventListener for event of type IELTEngineEvent
     * 
     * @param user [in]
     * @param listener [in]
     * @param subscriptionFilter [in]
     * @throws ELTInvalidConfigPropertiesException if the filter passed to the engine is not valid
     * @throws SecurityException if initiating user does not have the permission to perform this
     * operation
     */
    void unsubscribe(UserTicket user, IEventListener listener, XMLData subscriptionFilter)
            throws ELTInvalidConfigPropertiesException, com.zalrizo.security.SecurityException;

    /**
     * Sends administrative message to the specified counterparty over the specified connection. All
     * parameters are described below. The supported message types are:
     * 
     * <pre>
     *         ELTMessageTypeInfo.SEQ_RESET - 
     *                 if the parameter messageData is type of primitive int newMsgSeqNum = 
     * Integer.parseInt(messageData) new sequence number else if the parameter messageData is type
     * of ELTFieldGroup then the field with tag == ELTMessageConstants.NEW_SEQ, if present, is used
     * to retrieve the new sequence number. ELTMessageTypeInfo.RESET - when a ELTMessageTypeInfo.SEQ_RESET
     * message is received, after successfull resetting the remote Engine will send another
     * ELTMessageTypeInfo.SEQ_RESET itself. the sequence number is not further configurable -
     * ELTMessageTypeInfo.TEST - optionally configurable using the parameter messageData (same encoding
     * as seq_reset) so that a specific sequence number is included. ELTMessageTypeInfo.HEARTBEAT -
     * optionally configurable using the parameter messageData (same encoding as seq_reset) so that
     * a specific sequence number is included. ELTMessageTypeInfo.LOGON - optionally configurable so
     * that arbitrary fields are included in the ELTMessage Logon using the parameter messageData (the
     * vector must contain objects of type FieldInfo). ELTMessageTypeInfo.LOGOFF - configurable so
     * that arbitrary fields are included in the ELTMessage Logoff using the parameter messageData
     * (the vector must contain objects of type FieldInfo).
     * </pre>
     * 
     * @param user [in] the user that initiates this call
     * @param connectionName [in] connection name
     * @param messageData [in] depending on the message type this can be either a String, a
     *        ELTFieldGroup (equals to ELTMessageData) or a Vector with objects to include in the
     *        message
     * @return positive seqNumber if message is sent successfully, negative otherwise
     * @throws ELTConnectionUnknownException if connection with the specified name is unknown
     * @throws ELTConnectionUnavailableException in case connection is not configured
     * @throws SecurityException if initiating user does not have the permission to perform this
     * operation
     * @throws ELTNotConnectedException if the connection has not been started
     * @throws ELTInvalidMessageException if the object passed is not valid or the message type is
     * not of administrative or if the contents of the object passed that forms a message failed
     * message validation
     * @throws PersistentStorageException if a problem occurred while trying to store the message in
     * the object storage
     */
    int sendAdminMessage(UserTicket user, ELTConnectionName connectionName, Object messageData)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, ELTNotConnectedException,
            ELTInvalidMessageException, PersistentStorageException;

    /**
     * Resends messages matching the condition of the parameter messages. If the operation fails,
     * then errors should be available in the messages that failed.
     * 
     * @param user [in] the user that initiates this call
     * @param name [in] connection name
     * @param beginDate [in]
     * @param endDate [in]
     * @param filter [in] if not null will filter out message read from the message log according to
     *        the specified filter
     * @return total number of messages found using the parameters
     * @throws ELTConnectionUnknownException if connection with the specified name is unknown
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if initiating user does not have the permission to perform this
     * operation
     * @throws ELTNotConnectedException if the connection has not been started
     * @throws PersistentStorageException if problem occurs while trying to retrieve the messages
     * from the storage
     */
    int resendMessages(UserTicket user, ELTConnectionName name, Date beginDate, Date endDate,
            ELTMessageBoolExpr filter) throws ELTConnectionUnknownException,
            ELTConnectionUnavailableException, com.zalrizo.security.SecurityException,
            ELTNotConnectedException, PersistentStorageException;

    /**
     * @param user [in] the user that initiates this call
     * @param connectionName [in] connection name
     * @param beginDate [in] start of the time period to retrieve, included
     * @param endDate [in] end of the time period to retrieve, NOT included
     * @param filter [in] optional filter, use null to get all messages
     * @param includeAdminMessages [in] true if administrative messages are to be included
     * @return array of retrieved messages
     * @throws ELTConnectionUnknownException if connection with the specified name is unknown
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if initiating user does not have the permission to perform this
     * operation
     * @throws PersistentStorageException
     */
    ELTMessage[] retrieveMessages(UserTicket user, ELTConnectionName connectionName,
            Date beginDate, Date endDate, ELTMessageBoolExpr filter, boolean includeAdminMessages)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, PersistentStorageException;

    /**
     * @param user [in] the user that initiates this call
     * @param connectionName [in] connection name
     * @param maxMessages [in] maximum number of rows to retrieve
     * @param beginDate [in] start of the time period to retrieve, included
     * @param endDate [in] end of the time period to retrieve, NOT included
     * @param filter [in] optional filter, use null to get all messages
     * @param includeAdminMessages [in] true if administrative messages are to be included
     * @return array of retrieved messages
     * @throws ELTConnectionUnknownException if connection with the specified name is unknown
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if initiating user does not have the permission to perform this
     * operation
     * @throws PersistentStorageException
     */
    ELTMessage[] retrieveMessages(UserTicket user, ELTConnectionName connectionName, int maxMessages,
            Date beginDate, Date endDate, ELTMessageBoolExpr filter, boolean includeAdminMessages)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, PersistentStorageException;

    /**
     * @param user [in] the user that initiates this call
     * @param connectionName [in] connection name
     * @param application [in] application flags of the messages to be retrieved
     * @param firstMessageId [in] range of message identifiers to be retrieved (both ends are
     *        included)
     * @param lastMessageId [in] range of message identifiers to be retrieved (both ends are
     *        included)
     * @param filter [in] optional filter, use null to get all messages
     * @param includeAdminMessages [in] true if administrative messages are to be included
     * @return array of retrieved messages
     * @throws ELTConnectionUnknownException if connection with the specified name is unknown
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if initiating user does not have the permission to perform this
     * operation
     * @throws PersistentStorageException
     */
    ELTMessage[] retrieveMessages(UserTicket user, ELTConnectionName connectionName,
            int application, int firstMessageId, int lastMessageId, ELTMessageBoolExpr filter,
            boolean includeAdminMessages) throws ELTConnectionUnknownException,
            ELTConnectionUnavailableException, com.zalrizo.security.SecurityException,
            PersistentStorageException;

    /**
     * @param user [in] the user that initiates this call
     * @param connectionName [in] connection name
     * @param application [in] application flags of the messages to be retrieved
     * @param firstMessageId [in] range of message identifiers to be retrieved (both ends are
     *        included)
     * @param lastMessageId [in] range of message identifiers to be retrieved (both ends are
     *        included)
     * @param chainKey [in] chain key field tag which value will be used to pick related messages
     * @param filter [in] optional filter, use null to get all messages
     * @param includeAdminMessages [in] true if administrative messages are to be included
     * @return array of retrieved messages
     * @throws ELTConnectionUnknownException if connection with the specified name is unknown
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if initiating user does not have the permission to perform this
     * operation
     * @throws PersistentStorageException
     */
    ELTMessage[] retrieveMessages(UserTicket user, ELTConnectionName connectionName,
            int application, int firstMessageId, int lastMessageId, String chainKey,
            ELTMessageBoolExpr filter, boolean includeAdminMessages)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, PersistentStorageException;

    /**
     * @param user [in] the user that initiates this call
     * @param connectionName [in] connection name
     * @param application [in] application flags of the messages to be retrieved
     * @param messageIds [in] array of message identifiers
     * @param filter [in] optional filter, use null to get all messages
     * @param includeAdminMessages [in] true if administrative messages are to be included
     * @return array of retrieved messages
     * @throws ELTConnectionUnknownException if connection with the specified name is unknown
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if initiating user does not have the permission to perform this
     * operation
     * @throws PersistentStorageException
     */
    ELTMessage[] retrieveMessages(UserTicket user, ELTConnectionName connectionName, int application,
            int messageIds[], ELTMessageBoolExpr filter, boolean includeAdminMessages)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, PersistentStorageException;

    /**
     * @param user [in] the user that initiates this call
     * @param connectionName [in] connection name
     * @param application [in] application flags of the messages to be retrieved
     * @param headerFilter [in] optional filter for message header (message type)
     * @param filter [in] optional filter, use null to get all messages
     * @param includeAdminMessages [in] true if administrative messages are to be included
     * @return array of retrieved messages
     * @throws ELTConnectionUnknownException if connection with the specified name is unknown
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if initiating user does not have the permission to perform this
     * operation
     * @throws PersistentStorageException
     */
    ELTMessage[] retrieveMessages(UserTicket user, ELTConnectionName connectionName, int application,
            ELTMessageBoolExpr headerFilter, ELTMessageBoolExpr filter, boolean includeAdminMessages)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, PersistentStorageException;

    /**
     * @param user [in] the user that initiates this call
     * @param connectionName [in] connection name
     * @param messageIds [in] array of message ids for which to retrieve message chain
     * @param chainKeys [in] array of chain keys that are used to link the messages
     * @param includeAdminMessages [in] true if administrative messages are to be included
     * @return array of retrieved messages
     * @throws ELTConnectionUnknownException if connection with the specified name is unknown
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if initiating user does not have the permission to perform this
     * operation
     * @throws PersistentStorageException
     */
    ELTMessage[] retrieveMessageChain(UserTicket user, ELTConnectionName connectionName,
            int[] messageIds, String[] chainKeys, boolean includeAdminMessages)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, PersistentStorageException;

    /**
     * @see #retrieveMessages
     * @return array of retrieved messages
     * @throws PersistentStorageException
     */
    ELTMessage[] retrieveMessagesForResend(UserTicket user, ELTConnectionName connectionName,
            int firstMessageId, int lastMessageId, ELTMessageBoolExpr filter)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, PersistentStorageException;

    /**
     * Performs a database query on the message log table for the specified connection. The method
     * can be used for the following purposes: specific queries can be performed (e.g. involving
     * joins with other tables), routing tables can be added to the database and linked from the
     * message log table via a specific field before the query is performed, etc. The argument
     * "from" is further used to specify a comma-separated list of tables
     * to query. "*" can be used to retrieve all columns from all tables (note that the number of
     * columns is part of the result). The argument "filter" is used to specify an SQL expression by
     * which the results can be restricted. "Order by" statement can also be authored in this
     * argument. What will be actually executed here is: <code>
     *      select from <fromTable>
     *      [where <fieldfilter> [and 
     *      [id <= maxID] [and id >= minID] [and type = appType]]]
     * </code> All statement elements in square brackets are optional. If a <code>where</code>
     * statement is not necessary it can be omited. In that case all records from the message log
     * table will be returned.
     * 
     * @param user [in] the user that initiates this call
     * @param connectionName [in] connection name
     * @param appType [in] see description above
     * @param fromTable [in] see description above
     * @param fieldfilter [in] see description above
     * @param targetDB [in] target database
     * @throws ELTConnectionUnknownException if connection with the specified name is unknown
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if initiating user does not have the permission to perform this
     * operation
     * @throws PersistentStorageException if there is a problem accessing the storage or if the
     * arguments of the method do not allow execution of this method (the arguments cause the
     * generation of a non-executable SQL string)
     * @return two dimensional array of objects representing a list of values of the fields/columns
     * defined in the "SELECT .. " part of SQL statement used in the invocation of this method.
     */
    Object[][] retrieveMessageLogData(UserTicket user, ELTConnectionName connectionName, int appType,
            String fromTable, String fieldfilter, String targetDB)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, PersistentStorageException;

    /**
     * Updates the database table used for posting FIX messages. The method can be used for the
     * following purposes: specific updates can be executed (e.g. involving joins with other
     * tables), routing tables can be added to the database and linked from the routing table via a
     * specific field before the query is performed, etc. The argument "from" is further used to
     * specify a comma-separated list of tables
     * to query. The argument "filter" is used to specify an SQL expression by which the results can
     * be restricted. "Order by" statement can also be authored in this argument. What will be
     * actually executed here is: <code>
     *      select from <fromTable>
     *      [where <filter> [and 
     *      [id <= maxID] [and id >= minID] [and type = appType]]]
     * </code> All statement elements in square brackets are optional. If a <code>where</code>
     * statement is not necessary it can be omited...
     * 
     * @param user [in] the user that initiates this call
     * @param connectionName [in] connection name
     * @param appId [in] see description above
     * @param updateTable [in] see description above
     * @param filter [in] see description above
     * @throws ELTConnectionUnknownException if connection with the specified name is unknwon
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if initiating user does not have the permission to perform this
     * operation
     * @throws PersistentStorageException if there is a problem accessing the storage or if the
     * arguments of the method do not allow execution of this method (the arguments cause the
     * generation of a non-executable SQL string)
     * @return number of affected rows
     */
    int updateMessageLogData(UserTicket user, ELTConnectionName connectionName, int appId,
            String updateTable, String filter)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, PersistentStorageException;

    /**
     * For advanced use only!
     * 
     * @param user
     * @param connectionName
     * @param values
     * @return number of affected records
     * @throws ELTConnectionUnknownException
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException
     * @throws PersistentStorageException
     */
    int insertMessageLogData(UserTicket user, ELTConnectionName connectionName, Object[] values)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, PersistentStorageException;

    /**
     * For advanced use only!!
     * 
     * @param user
     * @param connectionName
     * @param appType
     * @param fieldfilter
     * @return the number of records deleted
     * @throws ELTConnectionUnknownException
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException
     * @throws PersistentStorageException
     */
    int deleteMessageLogData(UserTicket user, ELTConnectionName connectionName, int appType,
            String fieldfilter)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, PersistentStorageException;

    /**
     * @param user [in] user requesting this operation
     * @param connectionName [in] name of the connection for which the description is requested
     * @return the current state of the connection with the specified connection name.
     * @throws ELTConnectionUnknownException if unknown connection name is supplied
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if caller does not have the permission to execute this operation
     * @see ELTConnectionState
     */
    ELTConnectionState getConnectionState(UserTicket user, ELTConnectionName connectionName)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException;

    /**
     * Retrieve array of message numbers from the message store for the specified session.
     * 
     * @param user [in]
     * @param name [in] connection name
     * @param applicationFlag [in] one of ELTMessageTypeInfo.MSG_FLAG_[ADMIN | APPLICATION | BOTH]
     * @param isAscending [in] if InnerOrdering should return in ascending or descending order
     * @return the integer array or null if no messages or only messages not having "fissme-store"
     * method set to true
     * @throws ELTConnectionUnknownException
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException
     * @throws PersistentStorageException
     */
    int[] getMessageIds(UserTicket user, ELTConnectionName name, int applicationFlag,
            boolean isAscending) throws ELTConnectionUnknownException,
            ELTConnectionUnavailableException, com.zalrizo.security.SecurityException,
            PersistentStorageException;

    /**
     * Get last message number from the message store for the last session.
     * 
     * @param user [in]
     * @param name [in] connection name
     * @param applicationFlag [in] one of ELTMessageTypeInfo.APPLICATION or ELTMessageTypeInfo.ADMIN
     *        or ELTMessageTypeInfo.BOTH.
     * @return last message number or 0 if no messages or only messages not having "fissme-store"
     *         method set to true
     * @throws ELTConnectionUnknownException
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException
     * @throws PersistentStorageException
     */
    int getLastMessageId(UserTicket user, ELTConnectionName name, int applicationFlag)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, PersistentStorageException;

    /**
     * Get last application message number sent in the specified session.
     * 
     * @param user [in]
     * @param name [in] connection name
     * @param messageType [in] message type to restrict the search, if null is provided search is
     *        unrestricted
     * @return last message number or 0 if no messages or only messages not having "fissme-store"
     *         method set to true
     * @throws ELTConnectionUnknownException
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException
     * @throws PersistentStorageException
     */
    int getLastSentAppMessageId(UserTicket user, ELTConnectionName name, String messageType)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException, PersistentStorageException;

    /**
     * Assigns message preprocessor to the specified connection. This preprocessor will be
     * instantiated if needed. If null/empty is passed as a parameter, then the previously assigned
     * preprocessor will be removed.
     * 
     * @param user [in]
     * @param name [in] connection name
     * @param messagePreprocessor [in] message preprocessor
     */
    void setMessagePreprocessor(UserTicket user, ELTConnectionName name, String messagePreprocessor);

    /**
     * Immediately stops the delivery of messages for the specified connection (received.sent
     * messages), and if already delivering a message, registers a hold at the end of the delivery
     * transaction.
     * 
     * @param user caller
     * @param name connection name
     * @param reason the reason for putting on hold
     * @throws ELTConnectionUnknownException if unkonwn connection name is supplied
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if caller does not have the permission to execute this operation
     */
    void putOnHold(UserTicket user, ELTConnectionName name, String reason)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException;

    /**
     * Retrieves the reason associated with putting the specified connection on hold.
     * 
     * @param user caller
     * @param name the connection name
     * @return the reason for putting on hold, if not onhold returns null
     * @throws ELTConnectionUnknownException if unkonwn connection name is supplied
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if caller does not have the permission to execute this operation
     */
    String getHoldReason(UserTicket user, ELTConnectionName name)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException;

    /**
     * Removes the hold for the specified connection by resuming message delivery.
     * 
     * @param user caller
     * @param name connection name, if null then all connections are removed from hold
     * @throws ELTConnectionUnknownException if unkonwn connection name is supplied
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if caller does not have the permission to execute this operation
     */
    void removeFromHold(UserTicket user, ELTConnectionName name)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException;

    /**
     * Returns the status of the specified connection, whether on hold or not
     * 
     * @param user caller
     * @param name connection name
     * @return whether connection is on hold
     * @throws ELTConnectionUnknownException if unkonwn connection name is supplied
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if caller does not have the permission to execute this operation
     */
    boolean isOnHold(UserTicket user, ELTConnectionName name)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException;

    /**
     * Returns the number of messages waiting in the sending queue for the specified connection.
     * 
     * @param user caller
     * @param name connection name
     * @return number of pending messages to send to that connection
     * @throws ELTConnectionUnknownException if unkonwn connection name is supplied
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if caller does not have the permission to execute this operation
     */
    int getSendingQueueCurrentSize(UserTicket user, ELTConnectionName name)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException;

    /**
     * Changes the setStandbyMode of the specified connection. For ELTServerConnection the setting is
     * changed directly, for ELTClientConnection through Engine Manager.
     */
    boolean setStandbyMode(UserTicket user, ELTConnectionName connectionName, boolean standby)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException;

    /**
     * Determines whether the configuration of the specified connection is set as standby connection
     * 
     * @param user
     * @param connectionName
     * @return the standby mode of the specified connection
     * @throws ELTConnectionUnknownException if unkonwn connection name is supplied
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if caller does not have the permission to execute this operation
     */
    boolean getStandbyMode(UserTicket user, ELTConnectionName connectionName)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException;

    /**
     * Changes the setMaintenanceMode of the specified connection. For ELTServerConnection the
     * setting is changed directly, for ELTClientConnection through Engine Manager.
     */
    boolean setMaintenanceMode(UserTicket user, ELTConnectionName connectionName, boolean enabled,
            String reason) throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException;

    /**
     * Determines whether the specified connection is in maintenance mode
     * 
     * @param user
     * @param connectionName
     * @return <code>true</code> if the connection is in maintenance mode, <code>false</code>
     *         otherwise
     * @throws ELTConnectionUnknownException if unkonwn connection name is supplied
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if caller does not have the permission to execute this operation
     */
    boolean isMaintenanceMode(UserTicket user, ELTConnectionName connectionName)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException;

    /**
     * Returns the reason why specified connection is in maintenance mode the specified connection
     * 
     * @param user
     * @param connectionName
     * @return the reason why specified connection is in maintenance mode, <code>null</code> if
     *         connection is not in maintenance mode
     * @throws ELTConnectionUnknownException if unkonwn connection name is supplied
     * @throws ELTConnectionUnavailableException
     * @throws SecurityException if caller does not have the permission to execute this operation
     */
    String getMaintenanceReason(UserTicket user, ELTConnectionName connectionName)
            throws ELTConnectionUnknownException, ELTConnectionUnavailableException,
            com.zalrizo.security.SecurityException;
}
