package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.esevent.ELTConnectionStateEvent;
import com.zalrizo.eltrader.engine.schedule.IELTConnectionScheduler;
import com.zalrizo.eltrader.engine.util.ELTConnectionMessageIdType;
import com.zalrizo.eltrader.engine.util.ELTConnectionMessageIds;
import com.zalrizo.eltrader.message.ELTEngineEventTrace;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTInvalidLogonException;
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
import com.zalrizo.util.Pair;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Queue;
import java.util.Vector;
import java.util.function.Supplier;

import javax.jms.JMSException;

public abstract class ELTDispatcherBase implements IELTDispatcher {

    protected static final String STANDBY_MESSAGE = "Standby mode.",
        MAINTENANCE_MESSAGE = "Maintenance mode.";

    private static final String
        THREAD_NAME_DEBUG_KEY = "threadName",
        THREAD_ID_DEBUG_KEY = "threadId",
        HASH_CODE_DEBUG_KEY = "hashCode";

    private static ELTDispatcherIdManager idManager = ELTDispatcherIdManager.getInstance();

    private final DirectStatePublisherLock directStatePublisherLock = new DirectStatePublisherLock();
    private final NullableThreadLocal<ConnectionStatePublisher> connectionStatePublisherHolder
        = new NullableThreadLocal<>(() -> new ConnectionStatePublisher());

    private static final IELTConnectionScheduler dummyScheduler = new ELTDummyConnectionScheduler();

    protected boolean areResentMessagesRecoverable_;

    protected String companyID_ = "", companySubID_ = "", targetCompSubID_ = "", targetCompID_ = "";

    protected int resendMessageId_ = ELTEngineDefs.INITIAL_RESENT_MESSAGE_ID,
        adminMessageFromCounterPartyId_ = ELTEngineDefs.INITIAL_ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID,
        adminMessageToCounterPartyId_ = ELTEngineDefs.INITIAL_ADMIN_MESSAGE_TO_COUNTER_PARTY_ID,
        appMessageFromCounterPartyId_ = ELTEngineDefs.INITIAL_APP_MESSAGE_FROM_COUNTER_PARTY_ID,
        appMessageToCounterPartyId_ = 0, uniformId_ = 0;

    protected ELTPeer peer_;

    protected ELTConnectionName connectionName_ = ELTConnectionName.EMPTY_CONNECTION_NAME;

    protected ELTConnectionState state_;

    protected Exception lastException_;

    protected boolean disconnectOnDBError_, disableDBLogging_;

    protected int reasonableTransmissionTime_;

    protected String publishFormat_, wireFormat_;

    protected IELTMessageFormatConverter formatConverter_;

    protected IELTMessageLogFacility logFacility_;

    protected boolean isLogFacilitySubstitute_;

    protected ELTFieldGroup logonFields_;

    protected ELTValidationMode validateIncommingMessages_, validateOutgoingMessages_;

    protected boolean isCME_1x_Mode_ = false;

    protected boolean useSendingQueue_;

    protected String maintenanceReason_ = "Connection is on maintenance.";

    protected boolean enableNextExpectedMsgSeqNumHandling_;

    protected ELTIndexedFixFormatter wireFixFormatter_ = new ELTIndexedFixFormatter(),
        pendingMsgLogFixFormatter_ = new ELTIndexedFixFormatter(),
        recievedMsgLogFixFormatter_ = new ELTIndexedFixFormatter();

    protected ELTIndexedFixParser fixParser_ = new ELTIndexedFixParser(ELTFieldGroupContentIndexed.ContentFactory_,
                                                                       new ThisGarbageHandler());

    protected IELTMessageFilter resendRequestController_ = null;

    protected IELTMessageFilter releasePendingOnConnectController_ = null;

    protected IELTMessageFilter pendingMessagesController_ = null;
    /**
     * Message controller for messages being sent out.
     */
    protected IELTMessageFilter sendMessageController_ = null;

    protected ELTSpeedLimitDetector outgoingSpeedLimitDetector_ = null;
    protected ELTSpeedLimitDetector incomingSpeedLimitDetector_ = null;

    protected boolean publishPendingAppMessages_;
    protected boolean publishSentAppMessages_;

    protected IELTMessagePreprocessor messagePreprocessor_;

    protected ELTEnginePublisher enginePublisher_;

    // set during initialization
    private final long uniqueId;
    private IELTConnectionConfig connectionConfig;
    private IELTConnectionScheduler scheduler;
    private String protocolVersion;
    private String wireProtocolVersion;
    private int infinityIndicator;

    private ELTEngineEventTraceLevel engineEventTraceLevel = ELTEngineDefs.DFLT_ENGINE_EVENT_TRACE_LEVEL;

    public ELTDispatcherBase(ELTPeer peer) {

        peer_ = peer;

        state_ = new ELTConnectionState();

        logFacility_ = peer_.getMessageLogFacility();
        isLogFacilitySubstitute_ = logFacility_ instanceof ELTMessageLogSubstitute;

        uniqueId = idManager.getUniqueId();
    }

    protected void setInitialStandbyMode() {

        boolean standby = GlobalSystem.getStartupStandbyMode();

        if (!standby) {
            standby = getConnectionProperties().getAttributeBooleanValue("standbyAtStartup", false);
        }

        setStandbyMode(standby);
    }

    public void activate() {

        // load message Ids
        initializeMessageId();

        // Restore existing filtered publishers
        ELTFilteredSubscription[] filteredSubscription =
            peer_.getEngineProxy().getEngineManager().getAllFilteredSubscriptions(connectionName_);

        for (int i = 0, count = filteredSubscription.length; i < count; ++i) {
            ELTSystem.getLogFacility().debug().write(this, 0, "Restoring filtered publisher for fiter: [" +
                                                              filteredSubscription[i].getFilter() + "] on topic: '" +
                                                              filteredSubscription[i].getTopic() + "'.");
            createFilteredPublisher(filteredSubscription[i].getFilter(), filteredSubscription[i].getTopic());
        }
    }

    public void deactivate() {

    }
    
    @Override
    public void forceDeactivate (boolean fullLogout) 
    {       
        
    }

    @Override
    public final String getName() {

        String name = connectionName_.toString();

        if (name == null || name.equals(ELTConnectionName.EMPTY_CONNECTION_NAME.getName())) {
            if (getPeer() != null) {
                name = getPeer().getName();
            }
        }

        return name + '#' + ELTDispatcherBase.idManager.toString(uniqueId);
    }

    @Override
    public void setMessagePreprocessor(UserTicket currentTicket, ELTConnectionName connectionName,
                                       String preprocessorName) {
        IELTMessagePreprocessor preprocessor = ELTEngineUtil.getPreprocessorForConnection(connectionName);
        if (null != preprocessor) {
            messagePreprocessor_ = preprocessor;
        }
    }

    @Override
    public final int[] getMessageIds(int type, boolean ascending)
        throws PersistentStorageException {
        return getMessageLogFacility().getMessageIds(connectionName_, type, ascending);
    }

    /**
     * Returns the id of the last routed message of the given type.
     */
    @Override
    public final int getLastRoutedMessageId(int type)
        throws PersistentStorageException {
        return getMessageLogFacility().getLastRoutedMessageId(connectionName_, type);
    }

    @Override
    public final int getLastSentAppMessageId(String msgType)
        throws PersistentStorageException {
        return getMessageLogFacility().getLastSentAppMessageId(connectionName_, msgType);
    }

    public final int getAppMessageFromCounterPartyId() {
        return appMessageFromCounterPartyId_;
    }

