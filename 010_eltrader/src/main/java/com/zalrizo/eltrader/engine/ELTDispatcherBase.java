package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.esevent.ELTConnectionStateEvent;
import com.zalrizo.eltrader.engine.schedule.ELTConnectionScheduler;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTInvalidMessageException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.message.fieldgroup.ELTFieldGroupContentIndexed;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixFormatter;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixParser;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixParserUtils;
import com.zalrizo.eltrader.message.filter.ELTMessageFilterFactory;
import com.zalrizo.eltrader.message.filter.IELTMessageFilter;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.State;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.jms.JMSException;

/**
 * This class encapsulates necessary processing for each peer connection.
 */
public abstract class ELTDispatcherBase implements IELTDispatcher {
    static final boolean USE_CONNECTION_UNIFORM_MESSAGE_ID =
        Boolean.valueOf(System.getProperty(
            "useConnectionUniformMessageId", String.valueOf(true)));

    // A message to indicate that the dispatcher is in the standby mode.
    protected static final String STANDBY_MESSAGE = "Standby mode.";
    // A message to indicate that the dispatcher is in the maintenance mode.
    protected static final String MAINTENANCE_MESSAGE = "Maintenance mode.";
    
    /**
     * EnginePublisher for this connection and related connections.
     */
    protected ELTEnginePublisher enginePublisher_;

    /**
     * Name of connection.
     */
    protected ELTConnectionName connectionName_ =
        ELTConnectionName.EMPTY_CONNECTION_NAME;

    /**
     * Defines steps for message preprocessing per connection before it
     * is published.
     */
    protected IELTMessagePreprocessor messagePreprocessor_;

    /**
     * Indicator of whether messages sent as a result of
     * resend request be recorded into database.
     */
    protected boolean areResentMessagesRecoverable_;

    /**
     * Specific log facility (another connection or substitute)
     */
    protected IELTMessageLogFacility logFacility_;

    /**
     * Is log facility substitute for this connection.
     */
    protected boolean isLogFacilitySubstitute_;

    /**
     * Indicates whether the pending app messages are published.
     */
    protected boolean publishPendingAppMessages_;

    /**
     * Indicates whether the sent app messages are published.
     */
    protected boolean publishSentAppMessages_;

    /**
     * Indicates whether to disconnect on any database error.
     */
    protected boolean disconnectOnDBError_;

    // Our ID
    protected String companyID_ = "";

    // Our sub-ID
    protected String companySubID_ = "";

    // Target sub-ID (i.e., the other side)
    protected String targetCompSubID_ = "";

    // Target ID (i.e., the other side)
    protected String targetCompID_ = "";

    /**
     * Message ID iterator's current value for messages
     * which are sent during resend request processing.
     */
    protected int resendMessageId_ = ELTEngineDefs.INITIAL_RESENT_MESSAGE_ID;

    /**
     * Message ID iterator's current value for administrative messages
     * which are received from the counterparty.
     */
    protected int adminMessageFromCounterPartyId_ = ELTEngineDefs.INITIAL_ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID;

    /**
     * Message ID iterator's current value for administrative messages
     * which are sent to the counterparty.
     */
    protected int adminMessageToCounterPartyId_ = ELTEngineDefs.INITIAL_ADMIN_MESSAGE_TO_COUNTER_PARTY_ID;

    /**
     * Message ID iterator's current value for application messages
     * which are received from the counterparty.
     */
    protected int appMessageFromCounterPartyId_ = ELTEngineDefs.INITIAL_APP_MESSAGE_FROM_COUNTER_PARTY_ID;

    /**
     * Message ID iterator's current value for application messages
     * which are sent to the counterparty.
     */
    protected int appMessageToCounterPartyId_ = 0;

    /**
     * Connection uniform message ID iterator's current value.
     */
    protected int uniformId_ = 0;

    /**
     * Peer to which this Dispatcher belongs.
     */
    protected ELTPeer peer_;

    /**
     * Holds important state info for this dispatcher.
     */
    protected ELTConnectionState state_;

    /**
     * Holds the last exception that occurred on this connection.
     */
    protected Exception lastException_;

    /**
     * Indicates whether to disable DB logging.
     */
    protected boolean disableDBLogging_;

    /**
     * The time in milliseconds which used to handle times when a message
     * from one dispatcher sent to the wire and the corresponding response
     * has not yet received to the another dispatcher.
     */
    protected int reasonableTransmissionTime_;

    /**
     * The format in which messages are published.
     */
    protected String publishFormat_;

    // Format in which messages are sent over the wire
    protected String wireFormat_;

    /**
     * Converts message format when wire and publish formats
     * differ.
     */
    protected IELTMessageFormatConverter formatConverter_;

    /**
     * Connection logon FieldGroup(holds Fields to use for logon).
     */
    protected ELTFieldGroup logonFields_;

    /**
     * Flags value defining validation mode for incoming messages.
     */
    protected ELTValidationMode validateIncommingMessages_;

    /**
     * Flags value defining validation mode for outgoing messages.
     */
    protected ELTValidationMode validateOutgoingMessages_;

    /**
     * CME 1.x protocol incompatibilities mode flag.
     */
    protected boolean isCME_1x_Mode_ = false;

    /**
     * Indicates whether to use sending queue.
     */
    protected boolean useSendingQueue_;
    
    /**
     * The reason of that connection is on maintenance. The information in this
     * variable has impact only when Dispatcher is in the maintenance mode.
     */
    protected String maintenanceReason_ = "Connection is on maintenance.";

    /**
     * Formats outgoing messages in indexed buffers which are efficient for logging. 
     */
    protected ELTIndexedFixFormatter wireFixFormatter_ =
        new ELTIndexedFixFormatter();

    /**
     * Formats outgoing "Pending" messages to the database log. 
     */
    protected ELTIndexedFixFormatter pendingMsgLogFixFormatter_ =
        new ELTIndexedFixFormatter();

    /**
     * Parses incoming messages in indexed format.
     */
    protected ELTIndexedFixParser fixParser_ =
        new ELTIndexedFixParser(
            ELTFieldGroupContentIndexed.ContentFactory_, new ThisGarbageHandler());

    /**
     * Message controller to handle requests for resending messages.
     */
    protected IELTMessageFilter resendRequestController_ = null;

    /**
     * Message controller to handle requests for released pending uponConnect
     * messages.
     */
    protected IELTMessageFilter releasePendingOnConnectController_ = null;
    
    /**
     * Used to publish errors when outgoing speed limit is exceeded.
     */
    protected ELTSpeedLimitDetector outgoingSpeedLimitDetector_ = null;
    
    /**
     * Used to publish errors when incoming speed limit is exceeded.
     */
    protected ELTSpeedLimitDetector incomingSpeedLimitDetector_ = null;

    /**
     * The connection config we are using within this session.
     */
    private IELTConnectionConfig connectionConfig_;

    /**
     * Used to Schedule Starting/Ending sessions.
     */
    private ELTConnectionScheduler scheduler_;
    
    /**
     * Connection protocol version (e.g. FIX 4.2).
     */
    private String protocolVersion_;
    
    /**
     * Connection protocol version for messages on the wire
     * (e.g. FIX 4.2). 
     */
    private String wireProtocolVersion_;
    
    /**
     * Indicates if this dispatcher should request resending
     * till infinity.
     */
    private boolean requestResendTillInfinity_;
    
    /**
     * Infinity indicator value according to the connection protocol version.
     */
    private int infinityIndicator_;

    static {
        ELTSystem.getLogFacility().info().write(
            1, "useConnectionUniformMessageId=" +
            USE_CONNECTION_UNIFORM_MESSAGE_ID);
    }
    
    /**
     * The constructor.
     * 
     * @param peer the peer that owns this session object.
     */
    public ELTDispatcherBase(ELTPeer peer) {
        peer_ = peer;
        state_ = new ELTConnectionState();
        logFacility_ = peer_.getMessageLogFacility();
        isLogFacilitySubstitute_ = (logFacility_ instanceof ELTMessageLogSubstitute);
    }

    /**
     * When the engine starts, it will call this routine.
     */
    public void activate() {
        // Restore the next free IDs
        initializeMessageId();

        // Restore filtered publishers
        ELTFilteredSubscription filteredSubscriptions[] = 
            peer_.getEngineProxy().
                getEngineManager().getAllFilteredSubscriptions(connectionName_);
        for (int i = 0, icount = filteredSubscriptions.length; i < icount; i++) {
            ELTSystem.getLogFacility().debug().write(this, 0,
                "Restoring filtered publisher for fiter: [" +
                filteredSubscriptions[i].getFilter() + "] on topic: '" +
                filteredSubscriptions[i].getTopic() + "'."
            );
            startFilteredPublishing(filteredSubscriptions[i].getFilter(),
                                    filteredSubscriptions[i].getTopic());
        }
    }

