/*
 * Turns an incoming FIX Logon on the server side into a live session. It first resolves which
 * configured connection the counterparty's comp and sub IDs name, then takes one of three paths
 * depending on that connection's registered dispatcher. A held dispatcher gets the logon logged
 * and published, a Logout carrying its hold reason and updated sequence numbers, and this
 * dispatcher then stops. An already linked dispatcher makes this dispatcher refuse the newcomer
 * with a Reject or a plain-text line. An inactive dispatcher is replaced by this one, which
 * inherits its counters, publisher, handler and log facility before protocol, authentication, host
 * allow-list and sequence checks decide whether the session goes active. The remaining members
 * build the outgoing Logon, set up the protocol version and keep the colon-separated client
 * allow-list used by the host check.
 */
package com.zalrizo.eltrader.engine.fix;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionAuthenticationFailureTreatment;
import com.zalrizo.eltrader.engine.ELTConnectionAuthenticationResult;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTConnectionPropertyManager;
import com.zalrizo.eltrader.engine.ELTConnectionState;
import com.zalrizo.eltrader.engine.ELTDefaultConnectionHandlerBase;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.ELTMessageLogSubstitute;
import com.zalrizo.eltrader.engine.ELTServer;
import com.zalrizo.eltrader.engine.ELTServerDispatcher;
import com.zalrizo.eltrader.engine.IELTMessageLogFacility;
import com.zalrizo.eltrader.engine.fix.message.FIXAdminMessage;
import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFieldGroup;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixFormatter;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.IEventHandler;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;

/**
 * Server-side dispatcher logic. It works through the owning dispatcher (owner_) for the socket,
 * connection state, logging and registration. It reads and writes inherited fields such as
 * protocolVersion_, heartBeatInterval_, maxSilenceInterval_ and the last in/out sequence markers.
 */
public class FIXServerDispatcherRep extends FIXDispatcherRep
{
    public FIXServerDispatcherRep(ELTServerDispatcher owner)
    {
        super(owner);
        // When the owner has no connection name yet, the protocol version is not read here. The
        // logon path sets it later, either through initProtocolVersion on a held dispatcher's
        // properties or by reading the registered connection's properties after takeover.
        if (owner.getConnectionName().isSet())
            initProtocolVersion(owner.getConnectionProperties());
    }

    @Override
    protected void handleOutOfSeqCountExceededMax() {
        // Reached once the count of out-of-sequence messages hits
        // maxOutOfSeqMsgsBeforeDisconnect_. The same text serves as the Logout reason and as the
        // hold reason, so both show one explanation.
        String reason = "Max number of OutOfSequence messages (" +
                maxOutOfSeqMsgsBeforeDisconnect_ +
                ") has been reached. Manual intervention is required.";

        // A failed logout is only logged. The connection is still put on hold below, so an
        // exception from the socket cannot keep the session from being parked.
        try {
            logout(reason, false);
        }
        catch(Exception ex) {
            ELTSystem.getLogFacility().error().write(owner_, ex);
        }

        ELTSystem.getLogFacility().info().write(owner_, "Putting on hold connection '" + owner_.getConnectionName() + "'...");
        // A dispatcher reporting isOnHold() makes later logons for its name take the on-hold
        // branch of normalMessageProcessing. There they are answered with a Logout whose Text is
        // the hold reason.
        owner_.putOnHold(reason);
    }

    /**
     * Called by the constructor for a named connection and by the on-hold logon branch with the
     * held dispatcher's properties. In both cases the version comes from the properties passed in.
     */
    protected void initProtocolVersion(XMLData connectionProps)
    {
        // Falls back to FIX.4.1 when the attribute is absent. The wire version is derived from the
        // result through the protocol registry, so the two fields change together.
        protocolVersion_ = connectionProps.getAttributeStringValue("protocolVersion", "FIX.4.1");
        wireProtocolVersion_ = ELTSystem.protocol().getWireProtocolVersion(protocolVersion_);
        // Writing the value back turns a defaulted version into an explicit attribute. Later reads
        // of the same properties then see the version actually in use.
        connectionProps.setAttributeValue("protocolVersion", protocolVersion_);
    }