    public final int getAppMessageToCounterPartyId() {
        return appMessageToCounterPartyId_;
    }

    public final int getAdminMessageFromCounterPartyId() {
        return adminMessageFromCounterPartyId_;
    }

    public final int getAdminMessageToCounterPartyId() {
        return adminMessageToCounterPartyId_;
    }

    public final boolean areResentMessagesRecoverable() {
        return areResentMessagesRecoverable_;
    }

    public final int getResendMessageId() {
        return resendMessageId_;
    }

    public final int getConnectionUniformMessageId() {
        return uniformId_;
    }

    public final void setAppMessageFromCounterPartyId(int msgId) {
        if (msgId > appMessageFromCounterPartyId_) {
            appMessageFromCounterPartyId_ = state_.setAppMessageFromCounterPartyId(msgId);
        }
    }

    public final void setAppMessageToCounterPartyId(int msgId) {
        if (msgId > appMessageToCounterPartyId_) {
            appMessageToCounterPartyId_ = state_.setAppMessageToCounterPartyId(msgId);
        }
    }

    public final void setAdminMessageFromCounterPartyId(int msgId) {
        if (msgId > adminMessageFromCounterPartyId_) {
            adminMessageFromCounterPartyId_ = state_.setAdminMessageFromCounterPartyId(msgId);
        }
    }

    public final void setAdminMessageToCounterPartyId(int msgId) {
        if (msgId > adminMessageToCounterPartyId_) {
            adminMessageToCounterPartyId_ = state_.setAdminMessageToCounterPartyId(msgId);
        }
    }

    public final void setResendMessageId(int msgId) {
        if (msgId > resendMessageId_) {
            resendMessageId_ = state_.setResendMessageId(msgId);
        }
    }

    public final void setConnectionUniformMessageId(int id) {
        uniformId_ = id;
        state_.setLastUniformId(uniformId_);
        ELTSystem.getLogFacility().info().write(this, 0,
                                                "Connection uniform message ID set to " +
                                                getConnectionUniformMessageId());
    }

    /**
     * Sets connection-specific message id.
     * Returns new sequence id, or -1 if the message is neither for observers nor for the log.
     * Executed for assigned message direction.
     * Synchronized on "this".
     *
     */
    public synchronized int setConnectionMessageId(ELTMessage message, boolean isResendMsg) {

        int msgId;

        setConnectionUniformMessageId(message);

        if (!ELTSystem.protocol().isMessageForObservers(message.msgType()) &&
            !logFacility_.isMessageForLog(message)) {
            return -1;
        }

        if (isResendMsg) {
            msgId = state_.setResendMessageId(++resendMessageId_);
        } else if (message.isAdminType()) {
            msgId = ELTUtilityFunctions.isMessageFromCounterParty(message) ?
                    state_.setAdminMessageFromCounterPartyId(++adminMessageFromCounterPartyId_) :
                    state_.setAdminMessageToCounterPartyId(++adminMessageToCounterPartyId_);
        } else {
            msgId = ELTUtilityFunctions.isMessageFromCounterParty(message) ?
                    state_.setAppMessageFromCounterPartyId(++appMessageFromCounterPartyId_) :
                    state_.setAppMessageToCounterPartyId(++appMessageToCounterPartyId_);
        }

        // connection message id
        message.setFieldValue(16580, msgId);

        // connection message global id
        message.setFieldValue(16581,
                              ELTEngineUtil.generateGlobalMessageId(connectionName_, msgId, message));

        message.populateTimestamp();

        return msgId;
    }

    /**
     * Synchronized on "this".
     */
    public final void setConnectionUniformMessageId(ELTMessage message) {

        synchronized (this) {

            int id = ++uniformId_;
            message.setFieldValue(16589, id);
            state_.setLastUniformId(id);
        }
    }

    /**
     * Synchronized on "this".
     */
    protected final synchronized void copyConnectionMessageId(ELTMessage srcMsg, ELTMessage destMsg) {

        // identity call
        if (srcMsg == destMsg) {
            return;
        }

        ELTValue val = srcMsg.getFieldValueIfSet(16580);

        if (val != null) {
            destMsg.setFieldValue(16580, val);
        }

        val = srcMsg.getFieldValueIfSet(16581);

        if (val != null) {
            destMsg.setFieldValue(16581, val);
        }

        val = srcMsg.getFieldValueIfSet(16577);

        if (val != null) {
            destMsg.setFieldValue(16577, val);
        }
    }

    public final void setSenderAndTargetMessageInfo(ELTMessage message, boolean isOutgoing) {

        if (isOutgoing) {
            //Special case for Logon
            if (message.msgType().equals(ELT.MSGTYPE_LOGON)) {
                message.setFieldValue(ELT.FIELD_TAGID_SENDERCOMPID, getCompanyID());
                message.setFieldValue(ELT.FIELD_TAGID_TARGETCOMPID, targetCompID_);
            } else {
                // set company ID only if header field not set
                // or set but empty (?)
                ELTValue value = message.getFieldValueIfSet(ELT.FIELD_TAGID_SENDERCOMPID);

                if (value == null) {
                    message.setFieldValue(ELT.FIELD_TAGID_SENDERCOMPID, getCompanyID());
                } else if (value.isNull()) {
                    value.setValue(getCompanyID());
                }

                // set targetCompID only if header field not set
                // or set but empty (?)
                value = message.getFieldValueIfSet(ELT.FIELD_TAGID_TARGETCOMPID);

                if (value == null) {
                    message.setFieldValue(ELT.FIELD_TAGID_TARGETCOMPID, targetCompID_);
                } else if (value.isNull()) {
                    value.setValue(targetCompID_);
                }
            }

            // set companySubID only if header field not set
            // or set but empty (?)
            ELTValue value = message.getFieldValueIfSet(ELT.FIELD_TAGID_SENDERSUBID);

            if (value == null || value.isNull()) {
                if (getCompanySubID() != null && getCompanySubID().length() > 0) {
                    if (null == value) {
                        message.setFieldValue(ELT.FIELD_TAGID_SENDERSUBID, getCompanySubID());
                    } else {
                        value.setValue(getCompanySubID());
                    }
                }
            }

            // set targetCompSubID only if header field not set
            // or set but empty (?)
            value = message.getFieldValueIfSet(ELT.FIELD_TAGID_TARGETSUBID);

            if (value == null || value.isNull()) {
                if (targetCompSubID_ != null && targetCompSubID_.length() > 0) {
                    if (null == value) {
                        message.setFieldValue(ELT.FIELD_TAGID_TARGETSUBID, targetCompSubID_);
                    } else {
                        value.setValue(targetCompSubID_);
                    }
                }
            }
        } else {
            // set the company id and company sub id of the message; if the parties-inverted
            // flag is set, the sender and target IDs are swapped
            ELTValue value = message.getFieldValueIfSet(16575);

            if (value != null && !value.isNull() && value.booleanValue()) {
                // If value is not set or is set but null, set it to appropriate IDs
                value = message.getFieldValueIfSet(ELT.FIELD_TAGID_SENDERCOMPID);

                if (value == null) {
                    message.setFieldValue(ELT.FIELD_TAGID_SENDERCOMPID, targetCompID_);
                } else if (value.isNull()) {
                    value.setValue(targetCompID_);
                }

                value = message.getFieldValueIfSet(ELT.FIELD_TAGID_SENDERSUBID);

                if (value == null) {
                    message.setFieldValue(ELT.FIELD_TAGID_SENDERSUBID, targetCompSubID_);
                } else if (value.isNull()) {
                    value.setValue(targetCompSubID_);
                }

                value = message.getFieldValueIfSet(ELT.FIELD_TAGID_TARGETCOMPID);

                if (value == null) {
                    message.setFieldValue(ELT.FIELD_TAGID_TARGETCOMPID, getCompanyID());
                } else if (value.isNull()) {
                    value.setValue(getCompanyID());
                }

                value = message.getFieldValueIfSet(ELT.FIELD_TAGID_TARGETSUBID);

                if (value == null) {
                    message.setFieldValue(ELT.FIELD_TAGID_TARGETSUBID, getCompanySubID());
                } else if (value.isNull()) {
                    value.setValue(getCompanySubID());
                }
            } else {
                // If value is not set or is set but null, set it to appropriate IDs
                value = message.getFieldValueIfSet(ELT.FIELD_TAGID_SENDERCOMPID);

                if (value == null) {
                    message.setFieldValue(ELT.FIELD_TAGID_SENDERCOMPID, getCompanyID());
                } else if (value.isNull()) {
                    value.setValue(getCompanyID());
                }

                value = message.getFieldValueIfSet(ELT.FIELD_TAGID_SENDERSUBID);

                if (value == null) {
                    message.setFieldValue(ELT.FIELD_TAGID_SENDERSUBID, getCompanySubID());
                } else if (value.isNull()) {
                    value.setValue(getCompanySubID());
                }

                value = message.getFieldValueIfSet(ELT.FIELD_TAGID_TARGETCOMPID);

                if (value == null) {
                    message.setFieldValue(ELT.FIELD_TAGID_TARGETCOMPID, targetCompID_);
                } else if (value.isNull()) {
                    value.setValue(targetCompID_);
                }

                value = message.getFieldValueIfSet(ELT.FIELD_TAGID_TARGETSUBID);

                if (value == null) {
                    message.setFieldValue(ELT.FIELD_TAGID_TARGETSUBID, targetCompSubID_);
                } else if (value.isNull()) {
                    value.setValue(targetCompSubID_);
                }
            }
        }
    }

