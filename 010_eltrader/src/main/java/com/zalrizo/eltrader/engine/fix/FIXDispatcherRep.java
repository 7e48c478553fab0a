package com.zalrizo.eltrader.engine.fix;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionState;
import com.zalrizo.eltrader.engine.ELTDispatcher;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.ELTLogFacilityUtil;
import com.zalrizo.eltrader.engine.ELTMessageLogFacility;
import com.zalrizo.eltrader.engine.ELTMessageLogSubstitute;
import com.zalrizo.eltrader.engine.ELTValidationMode;
import com.zalrizo.eltrader.engine.IELTDispatcherRep;
import com.zalrizo.eltrader.engine.IELTMessageLogFacilityIterable;
import com.zalrizo.eltrader.engine.IELTMessageLogIterator;
import com.zalrizo.eltrader.engine.fix.crypt.FIXEncryptionHandler;
import com.zalrizo.eltrader.engine.fix.crypt.IFIXEncryptionHandler;
import com.zalrizo.eltrader.engine.fix.message.FIXAdminMessage;
import com.zalrizo.eltrader.message.ELTBadCRCException;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageSendException;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixUtilities;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.AccessibleByteArrayOutputStream;
import com.zalrizo.util.BadInputStreamException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.crypt.CryptException;
import com.zalrizo.util.log.ILogger;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class represents FIX dispatcher. It implements IELTDispatcherRep interface.
 */
public abstract class FIXDispatcherRep implements IELTDispatcherRep {

    /**
     * Set with -DignoreResendRequest=true and read once, when the class loads.
     */
    private static final boolean IGNORE_RESEND_REQUEST = Boolean.getBoolean("ignoreResendRequest");


    //  Configuration properties

    protected int heartBeatInterval_ = FIX.DFLT_HEARTBEAT_INTERVAL;
    protected int maxSilenceInterval_ = FIX.DFLT_SILENCE_INTERVAL;      // 20 secs + 35% = 27 sec by default.
    protected int logonTimeout_ = FIX.DFLT_LOGON_TIMEOUT;
    protected int logoutTimeout_ = FIX.DFLT_LOGOUT_TIMEOUT;
    protected int maxOutOfSeqMsgsBeforeDisconnect_ = 100;
    /**
     * Reset to zero by a valid in-sequence message or when the maximum is exceeded.
     */
    protected int outOfSeqMsgsCount_ = 0;           // number of received out of sequence messages
    protected boolean respondToResendRequests_ = true;
    protected boolean endSeqNo41_ = false;

    // working variables
    protected int lastInSeqNumber_;
    protected int lastOutSeqNumber_;
    protected boolean waitingForResendFlag_;
    protected boolean justSentResendRequest_;
    protected boolean justRejectedLogon_;
    protected TimerTask resumeSenderTimerTask_;

    /**
     * True only between sending the reset Logon in resetConnection() and either the reply or the
     * end of that call.
     */
    protected AtomicBoolean resetRequestWasSent_ = new AtomicBoolean(false);

    protected String protocolVersion_ = null;
    protected String wireProtocolVersion_;
    protected IFIXEncryptionHandler encryptionHandler_;

    protected ELTDispatcher owner_;

    /** 
     * Flag that is set by ELTDispatcherThread in case a message 
     * that had an incorrect protocol version is received. The flag is set 
     * in order for the reject message to be send before a reset 
     * is sent. 
     */ 
    protected boolean lastReceivedHadIncorrectProtocolVersion_ = false; 

    /** A working array for the validation of the CRC */
    byte[] crcBuffer_ = new byte[3];

    /**
     * Constructor
     *
     * @param owner dispatcher that owns this accessor
     */
    protected FIXDispatcherRep(ELTDispatcher owner) {
        owner_ = owner;

        // We do not have any record of an incoming or outgoing message sequence number --> message 
        // sequence number variables are NOT sync'd to any message sequence numbers both in memory 
        // and the DB. 
        clearIncomingSeqNumber();
        // Both numbers get the cleared value -100000. getIncomingSeqNumber() and
        // getOutgoingSeqNumber() detect it and load the last numbers from the message log on first
        // use.
        clearOutgoingSeqNumber();

        // initialize() runs from the superclass constructor, so an override runs before the
        // subclass's own field initializers.
        initialize();
    }

    /**
     * Initiailize the dispatcher replicate, reading config parameters,
     * etc.
     */
    protected void initialize() {

        // Get dispatcher attributes and client properties.
        XMLData connectionProps = owner_.getConnectionProperties();

        heartBeatInterval_ = connectionProps.getAttributeIntegerValue("heartbeatInterval", FIX.DFLT_HEARTBEAT_INTERVAL);
        // If the silence interval is not greater than the heartbeat interval, derive it from the heartbeat interval.
        if (heartBeatInterval_ >= (maxSilenceInterval_ = connectionProps.getAttributeIntegerValue("silenceInterval", 0))) {
            // A silenceInterval of 0 (the default), or one not above the heartbeat interval, is
            // replaced. Example: a 20000 ms heartbeat gives 20000 plus the owner's reasonable
            // transmission time.
            maxSilenceInterval_ = heartBeatInterval_ + owner_.reasonableTransmissionTime();
        }
        final int engineLogonTimeout = owner_.getPeer().getEngineProperties().getAttributeIntegerValue("logonTimeout", FIX.DFLT_LOGON_TIMEOUT);
        // A connection-level logonTimeout overrides the engine-level one, which defaults to 30000
        // ms.
        logonTimeout_ = connectionProps.getAttributeIntegerValue("logonTimeout", engineLogonTimeout);
        logoutTimeout_ = connectionProps.getAttributeIntegerValue("logoutTimeout", FIX.DFLT_LOGOUT_TIMEOUT);
        maxOutOfSeqMsgsBeforeDisconnect_ = connectionProps.getAttributeIntegerValue("maxOutOfSeqMessagesBeforeDisconnect", ELTEngineDefs.DFLT_MAX_OUT_OF_SEQ_MESSAGES_BEFORE_DISCONNECT);
        respondToResendRequests_ = connectionProps.getAttributeBooleanValue("resendInEngine", true);
        endSeqNo41_ = connectionProps.getAttributeBooleanValue("endSeqNo41", false);

        // initialize encryption handler
        final String encryptionHandlerClassName = connectionProps.getAttributeStringValue("encryptionHandlerClass", null);

        // A handler that is already set is kept, and its connection properties are not set again.
        if (null == encryptionHandler_) {
            if (null != encryptionHandlerClassName) {
                try {
                    Class encryptionHandlerClass = Class.forName(encryptionHandlerClassName);
                    // Any failure to load, instantiate or cast the configured class is logged, and
                    // the default handler is used instead.
                    encryptionHandler_ = (IFIXEncryptionHandler) encryptionHandlerClass.newInstance();
                } catch (Exception e) {
                    ELTSystem.getLogFacility().error().write(owner_, new Object[]{"Will use default encryption handler. Failed to create ", encryptionHandlerClassName, ": ", e});
                }
            }

            if (null == encryptionHandler_) {
                encryptionHandler_ = new FIXEncryptionHandler();
            }

            encryptionHandler_.setConnectionProperties(getEncryptionConnectionProps());
        }
    }

    /**
     * Called by dispatcher when session is activated.
     */
    public void activate() {
        // The sequence numbers should NOT be sync'd to any messages in this database so we should 
        // not get the sequence number. --> This syncs the sequence number variables in memory and 
        // in the DB only when there is a sequence number disparity. 
        clearIncomingSeqNumber();
        // Cleared again so the next get...SeqNumber() call reloads from the message log for this
        // activation.
        clearOutgoingSeqNumber();
    }

    /**
     * Called by dispatcher when session is deactivated.
     */
    public void deactivate() {
    }


    /** Set incoming sequence number to not valid value. */
    private void clearIncomingSeqNumber() {
        lastInSeqNumber_ = -100000;
    }

    /** Set outgoing sequence number to not valid value. */
    private void clearOutgoingSeqNumber() {
        lastOutSeqNumber_ = -100000;
    }