    /**
     * When the engine shuts down, it will call this routine.
     */
    public void deactivate() {
    }

    /**
     * Called when a peer's dispatcher has become inactive.
     * Handles the case when state changes to inactive without soft
     * shutdown. In this case even dispatchers that are in their native
     * threads may appear inactive.
     */
    void forceDeactivate() {
    }

    /**
     * Set/change the preprocessor for connections.
     *
     * @param userTicket user's ticket.
     * @param connectionName name of connection.
     * @param className class name of preprocessor.
     */
    public void setMessagePreprocessor(
        UserTicket userTicket,
        ELTConnectionName connectionName, String className) {

        IELTMessagePreprocessor tmpPreprocessor =
            ELTEngineUtil.createMessagePreprocessor(connectionName);
        if (tmpPreprocessor != null)
            messagePreprocessor_ = tmpPreprocessor;
    }

    /**
     * Get message IDs for a date.
     *
     * @param seqNum message sequence number.
     * @param excludePossDups exclude PossiblyDuplicate messages - true
     * yes, false no.
     * @return Collection of messageIDs.
     * @throws PersistentStorageException if database error occurs.
     */
    public final int[] getMessageIds(int seqNum, boolean excludePossDups)
        throws PersistentStorageException {
        return getMessageLogFacility().getMessageIds(connectionName_,
            seqNum, excludePossDups);
    }


    /**
     * Get the last message ID for connection.
     *
     * @param baseIdOffset base offset used in range for
     * application message to counterparty.
     * @return last message ID or base offset.
     * @throws PersistentStorageException if database error occurs.
     */
    public final int getLastMessageId(int baseIdOffset)
        throws PersistentStorageException {
        return getMessageLogFacility().
            getLastMessageId(connectionName_, baseIdOffset);
    }

    /**
     * Get the last sent application message ID for connection.
     *
     * @param originatingConnectionName name of the originating connection.
     * @return last message ID or base offset.
     * @throws PersistentStorageException if database error occurs.
     */
    public final int getLastSentAppMessageId(String originatingConnectionName)
        throws PersistentStorageException {
        return getMessageLogFacility().
            getLastSentAppMessageId(connectionName_, originatingConnectionName);
    }

    /**
     * Returns the message ID iterator's current value for application messages
     * which are received from the counterparty.
     *
     * @return the message ID iterator's current value for application messages
     * which are received from the counterparty.
     */
    public final int getAppMessageFromCounterPartyId() {
        return appMessageFromCounterPartyId_;
    }

    /**
     * Returns the message ID iterator's current value for application messages
     * which are sent to the counterparty.
     *
     * @return the message ID iterator's current value for application messages
     * which are sent to the counterparty.
     */
    public final int getAppMessageToCounterPartyId() {
        return appMessageToCounterPartyId_;
    }

    /**
     * Returns the message ID iterator's current value for administrative
     * messages which are received from the counterparty.
     *
     * @return the message ID iterator's current value for administrative
     * messages which are received from the counterparty.
     */
    public final int getAdminMessageFromCounterPartyId() {
        return adminMessageFromCounterPartyId_;
    }

    /**
     * Returns the message ID iterator's current value for administrative
     * messages which are sent to the counterparty.
     *
     * @return the message ID iterator's current value for administrative
     * messages which are sent to the counterparty.
     */
    public final int getAdminMessageToCounterPartyId() {
        return adminMessageToCounterPartyId_;
    }

    /**
     * Returns true if messages which are sent as a result of the resend request
     * processing are recoverable.
     *
     * @return true if messages which are sent as a result of the resend request
     * processing are recoverable.
     */
    public final boolean areResentMessagesRecoverable() {
        return areResentMessagesRecoverable_;
    }

    /**
     * Returns the message ID iterator's current value for messages
     * which are sent during resend request processing.
     *
     * @return the message ID iterator's current value for messages
     * which are sent during resend request processing.
     */
    public final int getResendMessageId() {
        return resendMessageId_;
    }

    /**
     * Returns the connection uniform message ID.
     * Connection feature. Can be configured. 
     *
     * The ID is used in messages
     * with message ID tag.
     *
     * @return the connection uniform message ID.
     */
    public final int getConnectionUniformMessageId() {
        return uniformId_;
    }

    /**
     * Sets the message ID iterator's current value for application messages
     * which are received from the counterparty.
     *
     * @param msgId message ID value.
     */
    public final void setAppMessageFromCounterPartyId(int msgId) {
        if (msgId > appMessageFromCounterPartyId_)
            appMessageFromCounterPartyId_ =
                state_.setAppMessageFromCounterPartyId(msgId);
    }

    /**
     * Sets the message ID iterator's current value for application messages
     * which are sent to the counterparty.
     *
     * @param msgId message ID value.
     */
    public final void setAppMessageToCounterPartyId(int msgId) {
        if (msgId > appMessageToCounterPartyId_)
            appMessageToCounterPartyId_ =
                state_.setAppMessageToCounterPartyId(msgId);
    }

    /**
     * Sets the message ID iterator's current value for administrative messages
     * which are received from the counterparty.
     *
     * @param msgId message ID value.
     */
    public final void setAdminMessageFromCounterPartyId(int msgId) {
        if (msgId > adminMessageFromCounterPartyId_)
            adminMessageFromCounterPartyId_ =
                state_.setAdminMessageFromCounterPartyId(msgId);
    }

    /**
     * Sets the message ID iterator's current value for administrative messages
     * which are sent to the counterparty.
     *
     * @param msgId message ID value.
     */
    public final void setAdminMessageToCounterPartyId(int msgId) {
        if (msgId > adminMessageToCounterPartyId_)
            adminMessageToCounterPartyId_ =
                state_.setAdminMessageToCounterPartyId(msgId);

    }

    /**
     * Sets the message ID iterator's current value for messages
     * which are sent during resend request processing.
     *
     * @param msgId message ID value.
     */
    public final void setResendMessageId(int msgId) {
        if (msgId > resendMessageId_)
            resendMessageId_ = state_.setResendMessageId(msgId);

    }

    /**
     * Sets the ID of uniform message sent/received by the connection.
     *
     * @param id unique for the connection message ID.
     */
    public final void setConnectionUniformMessageId(int id) {
        uniformId_ = id;
        if (USE_CONNECTION_UNIFORM_MESSAGE_ID) {
            state_.setLastUniformId(id);
            ELTSystem.getLogFacility().info().write(this, 0,
                "Connection uniform message ID set to " +
                getConnectionUniformMessageId());
        }
    }

    /**
     * Assigns ID to a message and sets it into the message.
     *
     * @param msg message.
     * @param isMessageResend true if message is sent as a result of
     * resend request processing, false otherwise.
     * @return new message "ID"
     */
    public synchronized int setConnectionMessageId(ELTMessage msg,
                                                   boolean isMessageResend) {

        setConnectionUniformMessageId(msg);
        if (!ELTSystem.protocol().isMessageForObservers(msg.msgType()) &&
            !logFacility_.isMessageForLog(msg)) {
            // This message does not need log ID
            return -1;
        }

        int msgId;

        // Get next Id for this message
        if (isMessageResend) {
            msgId = state_.setResendMessageId(++resendMessageId_);
        }
        else if (msg.isAdminType())
            if (ELTUtilityFunctions.isMessageFromCounterParty(msg))
                msgId = state_.
                    setAdminMessageFromCounterPartyId(
                        ++adminMessageFromCounterPartyId_);
            else
                msgId = state_.
                    setAdminMessageToCounterPartyId(
                        ++adminMessageToCounterPartyId_);
        else
            if (ELTUtilityFunctions.isMessageFromCounterParty(msg))
                msgId = state_.
                    setAppMessageFromCounterPartyId(
                        ++appMessageFromCounterPartyId_);
            else
                msgId = state_.
                    setAppMessageToCounterPartyId(
                        ++appMessageToCounterPartyId_);

        // Marks message with connection id and global message id.
        msg.setFieldValue(16580, msgId);
        msg.setFieldValue(
            16581,
            ELTEngineUtil.generateGlobalMessageId(connectionName_, msgId));

        // Store message's arrival time.
        msg.setFieldValue(16577,
                          System.currentTimeMillis());

        return msgId;
    }

    /**
     * Assign unique for the session Connection message ID to a message
     * and set it into the message.
     *
     * @param msg message.
     */
    final void setConnectionUniformMessageId(ELTMessage msg) {
        if (USE_CONNECTION_UNIFORM_MESSAGE_ID) {
            synchronized(this) {
                int id = ++uniformId_;
                msg.setFieldValue(
                    16589, id);
                state_.setLastUniformId(id);
            }
        } else {
            msg.setFieldValue(
                16589, -1);
        }
    }
    