    @Override
    public final synchronized ELTMessage[]
    retrieveMessages(Date startMessageDate, Date endMessageDate,
                     ELTMessageBoolExpr filterPrototype, boolean publishFormat)
        throws PersistentStorageException {
        return retrieveMessages(2, startMessageDate, endMessageDate, filterPrototype,
                                publishFormat);
    }

    @Override
    public final synchronized ELTMessage[]
    retrieveMessages(int type, Date startMessageDate, Date endMessageDate, ELTMessageBoolExpr filterPrototype,
                     boolean publishFormat)
        throws PersistentStorageException {

        Vector<ELTMessage> messages =
            getMessageLogFacility().readMessages(connectionName_, type, startMessageDate, endMessageDate,
                                                 getProtocolVersion());

        ELTEngineUtil.preprocessMessagesFromDB(messages, messagePreprocessor_);

        ELTMessage[] msgs = filterMessages(messages, filterPrototype);

        if (publishFormat) {
            msgs = convertMessagesToPublishFormat(msgs);
        }

        return msgs;
    }

    @Override
    public final synchronized ELTMessage[]
    retrieveMessages(int type, int startMessageId, int endMessageId, ELTMessageBoolExpr filterPrototype,
                     boolean publishFormat) throws PersistentStorageException {
        Vector<ELTMessage> messages =
            getMessageLogFacility().readMessages(connectionName_, type, startMessageId, endMessageId,
                                                 getProtocolVersion());

        ELTEngineUtil.preprocessMessagesFromDB(messages, messagePreprocessor_);

        ELTMessage[] msgs = filterMessages(messages, filterPrototype);

        if (publishFormat) {
            msgs = convertMessagesToPublishFormat(msgs);
        }

        return msgs;
    }

    /**
     * Publish format determines whether result should be returned in the publish format
     * or in default Engine format.
     *
     */
    @Override
    public final synchronized ELTMessage[]
    retrieveMessages(int type, int startMessageId, int endMessageId, String tag_value,
                     ELTMessageBoolExpr filterPrototype,
                     boolean publishFormat) throws PersistentStorageException {
        Vector<ELTMessage> messages =
            getMessageLogFacility().readMessages(connectionName_, type, startMessageId, endMessageId, tag_value,
                                                 getProtocolVersion());

        ELTEngineUtil.preprocessMessagesFromDB(messages, messagePreprocessor_);

        ELTMessage[] msgs = filterMessages(messages, filterPrototype);

        if (publishFormat) {
            msgs = convertMessagesToPublishFormat(msgs);
        }

        return msgs;
    }

    @Override
    public final synchronized ELTMessage[]
    retrieveMessages(int type, int[] globalMessageIds, ELTMessageBoolExpr filterPrototype,
                     boolean publishFormat) throws PersistentStorageException {

        Vector<ELTMessage> messages =
            getMessageLogFacility().readMessages(connectionName_, type, globalMessageIds, getProtocolVersion());

        ELTEngineUtil.preprocessMessagesFromDB(messages, messagePreprocessor_);

        ELTMessage[] msgs = filterMessages(messages, filterPrototype);

        if (publishFormat) {
            msgs = convertMessagesToPublishFormat(msgs);
        }

        return msgs;
    }

    /**
     * @return Array of selected (filtered) messages
     */
    @Override
    public final synchronized ELTMessage[]
    retrieveMessages(int messageType, ELTMessageBoolExpr filterPrototype,
                     ELTMessageBoolExpr iterationPrototype, boolean publishFormat)
        throws PersistentStorageException {

        ELTMessage[] result =
            ELTLogFacilityUtil.retrieveMessages(this.getMessageLogFacility(), connectionName_, messageType,
                                                filterPrototype,
                                                iterationPrototype);

        if (publishFormat) {
            result = convertMessagesToPublishFormat(result);
        }

        return result;
    }

    @Override
    public final ELTMessage[] retrieveMessageChain(int[] messageTypes, String[] nameIdentifiers,
                                                   String queryIdentifier, boolean convertToPublishFormat)
        throws PersistentStorageException {

        ELTMessage[]
            result =
            ELTLogFacilityUtil.retrieveMessageChain(this.getMessageLogFacility(), connectionName_, messageTypes,
                                                    nameIdentifiers, queryIdentifier);

        if (convertToPublishFormat) {
            result = convertMessagesToPublishFormat(result);
        }

        return result;
    }

    @Override
    public final synchronized ELTMessage[]
    retrieveMessagesForResend(int beginMessageId, int endMessageId, ELTMessageBoolExpr filterPrototype)
        throws PersistentStorageException {

        Vector<ELTMessage> messages =
            getMessageLogFacility().readMessages(true, connectionName_, getLastResetTime(), null,
                                                 beginMessageId, endMessageId, getProtocolVersion());

        ELTEngineUtil.preprocessMessagesFromDB(messages, messagePreprocessor_);

        ELTMessage[] msgs = filterMessages(messages, filterPrototype);

        // Set poss dup flag for messages resent, copy sending time
        // and remove connection message id and global id.
        for (int i = 0; i < msgs.length; i++) {
            msgs[i].setFieldValue(ELT.FIELD_TAGID_POSSDUPFLAG, true);
            msgs[i].copySendingTimeToOrigSendingTime();
            msgs[i].getFields().removeField(16580);
            msgs[i].getFields().removeField(16581);
        }

        return msgs;
    }

    @Override
    public final synchronized Object[][]
    retrieveMessageLogData(int messageType, String tgSet, String condition, String groupBy)
        throws PersistentStorageException {
        return getMessageLogFacility().executeAdvancedQuery(connectionName_, messageType, tgSet, condition, groupBy);
    }