    /**
     * Only a Logon arriving while no session is active takes the special path; any other message
     * goes straight to the inherited processing. The connection state enters LOGON_IN_PROGRESS at
     * the start and leaves it at the end of the method.
     */
    @Override
    protected void normalMessageProcessing(ELTMessage m, ELTConnectionState state)  throws SocketException, PersistentStorageException
	{
		// note that logon occurs once per connection
		// 1st message must be logon
		if (!owner_.isSessionActive() &&  owner_.getLastMessageReceived().equals(FIX.msgLogon))
		{
			// Entered before any lock is taken. The matching leaveState calls are at the end of
			// this method, before onLogon for reset logons, and in the exception handlers of the
			// takeover branch.
			owner_.getState().enterState(ELTEngineDefs.CONNECTION_STATE_LOGON_IN_PROGRESS);

			// Logon handling for dispatchers that share this peer runs under the peer monitor. Two
			// sockets naming the same connection therefore cannot both pass the on-hold, active
			// and inactive tests at once. This rep's own monitor is taken second.
			synchronized(owner_.getPeer())
			{
				synchronized(this)
				{
                    // A missing or null SenderSubID becomes an empty string. The connection lookup
                    // below and the target sub ID stored on success then never receive null.
                    ELTValue subIdVal = m.getFieldValueIfSet(FIX.FLD_SenderSubID);
                    String senderSubId;
                    if (subIdVal == null || subIdVal.isNull()) {
                        senderSubId = "";
                    } else {
                        senderSubId = subIdVal.stringValue();
                    }

                    // Same normalisation for TargetSubID, whose value is this side's own sub ID in
                    // the lookup.
                    ELTValue targetSubIdVal = m.getFieldValueIfSet(FIX.FLD_TargetSubID);
                    String targetSubId;
                    if (targetSubIdVal == null || targetSubIdVal.isNull()) {
                        targetSubId = "";
                    } else {
                        targetSubId = targetSubIdVal.stringValue();
                    }

                    // Resolved from the peer name plus the logon's target IDs (this side's
                    // identity) and sender IDs (the counterparty's). A null result means no
                    // configured connection matches that combination.
                    ELTConnectionName connectionName =
                            ((ELTConnectionPropertyManager) owner_.getPeer().getConnectionPropertyManager()).getConnectionName(
                            owner_.getPeer().getName(),
                            m.getFieldValue(FIX.FLD_TargetCompID).stringValue(),
                            targetSubId,
                            m.getFieldValue(FIX.FLD_SenderCompID).stringValue(),
                            senderSubId
                    );

                    // Unknown pairing: this dispatcher is stopped without any reply to the
                    // counterparty. Control still reaches the leaveState at the end of the method.
                    if(null == connectionName) {
                        ELTSystem.getLogFacility().error().write(0,
                                new Object [] {"Could not resolve a valid connection name from logon message: ", m});
                        owner_.stopRunning();
                    } else {
                        // The dispatcher registered under the resolved name. It can be owner_
                        // itself when this dispatcher already holds that name, which the
                        // link-active branch checks with owner_ != dispatcher.
                        ELTServerDispatcher dispatcher = (ELTServerDispatcher) owner_.getPeer().getDispatcher(connectionName);
                        if(null == dispatcher)
                        {
                            // A name that resolves but has no registered dispatcher is treated
                            // like an unknown pairing: logged and stopped, with no reply.
                            ELTSystem.getLogFacility().error().write(0,
                                    new Object [] {"No dispatcher found with name: ", connectionName, ". Critical error."});
                            owner_.stopRunning();
                        }
                        else {
                            //now, let's check if the dispatcher is locked for some reason - in this case
                            //we should just terminate the current dispatcher who created this logon request
                            if (dispatcher.isOnHold()) {
                                //what we do here is to copy everything we have in this dispatcher into the
                                //previous dispatcher's data structure as if we had not been here. of course,
                                //we retain the data fields that are relevant to connect process (message log facility,
                                //incoming/outgoing sequence numbers and etc.)
                                try {
                                    // This dispatcher adopts the held connection's name, message
                                    // log and outgoing sequence number, so that what it logs and
                                    // sends below is attributed to that connection. Its own state
                                    // is marked on hold as well.
                                    owner_.setConnectionName(connectionName);
                                    owner_.getState().enterState(ELTEngineDefs.CONNECTION_STATE_ON_HOLD);

                                    IELTMessageLogFacility ownerMessageLogFacility = dispatcher.getMessageLogFacility();
                                    owner_.setMessageLogFacility(ownerMessageLogFacility);
                                    // Copied before the Logout is built, so the outgoing number
                                    // used at send time starts from the held dispatcher's value
                                    // rather than this fresh dispatcher's.
                                    owner_.setOutgoingSeqNumber(dispatcher.getOutgoingSeqNumber());

                                    //set protocol version
                                    initProtocolVersion(dispatcher.getConnectionProperties());

                                    //if gaps were detected, flag this message
                                    if (m.msgSeqNum() != getIncomingSeqNumber())
                                        m.setFieldValue(16585, true);

                                    // Extra fields are stamped onto the logon before it is logged
                                    // and published: 16577 receives a copy of its SendingTime.
                                    m.setFieldValue(16577, m.getFieldValue(FIX.FLD_SendingTime));
                                    // The held dispatcher's admin-from-counterparty counter goes
                                    // up by one and the new value is mirrored on this dispatcher.
                                    // For example 41 becomes 42 on both, and 42 is then stamped
                                    // into field 16580.
                                    int nextAdmFromCounterPartyId = dispatcher.getAdminMessageFromCounterPartyId() + 1;
                                    dispatcher.setAdminMessageFromCounterPartyId(nextAdmFromCounterPartyId);
                                    owner_.setAdminMessageFromCounterPartyId(nextAdmFromCounterPartyId);

                                    m.setFieldValue(16580, nextAdmFromCounterPartyId);
                                    // Field 16581 receives a global id built from the connection
                                    // name and the logon's connectionMsgId().
                                    m.setFieldValue(16581,
                                                    ELTEngineUtil.generateGlobalMessageId(
                                                            connectionName,
                                                            m.connectionMsgId()
                                                    )
                                    );

                                    //write the logon message to the original dispatcher's message log
                                    if(!(ownerMessageLogFacility instanceof ELTMessageLogSubstitute)) {
                                        // Only a real log facility is written to; a substitute log
                                        // facility skips the write entirely.
                                        try {
                                            // The raw text captured by the parser is logged only
                                            // when the encryption method is not above
                                            // ELT.ENCRYPTMETHOD_NONE_OR_OTHER. Otherwise the
                                            // message's own stringValue() is logged instead of the
                                            // wire text.
                                            String messageStr = ((getEncryptionMethod() > ELT.ENCRYPTMETHOD_NONE_OR_OTHER) ?
                                                                        m.stringValue() : owner_.getParser().getMessageString()
                                            );
                                            ownerMessageLogFacility.writeMessage(
                                                    owner_.getConnectionConfig(),
                                                    m,
                                                    0,
                                                    false,
                                                    messageStr);
                                        } catch (PersistentStorageException e) {
                                            // Storage and I/O failures are logged and
                                            // deactivateEngineProxy() is called, but handling of
                                            // the held logon continues with preprocessing and the
                                            // Logout.
                                            ELTSystem.getLogFacility().error().write(e);
                                            owner_.deactivateEngineProxy();   // activate workaround on db failures
                                        } catch (IOException e) {
                                            ELTSystem.getLogFacility().error().write(e);
                                            owner_.deactivateEngineProxy();   // activate workaround on db failures
                                        }
                                    }

                                    // Preprocessing runs only when a preprocessor is configured.
                                    // The cast to ELTAdminMessage relies on the logon being an
                                    // admin message; a failing cast lands in the catch below, and
                                    // this dispatcher is still stopped by the finally.
                                    if(owner_.getMessagePreprocessor() != null) {
                                        owner_.preprocessAfterReceiving(m);

                                        // handle control admin messages in the preproc.
                                        owner_.preprocessReceivedAdminMessage( (ELTAdminMessage)m, false);
                                    }

                                    // The held dispatcher's subscribers, not this dispatcher's,
                                    // are told about the logon, stamped fields included.
                                    dispatcher.updateSubscribers(m);

                                    //and finally, reply with a logout message stating that this connection is put on hold
                                    ELTSystem.getLogFacility().info().write(0,
                                            "Rejecting client to '" +
                                            connectionName +
                                            "' since it's put on hold. Reason: " +
                                            dispatcher.getHoldReason());

                                    // The Logout is addressed with the held dispatcher's own IDs
                                    // as sender and its configured counterparty IDs as target. Its
                                    // Text is the hold reason, and it is created for the protocol
                                    // version of the resolved connection.
                                    ELTMessage logoutMsg =
                                            ELTMessageFactory.createMessage(ELT.msgLogout,
                                                                            ELTEngineUtil.getProtocolVersion(connectionName));

                                    logoutMsg.setFieldValue(FIX.FLD_SenderCompID, dispatcher.getCompanyID());
                                    logoutMsg.setFieldValue(FIX.FLD_SenderSubID, dispatcher.getCompanySubID());
                                    logoutMsg.setFieldValue(FIX.FLD_TargetCompID, dispatcher.getTargetCompID());
                                    logoutMsg.setFieldValue(FIX.FLD_TargetSubID, dispatcher.getTargetCompSubID());
                                    // MsgSeqNum comes from getOutgoingSeqNumber(), read after the
                                    // owner's outgoing number was copied from the held dispatcher
                                    // above.
                                    logoutMsg.setFieldValue(FIX.FLD_MsgSeqNum, getOutgoingSeqNumber());
                                    logoutMsg.setFieldValue(FIX.FLD_Text, dispatcher.getHoldReason());
                                    // The admin-to id is copied onto this dispatcher before
                                    // send(), and the held dispatcher's counter is bumped only
                                    // afterwards. The held counter therefore ends one above the
                                    // value in force while this Logout was sent.
                                    owner_.setAdminMessageToCounterPartyId(dispatcher.getAdminMessageToCounterPartyId());
                                    send(logoutMsg);
                                    dispatcher.setAdminMessageToCounterPartyId(dispatcher.getAdminMessageToCounterPartyId() + 1);
                                    // The global id is stamped after send(), from the sequence
                                    // number the Logout actually carries. It reaches subscribers
                                    // but is not part of what went on the wire.
                                    logoutMsg.setFieldValue(16581,
                                            ELTEngineUtil.generateGlobalMessageId(
                                                    connectionName,
                                                    logoutMsg.msgSeqNum()
                                            )
                                    );
                                    
                                    dispatcher.updateSubscribers(logoutMsg);
                                    //set the outgoing seq number correctly
                                    dispatcher.setOutgoingSeqNumber(logoutMsg.msgSeqNum() + 1);

                                    //advance the incoming seq number if no gap was detected
                                    if (m.msgSeqNum() == getIncomingSeqNumber()) {
                                        // With logon 7 arriving when 7 was expected, the held
                                        // dispatcher will expect 8. On a gap its incoming number
                                        // stays where it was, so the missing messages remain owed.
                                        dispatcher.setIncomingSeqNumber(m.msgSeqNum() + 1);
                                    }

                                    //last but not the least, let's make the original dispatcher state reflect the
                                    //changes - we've been here and done something
                                    ELTConnectionState mainSt = (ELTConnectionState) dispatcher.getState();
                                    // Only the last in/out messages and sequence markers are
                                    // copied onto the held dispatcher's state; its hold status is
                                    // not changed here.
                                    ELTConnectionState currentState = (ELTConnectionState) owner_.getState();
                                    mainSt.setLastInMsg(currentState.getLastInMsg());
                                    mainSt.setLastInSeqNum(currentState.getLastInSeqNum());
                                    mainSt.setLastOutMsg(currentState.getLastOutMsg());
                                    mainSt.setLastOutSeqNum(currentState.getLastOutSeqNum());
                                }
                                catch (Exception ex) {
                                    // Any failure while recording the held logon is only logged.
                                    // The finally still stops this dispatcher, so it never goes on
                                    // to serve the held connection.
                                    ELTSystem.getLogFacility().error().write(0, ex);
                                }
                                finally {
                                    //stop this dispatcher
                                    owner_.stopRunning();
                                }
                                // Returns before the closing leaveState, so logon-in-progress is not left on this path.
                                return;
                            }
                            else
                            //main dispatcher is already connected
                            if(dispatcher.isLinkActive())
                            {
                                // additional logic for sending back a RejectMessage
                                // in the case of multiple connects
                                if(owner_ != dispatcher) {
                                    // Reached only when a different dispatcher owns the linked
                                    // name. If owner_ is that dispatcher, this block does nothing
                                    // and control continues to the session-active check further
                                    // down.
                                    ELTSystem.getLogFacility().error().write(0,
                                            new Object [] {"Ignoring connecting client: ", connectionName, ". Name is already in use."});
                                    // A Reject can be formatted only for a BeginString the
                                    // protocol registry supports. A missing or unsupported version
                                    // gets the plain-text line instead.
                                    ELTValue protocolVersion = m.getFieldValueIfSet(FIX.FLD_BeginString);
                                    if ( protocolVersion != null &&
                                            ELTSystem.protocol().isVersionSupported(protocolVersion.stringValue()) ) {
                                        
                                        try {
                                            //try to form and send
                                            ELTFieldGroup rejectGroup = new ELTFieldGroup(FIX.msgReject, protocolVersion.stringValue());
                                            // The Reject is numbered 1, independent of any session
                                            // counter, and RefSeqNum below points back at the
                                            // logon's MsgSeqNum.
                                            rejectGroup.setFieldValue(FIX.FLD_MsgSeqNum, 1);
                                            rejectGroup.setFieldValue(FIX.FLD_SenderCompID, dispatcher.getCompanyID());
                                            rejectGroup.setFieldValue(FIX.FLD_SenderSubID, dispatcher.getCompanySubID());
                                            ELTValue counterpartId = m.getFieldValueIfSet(FIX.FLD_SenderCompID);
                                            ELTValue counterpartSubId = m.getFieldValueIfSet(FIX.FLD_SenderSubID);
                                            // A missing SenderCompID still yields a TargetCompID
                                            // value, the literal text shown. TargetSubID is simply
                                            // left out when the logon had no SenderSubID.
                                            rejectGroup.setFieldValue(FIX.FLD_TargetCompID, (counterpartId != null) ? counterpartId.stringValue() : "Was not specified.");
                                            if(counterpartSubId != null) {
                                                rejectGroup.setFieldValue(FIX.FLD_TargetSubID, counterpartSubId.stringValue());
                                            }
                                            rejectGroup.setFieldValue(FIX.FLD_RefSeqNum, m.getFieldValue(FIX.FLD_MsgSeqNum).intValue());
                                            rejectGroup.setFieldValue(FIX.FLD_Text, "Connection already in use.");
                                            rejectGroup.setFieldValue(FIX.FLD_SendingTime, System.currentTimeMillis());

                                            // The field group is converted to a message, formatted
                                            // with computed BodyLength and CheckSum, and written
                                            // straight to this socket's output stream. It does not
                                            // go through send().
                                            ELTMessage msg = ELTEngineUtil.convertToMessage(rejectGroup, protocolVersion.stringValue());

                                            ELTIndexedFixFormatter fixFormatter = new ELTIndexedFixFormatter();
                                            fixFormatter.formatMessageWithBodyLengthAndCheckSumGeneration(
                                                    (ELTIndexedFieldGroup) msg.getFields().getInternalContent(),
                                                    ELTEngineUtil.getConnectionConfig(connectionName).getSendMillis()
                                            );
                                            fixFormatter.writeMessage(owner_.getSocket().getOutputStream());
                                            // The formatted text is logged at info level so the
                                            // refusal is visible in the engine log.
                                            ELTSystem.getLogFacility().info().write(owner_, 1, " Send reject message:\t" + fixFormatter.getMessageString());
                                        }
                                        catch(IOException ex) {
                                            // A write failure is logged at info level only; the
                                            // dispatcher is stopped below either way.
                                            ELTSystem.getLogFacility().info().write(owner_, new Object [] {"Failed send reject message due to: ", ex});
                                        }
                                    }
                                    else {
                                        // The fallback writes bare text with no FIX framing,
                                        // encoded by getBytes() with the platform default charset.
                                        String msgToWire = "Connection already in use.";
                                        StringBuffer msg = new StringBuffer("Cannot send reject message");
                                        msg.append( (protocolVersion != null) ?
                                                    " since it was attempt to connect with unsupported version: " + protocolVersion.stringValue() :
                                                    " since protocol version was not specified in logon message."
                                        ).append(" Send plain message\"").append(msgToWire).append("\".");
                                        ELTSystem.getLogFacility().info().write(owner_, 1, msg);

                                        try {
                                            owner_.getSocket().getOutputStream().write(msgToWire.getBytes());
                                        }
                                        catch(IOException ex) {
                                            ELTSystem.getLogFacility().info().write(owner_, new Object [] {"Failed send notification message.", ex});
                                        }
                                    }

                                    // The newcomer is stopped on both the Reject and the
                                    // plain-text path. The already linked dispatcher keeps its
                                    // session untouched.
                                    owner_.stopRunning();
                                    // do not reestablish
                                }
                            }
                            else {  //dispatcher is not active
                                try {

                                    boolean registered = false;
                                    // HeartBtInt arrives in seconds and is kept in milliseconds,
                                    // so 30 becomes 30000. It is read before any of the takeover
                                    // locks are taken.
                                    int heartBeatInterval = 1000 * m.getFieldValue(FIX.FLD_HeartBtInt).intValue();

                                    // Locks are taken in a fixed order: peer, the old dispatcher's
                                    // rep, the old dispatcher, then owner_. The peer monitor is
                                    // already held, so its acquisition here is reentrant. Changing
                                    // this order risks deadlock with any path that nests the same
                                    // monitors differently.
                                    synchronized(owner_.getPeer()) {
                                        synchronized(dispatcher.getRep()) {
                                            synchronized(dispatcher) {
                                                synchronized(owner_) {
                                                    // take over the old dispatcher's state
                                                    dispatcher.stopRunning();

                                                    //take over the event service publisher of the old dispatcher
                                                    owner_.setEventServicePublisher(dispatcher.getEventServicePublisher());
                                                    // Clearing the old dispatcher's reference leaves the
                                                    // publisher with this dispatcher only.
                                                    dispatcher.setEventServicePublisher(null);

                                                    //and remove the old dispatcher
                                                    owner_.getPeer().removeDispatcher(dispatcher.getConnectionName());

                                                    //copy the message ids and other data from one dispatcher to another
                                                    owner_.setAppMessageFromCounterPartyId(dispatcher.getAppMessageFromCounterPartyId());
                                                    // The message-id counters and the resend id continue
                                                    // from the old dispatcher's values instead of
                                                    // starting over.
                                                    owner_.setAppMessageToCounterPartyId(dispatcher.getAppMessageToCounterPartyId());
                                                    owner_.setAdminMessageFromCounterPartyId(dispatcher.getAdminMessageFromCounterPartyId());
                                                    owner_.setAdminMessageToCounterPartyId(dispatcher.getAdminMessageToCounterPartyId());
                                                    owner_.setResendMessageId(dispatcher.getResendMessageId());


                                                    //finally, change the dispatcher reference inside its connection handler
                                                    ELTDefaultConnectionHandlerBase handler = (ELTDefaultConnectionHandlerBase) dispatcher.getConnectionHandler();
                                                    // The handler is repointed at this dispatcher and
                                                    // adopted by it, so handler callbacks now reach the
                                                    // new dispatcher.
                                                    handler.setDispatcher(owner_);
                                                    owner_.setConnectionHandler(handler);


                                                    heartBeatInterval_ = heartBeatInterval;
                                                    // A HeartBtInt of 0 turns the silence limit off by
                                                    // setting it to 0; otherwise the limit is the
                                                    // heartbeat plus reasonableTransmissionTime().
                                                    maxSilenceInterval_ = ((heartBeatInterval > 0) ?
                                                            heartBeatInterval + owner_.reasonableTransmissionTime() : 0);

                                                    // Registration under the resolved name. Its result
                                                    // decides between stopping and continuing once all
                                                    // four locks are released.
                                                    registered = owner_.register(connectionName);
                                                    owner_.calculateTradingDayStartForCurrentTime(new Date(System.currentTimeMillis()));
                                                    // The log facility and both validation switches are
                                                    // inherited after registration. The sequence restore
                                                    // below therefore queries the old connection's
                                                    // message log.
                                                    owner_.setMessageLogFacility(dispatcher.getMessageLogFacility());
                                                    owner_.setValidateIncommingMessages(dispatcher.getValidateIncommingMessages());
                                                    owner_.setValidateOutgoingMessages(dispatcher.getValidateOutgoingMessages());
                                                }
                                            }
                                        }
                                    }

                                    if(!registered)
                                    {
                                        ELTSystem.getLogFacility().error().write(0,
                                                new Object [] {"Failed to register dispatcher: ", connectionName, ". Critical error."});
                                        // A failed registration stops this dispatcher without
                                        // sending anything to the counterparty.
                                        owner_.stopRunning();
                                    }
                                    else {

                                        // Encryption settings are checked against the connection
                                        // properties only after this dispatcher is registered
                                        // under the connection's name.
                                        if (encryptionHandler_ != null) {
                                            XMLData connectionProps = owner_.getConnectionProperties();
                                            encryptionHandler_.checkConnectionProperties(connectionProps);
                                        }

                                        // initialize() runs first, and the sequence markers
                                        // assigned just after it override anything it sets. For
                                        // example, an old dispatcher expecting incoming 12 and
                                        // outgoing 20 leaves lastInSeqNumber_ at 11 and
                                        // lastOutSeqNumber_ at 19.
                                        initialize();

                                        // We must publish state changes for EnterState() and LeaveState()
                                        owner_.publishState();

                                        //retrieve message sequence numbers from the old dispatcher
                                        if(null != dispatcher)
                                        {
                                            lastInSeqNumber_ = dispatcher.getIncomingSeqNumber() - 1;
                                            lastOutSeqNumber_ = dispatcher.getOutgoingSeqNumber() - 1;
                                        }

                                        XMLData connectionProps = owner_.getConnectionProperties();
                                        // Re-read from the now registered connection's properties
                                        // with the same FIX.4.1 default. Unlike
                                        // initProtocolVersion, nothing is written back here.
                                        protocolVersion_ = connectionProps.getAttributeStringValue("protocolVersion", "FIX.4.1");
                                        wireProtocolVersion_ = ELTSystem.protocol().getWireProtocolVersion(protocolVersion_);
                                        boolean correctProtocol = true;
                                        // A logon whose wire version differs from the configured
                                        // one is only logged here. It then falls to the
                                        // stopRunning() in the else at the end of this branch.
                                        if (!wireProtocolVersion_.equals(m.protocolVersion())) {
                                            correctProtocol = false;
                                            ELTSystem.getLogFacility().error().write(owner_,
                                                    0,
                                                    new Object []{"Received logon request with incorrect protocol version ", m.protocolVersion()});
                                        }

                                        if (correctProtocol)  //logon message with correct version
                                        {
                                            // The logon is rebuilt as a fresh message of the same
                                            // type under the configured version, with all of its
                                            // fields copied. Reassigning m means the
                                            // authenticators, onLogon and the inherited processing
                                            // further down all see the rebuilt message.
                                            ELTMessage tmpMsg = ELTMessageFactory.createMessage(m.msgType(), protocolVersion_);

                                            tmpMsg.getFields().addFieldsFromGroup(m.getFields());
                                            m = tmpMsg;
                                            m.setAppProtocolVersion(protocolVersion_);

                                            // The counterparty's SenderCompID and SenderSubID
                                            // become this side's target IDs for the session.
                                            owner_.setTargetCompID(m.senderCompID());
                                            owner_.setTargetCompSubID(senderSubId);
                                            ELTConnectionAuthenticationResult authenticationResult = null;
                                            //run the server-wide authenticator first
                                            IEventHandler authenticator = ( (ELTServer) owner_.getPeer() ).getAuthenticator();
                                            if ( null != authenticator ) {
                                                int errCode = authenticator.process(m);
                                                if (errCode != 0) {
                                                    authenticationResult = ELTConnectionAuthenticationResult.createFailureResult(
                                                            ELTConnectionAuthenticationFailureTreatment.DISCONNECT_WITHOUT_LOGOUT,
                                                            "Error code: " + errCode + "."
                                                    );

                                                }
                                            }
                                            // The connection's own authenticator runs only when
                                            // the server-wide one is absent or did not fail.
                                            if ( authenticationResult == null ||
                                                 authenticationResult == ELTConnectionAuthenticationResult.SUCCESS) {
                                                try {
                                                    // Resetting to null first means an exception from
                                                    // authenticate() leaves null, which the finally
                                                    // turns into DEFAULT_FAILURE. A null returned
                                                    // normally is treated the same way.
                                                    authenticationResult = null;
                                                    authenticationResult = owner_.getConnectionConfig().getAuthenticator().authenticate(m);
                                                }
                                                catch(Exception ex) {
                                                    ELTSystem.getLogFacility().error().write(
                                                            new Object[] {
                                                                "Authenticator implementation has thrown an exception. ",
                                                                ELTConnectionAuthenticationFailureTreatment.DISCONNECT_WITHOUT_LOGOUT,
                                                                " treatment will be applied. Reason: ",
                                                                ex
                                                            }
                                                    );
                                                }
                                                finally {
                                                    if(authenticationResult == null) {
                                                        authenticationResult = ELTConnectionAuthenticationResult.DEFAULT_FAILURE;
                                                    }
                                                }
                                            }

                                            // Any result other than SUCCESS fails the logon. A
                                            // Logout carrying the description is sent only for
                                            // DISCONNECT_WITH_LOGOUT, and every failure stops the
                                            // dispatcher.
                                            if ( authenticationResult != null &&
                                                 authenticationResult != ELTConnectionAuthenticationResult.SUCCESS) {
                                                String msg = "Authentication failed. " + authenticationResult.getDescription();
                                                ELTSystem.getLogFacility().error().write(0, msg);
                                                if(authenticationResult.getFailureTreatment() == ELTConnectionAuthenticationFailureTreatment.DISCONNECT_WITH_LOGOUT) {
                                                    this.logout(msg, false);
                                                }
                                                if(authenticationResult.getFailureTreatment() == ELTConnectionAuthenticationFailureTreatment.DISCONNECT_WITHOUT_LOGOUT) {
                                                    //do nothing - this condition is left here just to illustrate the concept
                                                }

                                                owner_.stopRunning();
                                            } else { //successful authentication
                                                //get last seqnum from persistent layer if this is a database-enabled session
                                                int prevInSeqNumber = getIncomingSeqNumber() - 1;
                                                // A null missed-reset time means a plain restore of
                                                // sequence numbers. A set time either keeps and
                                                // fills in values (log class exactly
                                                // ELTMessageLogSubstitute) or zeroes everything (any
                                                // other log class).
                                                Date missedResetTime = owner_.getMissedResetTime();
                                                if(missedResetTime == null) {
                                                    // Message ids are initialised only when the log
                                                    // facility is a real one.
                                                    if(!(owner_.getMessageLogFacility() instanceof ELTMessageLogSubstitute) ) {
                                                        //initialize the message ids for this dispatcher
                                                        owner_.initializeMessageId();
                                                    }


                                                    // With a substitute log the in-memory counters are
                                                    // kept, and an undefined incoming counter is forced
                                                    // to 0. With a real log, the last good number since
                                                    // getLastResetTime() is read from storage, and a
                                                    // storage failure falls back to 0.
                                                    if( owner_.getMessageLogFacility() instanceof ELTMessageLogSubstitute) {
                                                        if(getIncomingSeqNumber() == ELTEngineDefs.SEQNUM_UNDEFINED) {
                                                            prevInSeqNumber = 0;
                                                        }
                                                    } else {
                                                        try {
                                                            prevInSeqNumber = owner_.getMessageLogFacility().getLastGoodMsgSeqNum(
                                                                                    false,
                                                                                    owner_.getConnectionName(),
                                                                                    owner_.getLastResetTime()
                                                            );
                                                        } catch (PersistentStorageException e) {
                                                            ELTSystem.getLogFacility().error().write(e);
                                                            prevInSeqNumber = 0;
                                                        }
                                                        ELTSystem.getLogFacility().info().write(
                                                                owner_, 0, new Object [] { "Setting incoming sequence number to ", new Integer( prevInSeqNumber ) });
                                                    }


                                                    // Outgoing side, same rule: substitute log keeps the
                                                    // counter unless undefined, real log reads the last
                                                    // good outgoing number with 0 on failure.
                                                    if( owner_.getMessageLogFacility() instanceof ELTMessageLogSubstitute) {
                                                        if(getOutgoingSeqNumber() == ELTEngineDefs.SEQNUM_UNDEFINED)
                                                            lastOutSeqNumber_     = 0;
                                                    } else {
                                                        try {
                                                            lastOutSeqNumber_ = owner_.getMessageLogFacility().getLastGoodMsgSeqNum(
                                                                                    true,
                                                                                    owner_.getConnectionName(),
                                                                                    owner_.getLastResetTime());
                                                        } catch (PersistentStorageException e) {
                                                            ELTSystem.getLogFacility().error().write(e);
                                                            lastOutSeqNumber_     = 0;
                                                        }
                                                        ELTSystem.getLogFacility().info().write(
                                                                owner_, 0, new Object [] { "Setting outgoing sequence number to ", new Integer( lastOutSeqNumber_ ) });
                                                    }


                                                    // The connection-uniform message id follows the same
                                                    // pattern. A substitute log sets 0 only while the id
                                                    // still holds -99999; a real log reads the last
                                                    // stored id and falls back to 0 on failure.
                                                    if( owner_.getMessageLogFacility() instanceof ELTMessageLogSubstitute) {
                                                        if(owner_.getConnectionUniformMessageId() == -99999)
                                                            owner_.setConnectionUniformMessageId( 0 );
                                                    }else {
                                                        try {
                                                            owner_.setConnectionUniformMessageId( owner_.getMessageLogFacility().getLastConnectionUniformMessageId(
                                                                    owner_.getConnectionName() ));
                                                        } catch (PersistentStorageException e) {
                                                            ELTSystem.getLogFacility().error().write(e);
                                                            owner_.setConnectionUniformMessageId( 0 );
                                                        }
                                                    }
                                                }
                                                else
                                                if(owner_.getMessageLogFacility().getClass().equals(ELTMessageLogSubstitute.class)) {
                                                    ELTSystem.getLogFacility().info().write(owner_, "Skip reset settings. Reason: DB loggin disabled.");
                                                    // Values already known in memory survive a missed
                                                    // reset here. Only undefined ones are fetched from
                                                    // the log facility, with 0 on failure.
                                                    if(getIncomingSeqNumber() == ELTEngineDefs.SEQNUM_UNDEFINED) {
                                                        try {
                                                            prevInSeqNumber = owner_.getMessageLogFacility().getLastGoodMsgSeqNum(
                                                                                    false,
                                                                                    owner_.getConnectionName(),
                                                                                    owner_.getLastResetTime());
                                                        } catch (PersistentStorageException e) {
                                                            ELTSystem.getLogFacility().error().write(e);
                                                            prevInSeqNumber = 0;
                                                        }
                                                        ELTSystem.getLogFacility().info().write(
                                                                owner_, 0, new Object [] { "Setting incoming sequence number to ", new Integer( prevInSeqNumber ) });
                                                    }
                                                    if(getOutgoingSeqNumber() == ELTEngineDefs.SEQNUM_UNDEFINED) {
                                                        try {
                                                            lastOutSeqNumber_ = owner_.getMessageLogFacility().getLastGoodMsgSeqNum(
                                                                    true,
                                                                    owner_.getConnectionName(),
                                                                    owner_.getLastResetTime());
                                                        } catch (PersistentStorageException e) {
                                                            ELTSystem.getLogFacility().error().write(e);
                                                            lastOutSeqNumber_ = 0;
                                                        }
                                                        ELTSystem.getLogFacility().info().write(
                                                                owner_, 0, new Object [] { "Setting outgoing sequence number to ", new Integer( lastOutSeqNumber_ ) });
                                                    }
                                                    // The uniform id is fetched only while it still
                                                    // holds -99999, with 0 on a storage failure.
                                                    if(owner_.getConnectionUniformMessageId() == -99999) {
                                                        try {
                                                            owner_.setConnectionUniformMessageId( owner_.getMessageLogFacility().getLastConnectionUniformMessageId(
                                                                    owner_.getConnectionName() ));
                                                        } catch (PersistentStorageException e) {
                                                            ELTSystem.getLogFacility().error().write(e);
                                                            owner_.setConnectionUniformMessageId( 0 );
                                                        }
                                                    }
                                                }
                                                else {
                                                    // A missed reset with any other log class zeroes
                                                    // both sequence markers and the uniform id before
                                                    // handleMissedReset receives the missed time.
                                                    prevInSeqNumber = 0;
                                                    lastOutSeqNumber_ = 0;
                                                    //reset outgoing/incoming seqnum to 0
                                                    owner_.setConnectionUniformMessageId(0);
                                                    handleMissedReset(missedResetTime);
                                                }

                                                // Recomputed with the same rule as above. For
                                                // example, 30000 ms plus
                                                // reasonableTransmissionTime(), or 0 when there is
                                                // no heartbeat.
                                                heartBeatInterval_ = heartBeatInterval;
                                                if(heartBeatInterval_ > 0)
                                                    maxSilenceInterval_ = heartBeatInterval_ + owner_.reasonableTransmissionTime();
                                                else
                                                    maxSilenceInterval_ = 0;
                                                // Read from the rebuilt message, which carries the
                                                // same MsgSeqNum as the received logon.
                                                int msgSeqNum = m.msgSeqNum();

                                                ///////////////////////////////////////////////////////////////////////////
                                                //Check if host is acceptable. This overrides all other functionality
                                                ///////////////////////////////////////////////////////////////////////////
                                                if( !isClientHostAcceptable(owner_.getSocket().getInetAddress(),
                                                                            owner_.getSocket().getPort())
                                                )
                                                {
                                                    // The host allow-list check comes before every
                                                    // sequence check. A forbidden host gets a Logout
                                                    // naming its address.
                                                    String msg = "Connecting from " + owner_.getSocket().getInetAddress().getHostAddress() + " is forbidden.";
                                                    ELTSystem.getLogFacility().info().write(0, msg);
                                                    logout( msg, false );
                                                }
                                                /////////////////////////////////////////////////////////////////////
                                                //we must check for the case when a seq num is lower than expected
                                                ///////////////////////////////////////////////////////////////////////
                                                else
                                                if( msgSeqNum < prevInSeqNumber + 1
                                                    &&
                                                !((m.getFieldValue(FIX.FLD_ResetSeqNumFlag).booleanValue() &&
                                                   m.msgSeqNum() == 1
                                                )))
                                                {
                                                    ELTSystem.getLogFacility().info().write(0,
                                                new Object [] {"Expected incoming sequence number ", new Integer( prevInSeqNumber + 1 ),
                                                                " is greater than received seqnum ", new Integer( msgSeqNum ), " --- stopping dispatcher." });
                                                    logout( "Logon seqnum " + msgSeqNum + " is lower than expected seqnum " + ( prevInSeqNumber + 1 ), false );
                                                    // justRejectedLogon_ is set only on this
                                                    // low-sequence refusal.
                                                    justRejectedLogon_ = true;
                                                    //so we stop the dispatcher
                                                    owner_.stopRunning();
                                                }
                                                else {
                                                    //we must process on logon here if this is a reset
                                                    if((m.getFieldValue(FIX.FLD_ResetSeqNumFlag).booleanValue() && m.msgSeqNum() == 1))
                                                    {
                                                        // A reset logon is completed here: LOGON_IN_PROGRESS
                                                        // is left before onLogon handles it. The inherited
                                                        // processing further down skips the same message for
                                                        // that reason.
                                                        owner_.getState().leaveState(ELTEngineDefs.CONNECTION_STATE_LOGON_IN_PROGRESS);
                                                        onLogon((FIXAdminMessage) m, (ELTConnectionState) owner_.getState());
                                                    }
                                                    else   //this is just a SessionConnect
                                                    {
                                                        // Otherwise this side answers with its own Logon,
                                                        // built from the configured logon parameters.
                                                        logon();
                                                    }
                                                    //request a resend of the messages missed since the last session
                                                    if(msgSeqNum > prevInSeqNumber + 1)
                                                    {
                                                        ELTSystem.getLogFacility().info().write(
                                                                0, new Object [] {"Expected incoming sequence number is ", new Integer( prevInSeqNumber + 1 ) });
                                                        // Example: prevInSeqNumber 10 and a logon numbered
                                                        // 15 set lastInSeqNumber_ to 10 and request a resend
                                                        // of 11 through 15.
                                                        lastInSeqNumber_ = prevInSeqNumber;
                                                        sendResendRequest( prevInSeqNumber + 1, msgSeqNum );
                                                    }
                                                    else {
                                                        ELTSystem.getLogFacility().info().write(
                                                                0, "Incoming sequence is as expected. " );
                                                    }
    
                                                    //ok, let's start rolling
                                                    owner_.setSessionActive(true);
                                                    //synchronize heartbeats
                                                    ((ELTConnectionState)owner_.getState()).setHeartbeats(heartBeatInterval_ / 1000);
    
                                                    // We must publish state changes for EnterState() and LeaveState()
                                                    owner_.publishState();
                                                }
                                            }
                                        }
                                        else
                                            owner_.stopRunning();
                                    }
                                }
                                catch(SocketException e)
                                {
                                    // Socket and storage failures during takeover stop this
                                    // dispatcher and close the logon phase. They are then rethrown
                                    // to the caller of normalMessageProcessing.
                                    owner_.stopRunning();
                                    owner_.getState().leaveState(ELTEngineDefs.CONNECTION_STATE_LOGON_IN_PROGRESS);
                                    throw e;
                                }
                                catch(PersistentStorageException e)
                                {
                                    owner_.stopRunning();
                                    owner_.getState().leaveState(ELTEngineDefs.CONNECTION_STATE_LOGON_IN_PROGRESS);
                                    throw e;
                                }
                            }
                        }
				    }
				}

                // Runs only when the session became active above; every refused or failed logon
                // skips this block.
                if(owner_.isSessionActive())  {  //session active
				    //reset logons were processed above
					if(!m.getFieldValue(FIX.FLD_ResetSeqNumFlag).booleanValue() || m.msgSeqNum() != 1 )
						super.normalMessageProcessing(m, state);

                    // initialize the pending messages release configuration
					XMLData props = owner_.getConnectionProperties();
		    	    // Pending messages are released after the configured delay when
		    	    // releasePendingMessagesOnConnect is true (its default) or a release
		    	    // controller is set. Otherwise the state moves straight from STARTING to
		    	    // STARTED, the connecting permit is released and the change is published.
		    	    if (  props.getAttributeBooleanValue("releasePendingMessagesOnConnect", true) ||
					    	owner_.getReleasePendingOnConnectController() != null ) {
						owner_.releasePendingMessagesWithDelay(
							props.getAttributeIntegerValue("releasePendingMessagesDelay", ELTEngineDefs.DFLT_RELEASE_PENDING_MESSAGES_DELAY));
		    	    } else {
			    	    owner_.getState().enterState(ELTEngineDefs.CONNECTION_STATE_STARTED);
			    	    owner_.getState().leaveState(ELTEngineDefs.CONNECTION_STATE_STARTING);
                        owner_.getConnectingPermit().release();
			    	    owner_.publishState();  // We must publish state changes for EnterState() and LeaveState()
		    	    }
                }
			}
            // Pairs with the enterState at the start of this method for every path that reaches here.
            owner_.getState().leaveState(ELTEngineDefs.CONNECTION_STATE_LOGON_IN_PROGRESS);

		} else super.normalMessageProcessing(m, state);
	}