    /**
     * Forcibly sets the next intended outgoing seq number.
     *
     * @param newSeqNum value of desired next outgoing sequence number
     */
    public synchronized void setOutgoingSeqNumber(final int newSeqNum) {
        // last message sent was (newSeqNum-1)

        if (owner_.isSessionActive()) {
            try {
                // With an active session the change goes out as a SequenceReset. If
                // sendSequenceReset refuses a number not above lastOutSeqNumber_, the unchanged
                // value is what gets persisted below.
                sendSequenceReset(newSeqNum);   // sequence reset sets lastOutSeqNumber_
            } catch (SocketException e) {
                ELTSystem.getLogFacility().error().write(owner_, 2, e);
                owner_.stopRunning();
            } catch (PersistentStorageException e) {
                ELTSystem.getLogFacility().error().write(owner_, 0, e);
            }
        } else {
            // Without an active session nothing is sent, and only the stored number changes.
            lastOutSeqNumber_ = newSeqNum - 1;
        }

        try {
            // The resulting lastOutSeqNumber_ is persisted even when the SequenceReset failed.
            owner_.getMessageLogFacility().setSessionInfo(ELTMessageLogFacility.getTimeFormatter().format(new Date()),
                    owner_.getConnectionName(), lastOutSeqNumber_, true, false);
        } catch (PersistentStorageException e) {
            ELTSystem.getLogFacility().error().write(owner_, 0, e);
        }
    }

    /**
     * Forcibly sets the next expected incoming seq number.
     *
     * @param newSeqNum value of desired next incoming sequence number
     */
    public synchronized void setIncomingSeqNumber(final int newSeqNum) {
        // last message received was (newSeqNum-1)

        lastInSeqNumber_ = newSeqNum - 1;

        try {
            owner_.getMessageLogFacility().setSessionInfo(ELTMessageLogFacility.getTimeFormatter().format(new Date()),
                    owner_.getConnectionName(), lastInSeqNumber_, false, false);
        } catch (PersistentStorageException e) {
            ELTSystem.getLogFacility().error().write(owner_, e);
        }
    }

    /**
     * Fills a message gap in the incoming message sequence.
     *
     * @param fromSeqNum sequence number of first missing message.
     * @param toSeqNum   sequence number of last missing message
     */
    public void fillMessageGap(final int fromSeqNum, final int toSeqNum) {
        try {
            // This sends MsgSeqNum fromSeqNum with NewSeqNo toSeqNum + 1. Example: (5, 9) sends 5
            // with NewSeqNo 10.
            sendFillGap(fromSeqNum, toSeqNum + 1, false /* isPossibleDup */);
        } catch (SocketException e) {
            ELTSystem.getLogFacility().error().write(owner_, 2, e);
            owner_.stopRunning();
        } catch (PersistentStorageException e) {
            ELTSystem.getLogFacility().error().write(owner_, 0, e);
        }
    }

    /**
     * Send messages with proper sequence number.
     *
     * @param msg Message to send.
     * @return Number of bytes sent.
     * @throws SocketException              in case of problems with socket
     * @throws PersistentStorageException   in case of problems with message lodding.
     */
    public synchronized int send(ELTMessage msg) throws SocketException, PersistentStorageException {

        // -1 is returned when the message is refused or the send fails.
        int retVal = -1;
        // Synchronized, so renumbering and the increment after sending cannot interleave with
        // another send.
        boolean incerementOutSeqNumber, isExternalSequenceReset = false;
        int prevSeqNum = 0;

        // Prepare message to be send.
        if (msg.isPossibleDup() || (msg.isAdminType() && ((FIXAdminMessage) msg).isFillingGap())
                || (0 == msg.msgSeqNum() && !msg.isAdminType())) {
            // Possible duplicates, gap fills and application messages with MsgSeqNum 0 keep the
            // number they carry and do not move lastOutSeqNumber_.
            incerementOutSeqNumber = false;
        } else {
            // Once state 8 (logout in progress) is active, only admin messages are still sent.
            if (owner_.getState().isStateActive(ELTEngineDefs.CONNECTION_STATE_LOGOUT_IN_PROGRESS) && !msg.isAdminType()) {
                ELTSystem.getLogFacility().info().write(owner_, 0, new Object[]{"Logout is in progress. Message will not be sent: ", ELTSystem.protocol().userFunctions().messageSummary(msg)});
                return retVal;
            }
            if (msg.isAdminType() && msg.msgType().equals(FIX.msgSequenceReset)) {
                isExternalSequenceReset = true;
                // The reset itself takes lastOutSeqNumber_ + 1, so NewSeqNo must be beyond it.
                // Example: lastOutSeqNumber_ 10 requires NewSeqNo 12 or more.
                if (((FIXAdminMessage) msg).newSeqNo() < lastOutSeqNumber_ + 2) {
                    ELTSystem.getLogFacility().info().write(owner_, 0, new Object[]{"Cannot send sequence reset with new seq number less than ", new Integer(lastOutSeqNumber_ + 2), ". Msg summary: ", ELTSystem.protocol().userFunctions().messageSummary(msg)});
                    return retVal;
                }
            }
            incerementOutSeqNumber = true;

            ELTValue seqNumValue = msg.getFieldValue(34);
            // The number the message carried before renumbering is handed to owner_.send().
            prevSeqNum = seqNumValue.intValue();

            // override outgoing sequence number
            seqNumValue.setValue(lastOutSeqNumber_ + 1);

            // also remove body length and checksum in case they
            // were parsed from incoming message.
            msg.getFields().removeField(9);
            msg.getFields().removeField(10);
        }

        // Send message server and update sequence number.
        try {
            retVal = owner_.send(msg, prevSeqNum);
            // The counter moves only after a successful send, so a failed send leaves the same
            // number for the next message.
            if (incerementOutSeqNumber) {
                if (isExternalSequenceReset) {
                    lastOutSeqNumber_ = ((FIXAdminMessage) msg).newSeqNo() - 1;
                } else {
                    lastOutSeqNumber_++;
                }
            }

            //   - This will trigger saving the updated sequence number in the DB. 
            if (msg.msgType().equals(ELT.MSGTYPE_SEQUENCE_RESET)) {
                FIXAdminMessage admMessage = (FIXAdminMessage) msg;

                // This is persisted only when it does not move the stored number backwards. A gap
                // fill ending below lastOutSeqNumber_ is not saved.
                int newSeqNumForDB = admMessage.newSeqNo() - 1;
                if (newSeqNumForDB >= lastOutSeqNumber_) {
                    ELTSystem.getLogFacility().debug().write(owner_, "Saving \"(NewSeqNo=" + admMessage.newSeqNo() + ") - 1\" in sessionInfo table.");
                    owner_.getMessageLogFacility().setSessionInfo(owner_.getConnectionName(), admMessage.newSeqNo() - 1, true, false);
                }
            }
        } catch (ELTMessageSendException e) {
            ELTSystem.getLogFacility().error().write(owner_, 0, new Object[]{"Could not send message:", msg});

            String msgType = msg.msgType();

            // Failing to send a Heartbeat or TestRequest stops the connection. Other failures are
            // only logged.
            if (msgType.equals(FIX.msgHeartbeat) || msgType.equals(FIX.msgTestRequest)) {
                owner_.stopRunning();
            }
        }

        return retVal;
    }