    @Override
    public final synchronized IELTMessageLogIterator retrieveMessages(int[] types, String query, int numberMessagesLimit)
        throws PersistentStorageException {

        return retrieveMessages(types, query, null, numberMessagesLimit);
    }

    @Override
    public final synchronized IELTMessageLogIterator retrieveMessages(int[] types, String query, String presentTo, int numberMessagesLimit)
        throws PersistentStorageException {

        IELTMessageLogIterator messageLogIterator = getMessageLogFacility().getMessages(getConnectionConfig(), types, query, presentTo, numberMessagesLimit);

        return new ELTMessageLogIteratorPreprocessWrapper(messageLogIterator, messagePreprocessor_);
    }

    @Override
    public final synchronized IELTMessageLogIterator retrieveMessages(IELTEngine.RetrievingSettings settings)
        throws PersistentStorageException {

        IELTMessageLogIterator messageLogIterator = settings.getMessages(getMessageLogFacility(), getConnectionConfig());

        return new ELTMessageLogIteratorPreprocessWrapper(messageLogIterator, messagePreprocessor_);
    }

    @Override
    public final synchronized int
    updateMessageLogData(int messageType, String tgSet, String condition)
        throws
            PersistentStorageException {
        return getMessageLogFacility().executeUpdate(connectionName_, messageType, tgSet, condition);
    }

    @Override
    public final synchronized int insertMessageLogData(Object[] messageData) throws PersistentStorageException {
        for (int i = 0; i < messageData.length; i++) {
            ELTMessage message =
                ELTEngineUtil.convertToMessage(messageData[i], getProtocolVersion(), false);

            if (message == null) {
                throw new PersistentStorageException(getConnectionName().getName(),
                                                     new ELTInvalidMessageException(getConnectionName().getName()));
            }

            getMessageLogFacility().executeInsert(connectionName_, message);
        }

        return messageData.length;
    }

    @Override
    public final synchronized int
    deleteMessageLogData(int messageType, String condition)
        throws PersistentStorageException {
        return getMessageLogFacility().executeDelete(connectionName_, messageType, condition);
    }

    public final ELTPeer getPeer() {
        return peer_;
    }

    @Override
    public final ELTConnectionState getState() {
        return state_;
    }

    public final String getCompanyID() {
        return companyID_;
    }

    public final String getCompanySubID() {
        return companySubID_;
    }

    public final String getTargetCompID() {
        return targetCompID_;
    }

    public final String getTargetCompSubID() {
        return targetCompSubID_;
    }

    public final Exception getLastException() {
        return lastException_;
    }

    public final void setLastException(Exception exception) {
        lastException_ = exception;
    }

    public final boolean disconnectOnDBError() {
        return disconnectOnDBError_;
    }

    public final boolean disableDBLogging() {
        return disableDBLogging_;
    }

    public final int reasonableTransmissionTime() {
        return reasonableTransmissionTime_;
    }

    public final String getPublishFormat() {
        return publishFormat_;
    }

    public final String getWireFormat() {
        return wireFormat_;
    }

    public final IELTMessageFormatConverter getMessageFormatConverter() {
        return formatConverter_;
    }

    @Override
    public final ELTConnectionName getConnectionName() {
        return connectionName_;
    }

    public final IELTMessageLogFacility getMessageLogFacility() {
        return logFacility_;
    }

    /**
     * !!!don't use for getting connection state!!!
     * getState() method should be used for getting connection state instead
     */
    public final XMLData getConnectionProperties() {
        XMLData data = peer_.getConnectionPropertyManager()
            .getConnectionProperties(GlobalSystem.getUserTicket(), connectionName_);

        XMLData defaultData = getDefaultConnectionProperties();
        if (defaultData != null) {
            data.setDefaultData(defaultData);
        }

        return data;
    }

    public final XMLData getDefaultConnectionProperties() {
        /* note that getDefaultConnectionProperties may return null */
        return peer_.getConnectionPropertyManager()
            .getDefaultConnectionProperties(GlobalSystem.getUserTicket(), peer_.getConnectionMode());
    }

    /**
     * Updates connection state with the info of the last received message.
     */
    protected final void updateStateWithReceivedMessageInfo(ELTMessage message) {

        state_.setLastInMessageInfo(message.msgType(), message.msgSeqNum(), message.connectionUniformMsgId(),
                                    getTextValue(message));
    }

    /**
     * Updates connection state with the info of the last sent message.
     */
    protected final void updateStateWithSentMessageInfo(ELTMessage message) {

        state_.setLastOutMessageInfo(message.msgType(), message.msgSeqNum(), message.connectionUniformMsgId(),
                                     getTextValue(message));
    }

    private static String getTextValue(ELTMessage message) {
        ELTValue value = message.getFieldValueIfSet(ELT.FIELD_TAGID_TEXT);
        if (value == null) {
            return null;
        }
        String stringValue = value.stringValue();
        return stringValue.isEmpty() ? null : stringValue;
    }

    public final ELTConnectionStateEvent publishState() {

        ELTConnectionStateEvent event = null;

        if (enginePublisher_ == null) {
            return event;
        }

        try {

            if (lastException_ != null) {
                state_.setLastError(lastException_.getClass().toString() + ": " + lastException_.getMessage());
            }

            ELTConnectionState copiedState;

            synchronized (state_) {
                copiedState = (ELTConnectionState) state_.clone();
            }

            event = new ELTConnectionStateEvent(getConnectionName(), copiedState,
                                                peer_.getEngineProxy().getComponentName());

            enginePublisher_.publishEvent(0, event);

            if (lastException_ != null) {
                lastException_ = null;
                state_.setLastError(null);
            }

        } catch (JMSException e) {
            ELTSystem.getLogFacility().error().write(this, "Error publishing connection state: " + e.getMessage());
        }
        return event;
    }

    public void setCompanyID(String id) {
        companyID_ = id;
    }

    public void setCompanySubID(String compSubId) {
        companySubID_ = compSubId;
    }

    public void setTargetCompID(String targetCompId) {
        targetCompID_ = targetCompId;
    }

    public void setTargetCompSubID(String targetCompSubId) {
        targetCompSubID_ = targetCompSubId;
    }

    @Override
    public final void setMessageLogFacility(IELTMessageLogFacility lf) {
        try (ConnectionStatePublisher connectionStatePublisher = getLocalConnectionStatePublisher()) {
            setMessageLogFacilityImpl(lf, connectionStatePublisher);
        }
    }

    public void setMessageLogFacilityImpl(IELTMessageLogFacility lf, IELTConnectionStatePublisher connectionStateObserver) {
        logFacility_ = lf;
        isLogFacilitySubstitute_ = logFacility_ instanceof ELTMessageLogSubstitute;
    }