    /**
     * Copies system message ID related values
     * from one message to another.
     *
     * @param srcMsg source message.
     * @param destMsg message where to put values.
     */
    synchronized protected final void
        copyConnectionMessageId(ELTMessage srcMsg,
                                ELTMessage destMsg) {
        
        if (srcMsg == destMsg) {
            return;
        }

        Value value;
        int fldTag;

        // Copy system log message ID
        fldTag = 16580;
        value = srcMsg.getFieldValueIfSet(fldTag);
        if (value != null) {
            destMsg.setFieldValue(fldTag, value);
        }

        // Copy global message ID
        fldTag = 16581;
        value = srcMsg.getFieldValueIfSet(fldTag);
        if (value != null) {
            destMsg.setFieldValue(fldTag, value);
        }

        // Copy receive time
        fldTag = 16577;
        value = srcMsg.getFieldValueIfSet(fldTag);
        if (value != null) {
            destMsg.setFieldValue(fldTag, value);
        }
    }

    /**
     * Sets sender and target comp info if not set in the message
     * to proper values depending on whether message is processed
     * as sent or received from this connection.
     * 
     * In case the message is processed as received, these fields
     * are set according to the original values received.
     * I.e. if original SenderCompID(49) tag value is used it must
     * have been the target comp ID, and vise verse.
     * 
     * In case the message is processed as sent,
     * if sender or target comp ID tags are
     * not set in the message they are populated with values
     * corresponding to the current connection config.  
     * 
     * @param m the message to set sender and target comp info
     * @param forceAsSent if message has to be processed as sent from
     * this connection.
     */
    public final void
        setSenderAndTargetMessageInfo(ELTMessage m, boolean forceAsSent) {

        if (forceAsSent) {

            if (m.msgType().equals(ELT.MSGTYPE_LOGON)) {
                m.setFieldValue(ELT.FIELD_TAGID_SENDERCOMPID, getCompanyID());
                m.setFieldValue(ELT.FIELD_TAGID_TARGETCOMPID, targetCompID_);

            } else {

                ELTValue value = m.getFieldValueIfSet(ELT.FIELD_TAGID_SENDERCOMPID);
                if (value == null) {
                    m.setFieldValue(ELT.FIELD_TAGID_SENDERCOMPID, getCompanyID());
                } else if (value.isNull()) {
                    value.setValue(getCompanyID());
                }

                value = m.getFieldValueIfSet(ELT.FIELD_TAGID_TARGETCOMPID);
                if (value == null) {
                    m.setFieldValue(ELT.FIELD_TAGID_TARGETCOMPID, targetCompID_);
                } else if (value.isNull()) {
                    value.setValue(targetCompID_);
                }
            }

            ELTValue value = m.getFieldValueIfSet(ELT.FIELD_TAGID_SENDERSUBID);
            if (value == null || value.isNull()) {
                if (getCompanySubID() != null && getCompanySubID().length() > 0) {
                    if (null == value) {
                        m.setFieldValue(ELT.FIELD_TAGID_SENDERSUBID, getCompanySubID());
                    } else {
                        value.setValue(getCompanySubID());
                    }
                }
            }

            value = m.getFieldValueIfSet(ELT.FIELD_TAGID_TARGETSUBID);
            if (value == null || value.isNull()) {
                if (targetCompSubID_ != null && targetCompSubID_.length() > 0) {
                    if (null == value) {
                        m.setFieldValue(ELT.FIELD_TAGID_TARGETSUBID, targetCompSubID_);
                    } else {
                        value.setValue(targetCompSubID_);
                    }
                }
            }

        } else {
            // Process message as received

            // Sender/Target comp IDs are used in reverse order
            // when they are not set in the message
            ELTValue value =
                m.getFieldValueIfSet(16575);

            if (value != null && !value.isNull() && value.booleanValue()) {

                value = m.getFieldValueIfSet(ELT.FIELD_TAGID_SENDERCOMPID);
                if (value == null) {
                    m.setFieldValue(ELT.FIELD_TAGID_SENDERCOMPID, targetCompID_);
                } else if (value.isNull()) {
                    value.setValue(targetCompID_);
                }

                value = m.getFieldValueIfSet(ELT.FIELD_TAGID_SENDERSUBID);
                if (value == null) {
                    m.setFieldValue(ELT.FIELD_TAGID_SENDERSUBID, targetCompSubID_);
                } else if (value.isNull()) {
                    value.setValue(targetCompSubID_);
                }

                value = m.getFieldValueIfSet(ELT.FIELD_TAGID_TARGETCOMPID);
                if (value == null) {
                    m.setFieldValue(ELT.FIELD_TAGID_TARGETCOMPID, getCompanyID());
                } else if (value.isNull()) {
                    value.setValue(getCompanyID());
                }

                value = m.getFieldValueIfSet(ELT.FIELD_TAGID_TARGETSUBID);
                if (value == null) {
                    m.setFieldValue(ELT.FIELD_TAGID_TARGETSUBID, getCompanySubID());
                } else if (value.isNull()) {
                    value.setValue(getCompanySubID());
                }

            } else {

                // Sender/Target comp IDs are used in normal order
                // when they are not set in the message

                value = m.getFieldValueIfSet(ELT.FIELD_TAGID_SENDERCOMPID);
                if (value == null) {
                    m.setFieldValue(ELT.FIELD_TAGID_SENDERCOMPID, getCompanyID());
                } else if (value.isNull()) {
                    value.setValue(getCompanyID());
                }

                value = m.getFieldValueIfSet(ELT.FIELD_TAGID_SENDERSUBID);
                if (value == null) {
                    m.setFieldValue(ELT.FIELD_TAGID_SENDERSUBID, getCompanySubID());
                } else if (value.isNull()) {
                    value.setValue(getCompanySubID());
                }

                value = m.getFieldValueIfSet(ELT.FIELD_TAGID_TARGETCOMPID);
                if (value == null) {
                    m.setFieldValue(ELT.FIELD_TAGID_TARGETCOMPID, targetCompID_);
                } else if (value.isNull()) {
                    value.setValue(targetCompID_);
                }

                value = m.getFieldValueIfSet(ELT.FIELD_TAGID_TARGETSUBID);
                if (value == null) {
                    m.setFieldValue(ELT.FIELD_TAGID_TARGETSUBID, targetCompSubID_);
                } else if (value.isNull()) {
                    value.setValue(targetCompSubID_);
                }
            }
        }
    }

    /**
     * Retrieves messages stored between startingTime and endingTime from
     * persistent storage, allowing for an optional boolean expression to
     * filter them against.
     *
     * @param startingTime only messages stored at or after this time
     *    are returned.
     * @param endingTime only messages stored at or before this time are returned.
     * @param filter boolean expression to use to filter messages with.
     * @param convertToPublishFormat if messages have to be converted.
     * @return retrieved messages in an array.
     * @throws PersistentStorageException if database error occurs.
     */
    public final synchronized ELTMessage [] retrieveMessages(
        Date startingTime, Date endingTime,
        ELTMessageBoolExpr filter, boolean convertToPublishFormat)
        throws PersistentStorageException{
        return
            retrieveMessages(
                2, startingTime, endingTime,
                filter, convertToPublishFormat);
    }

    /**
     * Retrieves messages stored between startingTime and endingTime from
     * persistent storage, allowing for an optional boolean expression to
     * filter them against.
     *
     * @param sentRecievedFlag flag of sent/received.
     * @param startingTime only messages stored at or after this time
     *    are returned.
     * @param endingTime only messages stored at or before this time are returned.
     * @param filter boolean expression to use to filter messages with.
     * @param convertToPublishFormat if messages have to be converted.
     * @return retrieved messages in an array.
     * @throws PersistentStorageException if database error occurs.
     */
    public final synchronized ELTMessage [] retrieveMessages(
        int sentRecievedFlag, Date startingTime, Date endingTime,
        ELTMessageBoolExpr filter, boolean convertToPublishFormat)
        throws PersistentStorageException{

        Vector messagesVector =
            getMessageLogFacility().readMessages(connectionName_, sentRecievedFlag,
                startingTime, endingTime, getProtocolVersion());

        ELTEngineUtil.preprocessMessagesFromDB(messagesVector,
                                               messagePreprocessor_);

        ELTMessage[] messages = filterMessages(messagesVector, filter);
        ELTMessage[] result = messages;
        if (convertToPublishFormat)
            result = convertMessagesToPublishFormat(messages);

        return result;
    }