    /**
     * Called every time new message is read from socket.
     */
    public void receive(ELTMessage newMessage, ELTConnectionState state) throws SocketException, PersistentStorageException {
        // Precondition: the owner has already recorded this message's type as its last received
        // type. The branches below read the type from getLastMessageReceived() and cast newMessage
        // to FIXAdminMessage on that basis.
        boolean validFlag = true;
        String msgType = newMessage.msgType();
        String invalidMessage = "Message Failed Validity Check: ";

        if (owner_.getValidateIncommingMessages() != ELTValidationMode.OFF) {
            ELTValue msgErrorsVal = newMessage.getFieldValueIfSet(16584);
            if (msgErrorsVal != null) {
                validFlag = false;
                invalidMessage += msgErrorsVal.stringValue();
            }
            if (validFlag) {
	            // Body length and CRC are checked on the raw bytes read, from just after the
	            // skipped garbage prefix to the last byte read.
	            byte [] wireData = owner_.getParser().getReadData().getBuffer();
	            final int wireDataBegin = owner_.getParser().getReadGarbage().size();
	            final int wireDataEnd = owner_.getParser().getReadData().size()-1;
	            validFlag = ELTIndexedFixUtilities.checkFIXBodyLength(wireData, wireDataBegin, wireDataEnd);
	            if (validFlag) {
	                validFlag = ELTIndexedFixUtilities.checkFIXCRC(wireData, wireDataBegin, wireDataEnd, crcBuffer_);
	                if (!validFlag) {
	                    invalidMessage += "Incorrect CRC.";
	                }
	            }
	            else {
	                invalidMessage += "Incorrect body length field value.";
	            }
            }
        }

        // An invalid message is treated as the next expected one, so it is answered with a Reject
        // instead of starting a resend request or ending the session.
        int newMsgSeqNum = !validFlag ? lastInSeqNumber_ + 1 : newMessage.msgSeqNum();
        //(When the message has invalid content it is treated like it has the correct sequence number)
        justSentResendRequest_ = false;

        // We need to reset the sequence number if we are getting a SequenceReset 
        // from the counterparty and the lastInSeqNumber_ has just been upped on the engine side but it  is 
        // different from the one on the counterparty side.
        if (owner_.getLastMessageReceived().equals(FIX.msgSequenceReset) && !((FIXAdminMessage) newMessage).isFillingGap()) {
            // Reset the sequence number.
            newMsgSeqNum = ((FIXAdminMessage) newMessage).newSeqNo() - 1;
            ELTSystem.getLogFacility().info().write(owner_, 0, new Object[]{"Resetting last incoming sequence number from ", new Integer(lastInSeqNumber_), " to ", new Integer(newMsgSeqNum)});
            // Reset also the possible resend request flags.
            justSentResendRequest_ = false;
            // Example: NewSeqNo 50 gives newMsgSeqNum 49 and lastInSeqNumber_ 48. The in-sequence
            // branch below then accepts it and sets lastInSeqNumber_ to 49, making 50 the next
            // expected. Any carried number is accepted, including a lower one.
            lastInSeqNumber_ = newMsgSeqNum - 1;
        } else if (newMsgSeqNum > lastInSeqNumber_ + 1) {
            if (owner_.getLastMessageReceived().equals(FIX.msgSequenceReset) && ((FIXAdminMessage) newMessage).isFillingGap()) {
                final String msg = new StringBuffer(200).append("Received gap fill message with sequence number: ").append(newMsgSeqNum).append("; expected: ").append(lastInSeqNumber_ + 1).append(". Stopping connection. Manual intervention is required.").toString();

                ELTSystem.getLogFacility().error().write(owner_, 0, msg);
                owner_.getState().enterState(ELTEngineDefs.CONNECTION_STATE_OUT_OF_SEQ_GAP_FILL);
                logout(msg, false);
                owner_.stopRunning();
                return;
            }

            // -99999 is the cleared value -100000 plus one. It means the incoming number has not
            // been loaded yet, so there is no expected number to report.
            if ((lastInSeqNumber_ + 1) != ELTEngineDefs.SEQNUM_UNDEFINED) {
                ELTSystem.getLogFacility().info().write(owner_, 0, new Object[]{"Received message sequence number: ", new Integer(newMsgSeqNum), "; expected: ", new Integer(lastInSeqNumber_ + 1)});
            } else {
                ELTSystem.getLogFacility().info().write(owner_, 0, new Object[]{"Received message sequence number: ", new Integer(newMsgSeqNum), "."});
            }

            // The counterparty's ResendRequest is served first, then our own gap is requested.
            // lastInSeqNumber_ is not moved, so the gap stays open.
            if (owner_.getLastMessageReceived().equals(FIX.msgResendRequest)) {
                // if the last message was a resend request, process the current messages before resending

                normalMessageProcessing(newMessage, state);
                sendResendRequest(lastInSeqNumber_ + 1, newMsgSeqNum);
                return;
            } else if (owner_.getLastMessageReceived().equals(FIX.msgLogout)) {
                if (state.isStateActive(ELTEngineDefs.CONNECTION_STATE_LOGOUT_IN_PROGRESS)) {
                    // The session will terminate but in case we need to log something we should not interrupt the process.
                    ELTSystem.getLogFacility().info().write(owner_, new Object[]{"Logout confirmation has been received ", "with sequence number (", new Integer(newMsgSeqNum), ") greater than expected (", new Integer(lastInSeqNumber_ + 1), "). Session will terminate."});
                    normalMessageProcessing(newMessage, state);
                    return;
                }
                // Outside our own logout, the ResendRequest goes out before the Logout is
                // confirmed. normalMessageProcessing then keeps the connection up, because the
                // Logout's number is not the next expected one.
                sendResendRequest(lastInSeqNumber_ + 1, newMsgSeqNum);
                normalMessageProcessing(newMessage, state);

                return;
            } else if (!owner_.getLastMessageReceived().equals(FIX.msgLogon)) {
                // A non-duplicate Reject that arrives with a gap while our ResendRequest is
                // outstanding is taken as a rejection of that request, and the session ends.
                if (waitingForResendFlag_ && owner_.getLastMessageReceived().equals(ELT.MSGTYPE_REJECT) && (!newMessage.isPossibleDup())) {
                    // resend request was sent but rejected, stop connection and require intervention
                    waitingForResendFlag_ = false;
                    final String msg = "Resend request was rejected by counterparty. Terminating the session.";

                    ELTSystem.getLogFacility().error().write(owner_, 0, msg);
                    owner_.getState().enterState(ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT);
                    logout(msg, false);
                    owner_.stopRunning();
                    return;
                }

                // If the last message was not a resend request return first and if
                // the sequence number is higher than an expected one, assume
                // that we are missing a message and ask for resending it.

                if (++outOfSeqMsgsCount_ > maxOutOfSeqMsgsBeforeDisconnect_) {
                    // The counter is incremented before the test, so with the default of 100 the
                    // 101st out-of-sequence message since the last in-sequence one triggers this.
                    // The count then starts again from zero.
                    ELTSystem.getLogFacility().warning().write(owner_, 0, new StringBuilder().append("Max number of OutOfSequence messages (").append(maxOutOfSeqMsgsBeforeDisconnect_).append(") ").append("has been reached for connection '").append(owner_.getConnectionName()).append("'.").toString());
                    owner_.getState().enterState(ELTEngineDefs.CONNECTION_STATE_REACHED_LIMIT_OUT_OF_SEQ_MSGS);
                    handleOutOfSeqCountExceededMax();
                    outOfSeqMsgsCount_ = 0;
                    return;
                }

                ELTSystem.getLogFacility().info().write(owner_, 0, new Object[]{"Ignoring received message ", new Integer(newMsgSeqNum)});
                if (owner_.isCME_1x_Mode()) {
                    ELTSystem.getLogFacility().info().write(owner_, 0, "CME 1.x mode: sending another ResendRequest.");
                }
                // While an earlier ResendRequest is outstanding this sends nothing, except in CME
                // 1.x mode. The message itself is dropped and lastInSeqNumber_ is not moved.
                sendResendRequest(lastInSeqNumber_ + 1, newMsgSeqNum);

                return;
            } else // if we are processing logon message
            if (!(this instanceof FIXServerDispatcherRep)) {
                // For everything other than the server rep we process the logon and send a resend
                // request without resetting lastInSeqNumber_ to newMsgSeqNum.
                normalMessageProcessing(newMessage, state);
                // Cleared so the ResendRequest below is not suppressed by an older one.
                // lastInSeqNumber_ is not moved, so the logon's own number is not accepted yet.
                waitingForResendFlag_ = false;
                sendResendRequest(lastInSeqNumber_ + 1, newMsgSeqNum);
                return;
            } else {
                // The server rep falls through to the in-sequence branch, where a Logon sets
                // lastInSeqNumber_ to its own number and so skips the gap.
                ELTSystem.getLogFacility().info().write(owner_, 0, "Sequence numbers will be re-assigned if message log is available.");
            }
        }

        // if the messages is received in sync with expected sequence number
        // or it is the logon message with ResetSeqNumFlag = Y ...
        if ((newMsgSeqNum == 1) && owner_.getLastMessageReceived().equals(FIX.msgLogon) && newMessage.getFieldValue(141).booleanValue()
                // or this is not received within sequence
                || newMsgSeqNum > lastInSeqNumber_) {

            // Reached for the expected number, for a seq-1 Logon with ResetSeqNumFlag(141)=Y (&&
            // binds tighter than ||), and for the higher numbers let through above. Lower numbers
            // go to the else branch.
            if (validFlag) {
                // everything was received in sequence and is valid so do normal processing
                if (outOfSeqMsgsCount_ > 0) {
                    // Any valid in-sequence message restarts the out-of-sequence count.
                    outOfSeqMsgsCount_ = 0;
                }
                waitingForResendFlag_ = false;

                // The sequence_numbers should not be sync'd to any messages both in memory and the DB.
                // So no need to update the database everytime a message is received.

                normalMessageProcessing(newMessage, state);

            } else {
                // Message received contained this field indicating invalid content,
                // even though it was in sequence so send a reject message.

                if (invalidMessage == null) {
                    invalidMessage += "Unknown Reason.";
                }
                // The Reject refers to the number the message actually carries, not the
                // substituted expected number.
                sendReject(newMessage.msgSeqNum(), invalidMessage);
            }

            if (owner_.getLastMessageReceived().equals(FIX.msgSequenceReset) && ((FIXAdminMessage) newMessage).isFillingGap()) {
                newMsgSeqNum = ((FIXAdminMessage) newMessage).newSeqNo() - 1;
                if (newMsgSeqNum >= lastInSeqNumber_ + 1) {
                    ELTSystem.getLogFacility().info().write(owner_, 0, new Object[]{"Filling gap from ", new Integer(lastInSeqNumber_), " to ", new Integer(newMsgSeqNum)});
                    // A gap fill only moves the number forward. Example: lastInSeqNumber_ 9 and
                    // NewSeqNo 15 give 14, so 15 is expected next.
                    lastInSeqNumber_ = newMsgSeqNum; // fill gap
                    // Need to update last in sequence number in DB.
                    owner_.getMessageLogFacility().setSessionInfo(owner_.getConnectionName(), newMsgSeqNum, false, false);
                }
            }
            // don't set message sequence number if just sent a resend request
            /* justRejectedLogon_ is checked since after a logon
               reject, we cannot process the client's next logon since
               its message didn't get the lastInSeqNumber_ check.  Of 
               course, normally, sending a logon isn't considered out of 
               sync.  */
            else if (!justSentResendRequest_ && !justRejectedLogon_
                    && (owner_.getLastMessageReceived().equals(FIX.msgLogon) || !isMessageOutOfSequence(newMessage))) {
                // lastInSeqNumber_ is not advanced after a ResendRequest was sent while handling
                // this message, after a rejected logon, or when the message's own number is not
                // the next expected one. A Logon skips that last check.
                lastInSeqNumber_ = newMsgSeqNum;
            }

        } else {
            // The messages is possible duplicate one.  Ignore it and wait for expected sequence number or logout...

            // Accept the incoming msgSeqNumber as fine in the case of it being 
            // a possible duplicate message
            if (newMessage.isPossibleDup()) {
                // A lower number flagged as possible duplicate is ignored. An unflagged one ends
                // the session.
                ELTSystem.getLogFacility().info().write(owner_, 1, new Object[]{" a possible duplicate message ", new Integer(newMsgSeqNum), " has been received"});
            } else {
                final String str = "Received a new message of type '" + msgType + "' with sequence number equal to " + newMsgSeqNum
                        + ". Expected number was " + (lastInSeqNumber_ + 1) + ". Session will terminate.";
                owner_.setBadSequenceNumberInfo(lastInSeqNumber_ + 1, newMsgSeqNum);
                owner_.getState().enterState(ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT);
                logout(str, false);
                owner_.stopRunning();
            }
            return;
        }
    }