    public void initializeMessageId() {
        try {
            Pair<Integer, ELTConnectionMessageIds> msgIds = logFacility_.getLastMessageIds(connectionName_);
            ELTConnectionMessageIds messageIds = msgIds.getSecond();

            setResendMessageId(messageIds.getMessageId(ELTConnectionMessageIdType.RESENT));
            setAdminMessageFromCounterPartyId(messageIds.getMessageId(ELTConnectionMessageIdType.ADMIN_FROM_COUNTERPARTY));
            setAdminMessageToCounterPartyId(messageIds.getMessageId(ELTConnectionMessageIdType.ADMIN_TO_COUNTERPARTY));
            setAppMessageFromCounterPartyId(messageIds.getMessageId(ELTConnectionMessageIdType.APP_FROM_COUNTERPARTY));
            setAppMessageToCounterPartyId(messageIds.getMessageId(ELTConnectionMessageIdType.APP_TO_COUNTERPARTY));
            setConnectionUniformMessageId(msgIds.getFirst());
        } catch (PersistentStorageException pse) {
            ELTSystem.getLogFacility().error().write(pse);
            setResendMessageId(ELTEngineDefs.INITIAL_RESENT_MESSAGE_ID);
            setAdminMessageFromCounterPartyId(ELTEngineDefs.INITIAL_ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID);
            setAdminMessageToCounterPartyId(ELTEngineDefs.INITIAL_ADMIN_MESSAGE_TO_COUNTER_PARTY_ID);
            setAppMessageFromCounterPartyId(ELTEngineDefs.INITIAL_APP_MESSAGE_FROM_COUNTER_PARTY_ID);
            setAppMessageToCounterPartyId(ELTEngineDefs.INITIAL_APP_MESSAGE_TO_COUNTER_PARTY_ID);
            setConnectionUniformMessageId(uniformId_);
        }
    }

    public final ELTEnginePublisher getEventServicePublisher() {
        return enginePublisher_;
    }

    public final void setEventServicePublisher(ELTEnginePublisher publisher) {
        this.enginePublisher_ = publisher;
    }

    protected final ELTMessage[]
    filterMessages(Vector<ELTMessage> messages, ELTMessageBoolExpr filterPrototype) {
        return ELTEngineUtil.filterMessages(connectionName_, messages, filterPrototype);
    }

    protected final void configureMessageFormatParameters(ELTConnectionName connectionName, XMLData properties) {

        wireFormat_ = properties.getAttributeStringValue("wireFormat", "FIX");
        publishFormat_ = properties.getAttributeStringValue("publishFormat", "FIX");

        String protocolVersion = properties.getAttributeStringValue("protocolVersion", "FIX.4.1");
        IELTProtocol protocol = ELTSystem.protocol();

        if (!wireFormat_.equals(publishFormat_)) {
            if (wireFormat_.equals("FIX") || publishFormat_.equals("FIX")) {

                // FIX message will be tunneled to the wire
                formatConverter_ = !wireFormat_.equals("FIX") ?
                                   protocol.getMessageFormatConverter(wireFormat_, protocolVersion) :
                                   protocol
                                       .getMessageFormatConverter(publishFormat_, protocolVersion);

                if (formatConverter_ == null) {
                    ELTSystem.getLogFacility().error().write(this,
                                                             connectionName,
                                                             ": unsupported format conversion ",
                                                             wireFormat_, " - ", publishFormat_,
                                                             ". Assuming application's format."
                    );
                }

            } else {

                ELTSystem.getLogFacility().error().write(this,
                                                         connectionName,
                                                         ": wire format and publish format must be the same or one of them must be FIX. Assigning both to FIX"
                );

                // set both formats to FIX
                wireFormat_ = publishFormat_ = "FIX";
            }

        } else if (!wireFormat_.equals("FIX")) {
            formatConverter_ = protocol.getMessageFormatConverter(wireFormat_, protocolVersion);

            if (formatConverter_ == null) {
                ELTSystem.getLogFacility().error().write(this, connectionName,
                                                         ": unsupported format ", wireFormat_,
                                                         ". Assuming application's format."
                );
            }
        }

        if (formatConverter_ != null) {
            ELTSystem.getLogFacility().debug().write(this, 1, "Registering ",
                                                     formatConverter_.getSupportedFormatName(), " converter for: ",
                                                     connectionName
            );
        }
    }

    protected final ELTMessage[] convertMessagesToPublishFormat(ELTMessage[] messages) {

        ELTMessage[] ms = messages;

        if (formatConverter_ != null) {
            ms = new ELTMessage[messages.length];

            for (int i = 0; i < messages.length; i++) {
                if (!messages[i].isAdminType()) {
                    ms[i] = convertMessageIfNecessary(messages[i], publishFormat_);
                } else {
                    ms[i] = messages[i];
                }
            }
        }

        return ms;
    }

    protected final ELTMessage convertMessageIfNecessary(ELTMessage message, String toFormat) {
        return ELTEngineUtil.convertMessageIfNecessary(message, toFormat, formatConverter_, this);
    }

    /**
     * Returns the logon parameters set for the connection or, if none were set,
     * those read from the connection properties.
     */
    public ELTFieldGroup getLogonParameters() {
        ELTFieldGroup fieldGroup = logonFields_;

        if (fieldGroup == null) {
            fieldGroup =
                ELTEngineUtil.getConnectionLogonParametersFromProperties(
                    peer_.getConnectionPropertyManager()
                        .getConnectionProperties(GlobalSystem.getUserTicket(), getConnectionName()),
                    getConnectionName(),
                    getProtocolVersion());
        }

        return fieldGroup;
    }

    public void setLogonParameters(ELTFieldGroup fieldGroup) {
        if (fieldGroup != null) {
            if (logonFields_ == null) {
                // check parameters, log if anything's wrong, accept if ok
                ELTMessage logonMessage =
                    ELTMessageFactory.createMessageWithoutFieldGroup(ELT.MSGTYPE_LOGON,
                                                                     ELTEngineUtil.getProtocolVersion(
                                                                         getConnectionName()));

                logonMessage.giveFields(fieldGroup, false);

                String errorMsg = logonMessage.checkIfMessageBodyIsValid();

                if (errorMsg == null || errorMsg.equals("" + null))
                {
                    logonFields_ = fieldGroup;
                } else {
                    ELTSystem.getLogFacility().error().write("Connection: ", getConnectionName().getName(),
                                                             " protocol: ",
                                                             ELTEngineUtil.getProtocolVersion(getConnectionName()),
                                                             ". Cannot set new logon parameters for connection due to: ",
                                                             errorMsg
                    );
                }
            } else if (!logonFields_.equals(fieldGroup)) {
                // check parameters, log if anything's wrong, accept if ok
                ELTMessage logonMessage =
                    ELTMessageFactory.createMessageWithoutFieldGroup(ELT.MSGTYPE_LOGON,
                                                                     ELTEngineUtil.getProtocolVersion(
                                                                         getConnectionName()));

                logonMessage.giveFields(fieldGroup, false);

                String errorMsg = logonMessage.checkIfMessageBodyIsValid();

                if (errorMsg == null || errorMsg.equals("" + null))
                {
                    logonFields_ = fieldGroup;
                } else {
                    ELTSystem.getLogFacility().error().write("Connection: ", getConnectionName().getName(),
                                                             " protocol: ",
                                                             ELTEngineUtil.getProtocolVersion(getConnectionName()),
                                                             ". Cannot set new logon parameters for connection due to: ",
                                                             errorMsg
                    );
                }
            }
        }
    }

    public final void setValidateIncommingMessages(ELTValidationMode val) {
        validateIncommingMessages_ = val;

        if (val == ELTValidationMode.OFF) {
            ELTSystem.getLogFacility().warning().write(this, 0, "Validation for incomming messages is turned off.");
        }
    }

    public final ELTValidationMode getValidateIncommingMessages() {
        return validateIncommingMessages_;
    }

    public final void setValidateOutgoingMessages(ELTValidationMode val) {
        validateOutgoingMessages_ = val;
        if (val == ELTValidationMode.OFF) {
            ELTSystem.getLogFacility().warning().write(this, 0, "Validation for outgoing messages is turned off.");
        }
    }

    public final ELTValidationMode getValidateOutgoingMessages() {
        return validateOutgoingMessages_;
    }

