package com.zalrizo.eltrader.engine.mq;

import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionMode;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTConnectionUnavailableException;
import com.zalrizo.eltrader.engine.ELTConnectionUnknownException;
import com.zalrizo.eltrader.engine.ELTEngineException;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.ELTNotConnectedException;
import com.zalrizo.eltrader.engine.ELTThreadGroup;
import com.zalrizo.eltrader.engine.util.ELTAbstractLastConsumedMessageIdPersister;
import com.zalrizo.eltrader.engine.util.ELTLastConsumedMessageIdPersisterFactory;
import com.zalrizo.eltrader.engine.util.ELTMessageIDType;
import com.zalrizo.eltrader.engine.util.IELTLastConsumedMessageIdPersister;
import com.zalrizo.eltrader.message.ELTInvalidMessageException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;

class ELTMqDispatcher {
    private boolean uninitialized_ = false;
    private boolean mqProblem_ = false;
    private boolean onHold_ = false;
    private String onHoldMessage_ = "On hold while experiencing MQ problem.";
    private boolean disconnected_ = false;
    private String disconnectMessage_ = "Disconnect while experiencing MQ problem.";
    private IELTMqConnectionConfig config_;
    private ELTMqGate owner_;
    private ELTConnectionName connectionName_;
    private String connectoinProtocolVersion_;
    private MQQueueManager readQManager_;
    private MQQueue readQueue_;
    private Object writeQueueLock_ = new Object();
    private WriteQueuePinger writeQueuePinger_;
    private MQQueueManager writeQManager_;
    private MQQueue writeQueue_;
    private MQGetMessageOptions readOptions_;
    private MQPutMessageOptions writeOptions_;
    private ELTMqMessageReader reader_;
    private ELTMqMessageListener listener_;
    private IELTLastConsumedMessageIdPersister persister_;

    /**
     * Constructs new ELTMqDispatcher object.
     * @param owner the MQ gate object that owns this dispatcher
     * @param config the MQ connection config.
     */
    public ELTMqDispatcher(ELTMqGate owner, IELTMqConnectionConfig config) {
        owner_ = owner;
        config_ = config;
        connectionName_ = new ELTConnectionName(config_.getConnectionName());
        connectoinProtocolVersion_ = ELTEngineUtil.getProtocolVersion(connectionName_);
        readOptions_ = new MQGetMessageOptions();
        // get under sync point
        readOptions_.options = 2;
        // wait for a message
        readOptions_.options |= 1;
        readOptions_.waitInterval = getConfig().getReadTimeoutInterval();
        writeOptions_ = new MQPutMessageOptions();
        // match by correlation id only when one is configured
        readOptions_.matchOptions = getConfig().getCorrelationId() != null ? 2 : 0;
    }