    /** This is called when an out of sequence message has caused the out of sequence count to exceed the max.
     * If a resend request is not enough for the problem then we may want to do some special processing, support. */
    protected abstract void handleOutOfSeqCountExceededMax();

    /** This does the normal processing that logout, heartbeat, etc. has. */
    protected void normalMessageProcessing(ELTMessage newMessage, ELTConnectionState state) throws SocketException, PersistentStorageException {

        // if incorrect protocol version was received, send reject message 
        // before a logout is sent. 
        if (lastReceivedHadIncorrectProtocolVersion()) { 
            // send reject message (spec says so) 
            sendReject(newMessage.msgSeqNum(), "Incorrect protocol version. The correct version is: " + wireProtocolVersion_);
            // With a wrong protocol version only the Reject is sent. The flag is cleared and the
            // message gets no further handling.
            setLastReceivedHadIncorrectProtocolVersion(false);
            return;
        }

        // Application messages need no session-level handling here.
        if (!newMessage.isAdminType())
            return;

        FIXAdminMessage message = (FIXAdminMessage) newMessage;

        // if there is a duplicated message received, ignore it as you should not
        // perform anything but process regular session business as heartbeats, resend messages, etc.

        if (message.isPossibleDup()) {
            // Possible-duplicate admin messages are not acted on, so a resent TestRequest or
            // ResendRequest is not answered twice.
            return;
        }

        if (owner_.getLastMessageReceived().equals(FIX.msgTestRequest)) {
            sendHeartbeat(message.testReqID());
        } else if (owner_.getLastMessageReceived().equals(FIX.msgLogon)) {
            onLogon(message, state);
        } else if (owner_.getLastMessageReceived().equals(FIX.msgLogout)) {
            // if not logout in progress then ...
            if (!state.isStateActive(ELTEngineDefs.CONNECTION_STATE_LOGOUT_IN_PROGRESS)) {
                // a logout request is received but there was no logout sent
                // yet thus the logout reply should be sent and the session should be closed.

                // to enable dispatcher notification on socket level,
                // logout state should be entered here.
                owner_.getState().enterState(ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT);
                // logout() enters and leaves state 8 itself, so state 8 is entered again
                // afterwards and both states are left at the end.
                logout("confirming logout", false);
                owner_.getState().enterState(ELTEngineDefs.CONNECTION_STATE_LOGOUT_IN_PROGRESS);

                // The connection is stopped only when the Logout carries the next expected number.
                // After a gap it stays up so the ResendRequest already sent can be answered.
                if (message.msgSeqNum() == lastInSeqNumber_ + 1) {
                    try {
                        // Give the socket a second to flush before stopping.
                        Thread.currentThread();
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                    }

                    owner_.stopRunning();
                }
                owner_.getState().leaveState(ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT);
                owner_.getState().leaveState(ELTEngineDefs.CONNECTION_STATE_LOGOUT_IN_PROGRESS);
            } // otherwise it is just confirmation of logout request sent
        } else if (owner_.getLastMessageReceived().equals(FIX.msgResendRequest)) {
            onResendRequest(message);
        } else if (owner_.getLastMessageReceived().equals(FIX.msgSequenceReset)) {
            // do nothing
        }
    }

    /**
     * Called on logon message processing.
     */
    protected void onLogon(FIXAdminMessage logonMsg, ELTConnectionState state) throws SocketException, PersistentStorageException {
        // if it was just response we should adjust silence interval.
        if (state.isStateActive(ELTEngineDefs.CONNECTION_STATE_LOGON_IN_PROGRESS)) {
            // Only while state 4 is active does the counterparty's HeartBtInt(108), given in
            // seconds, replace the silence interval. Example: 30 gives 30000 ms. Zero sets
            // maxSilenceInterval_ to 0, which turns off the silence checks in timerHandler().
            final int heartBeatInterval = logonMsg.getFieldValue(108).intValue() * 1000;
            if (heartBeatInterval > 0) {
                maxSilenceInterval_ = heartBeatInterval + owner_.reasonableTransmissionTime();
            } else {
                maxSilenceInterval_ = 0;
            }
        }

        // confirm reset sequence numbers
        if (logonMsg.getFieldValue(141).booleanValue()) {
            // only reset is possible if this is the first message sent by the client,
            // thus the message's sequence number should be equal to 1
            if (logonMsg.msgSeqNum() == 1) {
                // resetConnection() sets this flag before sending its own reset Logon. The
                // counterparty's seq-1 reply is therefore not answered with another Logon.
                if (resetRequestWasSent_.get()) {
                    // The received logon is the reply to our own reset request, so it is not answered.
                    resetRequestWasSent_.set(false);
                    ELTSystem.getLogFacility().debug().write(0, "onLogon(): Received reciprocal Logon message with 34:SeqNum = 1 and 141:ResetSeqNumFlag = 'Y'");
                    return;
                }
                FIXAdminMessage msg = new FIXAdminMessage(FIX.msgLogon, protocolVersion_);
                // this is bad since if the silenceInterval is different from the heartBeatInterval, then
                // the message will be rejected.
                msg.setFieldValue(108, heartBeatInterval_ / 1000);
                msg.setFieldValue(141, true);
                Date resetDate = new Date(System.currentTimeMillis());
                try {
                    // The reset time is recorded before sending, because log lookups for resends
                    // and for the last good numbers use the owner's last reset time. A persistence
                    // failure is logged and the reply is still sent.
                    owner_.getMessageLogFacility().setResetConnectionTime(owner_.getConnectionName(), resetDate);
                } catch (PersistentStorageException e) {
                    ELTSystem.getLogFacility().error().write(e);
                }
                owner_.setLastResetTime(resetDate);
                synchronized (this) {
                    // Zeroed under the lock so the reply Logon goes out with MsgSeqNum 1.
                    lastOutSeqNumber_ = 0;
                    send(msg);
                }
            } else {
                sendReject(logonMsg.msgSeqNum(), "In order to reset sequnce numbers Logon(A) message should have seqNum(34)=1 and ResetSeqNumFlag(141)=Y.");
            }

        }
    }