    public final boolean getEnableNextExpectedMsgSeqNumHandling() {
        return enableNextExpectedMsgSeqNumHandling_;
    }

    public final void setEnableNextExpectedMsgSeqNumHandling(boolean enableNextExpectedMsgSeqNumHandling) {
        enableNextExpectedMsgSeqNumHandling_ = enableNextExpectedMsgSeqNumHandling;
    }

    @Override
    public final IELTConnectionConfig getConnectionConfig() {
        return connectionConfig;
    }

    protected final void parseProperties(XMLData properties) {

        try (ConnectionStatePublisher connectionStateObserver = getLocalConnectionStatePublisher()) {

            parsePropertiesImpl(properties, connectionStateObserver);
        }
    }

    protected void parsePropertiesImpl(XMLData properties, IELTConnectionStatePublisher connectionStateObserver) {

        setCompanyID(properties.getAttributeStringValue("companyId"));
        setCompanySubID(properties.getAttributeStringValue("companySubId", ""));
        setTargetCompID(properties.getAttributeStringValue("counterCompanyId"));
        setTargetCompSubID(properties.getAttributeStringValue("counterCompanySubId", ""));

        areResentMessagesRecoverable_ =
            properties.getAttributeBooleanValue("areResentMessagesRecoverable", false);

        disconnectOnDBError_ = properties.getAttributeBooleanValue("disconnectOnDBError", false);

        disableDBLogging_ = properties.getAttributeBooleanValue("disableDBLogging", false);

        reasonableTransmissionTime_ =
            properties.getAttributeIntValue("reasonableTransmissionTime", 7000);

        String fromConfig =
            properties.getAttributeStringValue("validateIncommingMessages",
                                               "requiredOnly");

        try {
            ELTValidationMode.decode(fromConfig);
        } catch (Throwable t) {
            fromConfig = "requiredOnly";
        }

        setValidateIncommingMessages(ELTValidationMode.decode(properties.getAttributeStringValue("validateIncomingMessages", fromConfig)));
        setValidateOutgoingMessages(ELTValidationMode.decode(properties.getAttributeStringValue("validateOutgoingMessages", "on")));

        useSendingQueue_ = properties.getAttributeBooleanValue("useSendingQueue", false);

        isCME_1x_Mode_ = properties.getAttributeBooleanValue("cme1xMode", false);

        String preprocessorName =
            properties.getAttributeStringValue("engineEventPublisherPreprocessor", null);

        if (preprocessorName != null) {
            setMessagePreprocessor(GlobalSystem.getUserTicket(), getConnectionName(), preprocessorName);
        }

        resendRequestController_ =
            createFilter("ResendRequestController",
                         ELTEngineDefs.DFLT_RESEND_REQUEST_CONTROLLER,
                         properties);

        releasePendingOnConnectController_ =
            createFilter("ReleasePendingOnConnectController",
                         ELTEngineDefs.DFLT_RELEASE_PENDING_ON_CONNECT_CONTROLLER,
                         properties);

        pendingMessagesController_ =
            createFilter("PendingMessagesController",
                         ELTEngineDefs.DFLT_PENDING_MESSAGES_CONTROLLER,
                         properties);

        sendMessageController_ =
            createFilter("SendMessageController",
                         ELTEngineDefs.DFLT_SEND_MESSAGE_CONTROLLER,
                         properties);

        protocolVersion = properties.getAttributeStringValue("protocolVersion", null);

        if (protocolVersion == null) {
            protocolVersion = "FIX.4.1";
            properties.setAttributeValue("protocolVersion", protocolVersion);
        }

        wireProtocolVersion = ELTSystem.protocol().getWireProtocolVersion(protocolVersion);

        boolean endSeqNo41 = properties.getAttributeBooleanValue("endSeqNo41", false);

        if (wireProtocolVersion.compareTo("FIX.4.1") <= 0 || endSeqNo41) {
            infinityIndicator = 999999;
        } else {
            infinityIndicator = 0;
        }

        boolean inMaintenanceMode = properties.getAttributeBooleanValue("inMaintenanceMode", false);
        String maintenanceReason = properties.getAttributeStringValue("maintenanceReason", null);

        setMaintenanceModeImpl(inMaintenanceMode, maintenanceReason, connectionStateObserver);

        setConnectionConfig(getConnectionName());

        publishPendingAppMessages_ = getConnectionConfig().getPublishPendingAppMessages();
        publishSentAppMessages_ = getConnectionConfig().getPublishSentAppMessages();

        if (getConnectionConfig().getLimitOutgoingSpeed() > 0) {
            outgoingSpeedLimitDetector_ =
                new ELTSpeedLimitDetector(getConnectionConfig().getConnectionName().getName() +
                                          "-out",
                                          getConnectionConfig().getLimitOutgoingSpeed(),
                                          getConnectionConfig().getSpeedLimitTimeIntervalInUnits(),
                                          getConnectionConfig().getSpeedLimitTimeIntervalUnit());
        }

        if (getConnectionConfig().getLimitIncomingSpeed() > 0) {
            incomingSpeedLimitDetector_ =
                new ELTSpeedLimitDetector(getConnectionConfig().getConnectionName().getName() +
                                          "-in",
                                          getConnectionConfig().getLimitIncomingSpeed(),
                                          getConnectionConfig().getSpeedLimitTimeIntervalInUnits(),
                                          getConnectionConfig().getSpeedLimitTimeIntervalUnit());
        }

        setEnableNextExpectedMsgSeqNumHandling(getConnectionConfig().getEnableNextExpectedMsgSeqNumHandling());

        setEngineEventTraceLevel((ELTEngineEventTraceLevel) properties.getAttributeEnumValue("engineEventTraceLevel",
                                                                 ELTEngineDefs.DFLT_ENGINE_EVENT_TRACE_LEVEL));
    }

    protected void setConnectionConfig(ELTConnectionName connectionName) {
        this.connectionConfig = getPeer().getEngineProxy().getEngineManager().getConnectionConfig(
            GlobalSystem.getUserTicket(), connectionName);
    }

    protected ELTSpeedLimitDetector getOutgoingSpeedLimitDetector() {
        return outgoingSpeedLimitDetector_;
    }

    protected ELTSpeedLimitDetector getIncomingSpeedLimitDetector() {
        return incomingSpeedLimitDetector_;
    }

    protected void resetSpeedLimitDetectors() {
        resetDetector(getIncomingSpeedLimitDetector());
        resetDetector(getOutgoingSpeedLimitDetector());
    }

    private static void resetDetector(ELTSpeedLimitDetector detector) {
        if (null != detector) {
            detector.reset();
        }
    }

    private IELTMessageFilter createFilter(String settingName, String defaultFilterClass, XMLData source) {
        return ELTMessageFilterFactory.createFilter(settingName, defaultFilterClass, source);
    }

    public boolean canBeResend(ELTMessage msg) {
        if (null == resendRequestController_) {
            return true;
        }
        return resendRequestController_.accept(msg);
    }

    public boolean canBeReleasedOnConnect(ELTMessage msg) {
        if (null == releasePendingOnConnectController_) {
            return true;
        }
        return releasePendingOnConnectController_.accept(msg);
    }


    public boolean canBeSavedInPendTable(ELTMessage msg) {
        if (getMessageLogFacility() != null && getMessageLogFacility().isMessageForLog(msg)) {
            if (null == pendingMessagesController_) {
                return true;
            }
            return pendingMessagesController_.accept(msg);
        }
        return false;
    }