    /**
     * Retrieves messages within a message ID range from persistent
     * storage, allowing for an optional boolean expression to filter
     * them against.
     *
     * @param sentRecievedFlag flag of sent/received.
     * @param lowerBoundMessageId lowerBound of message ID for query.
     * @param upperBoundMessageId upperBound of message ID for query.
     * @param filter boolean expression to use to filter messages with.
     * @param convertToPublishFormat if messages have to be converted.
     * @return retrieved messages in an array.
     * @throws PersistentStorageException if database error occurs.
     */
    public final synchronized ELTMessage [] retrieveMessages(
        int sentRecievedFlag, int lowerBoundMessageId,
        int upperBoundMessageId, ELTMessageBoolExpr filter,
        boolean convertToPublishFormat)
        throws PersistentStorageException{

        Vector messagesVector =
            getMessageLogFacility().readMessages(
                connectionName_,
                sentRecievedFlag,
                lowerBoundMessageId,
                upperBoundMessageId,
                getProtocolVersion());

        ELTEngineUtil.preprocessMessagesFromDB(messagesVector,
                                               messagePreprocessor_);

        ELTMessage[] messages = filterMessages(messagesVector, filter);
        ELTMessage[] result = messages;
        if (convertToPublishFormat)
            result = convertMessagesToPublishFormat(messages);

        return result;
    }

    /**
     * Retrieves messages within a message ID range with dbFilter expression
     * from persistent storage and boolean expression to filter them against.
     *
     * @param sentRecievedFlag flag of sent/received.
     * @param lowerBoundMessageId lowerBound of message ID for query.
     * @param upperBoundMessageId upperBound of message ID for query.
     * @param dbFilter filter expression applied by the log query.
     * @param filter boolean expression to use to filter messages with.
     * @param convertToPublishFormat if messages have to be converted.
     * @return retrieved messages in an array.
     * @throws PersistentStorageException if database error occurs.
     */
    public final synchronized ELTMessage [] retrieveMessages(
        int sentRecievedFlag, int lowerBoundMessageId,
        int upperBoundMessageId, String dbFilter, ELTMessageBoolExpr filter,
        boolean convertToPublishFormat)
        throws PersistentStorageException{

        Vector messagesVector =
            getMessageLogFacility().
            readMessages(connectionName_, sentRecievedFlag,
                lowerBoundMessageId, upperBoundMessageId, dbFilter,
                getProtocolVersion());
        ELTEngineUtil.preprocessMessagesFromDB(messagesVector,
                                               messagePreprocessor_);

        ELTMessage[] messages = filterMessages(messagesVector, filter);
        ELTMessage[] result = messages;
        if (convertToPublishFormat)
            result = convertMessagesToPublishFormat(messages);
        return result;
    }

    /**
     * Retrieves DB log messages by message IDs.
     *
     * @param sentRecievedFlag flag of sent/received.
     * @param messageIds message ID to use for query.
     * @param filter boolean expression to use to filter messages with.
     * @param convertToPublishFormat if messages have to be converted.
     * @return retrieved messages in an array.
     * @throws PersistentStorageException if database error occurs.
     */
    public final synchronized ELTMessage [] retrieveMessages(
        int sentRecievedFlag, int messageIds[],
        ELTMessageBoolExpr filter, boolean convertToPublishFormat)
        throws PersistentStorageException{
        Vector messagesVector =
            getMessageLogFacility().
                readMessages(connectionName_, sentRecievedFlag, messageIds,
                getProtocolVersion());

        // Do necessary processing, if any, to the retrieved messages
        // before sending them to a consumer.
        ELTEngineUtil.preprocessMessagesFromDB(messagesVector,
                                               messagePreprocessor_);

        ELTMessage[] messages = filterMessages(messagesVector, filter);
        ELTMessage[] result = messages;
        if (convertToPublishFormat)
            result = convertMessagesToPublishFormat(messages);

        return result;
    }

    /**
     * Retrieve data from all logs.
     *
     * @param sentRecievedFlag sent recevied flag.
     * @param logQuery A Boolean Expression
     * for retrieving messages from the logs.
     * @param filter A Boolean Expression for retrieving messages
     * from the messages retrieved from the logs.
     * @param convertToPublishFormat if messages have
     * to be converted.
     * @return retrieved messages in an array.
     * @throws PersistentStorageException if a database error occurs.
     */
    public final synchronized ELTMessage [] retrieveMessages(
        int sentRecievedFlag, ELTMessageBoolExpr logQuery,
        ELTMessageBoolExpr filter, boolean convertToPublishFormat)
        throws PersistentStorageException {
        ELTMessage[] result =
            ELTLogFacilityUtil.retrieveMessages(
                getMessageLogFacility(), connectionName_,
                sentRecievedFlag, logQuery, filter);

        if (convertToPublishFormat)
            result = convertMessagesToPublishFormat(result);

        return result;
    }

    /**
     * Retrieve message chain from log.
     *
     * @param fieldTags tags of fields.
     * @param initialValues initial values for fields.
     * @param convertToPublishFormat if messages have
     * to be converted.
     * @return retrieved messages in an array.
     * @throws PersistentStorageException if database error occurs.
     */
    public final ELTMessage[] retrieveMessageChain(
        int[] fieldTags, String[] initialValues,
        boolean convertToPublishFormat)
        throws PersistentStorageException {
        
        ELTMessage[] result =
            ELTLogFacilityUtil.retrieveMessageChain(
                getMessageLogFacility(), connectionName_,
                fieldTags, initialValues);
        if (convertToPublishFormat) {
            result = convertMessagesToPublishFormat(result);
        }

        return result;
    }

    /**
     * Retreives messages from persistent storage requested for a resend request,
     * filtered against an optional boolean expression, and marks them
     * as possible duplicates.
     *
     * @param beginSeqNum beginning sequence number for filter.
     * @param endSeqNum ending sequence number for filter.
     * @param filter boolean expression used to filter messages.
     * @return resend messages array.
     * @throws PersistentStorageException if database error occurs.
     */
    public final synchronized ELTMessage[] retrieveMessagesForResend(
        int beginSeqNum,
        int endSeqNum,
        ELTMessageBoolExpr filter
        )
        throws PersistentStorageException {
        

        Vector messages =
            getMessageLogFacility().readMessages(
                true, connectionName_,
                getLastResetTime(),
                null,
                beginSeqNum,
                endSeqNum,
                getProtocolVersion());

        // Do necessary processing, if any, to the retrieved messages
        // before sending them to a consumer.
        ELTEngineUtil.preprocessMessagesFromDB(messages,
                                               messagePreprocessor_);

        ELTMessage[] messagesToResend = filterMessages(messages, filter);

        for( int i=0; i<messagesToResend.length; i++) {
            messagesToResend[i].setFieldValue(ELT.FIELD_TAGID_POSSDUPFLAG,
                                              true);
            messagesToResend[i].setFieldValue(
                ELT.FIELD_TAGID_ORIGSENDINGTIME,
                messagesToResend[i].getFieldValue(ELT.FIELD_TAGID_SENDINGTIME));

            /*
             * Clean system fields, they will be re-generated according to
             * the current context. Otherwise system fields from
             * retrieved messages will be put into DB.
             */
            messagesToResend[i].getFields().removeField(
                16580);
            messagesToResend[i].getFields().removeField(
                16581);
        }

        return messagesToResend;
    }

    /**
     * Executes advanced selection from log.
     *
     * @param sentReceivedFlag sent/received 
     * @param selectClause select clause or null.
     * @param whereClause where clause or null.
     * @param advancedClauses advanced clauses
     * (may include group by, order by, etc.)
     * @return A two dimentional array of SQL query results. The
     * inner array is formed by returned columns.
     *
     * @throws PersistentStorageException if a database error occurs.
     */
    public final synchronized Object[][] retrieveMessageLogData(
        int sentReceivedFlag, String selectClause, String whereClause, 
        String advancedClauses)
        throws PersistentStorageException {
        
        return getMessageLogFacility().executeAdvancedQuery(
            connectionName_,
            sentReceivedFlag,
            selectClause,
            whereClause,
            advancedClauses);
    }

    /**
     * Executes SQL UPDATE 
     * statement in the log.
     *
     * @param sentReceivedFlag sent/received 
     * @param whereClause where conditions.
     * @param setClause set clause: list of
     * comma separated column name/value pairs
     * @return updated rows count
     * (can be only non-negative).
     *
     * @throws PersistentStorageException if database error occurs.
     */
    public final synchronized int updateMessageLogData(
        int sentReceivedFlag, String setClause, String whereClause) 
        throws PersistentStorageException {
        return getMessageLogFacility().executeUpdate(
            connectionName_,
            sentReceivedFlag, 
            setClause, whereClause);
    }

    /**
     * Executes SQL INSERT statement in the log.
     *
     * @param messages messages to insert in log.
     * @return inserted rows count.
     * @throws PersistentStorageException if database error occurs.
     */
    public final synchronized int insertMessageLogData(Object[] messages)
        throws PersistentStorageException {
        
        for (int i = 0; i < messages.length; i++) {
            ELTMessage msg =
                ELTEngineUtil.
                    convertToMessage(
                        messages[i], getProtocolVersion(), false);
            if (msg == null)
                throw new PersistentStorageException(
                    getConnectionName().getName(),
                    new ELTInvalidMessageException(getConnectionName().getName()));
                
            getMessageLogFacility().executeInsert(connectionName_, msg);
        }
        return messages.length;
    }