    /**
     * This sends a heart beat message. The test request ID will be ignored if it's empty.
     */
    protected void sendHeartbeat(String testReqID) throws SocketException, PersistentStorageException {
        FIXAdminMessage msg = new FIXAdminMessage(FIX.msgHeartbeat, protocolVersion_);

        msg.setTestReqID(testReqID);
        send(msg);
    }

    /**
     * This sends a test request messages.
     */
    protected void sendTestRequest() throws SocketException, PersistentStorageException {
        FIXAdminMessage msg = new FIXAdminMessage(FIX.msgTestRequest, protocolVersion_);
        SimpleDateFormat fmt = ELTSystem.protocol().getTimeFormatter();
        // SimpleDateFormat is not thread-safe and this formatter is shared, so it is used under
        // its own lock. The TestReqID is the current time.
        synchronized (fmt) {
            msg.setTestReqID(fmt.format(new Date()).toString());
        }
        send(msg);
    }

    /**
     * This sends a resend request message. We do not want to flood the output
     * socket with more than one resend request, thus if the dispatcher already
     * waitingForResendFlag (has not received the proper one) the msg won't be send.
     *
     * @param beginSeqNum sequence number of first message in the requested gap
     * @param endSeqNum  sequence number of first message out of the requested gap
     */
    protected void sendResendRequest(int beginSeqNum, int endSeqNum) throws SocketException, PersistentStorageException {
        // for CME Interop
        if (waitingForResendFlag_ && !owner_.isCME_1x_Mode()) {
            // Only one ResendRequest is outstanding at a time, except in CME 1.x mode, where every
            // gap sends another.
            return;
        }
        FIXAdminMessage msg = new FIXAdminMessage(FIX.msgResendRequest, (null == protocolVersion_) ? (ELTSystem.protocol().getDefaultVersion()) : protocolVersion_);

        msg.setBeginSeqNum(beginSeqNum);
        // When the owner requests resends till infinity, its infinity indicator replaces
        // endSeqNum.
        msg.setEndSeqNum(owner_.requestResendTillInfinity() ? owner_.getInfinityIndicator() : endSeqNum);

        // set the resend request flag so that if it is true, the next resend request
        // will not be sent. This means that no additional resend requests will be sent
        // before one is received.
        waitingForResendFlag_ = true;
        send(msg);

        // Set after sending so receive() does not advance lastInSeqNumber_ for the message being
        // handled.
        justSentResendRequest_ = true;
    }

    /**
     * This sends a sequence reset message.
     *
     * @param newSeqNum   new sequence number to be sent
     */
    protected void sendSequenceReset(int newSeqNum) throws SocketException, PersistentStorageException {
        // A non-negative number must be above lastOutSeqNumber_. A negative one means the next
        // outgoing number.
        if (0 <= newSeqNum && newSeqNum <= lastOutSeqNumber_) {
            ELTSystem.getLogFacility().error().write(owner_, "Cannot reset sequence number to smaller than expected.");
            return;
        }

        FIXAdminMessage msg = new FIXAdminMessage(FIX.msgSequenceReset, protocolVersion_);
        if (newSeqNum < 0) {
            newSeqNum = lastOutSeqNumber_ + 1;
        }
        msg.setNewSeqNo(newSeqNum);

        // This snapshot shows whether send() changed lastOutSeqNumber_. send() leaves it unchanged
        // when it refuses or fails to send.
        int lastOutSeqNumber = lastOutSeqNumber_;
        send(msg);
        if (lastOutSeqNumber == (lastOutSeqNumber_ - 1)) {
            // only if send moved lastOutSeqNumber_ up by exactly one
            // can we safely reset it to newSeqNum
            lastOutSeqNumber_ = newSeqNum - 1;
        }
    }

    /**
     * This sends a FillGap sequence reset message.
     *
     * @param seqNum        sequence number of missing message
     * @param newSeqNum     sequence number as the new gap number.
     * @param isPossibleDup If false, the PossibleDupFlag is not set on the message.
     */
    protected void sendFillGap(int seqNum, int newSeqNum, boolean isPossibleDup) throws SocketException, PersistentStorageException {
        FIXAdminMessage msg = new FIXAdminMessage(FIX.msgSequenceReset, protocolVersion_);
        msg.setNewSeqNo(newSeqNum);
        // MsgSeqNum is set explicitly. send() keeps it because gap fills are not renumbered, and
        // lastOutSeqNumber_ is not moved.
        msg.setFieldValue(34, seqNum);
        msg.setGapFillFlag(true);
        if (isPossibleDup) {
            msg.setFieldValue(43, true);
        }
        send(msg);
    }

    /**
     * This sends a reject message.
     *
     * @param refSeqNum   the sequence number that was not processed due to some problem.
     * @param text        reject explanation
     */
    protected void sendReject(int refSeqNum, String text) throws SocketException, PersistentStorageException {
        // version is set properly later in send method
        FIXAdminMessage msg = new FIXAdminMessage(FIX.msgReject, (null == protocolVersion_) ? (ELTSystem.protocol().getDefaultVersion()) : protocolVersion_);
        msg.setRefSeqNum(refSeqNum);
        msg.setText(text);
        send(msg);
    }

    /**
     * This sends a logout request message. This port should include waiting for a
     * logout response and make sure that the response (a logout message) is received.
     * The logout response must be proceeded with a heartbeat in case the process crashes
     * anywhere in between sending a request and receiving a response.
     *
     * @param text explanation of why the connection is broken.
     * @param waitForConfirmation waits for the logout confirmation if true.
     */
    public void logout(String text, boolean waitForConfirmation) throws SocketException, PersistentStorageException {
        // Entering state 8 first makes send() refuse application messages from here on.
        owner_.getState().enterState(ELTEngineDefs.CONNECTION_STATE_LOGOUT_IN_PROGRESS);
        // version is set properly later in send method
        FIXAdminMessage msg = new FIXAdminMessage(FIX.msgLogout, (null == protocolVersion_) ? (ELTSystem.protocol().getDefaultVersion()) : protocolVersion_);

        try {
            if (waitForConfirmation) {
                // A TestRequest round trip comes first, waiting up to twice the reasonable
                // transmission time for the Heartbeat.
                owner_.prepareToWaitForMessage(FIX.msgHeartbeat);
                sendTestRequest();
                owner_.waitForMessage(FIX.msgHeartbeat, 2 * owner_.reasonableTransmissionTime());
                owner_.prepareToWaitForMessage(FIX.msgLogout);
            }

            msg.setText(text);
            send(msg);

            if (waitForConfirmation) {
                owner_.waitForMessage(FIX.msgLogout, logoutTimeout_);
            }
        } finally {
            // The finally block always leaves state 8 and marks the session inactive, even if
            // sending the Logout throws.
            if (waitForConfirmation) {
                owner_.stopWaitingForMessage();
            }
            owner_.getState().leaveState(ELTEngineDefs.CONNECTION_STATE_LOGOUT_IN_PROGRESS);
            owner_.setSessionActive(false);
            owner_.publishState();
        }
    }