    protected void reportInternalPosting(ELTMessage msg) {
        if (ELTSystem.getLogFacility().debug().isEnabled()) {
            if (ELTSystem.getLogFacility().debug().getOutputLevel() >= 1) {
                try {
                    ELTSystem.getLogFacility().debug()
                        .write(this, "Message has been posted to the system:\t", msg.stringValueUnordered());
                } catch (IOException ioex) {
                    // do nothing
                }

            } else {
                ELTSystem.getLogFacility().debug()
                    .write(this, 0, "Message has been posted to the system:\t",
                           ELTSystem.protocol().userFunctions().messageSummary(msg));
            }
        }
    }

    public final boolean isCME_1x_Mode() {
        return isCME_1x_Mode_;
    }

    public IELTMessageFilter getResendRequestController() {
        return resendRequestController_;
    }

    public IELTMessageFilter getReleasePendingOnConnectController() {
        return releasePendingOnConnectController_;
    }

    public IELTMessagePreprocessor getMessagePreprocessor() {
        return messagePreprocessor_;
    }

    @Override
    public void startFilteredPublishing(IELTMessageFilter mc) {
        createFilteredPublisher(mc,
                                peer_.getEngineProxy().getEngineManager()
                                    .getFilteredSubscription(connectionName_, mc).getTopic());
    }

    @Override
    public final boolean setStandbyMode(boolean standby) {

        try (ConnectionStatePublisher connectionStateObserver = getLocalConnectionStatePublisher()) {

            return setStandbyModeImpl(standby, connectionStateObserver);
        }
    }

    protected boolean setStandbyModeImpl(boolean standby, IELTConnectionStatePublisher connectionStateObserver) {
        boolean old = getStandbyMode();

        if (old == standby) {
            return old;
        }

        getState().changeState(ELTEngineDefs.CONNECTION_STATE_STANDBY, standby);

        if (old && !standby) {
            leaveStandbyMode(connectionStateObserver);
        }

        if (!old && standby) {
            enterStandbyMode(connectionStateObserver);
        }

        connectionStateObserver.publish();

        return old;
    }

    @Override
    public final boolean setMaintenanceMode(boolean maintenance, String comment) {

        try (ConnectionStatePublisher connectionStateObserver = getLocalConnectionStatePublisher()) {

            return setMaintenanceModeImpl(maintenance, comment, connectionStateObserver);
        }
    }

    protected boolean setMaintenanceModeImpl(boolean maintenance, String maintenanceReason,
                                             IELTConnectionStatePublisher connectionStateObserver) {
        boolean old = isMaintenanceMode();

        if ((null != maintenanceReason) && (maintenanceReason.length() > 0)) {
            maintenanceReason_ = maintenanceReason;
        }

        if (old == maintenance) {
            return old;
        }

        getState().changeState(ELTEngineDefs.CONNECTION_STATE_MAINTENANCE, maintenance);

        if (old && !maintenance) {
            leaveMaintenanceMode();
        }

        if (!old && maintenance) {
            enterMaintenanceMode(connectionStateObserver);
        }

        connectionStateObserver.publish();

        return old;
    }

