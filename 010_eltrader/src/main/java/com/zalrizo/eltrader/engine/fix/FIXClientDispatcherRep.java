/*
 * Runs the client side of a FIX session logon. logon builds a Logon admin message from the
 * caller's fields or the owner's stored logon parameters. It then sets the incoming and outgoing
 * sequence numbers and the connection-wide message id, sends the message and blocks until a Logon
 * reply arrives or the logon timeout passes. These values are read from the owner's message log
 * facility when it is a real store, kept or zeroed when it is the substitute, and all zeroed with
 * handleMissedReset when the owner reports a missed reset. After a successful logon the session is
 * marked active and the fields that were sent become the next logon parameters.
 */
package com.zalrizo.eltrader.engine.fix;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTClientDispatcher;
import com.zalrizo.eltrader.engine.ELTConnectionState;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.ELTMessageLogSubstitute;
import com.zalrizo.eltrader.engine.fix.message.FIXAdminMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.util.PersistentStorageException;

import java.net.Socket;
import java.net.SocketException;
import java.util.Date;

/**
 * 
 * This FIX class cares about logging on, resetting, numbers sequencing, etc.<br>
 * <br>
 * 
 */
public class FIXClientDispatcherRep extends FIXDispatcherRep {

    /**
     * Constructor
     * @param dispatcher owner
     * @param protocolVersion protocol version
     * @param wireProtocolVersion wire protocol version
     */
    public FIXClientDispatcherRep (
            ELTClientDispatcher dispatcher,
            String protocolVersion,
            String wireProtocolVersion) {
        super(dispatcher);
        // protocolVersion_ becomes the version of the Logon message built in logon;
        // wireProtocolVersion_ is only stored here.
        protocolVersion_ = protocolVersion;
        wireProtocolVersion_ = wireProtocolVersion;
    }

    /**
     * <p>
     * Performs a logon procedure. The logon (FIX.msgLogon) message is awaited
     * no longer than the logon timeout interval.<br>
     * <br>
     * 
     * This method cares about the following steps.
     * <li>Sending Logon message and handling missed reset
     * <li>Initializing message identifier if neccessary
     * <li>Initializing sequence number used for last incoming or outgoing FIX
     * message
     * <li>Starting a new session with encryption handler if necessary
     * <li>Mark trading day start for messages that will be sent in the
     * connection run
     * 
     * <br>
     * <br>
     * 
     */
    public void logon() throws SocketException, PersistentStorageException {
        // Passing null makes logon fall back to the owner's stored logon parameters.
        logon(null);
    }