    /**
     * Called by owner thread to reset its connection.
     */
    public void resetConnection() {
        // ResetSeqNumFlag(141) on Logon needs FIX.4.1 or later.
        if (wireProtocolVersion_.equals("FIX.4.0")) {
            throw new UnsupportedOperationException("resetConnection() is not supported in versions earlier than FIX.4.1");
        }

        int prevLastOutSeqNumber;

        // version will be set later in send method...
        FIXAdminMessage msg = new FIXAdminMessage(FIX.msgLogon, protocolVersion_);

        final ELTFieldGroup logonFields = owner_.getLogonParameters();
        if (logonFields != null) {
            // The configured logon parameters are added without the session-critical fields. 108
            // and 141 are then set explicitly.
            ELTEngineUtil.removeSessionCriticalFields(logonFields);
            msg.getFields().addNonEmptyFieldsFromGroup(logonFields);
        }

        msg.setFieldValue(108, heartBeatInterval_ / 1000);
        msg.setFieldValue(141, true);

        prevLastOutSeqNumber = lastOutSeqNumber_;

        try {
            owner_.prepareToWaitForMessage(FIX.msgHeartbeat);
            // A TestRequest round trip checks the link before the sequence numbers are reset.
            sendTestRequest();
            owner_.waitForMessage(FIX.msgHeartbeat, 2 * owner_.reasonableTransmissionTime());

            owner_.getState().enterState(ELTEngineDefs.CONNECTION_STATE_LOGON_IN_PROGRESS);
            owner_.prepareToWaitForMessage(FIX.msgLogon);
            // Zeroing, flagging and sending happen under the lock, so no other send() can take
            // MsgSeqNum 1 between them.
            synchronized (this) {
                lastOutSeqNumber_ = 0;
                resetRequestWasSent_.set(true);
                send(msg);
            }
            owner_.waitForMessage(FIX.msgLogon, logonTimeout_);
        } catch (SocketException e) {
            ELTSystem.getLogFacility().info().write(owner_, 0, e);
            // On failure the previous outgoing number is restored.
            lastOutSeqNumber_ = prevLastOutSeqNumber;
        } catch (PersistentStorageException e) {
            ELTSystem.getLogFacility().info().write(owner_, 0, e);
            lastOutSeqNumber_ = prevLastOutSeqNumber;
        } finally {
            owner_.getState().leaveState(ELTEngineDefs.CONNECTION_STATE_LOGON_IN_PROGRESS);
            // The flag is cleared even on timeout, so a late reply Logon is then handled as a new
            // reset request.
            resetRequestWasSent_.set(false);
            owner_.stopWaitingForMessage();
        }
    }

    /**
     * This can be called by user to do a "ping" of the connection. This ensures
     * that the 'connection actually is alive' by sending a ping message and waiting
     * for a response for twice the reasonable transmission time. After a call to this method
     * a listener should check the state of the connection.
     *
     * @param timeout not used
     */
    public boolean pingConnection(int timeout) {
        boolean receivedReply = false;
        boolean persistenceExceptionOccurred = false;
        int millisSlept = 0;

        try {
            // This waits in 100 ms steps for another wait to finish. After twice the reasonable
            // transmission time it gives up and returns false.
            while (owner_.isWaitingForMessage()) {
                try {
                    Thread.currentThread();
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                }
                millisSlept += 100;
                if (millisSlept >= (2 * owner_.reasonableTransmissionTime())) {
                    return false;
                }
            }
            owner_.prepareToWaitForMessage(FIX.msgHeartbeat);
            sendTestRequest();
            owner_.waitForMessage(FIX.msgHeartbeat, 2 * owner_.reasonableTransmissionTime());
        } catch (SocketException e) {
            ELTSystem.getLogFacility().info().write(owner_, 0, e);
            owner_.stopRunning();
        } catch (PersistentStorageException e) {
            ELTSystem.getLogFacility().info().write(owner_, 0, e);
            persistenceExceptionOccurred = true;
        } finally {
            if (!persistenceExceptionOccurred) {
                // The result reflects whether the owner is still connected, not whether the
                // Heartbeat arrived. A persistence error gives false.
                if (owner_.isConnected()) receivedReply = true;
            }
            owner_.stopWaitingForMessage();
        }

        return receivedReply;
    }

    /**
     * Handles a resend request: pauses the sender, resends the requested messages from the
     * message log, fills the gaps with SequenceReset-GapFill messages and schedules
     * resuming of the sender.
     */
    protected synchronized void onResendRequest(FIXAdminMessage msg) throws SocketException, PersistentStorageException {
        // The ignoreResendRequest system property turns off all handling, gap fills included.
        if (IGNORE_RESEND_REQUEST) {
            return;
        }
        final ILogger debugLogger = ELTSystem.getLogFacility().debug();
        try {
            if (resumeSenderTimerTask_ != null) {
                // A pending resume from an earlier request is cancelled, so the sender stays
                // paused until this resend is done.
                resumeSenderTimerTask_.cancel();
                resumeSenderTimerTask_ = null;
            }
            debugLogger.write(owner_, 2, "pausing sender...");
            owner_.pauseSender();

            int beginSeqNum = msg.beginSeqNum();
            int endSeqNum = msg.endSeqNum();
            // This compares the version strings lexically. Example: "FIX.4.2".compareTo("FIX.4.1")
            // is positive.
            boolean versionIs42OrHigher = wireProtocolVersion_.compareTo("FIX.4.1") > 0;
            // EndSeqNo = 0 means "all following messages" since FIX.4.2
            if (versionIs42OrHigher && 0 == endSeqNum) {
                endSeqNum = Integer.MAX_VALUE;
            }

            int seqNum = beginSeqNum;
            int startGap = beginSeqNum;

            // With resendInEngine off or a substitute log nothing is resent, and the whole range
            // is covered by the gap fill below.
            if (respondToResendRequests_ && !(owner_.getMessageLogFacility() instanceof ELTMessageLogSubstitute)) {
                if (owner_.getMessageLogFacility() instanceof IELTMessageLogFacilityIterable) {
                    IELTMessageLogFacilityIterable logFacility = (IELTMessageLogFacilityIterable) owner_.getMessageLogFacility();
                    ELTSystem.getLogFacility().info().write(owner_, "Starting resending messages");
                    IELTMessageLogIterator messages = logFacility.getMessagesToResend(owner_.getConnectionConfig(),
                            owner_.getLastResetTime(), beginSeqNum, endSeqNum);
                    int[] seqNumStartGapCurrentTotal = resendBatchOfMessages(seqNum, startGap, messages);
                    seqNum = seqNumStartGapCurrentTotal[0];
                    startGap = seqNumStartGapCurrentTotal[1];
                    int resent = seqNumStartGapCurrentTotal[2];
                    int total = seqNumStartGapCurrentTotal[3];
                    ELTSystem.getLogFacility().debug().write(owner_, new Object[]{"Finished resending ", new Integer(resent), " messages out of ", new Integer(total), " retrieved from DB."});
                } else {
                    // read the messages from the log in batches
                    int batchSize = ELTLogFacilityUtil.getMessageLogFacilityBatchSize();
                    debugLogger.write(owner_, "Resending messages with batches by " + batchSize);
                    int totalRetrieved = 0;
                    int totalResent = 0;
                    int currentRetrieved = 0;
                    int currentResent = 0;
                    int beginBatchSeqNum = beginSeqNum;
                    // Batches stop at lastOutSeqNumber_. Example: lastOutSeqNumber_ 120, batch
                    // size 50 and a range from 1 read [1..50], [51..100] and [101..120].
                    int internalEndSeqNum = Math.min(endSeqNum, lastOutSeqNumber_);
                    if (internalEndSeqNum < endSeqNum) {
                        debugLogger.write(owner_, 2, "EndSeqNo is greater than lastOutSeqNumber_ - using lastOutSeqNumber_ ("
                                + lastOutSeqNumber_ + ") instead");
                    }
                    int endBatchSeqNum;
                    // The loop body runs at least once, even when beginSeqNum is above
                    // internalEndSeqNum.
                    do {
                        endBatchSeqNum = beginBatchSeqNum + batchSize - 1;
                        if (endBatchSeqNum > internalEndSeqNum) {
                            endBatchSeqNum = internalEndSeqNum;
                        }
                        String rangeStr = "in range [" + beginBatchSeqNum + "..." + endBatchSeqNum + "]";
                        debugLogger.write(owner_, 2, "Retrieving messages " + rangeStr + "...");
                        Vector<ELTMessage> messages;
                        try {
                            messages = owner_.getMessageLogFacility().readMessages(true, owner_.getConnectionName(),
                                    owner_.getLastResetTime(), null, beginBatchSeqNum, endBatchSeqNum, protocolVersion_);
                        } catch (PersistentStorageException e) {
                            ELTSystem.getLogFacility().error().write(owner_, e);
                            // A failed batch read is treated as empty, so its range ends up inside
                            // a later gap fill.
                            messages = null;
                        } finally {
                            beginBatchSeqNum = endBatchSeqNum + 1;
                        }
                        currentRetrieved = messages != null ? messages.size() : 0;
                        totalRetrieved += currentRetrieved;
                        debugLogger.write(owner_, 2, "..." + currentRetrieved + " messages were retrieved from DB");
                        if (messages != null && messages.size() != 0) {
                            IELTMessageLogIterator batch = new IELTMessageLogIterator.CollectionIterator(messages);
                            int[] seqNumStartGapCurrentTotal = resendBatchOfMessages(seqNum, startGap, batch);
                            seqNum = seqNumStartGapCurrentTotal[0];
                            startGap = seqNumStartGapCurrentTotal[1];
                            currentResent = seqNumStartGapCurrentTotal[2];
                            totalResent += currentResent;
                            debugLogger.write(owner_, 2, currentResent + " messages (out of " + currentRetrieved
                                    + " read from DB) " + rangeStr + " were resent to the counter-party");
                        }
                    } while (endBatchSeqNum < internalEndSeqNum);
                    if (totalRetrieved > 0) {
                        debugLogger.write(owner_, new StringBuilder().append("Totally ").append(totalResent)
                                .append(" messages (out of ").append(totalRetrieved).append(" read from DB in range [")
                                .append(beginSeqNum).append("...").append(internalEndSeqNum).append("])")
                                .append(" were resent to the counter-party").toString());
                    }
                }
            }

            // determine where the final gap fill has to end
            if (seqNum <= endSeqNum) {
                // A concrete EndSeqNo ends the gap at endSeqNum + 1. Integer.MAX_VALUE under 4.2
                // and later, and 999999 under 4.1-style ends, instead end it after
                // lastOutSeqNumber_, or one past seqNum if nothing higher was sent.
                if ((versionIs42OrHigher && !endSeqNo41_ || 999999 != endSeqNum)
                        && (!versionIs42OrHigher || Integer.MAX_VALUE != endSeqNum)) {
                    seqNum = endSeqNum + 1;
                } else if (lastOutSeqNumber_ > seqNum) {
                    seqNum = lastOutSeqNumber_ + 1;
                } else {
                    seqNum++;
                }
            }
            // NewSeqNo is never below lastOutSeqNumber_ + 1, and a larger one raises
            // lastOutSeqNumber_. Example: lastOutSeqNumber_ 40, a request for 30 to 0 under
            // FIX.4.2, and 35 as the last resent message give a gap fill from 36 with NewSeqNo 41.
            if (startGap < seqNum) {
                if (seqNum > lastOutSeqNumber_) {
                    lastOutSeqNumber_ = seqNum - 1;
                } else {
                    seqNum = lastOutSeqNumber_ + 1;
                }
                sendFillGap(startGap, seqNum, true);
            }
        } finally {
            // The sender is resumed 2000 ms later on the global timer, even if resending threw.
            if (resumeSenderTimerTask_ == null) {
                resumeSenderTimerTask_ = new TimerTask() {
                    protected void onTimerEvent() {
                        debugLogger.write(owner_, 2, "resuming sender...");
                        owner_.resumeSender();
                    }
                };
            }
            GlobalSystem.getTimer().schedule(resumeSenderTimerTask_, 2000L);
        }
    }