    /**
     * Executes SQL DELETE statement in the log.
     *
     * @param sentReceivedFlag sent/received.
     * @param whereClause where SQL condition.
     * @throws PersistentStorageException if database error occurs.
     * @return deleted rows count.
     */
    public final synchronized int deleteMessageLogData(
        int sentReceivedFlag, String whereClause) 
        throws PersistentStorageException {
        
        return getMessageLogFacility().executeDelete(
            connectionName_, sentReceivedFlag, whereClause);
    }

    /**
     * Returns the owner of this dispatcher.
     *
     * @return the owner of this dispatcher.
     */
    public final ELTPeer getPeer() {
        return peer_;
    }

    /**
     * Returns the current state of this dispatcher.
     *
     * @return the current state of this dispatcher.
     */
    public final State getState() {
        return state_;
    }

    /**
     * Returns CompanyID for this connection.
     *
     * @return CompanyID for this connection.
     */
    public final String getCompanyID() {
        return companyID_;
    }

    /**
     * Returns CompanySubID for this connection.
     *
     * @return CompanySubID for this connection.
     */
    public final String getCompanySubID() {
        return companySubID_;
    }

    /**
     * Returns TargetCompID for this connection.
     *
     * @return TargetCompID for this connection.
     */
    public final String getTargetCompID() {
        return targetCompID_;
    }

    /**
     * Returns TargetCompSubID for this connection.
     *
     * @return TargetCompSubID for this connection.
     */
    public final String getTargetCompSubID() {
        return targetCompSubID_;
    }

    /**
     * Returns the last Exception which
     * occurred on this connection.
     *
     * @return the last Exception which
     * occurred on this connection.
     */
    public final Exception getLastException() {
        return lastException_;
    }

    /**
     * Sets the last Exception which
     * occurred on this connection.
     *
     * @param ex last Exception which
     * occurred on this connection.
     */
    public final void setLastException(Exception ex) {
        lastException_ = ex;
    }

    /**
     * Returns true if the connection
     * should be disconnected in case of DB errors.
     *
     * @return true if the connection
     * should be disconnected in case of DB errors.
     */
    public final boolean disconnectOnDBError() {
        return disconnectOnDBError_;
    }

    /**
     * Returns true if the connection
     * should disable DB logging.
     *
     * @return true if the connection
     * should disable DB logging.
     */
    public final boolean disableDBLogging() {
        return disableDBLogging_;
    }

    /**
     * Returns a reasonalbe time which can be used
     * to handle times when a message from one dispatcher sent to
     * destination and the corresponding response has not yet received
     * to the another dispatcher.
     *
     * @return a reasonable time.
     */
    public final int reasonableTransmissionTime() {
        return reasonableTransmissionTime_;
    }

    /**
     * Returns the publishing format for this connection.
     *
     * @return the publishing format for this connection.
     */
    public final String getPublishFormat() {
        return publishFormat_;
    }

    /**
     * Returns wire format for this connection.
     *
     * @return the wire format for this connection.
     */
    public final String getWireFormat() {
        return wireFormat_;
    }

    /**
     * Returns optional message format converter. Can be null.
     *
     * @return optional message format converter. Can be null.
     */
    public final IELTMessageFormatConverter getMessageFormatConverter() {
        return formatConverter_;
    }

    /**
     * Returns the connection name.
     *
     * @return the connection name.
     */
    public final ELTConnectionName getConnectionName() {
        return connectionName_;
    }

    /**
     * Get specific log facility (another connection or substitute)
     */
    public final IELTMessageLogFacility getMessageLogFacility() {
        return logFacility_;
    }

    /**
     * Gets connection properties for the connection managed by this peer.
     *
     * @return properties for the connection managed by this peer.
     */
    public final XMLData getConnectionProperties() {
        XMLData props = peer_.getConnectionPropertyManager()
            .getConnectionProperties(
                GlobalSystem.getUserTicket(), connectionName_);
        
        props.setDefaultData(getDefaultConnectionProperties());
        
        return props;
    }

    /**
     * Returns properties default values.
     *
     * @return properties default values.
     */
    public final XMLData getDefaultConnectionProperties() {
        return peer_.getConnectionPropertyManager().
            getDefaultConnectionProperties(
                GlobalSystem.getUserTicket(), peer_.getConnectionMode());
    }

    /**
     * Publishes this connection's state.
     */
    public final void publishState() {
        if (enginePublisher_ == null)
            return;

        try {
            if (lastException_ != null) {
                state_.setLastError(lastException_.getClass().toString() +
                    ": " + lastException_.getMessage());
                enginePublisher_.publishEvent(ELTEngineJMSUtil.PUB_TOPICIDX_CONNECTION_INFO,
                             new ELTConnectionStateEvent(getConnectionName(),
                                                      (ELTConnectionState) state_.clone(),
                                                      peer_.getEngineProxy().getComponentName()));
                lastException_ = null;
                state_.setLastError(null);
            } else
                enginePublisher_.publishEvent(ELTEngineJMSUtil.PUB_TOPICIDX_CONNECTION_INFO,
                             new ELTConnectionStateEvent(getConnectionName(),
                                                      (ELTConnectionState) state_.clone(),
                                                      peer_.getEngineProxy().getComponentName()));
        }
        catch (JMSException e) {
            ELTSystem.getLogFacility().error().write(this, "Error publishing connection state: " + e.getMessage());
        }
    }

    /**
     * Sets CompanyID for this connection.
     *
     * @param value CompanyID for this connection.
     */
    public void setCompanyID(String value) {
        companyID_ = value;
    }

    /**
     * Sets CompanySubID for this connection.
     *
     * @param value CompanySubID for this connection.
     */
    public void setCompanySubID(String value) {
        companySubID_ = value;
    }

    /**
     * Sets TargetCompID for this connection.
     *
     * @param value TargetCompID for this connection.
     */
    public void setTargetCompID(String value) {
        targetCompID_ = value;
    }

    /**
     * Sets TargetCompSubID for this connection.
     *
     * @param value TargetCompSubID for this connection.
     */
    public void setTargetCompSubID(String value) {
        targetCompSubID_ = value;
    }

    /**
     * Sets specific log facility (another connection or substitute)
     */
    public void setMessageLogFacility(IELTMessageLogFacility logFacility) {
        logFacility_ = logFacility;
        isLogFacilitySubstitute_ = (logFacility_ instanceof ELTMessageLogSubstitute);
    }

    /**
     * Initializes the next message ID for each message type.
     * Has to be called when a session connects in order to be
     * sure about next free IDs.
     */
    public void initializeMessageId() {
        try {
            setResendMessageId(
                logFacility_.getLastMessageId(connectionName_,
                    ELTEngineDefs.INITIAL_RESENT_MESSAGE_ID));

            setAdminMessageFromCounterPartyId(
                logFacility_.getLastMessageId(connectionName_,
                    ELTEngineDefs.INITIAL_ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID));

            setAdminMessageToCounterPartyId(
                logFacility_.getLastMessageId(connectionName_,
                    ELTEngineDefs.INITIAL_ADMIN_MESSAGE_TO_COUNTER_PARTY_ID));

            setAppMessageFromCounterPartyId(
                logFacility_.getLastMessageId(connectionName_,
                    ELTEngineDefs.INITIAL_APP_MESSAGE_FROM_COUNTER_PARTY_ID));

            setAppMessageToCounterPartyId(
                logFacility_.getLastMessageId(connectionName_,
                    ELTEngineDefs.INITIAL_APP_MESSAGE_TO_COUNTER_PARTY_ID));

            setConnectionUniformMessageId(
                logFacility_.getLastConnectionUniformMessageId(connectionName_));

        }
        catch (PersistentStorageException e) {
            ELTSystem.getLogFacility().error().write(e);

            setResendMessageId(
                ELTEngineDefs.INITIAL_RESENT_MESSAGE_ID);

            setAdminMessageFromCounterPartyId(
                ELTEngineDefs.INITIAL_ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID);

            setAdminMessageToCounterPartyId(
                ELTEngineDefs.INITIAL_ADMIN_MESSAGE_TO_COUNTER_PARTY_ID);

            setAppMessageFromCounterPartyId(
                ELTEngineDefs.INITIAL_APP_MESSAGE_FROM_COUNTER_PARTY_ID);

            setAppMessageToCounterPartyId(ELTEngineDefs.INITIAL_APP_MESSAGE_TO_COUNTER_PARTY_ID);

            setConnectionUniformMessageId(uniformId_);
        }
    }

    /**
     * Returns the EnginePublisher in use.
     *
     * @return the EnginePublisher in use.
     */
    public final ELTEnginePublisher getEventServicePublisher()  {
        return enginePublisher_;
    }