    /** Initialize dispatcher (establish MQQueueManager connection and MQQueue connections).
     * @throws ELTEngineException
     */
    public void initialize() throws ELTEngineException {
        ELTConnectionName connections[] = ELTSystem.getEngineProxy().getConnectionNameList(UserTicket.getSystemTicket());
        ELTSystem.getLogFacility().info().write(2, "Initializing MQ dispatcher for connection: '" + config_.getConnectionName() + "' ...");
        if (UtilityFunctions.indexOfInArray(connectionName_, connections) < 0) {
            throw new ELTConnectionUnknownException(connectionName_.getName());
        }
        
        if (getConfig().getPersisterImpl() != null) {
            persister_ = ELTLastConsumedMessageIdPersisterFactory.getInstance().createPersister(getConfig().getPersisterImpl());
            try {
                persister_.initialize(getConfig().getPersisterUrl());
            } catch (Exception ex) {
                throw ELTMqExceptionFactory.createInvalidConfigPropertiesException(ex);
            }
        } else {
            if (owner_.getPersister() == null) {
                throw ELTMqExceptionFactory.createInvalidConfigPropertiesException(new Exception("Persister configuration missed for: " + getConfig().getConnectionName()));
            } else {
                persister_ = owner_.getPersister();
            }
        }
        
        MQQueueManager readQManager = null;
        MQQueue readQueue = null;
        MQQueueManager writeQManager = null;
        MQQueue writeQueue = null;
        try {
            readQManager = ELTMqUtils.connectToManager(owner_.getConfig().getQManager());
            readQueue = ELTMqUtils.connectToReadQueue(readQManager, getConfig().getReadQueue());
            writeQManager = ELTMqUtils.connectToManager(getConfig().getWriterThreadDedicatedQM());
            writeQueue = ELTMqUtils.connectToWriteQueue(writeQManager, getConfig().getWriteQueue());
            readQManager_ = readQManager;
            readQueue_ = readQueue;
            writeQManager_ = writeQManager;
            writeQueue_ = writeQueue;
            reader_ = new ELTMqMessageReader(this);
            listener_ = new ELTMqMessageListener(this);
            reader_.start();
            try {
                if (listener_.getHandleAdminMessages()) {
                    listener_.getGuaranteedListener().setLastConsumedAdminMessageFromCounterPartyId(connectionName_, ELTMessageIDType.ADMIN_FROM_COUNTERPARTY.getInitialId());
                    listener_.getGuaranteedListener().setLastConsumedAdminMessageToCounterPartyId(connectionName_, ELTMessageIDType.ADDMIN_TO_COUNTERPARTY.getInitialId());
                }
                if (listener_.getHandleAppMessages()) {
                    listener_.getGuaranteedListener().setLastConsumedAppMessageFromCounterPartyId(connectionName_, ELTMessageIDType.APP_FROM_COUNTERPARTY.getInitialId());
                    listener_.getGuaranteedListener().setLastConsumedAppMessageToCounterPartyId(connectionName_, ELTMessageIDType.APP_TO_COUNTERPARTY.getInitialId());
                }
                
                ELTAbstractLastConsumedMessageIdPersister.configureGuaranteedMessageListener(connectionName_, listener_.getGuaranteedListener(), persister_);
                
            } catch (PersistentStorageException ex) {
                ELTSystem.getLogFacility().warning().write(ex);
            }
            listener_.start();
            int wrQPingInterval = getConfig().getWriteQueuePingInterval();
            if (wrQPingInterval != 0) {
                writeQueuePinger_ = new WriteQueuePinger();
                GlobalSystem.getTimer().schedule(writeQueuePinger_, wrQPingInterval, wrQPingInterval);
            }
            ELTSystem.getLogFacility().info().write(2, "Done with initializing MQ dispatcher for connection: '" + config_.getConnectionName() + "'.");
        } catch (MQException ex) {
            ELTMqUtils.closeMQManagedObject(readQueue);
            ELTMqUtils.closeMQManagedObject(readQManager);
            ELTMqUtils.closeMQManagedObject(writeQueue);
            ELTMqUtils.disconnectFromManager(writeQManager, getConfig().getWriterThreadDedicatedQM());
            readOptions_ = null;
            writeOptions_ = null;
            throw ELTMqExceptionFactory.createMqException(ex);
        }
    }

    /**
     * Uninitialize dispatcher (close MQQueueManager connection and MQQueue connections).
     */
    public void uninitialize() {
        ELTSystem.getLogFacility().info().write(2, "Uninitializing MQ dispatcher for connection: '" + getConfig().getConnectionName() + "' ...");
        if (null != reader_) {
            reader_.stop();
            reader_ = null;
        }
        if (null != listener_) {
            listener_.stop();
            listener_ = null;
        }
        if (null != writeQueuePinger_) {
            writeQueuePinger_.cancel();
        }
        if (null != persister_) {
            persister_.uninitialize();
            persister_ = null;
        }
        ELTMqUtils.closeMQManagedObject(readQueue_);
        ELTMqUtils.closeMQManagedObject(readQManager_);
        ELTMqUtils.closeMQManagedObject(writeQueue_);
        ELTMqUtils.disconnectFromManager(writeQManager_, getConfig().getWriterThreadDedicatedQM());
        readQueue_ = null;
        readQManager_ = null;
        writeQueue_ = null;
        writeQManager_ = null;
        ELTSystem.getLogFacility().info().write(2, "Done with uninitializing MQ dispatcher for connection: '" + getConfig().getConnectionName() + "'.");
        uninitialized_ = true;
    }

    /**
     * @return the managed FIX connection name
     */
    public ELTConnectionName getConnectionName() {
        return connectionName_;
    }

    ELTMqDispatcher reportReadError(Throwable error, String readFIXMessage) {
        if (isErrorQueueUsed()) {
            MQMessage mqMessage = ELTMqUtils.createPutMQMessage();
            if (getConfig().getCorrelationId() != null) {
                mqMessage.correlationId = getConfig().getCorrelationId();
            }
            try {
                ELTMqUtils.writeNextString(mqMessage, error.getMessage());
                owner_.reportToErrorQueue(mqMessage);
            } catch (Exception ex) {
                ELTSystem.getLogFacility().error().write(0, ex);
            }
        }
        return this;
    }