    /**
     * Resends the application messages and rejects of the given iterator, filling the gaps
     * between them.
     *
     * @return sequence number of the last resent message, start of the current gap,
     *         number of resent messages and number of retrieved messages
     */
    private int[] resendBatchOfMessages(int seqNum, int startGap, IELTMessageLogIterator messages)
            throws PersistentStorageException, SocketException {
        int total = 0;
        int current = 0;
        try {
            while (messages.hasNext()) {
                ELTMessage m = messages.next();
                total++;
                // admin messages other than rejects are not resent
                if (m.isAdminType() && !m.msgType().equals(ELT.MSGTYPE_REJECT)) {
                    // Admin messages other than Rejects are skipped and end up inside a gap fill,
                    // as do messages refused by canBeResend below.
                    continue;
                }
                ELTEngineUtil.preprocessSingleMessageFromDB(m, owner_.getMessagePreprocessor());
                if (!owner_.canBeResend(m)) {
                    ELTSystem.getLogFacility().debug().write(owner_, 2, new StringBuilder().append("Message (msgType=")
                            .append(m.msgType()).append(", seqNum=").append(m.msgSeqNum()).append(") is not resent due to ")
                            .append("ResendRequestController").append(" filter.").toString());
                    continue;
                }
                seqNum = m.msgSeqNum();
                if (startGap < seqNum) {
                    // The skipped range before each resent message is gap-filled first, so the
                    // output stays in number order.
                    sendFillGap(startGap, seqNum, true);
                }
                startGap = seqNum + 1;
                // The message is resent with PossDupFlag(43)=Y and OrigSendingTime(122) copied
                // from the original SendingTime(52). send() keeps the original number because the
                // message is a possible duplicate.
                m.setFieldValue(43, true);
                owner_.setConnectionMessageId(m, true);
                m.setFieldValue(122, m.getFieldValue(52));
                send(m);
                current++;
            }
        } finally {
            // finish() runs even if a send fails.
            messages.finish();
        }
        // seqNum stays as passed in when nothing is resent.
        return new int[]{seqNum, startGap, current, total};
    }

    /** Whether a second TestRequest has been sent in CME 1.x mode. */
    private boolean secondTestRequestHasBeenSent_;