    public void logon(ELTFieldGroup m) throws SocketException, PersistentStorageException    {

        // Falls back to the owner's configured logon parameters when m is null. Fields that
        // ELTEngineUtil classes as session-critical are removed from that group before its
        // non-empty fields are copied into a new Logon.
        ELTFieldGroup logonFields = (m != null) ? m : (owner_.getLogonParameters());
        ELTEngineUtil.removeSessionCriticalFields(logonFields);

        // The Logon is built for this rep's current protocolVersion_, so that field must be set
        // before a logon is sent.
        FIXAdminMessage msg = new FIXAdminMessage(FIX.msgLogon, protocolVersion_);
        msg.getFields().addNonEmptyFieldsFromGroup(logonFields);
        // HeartBtInt is sent in whole seconds by integer division: 30000 ms becomes 30, and 1500
        // ms would become 1.
        msg.setHeartBtInt(heartBeatInterval_/1000);
        send(msg);

    }

    public void logon()  throws SocketException, PersistentStorageException {
        logon(null);  // use the configured logon parameters
    }

    @Override
    protected XMLData getEncryptionConnectionProps() {
        // Encryption settings on the server side come from the peer's engine-wide properties, not
        // from the connection's own properties.
        return owner_.getPeer().getEngineProperties();
    }