    /**
     * Sets a new EnginePublisher to be used.
     *
     * @param publisher new EnginePublisher to be used.
     */
    public final void setEventServicePublisher(ELTEnginePublisher publisher) {
        enginePublisher_ = publisher;
    }

    /**
     * Sorts out messages which don't pass the filter.
     *
     * @param messages messages to filter.
     * @param filter message filter.
     * @return messages array which pass filtering procedure.
     */
    protected final ELTMessage[]
        filterMessages(Vector messages, ELTMessageBoolExpr filter) {

        return
            ELTEngineUtil.filterMessages(
                connectionName_, messages, filter);
    }

    /**
     * Reads messages' format from config and creates message format
     * converter.
     *
     * @param connectionName connection name.
     * @param connectionProps connection properties. 
     */
    protected final void configureMessageFormatParameters(
        ELTConnectionName connectionName,
        XMLData connectionProps) {
        
        // Read message-format params
        wireFormat_ = connectionProps.getAttributeStringValue("wireFormat",
                                                              "FIX");

        publishFormat_ = connectionProps.getAttributeStringValue(
            "publishFormat", "FIX");

        String version =
            connectionProps.getAttributeStringValue(
                "protocolVersion", "FIX.4.1");

        IELTProtocol protocol = ELTSystem.protocol();

        if (!wireFormat_.equals(publishFormat_)) {

            // wireFormat and publishFormat differ. Check for compatibility.
            if (!wireFormat_.equals("FIX") &&
                !publishFormat_.equals("FIX")) {

                // unable to convert formats to each other. force both to FIX
                ELTSystem.getLogFacility().error().
                    write(this, new Object[] {
                        connectionName,
                        ": wire format and publish format must be the same or one of them must be FIX." +
                        " Assigning both to FIX" } );

                wireFormat_ = "FIX";
                publishFormat_ = "FIX";

            } else {
                // formats are compatible, setup the converter

                // decide which converter to use...
                formatConverter_ =
                    !wireFormat_.equals("FIX") ?
                        // ...FIX to other or other to FIX?
                        protocol.getMessageFormatConverter(
                            wireFormat_, version) :
                        protocol.getMessageFormatConverter(
                            publishFormat_, version);

                if (formatConverter_ == null)
                    ELTSystem.getLogFacility().error().
                        write(this, new Object[] { connectionName,
                                                   ": unsupported format conversion ",
                                                   wireFormat_, " - ", publishFormat_,
                                                   ". Assuming application's format." } );
            }

        } else
            // wireFormat and publishFormat are the same.
            // Check, maybe converter is needed.
            if (!wireFormat_.equals("FIX")) {
                // convert from wire to native, if needed

                formatConverter_ =
                    protocol.getMessageFormatConverter(
                        wireFormat_, version);

                if (formatConverter_ == null)
                    ELTSystem.getLogFacility().error().
                        write(this, new Object[] { connectionName,
                                                   ": unsupported format ",
                                                   wireFormat_, ". Assuming application's format." } );
            }


        // If converter exists dump some info describing convertion.
        if (formatConverter_ != null) {
            ELTSystem.getLogFacility().debug().
                write(this, 1,
                      new Object[] {
                          "Registering ",
                          formatConverter_.getSupportedFormatName(),
                          " converter for: ",
                          connectionName } );
        }
    }

    /**
     * Converts, if needed, messages array to publish format
     * for each message.
     *
     * @param messages messages to convert.
     * @return messages array containing converted messages.
     */
    protected final ELTMessage[]
        convertMessagesToPublishFormat(ELTMessage[] messages) {

        ELTMessage[] result = messages;
        if (formatConverter_ != null) {
            result = new ELTMessage[messages.length];
            for (int i = 0; i < messages.length; i++)
                if (!messages[i].isAdminType())
                    result[i] =
                        convertMessageIfNecessary(messages[i], publishFormat_);
                else
                    result[i] = messages[i];
        }
        return result;
    }

    /**
     * Converts message to publish format if necessary.
     *
     * @param msg message to convert.
     * @param format format to convert to.
     * @return converted message if necessary.
     */
    protected final ELTMessage
        convertMessageIfNecessary(ELTMessage msg, String format) {

        ELTMessage resultMessage = msg;

        if (format.equals(formatConverter_.getSupportedFormatName()) &&
            !formatConverter_.isInSupportedFormat(msg.getFields()))
            try {
                ELTFieldGroup
                    convertedFieldGroup =
                        formatConverter_.convertFromFix(msg.getFields());

                // Create full message using "message dictionary"
                resultMessage =
                    ELTMessageFactory.createMessage(
                        msg.msgType(), msg.protocolVersion());
                resultMessage.giveFields(convertedFieldGroup, false);
            }
            catch (ELTBadMessageFormatException e) {
                ELTSystem.getLogFacility().error().
                    write(this, new Object[] { "Error converting message to ",
                                               formatConverter_.getSupportedFormatName(),
                                               " format for updating: ", msg } );
                resultMessage = null;
            }
        else if (!format.equals(formatConverter_.getSupportedFormatName()) &&
                 formatConverter_.isInSupportedFormat(msg.getFields()))
            try {
                ELTFieldGroup
                    convertedFieldGroup =
                        formatConverter_.convertToFix(msg.getFields());

                // Create raw message (without group info from message dictionary)
                resultMessage =
                    ELTMessageFactory.createMessageWithoutFieldGroup(
                        msg.msgType(), msg.protocolVersion());
                resultMessage.giveFields(convertedFieldGroup, false);
            }
            catch (ELTBadMessageFormatException e) {
                ELTSystem.getLogFacility().error().
                    write(this, new Object[] { "Error converting message from ",
                                               formatConverter_.getSupportedFormatName(),
                                               " format for updating: ", msg } );
                resultMessage = null;
            }

        return resultMessage;
    }
    
    /**
     * Get the Logon Parameters for this dispatcher.
     * The parameters should come from the properties.
     * 
     * 
     * @return the Logon parameters (as a ELTFieldGroup object)
     */
    public ELTFieldGroup getLogonParameters() {
        ELTFieldGroup retVal = logonFields_;
        
        if (retVal == null) {
            retVal = ELTEngineUtil.
                getConnectionLogonParametersFromProperties(
                    peer_.getConnectionPropertyManager().
                        getConnectionProperties(
                            GlobalSystem.getUserTicket(), getConnectionName()),
            		getConnectionName(), getProtocolVersion());
        }
        
        return retVal;
    }
    
    /**
     * Set new logon parameters for the connection.
     * 
     * @param newLogonFields the new logon parameters
     */
    public void setLogonParameters(ELTFieldGroup newLogonFields) {
        if (newLogonFields != null) {
            if (logonFields_ == null || (logonFields_ != null && !(logonFields_.equals(newLogonFields)))) {
            	ELTMessage msg = ELTMessageFactory.createMessageWithoutFieldGroup(
                    ELT.MSGTYPE_LOGON, ELTEngineUtil.getProtocolVersion(getConnectionName()));
            	msg.giveFields(newLogonFields, false);
            	String errors = msg.checkIfMessageBodyIsValid();
            	if (errors != null && !(errors.equals(""+null))) {
            		ELTSystem.getLogFacility().error().write(new Object [] {
            		        "Connection: ", 
            		        getConnectionName().getName(), 
            		        " protocol: ",
            		        ELTEngineUtil.getProtocolVersion(getConnectionName()), 
            		        ". Cannot set new logon parameters for connection due to: ",
            		        errors
            		});
            	} else {
                    logonFields_ = newLogonFields;
                }
            }
        }
    }

    /**
     * Sets validation mode for incoming messages.
     *
     * @param newMode new validation mode.
     */
    public final void setValidateIncommingMessages(ELTValidationMode newMode) {
        validateIncommingMessages_ = newMode;
        if (newMode == ELTValidationMode.OFF) {
            ELTSystem.getLogFacility().warning().write(this, 0,
                "Validation for incomming messages is turned off.");
        }
    }

    /**
     * Returns validation mode for incoming messages.
     *
     * @return validation mode for incoming messages.
     */
    public final ELTValidationMode getValidateIncommingMessages() {
        return validateIncommingMessages_;
    }

    /**
     * Sets validation mode for outgoing messages.
     *
     * @param newMode new validation mode.
     */
    public final void setValidateOutgoingMessages(ELTValidationMode newMode) {
        validateOutgoingMessages_ = newMode;
        if (newMode == ELTValidationMode.OFF) {
            ELTSystem.getLogFacility().warning().write(this, 0,
                "Validation for outgoing messages is turned off.");
        }
    }

    /**
     * Returns validation mode for outgoing messages.
     *
     * @return validation mode for outgoing messages.
     */
    public final ELTValidationMode getValidateOutgoingMessages() {
        return validateOutgoingMessages_;
    }