    /** Called on each heartbeat period. */
    public void timerHandler() {
        // Example with heartbeat 20000 ms and silence 27000 ms: a TestRequest goes out after 27 s
        // without receiving anything, and at 47 s without a reply the connection is stopped.
        try {
            // (NIO) This will log a TO if the socket is hung
            if (owner_.getState().isStateActive(ELTEngineDefs.CONNECTION_STATE_LOGON_IN_PROGRESS)
                    && !owner_.getState().isStateActive(ELTEngineDefs.CONNECTION_STATE_STOPPING)
                && (owner_.getTimeSinceLastReceive() >= logonTimeout_)
                    && !owner_.getLastMessageReceived().equals(FIX.msgLogon)) {
                ELTSystem.getLogFacility().info().write(owner_, 0,
                        "Timed out trying to logon: waited for "
                                + (owner_.getTimeSinceLastReceive() / 1000L) + " sec. " + owner_.getSocket());
                owner_.getState().enterState(ELTEngineDefs.CONNECTION_STATE_TIMED_OUT);
                owner_.stopRunning();
            }

            // no test request processing if maxSilenceInterval_ is equal to zero.
            if (maxSilenceInterval_ > 0 && owner_.getTimeSinceLastReceive() >= maxSilenceInterval_) {
                // The connection is declared lost only when a TestRequest was the last message
                // sent and a further heartbeat interval has passed.
                if (owner_.getLastMessageSent().equals(FIX.msgTestRequest)
                        && (owner_.getTimeSinceLastReceive() >= maxSilenceInterval_ + heartBeatInterval_)) {
                    // In CME 1.x mode one more TestRequest is sent and the limit doubles, for
                    // example from 47 s to 94 s with the defaults above.
                    if (owner_.isCME_1x_Mode()) {
                        // CME 1.x special mode (the 1st TestRequest)
                        if (owner_.getTimeSinceLastReceive() < 2 * (maxSilenceInterval_ + heartBeatInterval_)) {
                            if (!secondTestRequestHasBeenSent_ && owner_.isSessionActive()) {
                                // Intentionally Engine sends second TestRequest.
                                ELTSystem.getLogFacility().info().write(owner_, 0, "CME 1.x mode: Did not get reply on 1st TestRequest. Sending 2nd TestRequest message. ");
                                sendTestRequest();
                                secondTestRequestHasBeenSent_ = true;
                            }
                            return;
                        }
                    }

                    if (!owner_.getState().isStateActive(ELTEngineDefs.CONNECTION_STATE_STOPPING)) {
                        ELTSystem.getLogFacility().info().write(owner_, 0, new Object[]{"Nothing has been received for ",
                                new Long(owner_.getTimeSinceLastReceive()),
                                " milliseconds. Connection is probably lost."});
                        owner_.getState().enterState(ELTEngineDefs.CONNECTION_STATE_TIMED_OUT);
                        owner_.stopRunning();
                    }

                    return;
                }

                // At most one TestRequest per silence period, since none is sent while the last
                // message sent is a TestRequest.
                if (owner_.isSessionActive() && (!owner_.getLastMessageSent().equals(FIX.msgTestRequest))){
                    secondTestRequestHasBeenSent_ = false;                      
                    sendTestRequest();
                }
            }

            // If truly sending heart beats then the session must be active.
            if (!owner_.isSessionActive()) {
                return;
            }

            // A Heartbeat goes out after heartBeatInterval_ without any send.
            if (heartBeatInterval_ > 0 && owner_.getTimeSinceLastSend() >= heartBeatInterval_) {
                sendHeartbeat("");
            }

            // State 128 is published only when it changes.
            if (owner_.getLastMessageSent().equals(FIX.msgHeartbeat)
                    && owner_.getLastMessageReceived().equals(FIX.msgHeartbeat)) {
                // Both sides has exchanged heartbeats and had not buseness messages this period.
                // Thus seems to be idle.
                if (!owner_.getState().isStateActive(ELTEngineDefs.CONNECTION_STATE_MESSAGING_IDLE)) {
                    owner_.getState().enterState(ELTEngineDefs.CONNECTION_STATE_MESSAGING_IDLE);
                    owner_.publishAdvancedState();
                }
            } else
                if (owner_.getState().isStateActive(ELTEngineDefs.CONNECTION_STATE_MESSAGING_IDLE)) {
                    owner_.getState().leaveState(ELTEngineDefs.CONNECTION_STATE_MESSAGING_IDLE);
                    owner_.publishAdvancedState();
                }
        } catch (SocketException e) {
            ELTSystem.getLogFacility().error().write(owner_, 2, e);

            owner_.getState().enterState(ELTEngineDefs.CONNECTION_STATE_BROKEN_PIPE);
            owner_.stopRunning();
        } catch (PersistentStorageException e) {
            ELTSystem.getLogFacility().error().write(owner_, 0, e);
        } catch (Exception e) {
        }
    }

    /** Returns ecryption method. */
    public final int getEncryptionMethod() {
        return encryptionHandler_.getEncryptionMethod();
    }

    /**
     * This encrypts the given outgoing message.
     *
     * @param m message to encrypt
     */
    public ELTMessage encryptMessage(final ELTMessage m) throws IOException, CryptException {
        return encryptionHandler_.encryptMessage(m, owner_.getState());
    }

    /**
     * This decrypts the given incoming message.
     *
     * @param m handler specific version of message where fields have been
     *          set but the message has not been converted to a core message yet.
     * @param wireData a buffer containing our wire data including garbage
     */
    public ELTMessage decryptMessage(final ELTMessage m,
                                     final AccessibleByteArrayOutputStream wireData)
            throws BadInputStreamException, ELTBadCRCException, IOException,
            CryptException {
        return encryptionHandler_.decryptMessage(m, wireData, owner_.getState());
    }

    /** Returns protocol version. */
    public final String getProtocolVersion() {
        return protocolVersion_;
    }

    /**
     * Protocol versions supported by the wire.  The difference between
     * this and getProtocolVersion is that this should not be affected
     * by forced connect to different protocol version
     */
    public final String getWireProtocolVersion() {
        return wireProtocolVersion_;
    }

    /** Returns next incoming sequence number. */
    public final synchronized int getIncomingSeqNumber() {
        // Make sure it always reads the sequence numbers form the database for the first message received. This
        // is because the sequence_ should be sync'd to the messages only in the beginning before accepting the 
        // first message. After that the sequence numbers are only to be synchronized in memory.

        if (ELTEngineDefs.SEQNUM_UNDEFINED == lastInSeqNumber_ + 1) {
            // Without a message log the cleared value stays, and -99999 is returned.
            if (null != owner_.getMessageLogFacility()) {
                if (owner_.getMessageLogFacility() instanceof ELTMessageLogSubstitute) {
                    // A substitute log has no history, so numbering starts again at 1. A read
                    // failure also restarts at 1.
                    lastInSeqNumber_ = 0;
                } else {
                    try {
                        lastInSeqNumber_ = owner_.getMessageLogFacility().getLastGoodMsgSeqNum(false, owner_.getConnectionName(), owner_.getLastResetTime());
                    } catch (PersistentStorageException e) {
                        ELTSystem.getLogFacility().error().write(e);
                        lastInSeqNumber_ = 0;
                    }
                }
            }
        }
        return lastInSeqNumber_ + 1;
    }

    /** Returns next outgoing sequence number. */
    public final synchronized int getOutgoingSeqNumber() {
        // Make sure it always reads the sequence numbers form the database for the first message sent. This
        // is because the sequence_ should be sync'd to the messages only in the beginning before sending 
        // the first message out. After that the sequence numbers are only to be synchronized in memory.

        if (ELTEngineDefs.SEQNUM_UNDEFINED == (lastOutSeqNumber_ + 1)) {
            // Same lazy load as for the incoming number, reading the outgoing side of the log.
            if (null != owner_.getMessageLogFacility()) {
                if (owner_.getMessageLogFacility() instanceof ELTMessageLogSubstitute) {
                    lastOutSeqNumber_ = 0;
                } else {
                    try {
                        lastOutSeqNumber_ = owner_.getMessageLogFacility().getLastGoodMsgSeqNum(true, owner_.getConnectionName(), owner_.getLastResetTime());
                    } catch (PersistentStorageException e) {
                        ELTSystem.getLogFacility().error().write(e);
                        lastOutSeqNumber_ = 0;
                    }
                }
            }
        }

        return lastOutSeqNumber_ + 1;
    }

    /** Returns true if message is out of sequence. */
    public boolean isMessageOutOfSequence(ELTMessage message) {
        String msgType = message.msgType();

        // A non-gap-fill SequenceReset is never out of sequence, whatever number it carries.
        if (msgType.equals(FIX.msgSequenceReset) && !((FIXAdminMessage) message).isFillingGap()) {
            return false;
        }

        int seqNum = message.msgSeqNum();
        return (seqNum != lastInSeqNumber_ + 1) || (msgType.equals(ELT.msgLogon) && (seqNum != lastInSeqNumber_));
    }

    /** Returns the connection properties used for encryption. */
    protected XMLData getEncryptionConnectionProps() {
        return owner_.getConnectionProperties();
    }

    /** It is called if the time of Reset of session is greater than last modification of the session. */
    protected void handleMissedReset(Date missedResetTime) {
        ELTSystem.getLogFacility().info().write(new Object[]{
                "Resetting connection ", owner_.getConnectionName().getName(),
                " because was idle at the time of the reset"});
        try {
            owner_.getMessageLogFacility().setResetConnectionTime(
                    owner_.getConnectionName(), missedResetTime);
        } catch (PersistentStorageException e) {
            ELTSystem.getLogFacility().error().write(e);
        }
        // The owner's reset time is updated even if persisting it failed.
        owner_.setLastResetTime(missedResetTime);
    }

    /**
     * Sets the field. The field sets when a message that had a version
     * other than the protocol is received.
     * Setting this to 'true' will prevent the usual response to
     * a message (normal processing) until a reject message is send
     * with the correct FIX version.
     */
    public void setLastReceivedHadIncorrectProtocolVersion(boolean flag) {
        lastReceivedHadIncorrectProtocolVersion_ = flag;
    }

    /**
     * Returns true if the last message received had a different
     * version than the protocol.
     */
    public boolean lastReceivedHadIncorrectProtocolVersion() {
        return lastReceivedHadIncorrectProtocolVersion_;
    }

    /**
     * Returns the heartbeat interval in milliseconds.
     */
    public int getHeartbeatInterval() {
        return heartBeatInterval_;
    }
}