    //************************************************************************
    //Allowed hosts/client addresses handling
    //************************************************************************
    protected String[] allowedClientAdresses_ = null;
    public static final String ADDR_DELIMITER = ":"; //colon separates the ip address from the port

    /**
     * Setting null makes the next getAllowedClientAdresses() call rebuild the list from the
     * connection properties. An empty array lets every host through.
     */
    public void setAllowedClientAdresses(String[] adresses) { allowedClientAdresses_ = adresses; }

    /**
     * Obtains the host addresses to be accepted for the current connection. The
     * addresses contain ip addresses and ports that are colon-separated.
     * If no client list is configured, <code>null</code> is returned.
     * @return an array of acceptable hosts
     */
    public String[] getAllowedClientAdresses() {
        // Built lazily on first use. Because extraction returns null when there is no ClientList,
        // that case is looked up again on every call.
        if(null == allowedClientAdresses_) {
            setAllowedClientAdresses( extractAcceptableClientHostList( owner_.getConnectionProperties() ) );
        }
        return allowedClientAdresses_;
    }

    /**
     * Checks if host <i>address</i> on socket <i>port</i> is an accepted
     * client for <i>this</i> connection.
     * @param address the IP address of the connecting host
     * @param port the connecting host's port
     * @return <code>true</code> if host can connect on the <i>socket</i> so described,
     * <code>false</code> otherwise.
     */
    public boolean isClientHostAcceptable(InetAddress address, int port) {
        // Logs the address and port being checked, then compares their text forms through the
        // string overload.
        ELTSystem.getLogFacility().info().write(0,
            "Checking accepted client host " + address.getHostAddress() + ":" + String.valueOf(port));
        return isClientHostAcceptable( address.getHostAddress(), String.valueOf(port) );
    }
    /**
     * Builds the list of acceptable client hosts
     * @param connectionProps properties of the connecting client
     * @return accepted clients
     */
    static protected final String [] extractAcceptableClientHostList(XMLData connectionProps) {
        String[] retVal = null;
        if(connectionProps != null) {
            XMLData clientsList = connectionProps.getDocumentPart("ClientList", true);
            if(clientsList != null) {
                XMLData [] clients = clientsList.getChildrenByTagName("Client");
                retVal = new String [clients.length];
                for(int i = 0; i < clients.length; ++i) {
                    String ip = clients[i].getAttributeStringValue("ipAddress");
                    String port = clients[i].getAttributeStringValue("port");
                    retVal[i] = new String(ip + ADDR_DELIMITER + port);
                }
            }
        } else {
            retVal = new String [0];
        }

        return retVal;

    }
    /**
     * Checks if host with *address* on port *port* is acceptable for this connection
     * @param address
     * @param port
     * @return <code>true</code> if the host is acceptable, <code>false</code> otherwise
     */
    public boolean isClientHostAcceptable(String address, String port)  {
        boolean result = false;
        //if there are no hosts to be controlled this function returns true
        String [] adresses = getAllowedClientAdresses();

        if(adresses != null && adresses.length > 0) {
                //start checking
                for(int j = 0; j < adresses.length; ++j) {
                    //using isStringLike for comparison because the engine property accepts wildcards
                    if(   UtilityFunctions.isStringLike(address ,  adresses[j].substring(0, adresses[j].indexOf(ADDR_DELIMITER)))
                       &&
                          UtilityFunctions.isStringLike(port, adresses[j].substring(adresses[j].indexOf(ADDR_DELIMITER) + 1))
                    )
                    {
                        result = true;
                        break;
                    }
                }
        } else {
            result = true;
        }

        return result;
    }
}