    /**
     * Returns the connection configuration object.
     *
     * @return the connection configuration object.
     */
    public final IELTConnectionConfig getConnectionConfig() {
        return connectionConfig_;
    }

    /**
     * Root configuration of this dispatcher.
     * Specifies the list of required information to establish
     * counterparty, parameters of formatting, validation and so forth.
     * 
     * @param connectionProps the properties to get necessary information from.
     */
    protected void parseProperties(XMLData connectionProps) {
        setCompanyID(connectionProps.getAttributeStringValue("companyId"));
        setCompanySubID(connectionProps.getAttributeStringValue("companySubId", ""));
        setTargetCompID(connectionProps.getAttributeStringValue("counterCompanyId"));
        setTargetCompSubID(connectionProps.getAttributeStringValue("counterCompanySubId", ""));

        areResentMessagesRecoverable_ = connectionProps.getAttributeBooleanValue(
            "areResentMessagesRecoverable", false);
        
        disconnectOnDBError_ = connectionProps.getAttributeBooleanValue(
            "disconnectOnDBError", false);
        
        disableDBLogging_ = connectionProps.getAttributeBooleanValue(
            "disableDBLogging", false);
        
        reasonableTransmissionTime_ = connectionProps.getAttributeIntValue(
            "reasonableTransmissionTime",
            ELTEngineDefs.DFLT_REASONABLE_TRANSMISSION_TIME);

        setValidateIncommingMessages(
            ELTValidationMode.decode(
                connectionProps.getAttributeStringValue(
                    "validateIncommingMessages",
                    "requiredOnly")));

        setValidateOutgoingMessages(
            ELTValidationMode.decode(
                connectionProps.getAttributeStringValue(
                    "validateOutgoingMessages",
                    "on")));

        useSendingQueue_ = connectionProps.getAttributeBooleanValue(
            "useSendingQueue", false);
        
        isCME_1x_Mode_ = connectionProps.getAttributeBooleanValue(
            "cme1xMode", false);

        String className =
            connectionProps.getAttributeStringValue(
                "engineEventPublisherPreprocessor", null);

        if (className != null)
            setMessagePreprocessor(
                GlobalSystem.getUserTicket(),
                getConnectionName(),
                className);

        // Get resendRequest controller
        resendRequestController_ = createController(
            "ResendRequestController", ELTEngineDefs.DFLT_RESEND_REQUEST_CONTROLLER,
        connectionProps);

        // Get releasePendingUponConnect controller
        releasePendingOnConnectController_ = createController(
            "ReleasePendingOnConnectController", ELTEngineDefs.DFLT_RELEASE_PENDING_ON_CONNECT_CONTROLLER,
        connectionProps);
        
        // Get required protocol version. 
        protocolVersion_ =
            connectionProps.getAttributeStringValue("protocolVersion", null);
        if (protocolVersion_ == null) {
            protocolVersion_ = "FIX.4.1";
            connectionProps.setAttributeValue("protocolVersion", protocolVersion_);
        }
        
        wireProtocolVersion_ =
            ELTSystem.protocol().getWireProtocolVersion(protocolVersion_);

        // Unless endSeqNo41 is set, EndSeqNo infinity value
        // is 999999 for FIX versions prior to 4.2 and 0 for later ones
        boolean endSeqNo41 = 
            connectionProps.getAttributeBooleanValue("endSeqNo41", false);
        
        if (wireProtocolVersion_.compareTo("FIX.4.1") > 0 && !endSeqNo41) {
            // We are in 4.2 or later so we must use
            // 0 as the value or the EndSeqNo
            infinityIndicator_ = 0;
        } else {
            // Prior to 4.2 (or forced),
            // so we must use 999999 as the EndSeqNo value
            infinityIndicator_ = 999999;
        }
        
        requestResendTillInfinity_ = 
            connectionProps.getAttributeBooleanValue("requestResendTillInfinity", true);
        
        // Get the maintenance mode flag and reason for entering it
        boolean isMaintenanceMode =
            connectionProps.
                getAttributeBooleanValue("inMaintenanceMode", false);
        String maintenanceReason = 
            connectionProps.getAttributeStringValue("maintenanceReason", null);
        setMaintenanceMode(isMaintenanceMode, maintenanceReason);

        setConnectionConfig(getConnectionName());

        publishPendingAppMessages_ =
            getConnectionConfig().getPublishPendingAppMessages();
        publishSentAppMessages_ =
            getConnectionConfig().getPublishSentAppMessages();
        
        if (getConnectionConfig().getLimitOutgoingSpeed() > 0) {
            outgoingSpeedLimitDetector_ = 
                new ELTSpeedLimitDetector(
                    getConnectionConfig().getConnectionName().getName() + "-out",
                    getConnectionConfig().getLimitOutgoingSpeed()
                );
        }

        if (getConnectionConfig().getLimitIncommingSpeed() > 0) {
            incomingSpeedLimitDetector_ = 
                new ELTSpeedLimitDetector(
                    getConnectionConfig().getConnectionName().getName() + "-in",
                    getConnectionConfig().getLimitIncommingSpeed()
                );
        }
        
    }

    /**
     * Set the connection configuration object.
     * This is configuration information about the connection, which is
     * separated from the connection properties.
     * 
     * @param connectionName name of the connection whose configuration
     * object we are going to use.
     */
    protected void setConnectionConfig(ELTConnectionName connectionName) {
        connectionConfig_ =
        getPeer().getEngineProxy().
            getEngineManager().
                getConnectionConfig(GlobalSystem.getUserTicket(), connectionName);
    }
    
    protected ELTSpeedLimitDetector getOutgoingSpeedLimitDetector() {
        return outgoingSpeedLimitDetector_;
    }
    
    protected ELTSpeedLimitDetector getIncomingSpeedLimitDetector() {
        return incomingSpeedLimitDetector_;
    }
    
    /**
     * Creates message filter controller.
     *
     * @param elementName controller element name to find particular
     * implementation in configuration
     * @param defaultImplClass controller implementation class to use if there is
     * no particular class in config
     * @param connectionProperties connection properties
     * @return message filter controller.
     */
    private IELTMessageFilter createController(String elementName,
                                               String defaultImplClass,
                                               XMLData connectionProperties) {
        return ELTMessageFilterFactory.createFilter(
            elementName, defaultImplClass, connectionProperties);
    }

    /**
     * We want to ask resend request controller about whether resend request
     * can be applied or not.
     * @param msg original message
     * @return true if resend request can be applied
     * to the message
     */
    public boolean canBeResend(ELTMessage msg) {
        if (null == resendRequestController_) {
            // If no controller, allow resend request processing.
            return true;
        }
        return resendRequestController_.accept(msg);
    }

    /**
     * @param msg message
     * @return true if this pending message can be released on connect
     */
    public boolean canBeReleasedOnConnect(ELTMessage msg) {
        if (null == releasePendingOnConnectController_) {
            // If no controller, allow release uponConnect.
            return true;
        }
        return releasePendingOnConnectController_.accept(msg);
    }

    protected void reportInternalPosting(ELTMessage msgToPublish) {
        if (ELTSystem.getLogFacility().debug().isEnabled()) {
            int debugLevel = ELTSystem.getLogFacility().debug().getOutputLevel();
            if (debugLevel >= 1) {
                try {
                    ELTSystem.getLogFacility().debug().write(this, new Object[]{
                            "Message has been posted to the system:\t",
                            msgToPublish.stringValueUnordered()});
                }
                catch (IOException ex) {
                }
            }
            else{
                ELTSystem.getLogFacility().debug().write(this, 0, new Object[]{
                        "Message has been posted to the system:\t",
                        ELTSystem.protocol().userFunctions().messageSummary(msgToPublish)});

            }
        }
    }
    
    public final boolean isCME_1x_Mode() {
       return isCME_1x_Mode_;
    }
    
    
    /**
     * Return controller for resend request messages.
     * @return controller for resend request messages
     */
    public IELTMessageFilter getResendRequestController() {
        return resendRequestController_;
    }
    
    /**
     * Return controller for pending uponConnect messages.
     * @return controller for pending uponConnect messages
     */
    public IELTMessageFilter getReleasePendingOnConnectController() {
        return releasePendingOnConnectController_;
    }

    /**
     * Return current messagePreprocessor_
     * @return current messagePreprocessor_
     * or null if none.
     */
    public IELTMessagePreprocessor getMessagePreprocessor() {
        return messagePreprocessor_;
    }

    /**
     * Publishes all new messages corresponding to the specified filter
     * to the topic of the filtered subscription registered for it.
     * 
     * This function should be used only when starting 
     * the filtered publishing for the first time.
     * 
     * @param filter a message filter to use to filter messages which should be published.
     */
    public void startFilteredPublishing(IELTMessageFilter filter) {
        String filteredTopic = peer_.getEngineProxy().
            getEngineManager().
                getFilteredSubscription(
                    connectionName_, filter).getTopic();
        startFilteredPublishing(filter, filteredTopic);
    }