    @Override
    public synchronized void setScheduler(IELTConnectionScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public synchronized IELTConnectionScheduler getScheduler() {
        return scheduler == null ?
               dummyScheduler :
               scheduler;
    }

    @Override
    public final String getProtocolVersion() {
        return protocolVersion;
    }

    public final String getWireProtocolVersion() {
        return wireProtocolVersion;
    }

    public final int getInfinityIndicator() {
        return infinityIndicator;
    }

    protected void enterStandbyMode(IELTConnectionStatePublisher connectionStateObserver) {
        writeEngineEventTrace("Connection entered standby mode");
        getScheduler().stopSchedule();
        stopRunningImpl(STANDBY_MESSAGE, connectionStateObserver);
    }

    @Override
    public final void startRunning() throws ELTInvalidLogonException {

        try (ConnectionStatePublisher connectionStateObserver = getLocalConnectionStatePublisher()) {

            startRunningImpl(connectionStateObserver);
        }
    }

    @Override
    public final void startRunning(Object o) throws ELTInvalidLogonException {

        writeEngineEventTrace("Connect" + ((o == null) ?
                                           "" : (" with parameters " + o)));

        try (ConnectionStatePublisher connectionStateObserver = getLocalConnectionStatePublisher()) {

            startRunningImpl(o, connectionStateObserver);
        }
    }

    @Override
    public final void stopRunning(String reason) {

        writeEngineEventTrace("Disconnect");

        try (ConnectionStatePublisher connectionStateObserver = getLocalConnectionStatePublisher()) {

            stopRunningImpl(reason, connectionStateObserver);
        }
    }

    public abstract void startRunningImpl(IELTConnectionStatePublisher connectionStateObserver)
        throws ELTInvalidLogonException;

    public abstract void startRunningImpl(Object o, IELTConnectionStatePublisher connectionStateObserver)
        throws ELTInvalidLogonException;

    public abstract void stopRunningImpl(String reason, IELTConnectionStatePublisher connectionStateObserver);

    protected void leaveStandbyMode(IELTConnectionStatePublisher connectionStateObserver) {
        writeEngineEventTrace("Connection left standby mode");
        initializeMessageId();
        getScheduler().startSchedule();
    }

    @Override
    public boolean getStandbyMode() {
        return getState().isStateActive(ELTEngineDefs.CONNECTION_STATE_STANDBY);
    }

    protected void enterMaintenanceMode(IELTConnectionStatePublisher connectionStateObserver) {
        writeEngineEventTrace("Connection entered maintenance mode");
        getScheduler().stopSchedule();
        stopRunningImpl(MAINTENANCE_MESSAGE, connectionStateObserver);
    }


    protected void leaveMaintenanceMode() {
        writeEngineEventTrace("Connection left maintenance mode");
        getScheduler().startSchedule();
    }

    @Override
    public boolean isMaintenanceMode() {
        return getState().isStateActive(ELTEngineDefs.CONNECTION_STATE_MAINTENANCE);
    }

    @Override
    public String getMaintenanceReason() {
        return maintenanceReason_;
    }

    private void createFilteredPublisher(IELTMessageFilter filter, String publishToTopic) {
        ELTEnginePublisher.createFilteredPublisher(connectionName_, publishToTopic, filter);
    }

    protected String createConnectionErrorMessage(String msg) {
        return "Connection '" + getConnectionName().getName() + "': " + msg;
    }

    private class DirectStatePublisherLock extends ELTSequenceNumberLock {

        @Override
        public String toString() {
            return DirectStatePublisherLock.class.getSimpleName() + ' ' + ELTDispatcherBase.this.getName();
        }
    }

    protected class ConnectionStatePublisher implements IELTConnectionStatePublisher, AutoCloseable {

        private ELTConnectionStateEvent lastEvent = null;
        private int lastSequenceNumber;
        private Queue<Integer> pendingSequenceNumbers = null;
        private Runnable afterUpdateTask = null;

        private ConnectionStatePublisher() {
        }

        @Override
        public final void publish() {
            ELTConnectionStateEvent event = publishState();
            if (event == null) {
                return;
            }
            int sequenceNumber = directStatePublisherLock.getNextSequenceNumber();
            if (lastEvent != null) {
                queueSequenceNumber(lastSequenceNumber);
            }
            lastSequenceNumber = sequenceNumber;
            lastEvent = event;
        }

        @Override
        public final void close() {
            updateDirectSubscribers();
        }

        @Override
        public final void runAfterDirectSubscribersUpdate(Runnable afterUpdateTask) {
            this.afterUpdateTask = afterUpdateTask;
        }

        public final void updateDirectSubscribers() {
            if (lastEvent == null && afterUpdateTask == null) {
                return;
            }
            ELTConnectionStateEvent event = lastEvent;
            lastEvent = null;
            Runnable afterUpdateTask = this.afterUpdateTask;
            this.afterUpdateTask = null;
            try {
                if (event != null) {
                    drainPendingSequenceNumbers();
                    directStatePublisherLock.acquire(lastSequenceNumber);
                    try {
                        ELTEngineProxy.getInstance().updateDirectSubscribers(event);
                    } finally {
                        directStatePublisherLock.release();
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                if (afterUpdateTask != null) {
                    afterUpdateTask.run();
                }
            }
        }

        private void drainPendingSequenceNumbers() throws InterruptedException {
            if (pendingSequenceNumbers != null) {
                Integer sequenceNumber;
                while ((sequenceNumber = pendingSequenceNumbers.poll()) != null) {
                    directStatePublisherLock.acquire(sequenceNumber);
                    directStatePublisherLock.release();
                }
            }
        }

        private void queueSequenceNumber(int sequenceNumber) {
            if (pendingSequenceNumbers != null) {
                Integer pendingSequenceNumber;
                while ((pendingSequenceNumber = pendingSequenceNumbers.peek()) != null) {
                    if (directStatePublisherLock.advance(pendingSequenceNumber)) {
                        pendingSequenceNumbers.poll();
                    } else {
                        break;
                    }
                }
            }
            if (!directStatePublisherLock.advance(sequenceNumber)) {
                if (pendingSequenceNumbers == null) {
                    pendingSequenceNumbers = new ArrayDeque<>();
                }
                pendingSequenceNumbers.add(sequenceNumber);
            }
        }
    }

    protected final ConnectionStatePublisher getLocalConnectionStatePublisher() {
        return connectionStatePublisherHolder.get();
    }

    protected final ELTEngineEventTraceLevel getEngineEventTraceLevel() {
        return engineEventTraceLevel;
    }

    protected final void setEngineEventTraceLevel(ELTEngineEventTraceLevel engineEventTraceLevel) {
        this.engineEventTraceLevel = engineEventTraceLevel;
    }

    protected void writeEngineEventTrace(String message) {

        if (getEngineEventTraceLevel() == ELTEngineEventTraceLevel.OFF) {
            return;
        }

        ELTMessage trace = new ELTEngineEventTrace(message,
                                                   protocolVersion == null ?
                                                   "FIX.4.1" : protocolVersion);

        if (getConnectionName() != null) {
            trace.setFieldValue(16576, getConnectionName().getName());
        }

        setConnectionUniformMessageId(trace);
        // connection message id of a trace is the negated uniform id
        trace.setFieldValue(16580,
                            -trace.getFieldValue(16589).integerValue());
        // trace messages carry MsgSeqNum 0
        trace.setFieldValue(ELT.FIELD_TAGID_MSGSEQNUM, 0);
        setDebugInfo(trace);

        boolean isSent = false;

        if (!isLogFacilitySubstitute_) {

            IELTMessageLogFacility logFacility = getMessageLogFacility();
            if (logFacility != null && logFacility.isMessageForLog(trace)) {

                try {
                    logFacility.writeMessage(getConnectionConfig(), trace,
                                             0, true);
                    isSent = true;
                } catch (PersistentStorageException e) {
                    ELTSystem.getLogFacility().warning().write(
                        "Unable to write engine event trace message '" + message + "' to DB", e);
                }
            }
        }

        String stringValue = (this + " event trace: " + message);

        if (isSent || ELTSystem.getLogFacility().debug().isEnabled()) {
            ELTSystem.getLogFacility().debug().write(0, stringValue);
        } else if (getEngineEventTraceLevel() == ELTEngineEventTraceLevel.FORCE_TEXT_LOG) {
            GlobalSystem.logForcedly(stringValue);
        }
    }

    protected void setDebugInfo(ELTMessage message) {
        Thread thread = Thread.currentThread();
        message.addDebugInfo(THREAD_NAME_DEBUG_KEY, thread.getName());
        message.addDebugInfo(THREAD_ID_DEBUG_KEY, "0x" + Long.toHexString(thread.getId()));
        message.addDebugInfo(HASH_CODE_DEBUG_KEY, "0x" + Integer.toHexString(System.identityHashCode(message)));
    }

    @Override
    public void setIsInExpectedState(boolean inExpectedState) {
        state_.setIsInExpectedState(inExpectedState);
    }

    protected static class NullableThreadLocal<T> {
        private ThreadLocal<T> threadLocal;
        private final Supplier<? extends T> supplier;

        public NullableThreadLocal(Supplier<? extends T> supplier) {
            this.supplier = supplier;
            this.threadLocal = ThreadLocal.withInitial(supplier);
        }

        public final T get() {
            ThreadLocal<T> threadLocal = this.threadLocal;
            return threadLocal == null ? supplier.get() : threadLocal.get();
        }

        public final void clear() {
            threadLocal = null;
        }
    }

    @Override
    public void uninitialize() {
        connectionStatePublisherHolder.clear();
    }

    protected class ThisGarbageHandler implements ELTIndexedFixParserUtils.GarbageHandler {

        protected final String MSG_SEQ_NUM_STR = '\u0001' + String.valueOf(ELT.FIELD_TAGID_MSGSEQNUM) +
                                                 '=';

        @Override
        public void handleGarbage(byte[] data, int off, int len) {

            ELTDispatcherBase thisElt = ELTDispatcherBase.this;
            String msgStr = new String(data, off, len);

            int msgSeqNum = parseMsgSeqNum(msgStr);

            if (msgSeqNum > 0) {
                // Sending reject
                ELTMessage reject = ELTMessageFactory.createMessage(ELT.MSGTYPE_REJECT, getProtocolVersion());
                reject.setFieldValue(ELT.FIELD_TAGID_REFSEQNUM, msgSeqNum);
                reject.setFieldValue(ELT.FIELD_TAGID_TEXT, "Malformed message has been received");

                try {
                    sendAdminMessage(reject);

                    if (getIncomingSeqNumber() == msgSeqNum) {
                        setIncomingSeqNumber(getIncomingSeqNumber() + 1);
                    }
                } catch (Exception e) {
                    ELTSystem.getLogFacility().error().write(thisElt, 0, "Failed to send reject message: ", reject);
                    ELTSystem.getLogFacility().error()
                        .write(thisElt, 0, e);
                }
            } else {
                ELTSystem.getLogFacility().error().write(thisElt, "Skipping garbage: ", msgStr);
            }
        }

        private int parseMsgSeqNum(String msgStr) {
            int res = 0;

            int begSeqNumIndex = msgStr.indexOf(MSG_SEQ_NUM_STR);

            if (begSeqNumIndex >= 0) {
                begSeqNumIndex += MSG_SEQ_NUM_STR.length();
                int endSeqNumIndex = msgStr.indexOf('\u0001', begSeqNumIndex);
                if (endSeqNumIndex >= 0) {
                    String strValue = msgStr.substring(begSeqNumIndex, endSeqNumIndex);
                    try {
                        res = Integer.valueOf(strValue);
                    } catch (NumberFormatException e) {
                        ELTSystem.getLogFacility().debug().write(ELTDispatcherBase.this, 2,
                                                                 "Invalid MsgSeqNum field " +
                                                                 "(tag '34') value: '",
                                                                 strValue, "'");
                    }
                }
            }

            return res;
        }
    }
}