    void processFIXMessage(ELTMessage eltMsg) {
        if (eltMsg.msgSeqNum() > 0 && ELTUtilityFunctions.isMessageFromCounterParty(eltMsg)) {
            try {
                sendMessageToQueue(eltMsg);
                handleMQputSuccess(eltMsg);
            } catch (MQException ex) {
                handleMQputFailure(ex, eltMsg);
            } catch (Exception ex) {
                ELTSystem.getLogFacility().error().write(0, ex);
            }
        }
    }

    void sendMessageToQueue(ELTMessage eltMsg) throws IOException, MQException {
        synchronized (writeQueueLock_) {
            if (null == writeQueue_) {
                reconnectToWriteQueue();
            }
            MQMessage mqMessage = ELTMqUtils.createPutMQMessage();
            if (null != getConfig().getCorrelationId()) {
                mqMessage.correlationId = getConfig().getCorrelationId();
            }
            String fixMessage = eltMsg.stringValueUnordered();
            ELTMqUtils.writeFullAsString(mqMessage, fixMessage);
            writeQueue_.put(mqMessage, writeOptions_);
        }
    }

    void handleInvalidMessage(String msgString, String errorDescription) {
        try {
            if (isErrorQueueUsed()) {
                MQMessage mqMessage = ELTMqUtils.createPutMQMessage();
                if (getConfig().getCorrelationId() != null) {
                    mqMessage.correlationId = getConfig().getCorrelationId();
                }
                try {
                    if (errorDescription != null && errorDescription.length() > 0) {
                        // append the error description as tag 16584
                        if (!msgString.endsWith("\u0001")) {
                            msgString += '\u0001';
                        }
                        msgString += 16584;
                        msgString += '=';
                        msgString += errorDescription;
                        msgString += '\u0001';
                    }
                    ELTMqUtils.writeFullAsString(mqMessage, msgString);
                    owner_.reportToErrorQueue(mqMessage);
                } catch (Exception ex) {
                    ELTSystem.getLogFacility().error().write(0, ex);
                }
            } else {
                ELTSystem.getLogFacility().warning().write(new Object[]{"Error queue '", owner_.getConfig().getErrorQueue(), "' is unavalable. Just removing invalid message '", msgString, "' from read queue."});
            }
        } catch (Exception ex) {
            ELTSystem.getLogFacility().warning().write(new Object[]{"Exception during posting message '", msgString, "' to error queue.", ex});
        }
    }

    void processMQMessage(MQMessage mqMessage) {
        Throwable caughtError = null;
        String msgString = null;
        ELTMessage eltMsg = null;
        try {
            msgString = ELTMqUtils.readFullAsString(mqMessage);
            eltMsg = ELTMessage.valueOf(msgString, connectoinProtocolVersion_);
            if (eltMsg == null) {
                throw new ELTInvalidMessageException(getConfig().getConnectionName());
            }
            if (getConfig().copyMqPutTimestamp()) {
                int mqPutTag = getOwner().getConfig().getMqPutTimestampTag();
                eltMsg.setFieldValue(mqPutTag, mqMessage.putDateTime.getTimeInMillis());
            }

            if (eltMsg.isAdminType()) {
                ELTSystem.getEngineProxy().sendAdminMessage(UserTicket.getSystemTicket(), connectionName_, eltMsg);
            } else {
                if (mqMessage.backoutCount > 0) {
                    // message was delivered before, flag tag 97
                    eltMsg.setFieldValue(97, true);
                }
                ELTSystem.getEngineProxy().sendMessage(UserTicket.getSystemTicket(), connectionName_, eltMsg);
            }
            getReadQManager().commit();
        } catch (PersistentStorageException ex) {
            caughtError = ex;
        } catch (ELTInvalidMessageException ex) {
            try {
                getReadQManager().commit();
            } catch (MQException ex1) {
                ELTSystem.getLogFacility().warning().write(ex1);
            }
            String errorDescription = ex.getMessage();
            if (eltMsg != null && eltMsg.isFieldSet(16584)) {
                String messageErrors = eltMsg.getFieldValue(16584).stringValue();
                if (messageErrors != null && messageErrors.length() > 0) {
                    errorDescription = messageErrors;
                }
            }
            handleInvalidMessage(msgString, errorDescription);
        } catch (ELTNotConnectedException ex) {
            caughtError = ex;
        } catch (com.zalrizo.security.SecurityException ex) {
            caughtError = ex;
        } catch (ELTConnectionUnavailableException ex) {
            caughtError = ex;
        } catch (ELTConnectionUnknownException ex) {
            caughtError = ex;
        } catch (IOException ex) {
            caughtError = ex;
        } catch (MQException ex) {
            ELTSystem.getLogFacility().error().write(0, ex);
        } catch (Throwable ex) {
            caughtError = ex;
        } finally {
            if (null != caughtError) {
                ELTSystem.getLogFacility().error().write(0, caughtError);
                try {
                    getReadQManager().backout();
                } catch (MQException ex) {
                    ELTSystem.getLogFacility().error().write(0, ex);
                }
            }
        }
    }