    /**
     * Set the standby mode for the current connection.<p>
     *
     * @param newStandbyMode the new standby mode for this dispatcher
     * @return the previous standby mode of the connection.
     */
    public boolean setStandbyMode(boolean newStandbyMode) {
        boolean currentStandbyMode = getStandbyMode();

        // If there is no change in the state,
        // just return the current state
        if(currentStandbyMode == newStandbyMode) {
            return currentStandbyMode;
        }

        // Marks a new dispatcher standby mode
        getState().changeState(
            1048576,
            newStandbyMode);

        if(currentStandbyMode == true &&
           newStandbyMode == false) {
            // We are going from standby mode to not-standby
            leaveStandbyMode();
        }

        if(currentStandbyMode == false &&
           newStandbyMode == true) {
            // We are going from not-standby mode to standby
            enterStandbyMode();
        }

        // The state has changed - publish the new state!
        publishState();

        return currentStandbyMode;
    }

    /**
     * Set the maintenance mode for the current connection.
     * 
     * @param newMaintenanceMode the new maintenance mode for this dispatcher.
     * @param reason the reason for entering into the mode. If it is null
     * or empty, the current reason remains.
     *
     * @return the previous maintenance mode of the connection.
     */
    public boolean setMaintenanceMode(boolean newMaintenanceMode,
            							      String reason) {
    	boolean currentMaintenanceMode = isMaintenanceMode();
        
        // Remember the reason if one is given.
    	if (null != reason && reason.length() > 0) {
    		maintenanceReason_ = reason;	
    	}
        
        // If there is no change in the state,
        // just return the current state
        if(currentMaintenanceMode == newMaintenanceMode) {
            return currentMaintenanceMode;
        }

        // Marks a new dispatcher maintenance mode
        getState().changeState(
            2097152,
            newMaintenanceMode);

        if(currentMaintenanceMode == true &&
        	newMaintenanceMode == false) {
            // We are leaving the maintenance mode
        	leaveMaintenanceMode();
        }

        if(currentMaintenanceMode == false &&
        		newMaintenanceMode == true) {
            // We are entering the mainteance mode
        	enterMaintenanceMode();
        }

        // The state has changed - publish the new state!
        publishState();

        return currentMaintenanceMode;
    }

    /**
     * Sets a scheduler for this connection
     * updating the one if it is already set.
     *
     * @param newScheduler a scheduler object or null
     */
    public synchronized void setScheduler(ELTConnectionScheduler newScheduler) {
        scheduler_ = newScheduler;
    }

    /**
     * Gets scheduler for this connection.
     * @return schedule for this connection if it is set.
     */
    public synchronized ELTConnectionScheduler getScheduler() {
        return scheduler_;
    }
    
    /**
     * Returns connection protocol version
     * which is used at logic level
     * (e.g. FIX 4.4).
     *
     * @return connection protocol version.
     */
    public final String getProtocolVersion() {
        return protocolVersion_;
    }
    
    /**
     * Returns connection protocol version
     * which is used at transport level
     * (e.g. FIX 4.2).
     *
     * @return wire protocol version.
     */
    public final String getWireProtocolVersion() {
        return wireProtocolVersion_;
    }
    
    /**
     * Returns infinity indiacor value according to
     * the connection protocol.
     *
     * @return infinity indiacor value according to
     * the connection protocol.
     */
    public final int getInfinityIndicator() {
        return infinityIndicator_;
    }
    
    /**
     * Indicates if this dispatcher should
     * request resending till infinity.
     *
     * @return true if this dispatcher should
     * request resending till infinity.
     */
    public final boolean requestResendTillInfinity() {
        return requestResendTillInfinity_;
    }

    /**
     * Enters dispatcher into the standby mode. 
     */
    protected void enterStandbyMode() {

        // Stops scheduler if it exists
        ELTConnectionScheduler sch = getScheduler();
        if (sch != null) sch.stopSchedule();

        stopRunning(STANDBY_MESSAGE);
    }

    /**
     * Leaves the standby mode by a dispatcher.
     */
    protected void leaveStandbyMode() {

        // Restore the next free IDs
        initializeMessageId();

        // Starts scheduler if it exists
        ELTConnectionScheduler sch = getScheduler();
        if (sch != null) sch.startSchedule();
    }

    /**
     * Returns the standby mode of the current connection.
     *
     * @return the standby mode of this dispatcher.
     */
    public boolean getStandbyMode() {
        return getState().isStateActive(
            1048576);
    }

    /**
     * Enters dispatcher into the maintenance mode.
     */
    protected void enterMaintenanceMode() {

        // Stops scheduler if it exists
        ELTConnectionScheduler sch = getScheduler();
        if (sch != null) sch.stopSchedule();

        stopRunning(MAINTENANCE_MESSAGE);
    }

    /**
     * Leaves the maintenance mode by a dispatcher.
     */
    protected void leaveMaintenanceMode() {
        // Starts scheduler if it exists
        ELTConnectionScheduler sch = getScheduler();
        if (sch != null) sch.startSchedule();
    }

    /**
     * Returns the maintenance mode of the current connection.<p>
     * @return the maintenance mode of this dispatcher.
     */
    public boolean isMaintenanceMode() {
        return
        getState().isStateActive(
            2097152);
    }
    
    /**
     * Returns the reason for being in the maintenance mode.
     * The information is valid only if the Dispatcher is in the
     * maintenance mode.
     * 
     * @return Returns the maintenanceReason.
     */
    public String getMaintenanceReason() {
        return maintenanceReason_;
    }
    
    /**
     * Publishes all new messages corresponding to the specified filter
     * to the given topic.
     * @param filter a message filter to use to filter messages which should be published
     * @param filteredTopic topic to publish filtered messages to
     */
    private void startFilteredPublishing(IELTMessageFilter filter, String filteredTopic) {
        ELTEnginePublisher.createFilteredPublisher(connectionName_, filteredTopic, filter);
    }

    /**
     * Parser garbage messages handler.
     */
    protected class ThisGarbageHandler
        implements ELTIndexedFixParserUtils.GarbageHandler {

        // Pattern used to find the message sequence number field.
        protected final String MSG_SEQ_NUM_STR = '\u0001' +
            String.valueOf(ELT.FIELD_TAGID_MSGSEQNUM) + '=';

        public void handleGarbage(byte[] garbageData, int offset, int len) {
            Object parentObject = ELTDispatcherBase.this;
            String garbageStr = new String(garbageData, offset, len);
            // Extract misbehaved seq num
            final int garbageMsqSeqNum = getMsqSeqNumFromGarbage(garbageStr);
            if (garbageMsqSeqNum > 0) {
                // 1. Send reject for corrupted message.
                ELTMessage rejectMsg = ELTMessageFactory.createMessage(
                    ELT.MSGTYPE_REJECT, getProtocolVersion());
                rejectMsg.setFieldValue(ELT.FIELD_TAGID_REFSEQNUM, garbageMsqSeqNum);
                rejectMsg.setFieldValue(ELT.FIELD_TAGID_TEXT, "Malformed message "
                        + "has been received");
                try {
                    sendAdminMessage(rejectMsg);
                    // 2. Increment seq num for next message handling if needed.
                    if (getIncomingSeqNumber() == garbageMsqSeqNum) {
                        setIncomingSeqNumber(getIncomingSeqNumber() + 1);
                    }
                } catch (Exception ex) {
                    ELTSystem.getLogFacility().error().write(
                        parentObject, 0,
                        new Object[] {"Failed to send reject message: ", rejectMsg});
                    ELTSystem.getLogFacility().error().write(parentObject, 0, ex);
                }
            } else {
                ELTSystem.getLogFacility().error().write(
                    parentObject,
                    new Object[] {"Skipping garbage: ", garbageStr});
            }
        }

        private int getMsqSeqNumFromGarbage(String garbageStr) {
            int msqSeqNum = 0;
            final int seqNumTagPos = garbageStr.
                indexOf(MSG_SEQ_NUM_STR);
            if (seqNumTagPos >= 0) {
                final int barPos = seqNumTagPos + MSG_SEQ_NUM_STR.length();
                final int nextBarPos = garbageStr.indexOf('\u0001',
                    barPos);
                if (nextBarPos >= 0) {
                    final String seqNumStr = garbageStr.substring(barPos,
                        nextBarPos);
                    try {
                        msqSeqNum = Integer.valueOf(seqNumStr);
                    } catch (NumberFormatException nfe) {
                        ELTSystem.getLogFacility().debug().write(ELTDispatcherBase.this,
                            2,
                            new Object[] {"Invalid MsgSeqNum field (tag '" +
                            ELT.FIELD_TAGID_MSGSEQNUM +
                            "') value: '", seqNumStr, "'"});
                    }
                }
            }
            return msqSeqNum;
        }
    }
}