    public void logon(ELTFieldGroup extraFields) throws SocketException, PersistentStorageException {
        // Caller-supplied fields replace the stored parameters rather than being merged with them.
        ELTFieldGroup logonFields = extraFields != null ? extraFields : owner_.getLogonParameters();
        // State 4 covers the logon and is left in the finally block below, or before the return
        // without a socket.
        owner_.getState().enterState(ELTEngineDefs.CONNECTION_STATE_LOGON_IN_PROGRESS);
        // Only with an encryption handler is a socket required; without one, the logon state is
        // left and the method returns before any message is sent.
        if (null != encryptionHandler_) {
            encryptionHandler_.startNewSession();
            Socket socket = owner_.getSocket();
            if (socket == null) {
                owner_.getState().leaveState(ELTEngineDefs.CONNECTION_STATE_LOGON_IN_PROGRESS);
                return;
            }
            encryptionHandler_.setConnectionPort(owner_.getSocket().getPort());
        }
        final FIXAdminMessage msg = new FIXAdminMessage(FIX.msgLogon, protocolVersion_);
        if (logonFields != null) {
            ELTEngineUtil.removeSessionCriticalFields(logonFields);
            msg.getFields().addNonEmptyFieldsFromGroup(logonFields);
        }

        // A non-null missed reset time selects the reset path below instead of restoring the
        // session counters.
        Date missedResetTime = owner_.getMissedResetTime();

        // With no missed reset, a real log facility supplies the last good sequence numbers and
        // the uniform id. The substitute facility only replaces values that are still unset, so
        // counters held in memory survive a reconnect.
        if (missedResetTime == null) {
            if (!(owner_.getMessageLogFacility() instanceof ELTMessageLogSubstitute)) {
                owner_.initializeMessageId();
            }
            
            if (owner_.getMessageLogFacility() instanceof ELTMessageLogSubstitute) {
                if(ELTEngineDefs.SEQNUM_UNDEFINED == getIncomingSeqNumber()) {
                    lastInSeqNumber_ = 0;
                }
            } else {
                try {
                    lastInSeqNumber_ = owner_.getMessageLogFacility().getLastGoodMsgSeqNum(false, owner_.getConnectionName(), owner_.getLastResetTime());
                } catch (PersistentStorageException e) {
                    ELTSystem.getLogFacility().error().write(e);
                    lastInSeqNumber_ = 0;
                }
                ELTSystem.getLogFacility().info().write(0, new Object[] {"Setting incoming sequence number to ", new Integer(lastInSeqNumber_),"  Last reset time was: ", owner_.getLastResetTime()});
            }
            if (owner_.getMessageLogFacility() instanceof ELTMessageLogSubstitute) {
                if(ELTEngineDefs.SEQNUM_UNDEFINED == getOutgoingSeqNumber()) {
                    lastOutSeqNumber_ = 0;
                }
            } else {
                try {
                    lastOutSeqNumber_ = owner_.getMessageLogFacility().getLastGoodMsgSeqNum(true, owner_.getConnectionName(), owner_.getLastResetTime());
                } catch (PersistentStorageException e) {
                    ELTSystem.getLogFacility().error().write(e);
                    lastOutSeqNumber_ = 0;
                }
                ELTSystem.getLogFacility().info().write(0, new Object[] {"Setting outgoing sequence number to ", new Integer(lastOutSeqNumber_)});
            }
            if (owner_.getMessageLogFacility() instanceof ELTMessageLogSubstitute) {
                // The id is set to 0 only while it still equals -99999; any other value is kept.
                if(-99999 == owner_.getConnectionUniformMessageId()) {
                    owner_.setConnectionUniformMessageId(0);
                }
            } else {
                try {
                    owner_.setConnectionUniformMessageId(owner_.getMessageLogFacility().getLastConnectionUniformMessageId(owner_.getConnectionName()));
                } catch(PersistentStorageException e) {
                    ELTSystem.getLogFacility().error().write(e);
                    owner_.setConnectionUniformMessageId(0);
                }
            }
        } else if(owner_.getMessageLogFacility().getClass().equals(ELTMessageLogSubstitute.class)) {
            ELTSystem.getLogFacility().info().write(owner_, "Skip reset settings. Reason: DB loggin disabled.");
            if(ELTEngineDefs.SEQNUM_UNDEFINED == getIncomingSeqNumber()) {
                try {
                    lastInSeqNumber_ = owner_.getMessageLogFacility().getLastGoodMsgSeqNum(false, owner_.getConnectionName(), owner_.getLastResetTime());
                } catch (PersistentStorageException e) {
                    ELTSystem.getLogFacility().error().write(e);
                    lastInSeqNumber_ = 0;
                }
                ELTSystem.getLogFacility().info().write(0, new Object[] {"Setting incoming sequence number to ", new Integer(lastInSeqNumber_),"  Last reset time was: ", owner_.getLastResetTime()});
            }
            if(ELTEngineDefs.SEQNUM_UNDEFINED == getOutgoingSeqNumber()) {
                try {
                    lastOutSeqNumber_ = owner_.getMessageLogFacility().getLastGoodMsgSeqNum(true, owner_.getConnectionName(), owner_.getLastResetTime());
                } catch (PersistentStorageException e) {
                    ELTSystem.getLogFacility().error().write(e);
                    lastOutSeqNumber_ = 0;
                }
                ELTSystem.getLogFacility().info().write(0, new Object[] {"Setting outgoing sequence number to ", new Integer(lastOutSeqNumber_)});
            }
            if (-99999 == owner_.getConnectionUniformMessageId()) {
                try {
                    owner_.setConnectionUniformMessageId(owner_.getMessageLogFacility().getLastConnectionUniformMessageId(owner_.getConnectionName()));
                } catch(PersistentStorageException e) {
                    ELTSystem.getLogFacility().error().write(e);
                    owner_.setConnectionUniformMessageId(0);
                }
            }
        } else {
            // A missed reset with a real log facility restarts both sequence numbers and the
            // uniform id at 0 before handleMissedReset runs.
            lastInSeqNumber_ = 0;
            lastOutSeqNumber_ = 0;
            owner_.setConnectionUniformMessageId(0);
            handleMissedReset(missedResetTime);
        }
        owner_.calculateTradingDayStartForCurrentTime(new Date(System.currentTimeMillis()));

        // The interval is held in milliseconds and sent in whole seconds, e.g. 30000 gives 30 and
        // 1500 gives 1 by integer division.
        msg.setHeartBtInt(heartBeatInterval_ / 1000);
        
        try {
            ELTSystem.getLogFacility().info().write(owner_, 0, new Object [] {"Logon timeout interval is set to ", new Integer (logonTimeout_ / 1000)});
            // The owner starts waiting for the Logon reply before the send; stopWaitingForMessage
            // in the finally block undoes this on every exit.
            owner_.prepareToWaitForMessage(FIX.msgLogon);
            // Tag 141 is the FIX ResetSeqNumFlag. The flag is raised only when nothing has been
            // sent yet (outgoing number 0) and the message asks for a reset, and the finally block
            // clears it again.
            if (lastOutSeqNumber_ == 0  && msg.isFieldSet(141) && msg.getFieldValue(141).booleanValue()) { // first message and ResetSeqNumFlag == Y
                resetRequestWasSent_.set(true);
            }
            send(msg);
            owner_.waitForMessage(FIX.msgLogon, logonTimeout_);
            // If the link dropped or the wait timed out, the method returns without activating the
            // session; the finally block still leaves the logon state.
            if (!owner_.isLinkActive() || owner_.getState().isStateActive(ELTEngineDefs.CONNECTION_STATE_TIMED_OUT)) {
                return;
            }
            owner_.setSessionActive(true);
            ((ELTConnectionState)owner_.getState()).setHeartbeats(heartBeatInterval_ / 1000);
            owner_.publishState();
            ELTSystem.getLogFacility().info().write(owner_, 0, "Logged on. The session is active.");
            // The fields actually sent, minus those unsuitable for a Logon under the connection's
            // protocol version, become the parameters that a later logon() without arguments
            // reuses.
            ELTFieldGroup newLogonParameters = new ELTFieldGroup();
            newLogonParameters.addFieldsFromGroup(msg.getFields());
            ELTEngineUtil.removeUnsatisfactoryFields(newLogonParameters, ELT.MSGTYPE_LOGON, ELTEngineUtil.getProtocolVersion(owner_.getConnectionName()));
            owner_.setLogonParameters(newLogonParameters);
        } finally {
            owner_.stopWaitingForMessage();
            owner_.getState().leaveState(ELTEngineDefs.CONNECTION_STATE_LOGON_IN_PROGRESS);
            resetRequestWasSent_.set(false);
        }
    }

    @Override
    protected void handleOutOfSeqCountExceededMax() {
        owner_.getState().enterState(ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT);
        owner_.stopRunning();
    }
}