    void handleMQputSuccess(ELTMessage msg) {
        try {
            persister_.persistConsumedMessageId(msg);
        } catch (PersistentStorageException ex) {
            ELTSystem.getLogFacility().warning().write(0, ex);
        }
        if (mqProblem_) {
            mqProblem_ = false;
            ELTSystem.getLogFacility().warning().write(0, "Putting to MQ succeed. Starting fix connection: " + getConfig().getConnectionName());
            startFIXConnection();
            listener_.start();
        }
    }

    void handleMQputFailure(MQException error, ELTMessage msg) {
        if (!mqProblem_) {
            mqProblem_ = true;
            ELTSystem.getLogFacility().warning().write(0, new Object[]{error, "Putting to MQ failed. Stopping fix connection: " + getConfig().getConnectionName()});
            listener_.stop();
            stopFIXConnection();
            boolean sentOk = false;
            
            while (!sentOk && !uninitialized_) {
                ELTSystem.getLogFacility().info().write(2, getConfig().getConnectionName() + " - will retry to put message to MQ in " + getConfig().getWriteRetryInterval() + " ms. ...");
                try {
                    Thread.sleep(getConfig().getWriteRetryInterval());
                } catch (InterruptedException ex) {
                }
                try {
                    reconnectToWriteQueue();
                    sendMessageToQueue(msg);
                    ELTSystem.getLogFacility().info().write(2, getConfig().getConnectionName() + " - retry to put message to MQ succeeded. ");
                    sentOk = true;
                } catch (Exception ex) {
                    ELTSystem.getLogFacility().error().write(2, ex);
                }
            }
            if (sentOk) {
                handleMQputSuccess(msg);
            }
        }
    }

    private void reconnectToWriteQueue() throws MQException {
        synchronized (writeQueueLock_) {
            int writerThreadDedicatedQmId = getConfig().getWriterThreadDedicatedQM();
            if (writeQManager_ != null) {
                ELTMqUtils.disconnectFromManager(writeQManager_, writerThreadDedicatedQmId);
                writeQManager_ = null;
            }
            ELTMqUtils.closeMQManagedObject(writeQueue_);
            writeQueue_ = null;
            MQQueueManager writeQManager = ELTMqUtils.connectToManager(writerThreadDedicatedQmId);
            MQQueue writeQueue = null;
            try {
                writeQueue = ELTMqUtils.connectToWriteQueue(writeQManager, getConfig().getWriteQueue());
            } catch (MQException ex) {
                ELTMqUtils.disconnectFromManager(writeQManager, writerThreadDedicatedQmId);
                throw ex;
            }
            writeQManager_ = writeQManager;
            writeQueue_ = writeQueue;
        }
    }

    private final boolean pingWriteQueue() {
        synchronized (writeQueueLock_) {
            if (null == writeQueue_) {
                return false;
            }
            try {
                writeQueue_.getInhibitPut();
                return true;
            } catch (MQException ex) {
                return false;
            }
        }
    }

    private void startFIXConnection() {
        ELTConnectionMode connectionMode = ELTEngineUtil.getConnectionMode(connectionName_);
        if (connectionMode == ELTConnectionMode.SERVER) {
            if (onHold_) {
                try {
                    ELTSystem.getLogFacility().warning().write(0, "Removing '" + getConfig().getConnectionName() + "' from hold since put finished successfully.");
                    ELTSystem.getEngineProxy().removeFromHold(UserTicket.getSystemTicket(), connectionName_);
                    onHold_ = false;
                } catch (Exception ex) {
                    ELTSystem.getLogFacility().warning().write(0, ex);
                }
            }
        } else {
            if (disconnected_) {
                try {
                    ELTSystem.getLogFacility().warning().write(0, "Connecting '" + getConfig().getConnectionName() + "' since put finished successfully.");
                    ELTSystem.getEngineProxy().connect(UserTicket.getSystemTicket(), connectionName_);
                    disconnected_ = false;
                } catch (Exception ex) {
                    ELTSystem.getLogFacility().warning().write(0, ex);
                }
            }
        }
    }

    private void stopFIXConnection() {
        ELTConnectionMode connectionMode = ELTEngineUtil.getConnectionMode(connectionName_);
        if (connectionMode == ELTConnectionMode.SERVER) {
            if (!onHold_) {
                try {
                    ELTSystem.getLogFacility().warning().write(0, "Putting '" + getConfig().getConnectionName() + "' on hold until put finish successfully.");
                    ELTSystem.getEngineProxy().putOnHold(UserTicket.getSystemTicket(), connectionName_, onHoldMessage_);
                    onHold_ = true;
                } catch (Exception ex) {
                    ELTSystem.getLogFacility().warning().write(0, ex);
                }
            }
        } else {
            if (!disconnected_) {
                try {
                    ELTSystem.getLogFacility().warning().write(0, "Disconecting '" + getConfig().getConnectionName() + "' until put finish successfully.");
                    ELTSystem.getEngineProxy().disconnect(UserTicket.getSystemTicket(), connectionName_, disconnectMessage_);
                    disconnected_ = true;
                } catch (Exception ex) {
                    ELTSystem.getLogFacility().warning().write(0, ex);
                }
            }
        }
    }

    void handleMQgetFailure(MQException error) {
        // 2033: no message available
        if (2033 != error.reasonCode) {
            ELTSystem.getLogFacility().warning().write(0, new Object[]{error, "Getting from MQ queue failed. Trying to reconnect to MQ."});
            ELTSystem.getLogFacility().info().write(0, "Reinit read queue manager: " + owner_.getConfig().getQManager());
            readQManager_ = null;
            while (null == readQManager_) {
                ELTSystem.getLogFacility().info().write(2, "Waiting " + getConfig().getReadTimeoutInterval() + " ms for queue manager: " + owner_.getConfig().getQManager() + " ...");
                try {
                    Thread.sleep(getConfig().getReadTimeoutInterval());
                } catch (InterruptedException ex) {
                }
                if (uninitialized_) {
                    break;
                }
                try {
                    readQManager_ = ELTMqUtils.connectToManager(owner_.getConfig().getQManager());
                    ELTSystem.getLogFacility().info().write(0, "Read queue manager: " + owner_.getConfig().getQManager() + " was reinit successfully.");
                    try {
                        ELTSystem.getLogFacility().info().write(0, "Reinit read queue: " + getConfig().getReadQueue());
                        readQueue_ = ELTMqUtils.connectToReadQueue(readQManager_, getConfig().getReadQueue());
                        ELTSystem.getLogFacility().info().write(0, "Read queue: " + getConfig().getReadQueue() + " was reinit succefully.");
                    } catch (MQException ex) {
                        ELTSystem.getLogFacility().error().write(0, new Object[]{"Reinit read queue: " + getConfig().getReadQueue() + " failed.", ex});
                        ELTMqUtils.closeMQManagedObject(readQManager_);
                        readQManager_ = null;
                    }
                } catch (MQException ex) {
                }
            }
            if (null == readQManager_) {
                reader_.stop();
            }
        }
    }

    MQQueueManager getReadQManager() {
        return readQManager_;
    }

    MQQueue getReadQueue() {
        return readQueue_;
    }

    MQGetMessageOptions getReadOptions() {
        return readOptions_;
    }

    /** Returns MQ connection config.
     * @return the MQ connection config object.
     */
    public IELTMqConnectionConfig getConfig() {
        return config_;
    }

    public ELTMqGate getOwner() {
        return owner_;
    }

    private final boolean isErrorQueueUsed() {
        String errorQueueName = owner_.getConfig().getErrorQueue();
        return errorQueueName != null && errorQueueName.length() > 0;
    }

    private class WriteQueuePinger extends TimerTask {
        @Override
        protected void onTimerEvent() {
            Thread currentThread = Thread.currentThread();
            String oldThreadName = currentThread.getName();
            currentThread.setName("MQ Write Queue pinger for '" + connectionName_ + "'");
            try {
                if (!pingWriteQueue()) {
                    Runnable dispatcherWriteQueueReinitializer = new Runnable() {
                        public void run() {
                            ELTSystem.getLogFacility().warning().write("Connection to write queue is lost. Trying to reconnect ...");
                            try {
                                reconnectToWriteQueue();
                                ELTSystem.getLogFacility().warning().write("Reconnect to write queue was successful.");
                            } catch (Exception ex) {
                                ELTSystem.getLogFacility().warning().write(new Object[]{"Reconnect to write queue was failed due to ", ex});
                            }
                        }
                    };
                    ELTThreadGroup.createThreadAsDaemon(dispatcherWriteQueueReinitializer, "MQ Dispatcher write queue reconnector for '" + connectionName_ + "' connection").start();
                }
            } catch (Throwable ex) {
                ELTSystem.getLogFacility().warning().write(ex);
            }
            currentThread.setName(oldThreadName);
        }
    }
}
