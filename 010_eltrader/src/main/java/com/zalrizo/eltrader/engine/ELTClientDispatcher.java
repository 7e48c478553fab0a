/*
 * Client side of one named connection. The constructor reads the connection properties (protocol
 * version, logon timeout, heartbeat interval, reconnect flags) and asks the protocol layer for the
 * rep that performs the logon. startRunning takes the shared state_ out of STOPPED into STARTING,
 * has the connection handler open the link, logs on and then enters STARTED. stopRunning moves
 * through STOPPING to STOPPED and runs the handler's disconnect callback. A forced-disconnect flag
 * with its own monitor lets stopRunning cancel an attempt still in STARTING by waking anything
 * blocked in waitForForcedDisconnect, and each state change is published.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.schedule.ELTConnectionScheduleUtils;
import com.zalrizo.eltrader.message.ELTInvalidLogonException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.mutabletypes.MutableBoolean;
import com.zalrizo.util.xml.XMLData;

import java.net.SocketException;

public class ELTClientDispatcher extends ELTDispatcher {
    
    /**
     * Flag and monitor in one object: it becomes true once a pending connect attempt is cancelled.
     * waitForForcedDisconnect waits on it, and forceDisconnet sets it and wakes the waiters.
     */
    private MutableBoolean disconnectForcedNotifier_ = new MutableBoolean();
    /**
     * Serialises startRunning and removeFromHold. Both take it before sendingLock_, so only one
     * startup sequence runs at a time.
     */
    private Object lock_ = new Object();
    /**
     * Set from the extra logon data in startRunning. It keeps its earlier value, initially null,
     * when that data lacks the field.
     */
    private String serverEngineName_;
    /**
     * Held in milliseconds as configured; it is divided by 1000 only when reported in the
     * logon-timeout exception.
     */
    private int logonTimeout_;
    private boolean autoReconnect_;
    private boolean forceReconnect_;
    
    ELTClientDispatcher(ELTClient peer, ELTConnectionName connectionName) {
        super(peer);
        setConnectionName(connectionName);
        XMLData connectionProps = getConnectionProperties();
        
        // A missing protocolVersion defaults to FIX.4.1, and that value is written back so later
        // readers of the properties see the same version.
        String protocolVersion = connectionProps.getAttributeStringValue("protocolVersion", "FIX.4.1");
        String wireProtocolVersion = ELTSystem.protocol().getWireProtocolVersion(protocolVersion);
        
        //ensure defaulted protocol versions are in the attributes
        connectionProps.setAttributeValue("protocolVersion", protocolVersion);
        
        // Validation runs after the write-back, so even an unsupported version is recorded in the
        // properties before the constructor throws.
        if(!ELTSystem.protocol().isVersionSupported(protocolVersion)) {
            throw new IllegalArgumentException("Unsupported protocol version: " + protocolVersion);
        }
        
        parseProperties(connectionProps);
        
        logonTimeout_ = connectionProps.getAttributeIntegerValue("logonTimeout", ELTEngineDefs.DFLT_LOGON_TIMEOUT);
        configureMessageFormatParameters(connectionName, connectionProps);
        // The interval is configured in milliseconds and stored in seconds by integer division:
        // 30000 gives 30, and the default -1 gives 0.
        int heartBeatInterval = connectionProps.getAttributeIntegerValue("heartbeatInterval", -1);
        state_.setHeartbeats((heartBeatInterval / 1000));
        
        // The protocol-specific rep is built after the properties, timeout and heartbeats have
        // been set on this dispatcher.
        rep_ = ELTSystem.protocol().createClientDispatcherRep(this, protocolVersion, wireProtocolVersion);
        
        // The dispatcher starts in the process-wide startup standby mode, and startRunning does
        // not connect while standby is set.
        setStandbyMode(GlobalSystem.getStartupStandbyMode());
    }
    
    
    public void startRunning() throws ELTInvalidLogonException {
        startRunning(null);
    }
    
    /**
     * Standby or maintenance mode only logs an error and returns, and a held connection throws.
     * Otherwise the method turns data into a logon message, registers with the peer, connects
     * through the connection handler and logs on under sendingLock_; a rejected logon throws
     * ELTInvalidLogonException. Success ends either in STARTED or in the delayed release of
     * pending messages.
     */
    public void startRunning(Object data) throws ELTInvalidLogonException {
        if(getStandbyMode() || isMaintenanceMode()) {
            ELTSystem.getLogFacility().error().write(0,
                     "Connection '" + getConnectionName() + "' cannot be connected until is is in "
                     + (getStandbyMode() ? "standby" : "maintenance") + " mode.");
        } else
        if(isOnHold()) {
            throw ELTInvalidLogonException.createCannotConnectWhileOnHoldException(getName(), holdReason_);
        } else
        {
            // Clears any earlier cancel so that a stale forced-disconnect flag cannot abort this
            // new attempt.
            resetDisconnectForced();
            clearIntermediateStates();
            ELTMessage logonMsg = null; //the ELTMessage will contain any extra fields to add in the logon
            if(data != null) {
                try {
                    // Bad extra data is logged and dropped, and the logon goes ahead without the
                    // extra fields instead of failing.
                    logonMsg = ELTEngineUtil.convertToMessage(data);
                } catch(Exception ex) {
                    ELTSystem.getLogFacility().error().write(this, 0,
                        new Object[]{"Error converting extra info for logon: ", data, " ", ex});
                    logonMsg = null;
                }
            }
            synchronized(lock_) {
                //add the dispatcher to the list
                if(null == getPeer().getDispatcher(getConnectionName())) {
                    getPeer().addDispatcher(this);
                }
                
                if(isLinkActive()) { //can't start a connection if there's already one
                    return;
                } else {
                    XMLData connectionProps = getConnectionProperties();
                    //first change the state and do all needed operations before connecting
                    state_.leaveState(ELTEngineDefs.CONNECTION_STATE_HAS_DISCONNECTED);
                    state_.leaveState(ELTEngineDefs.CONNECTION_STATE_STOPPED);
                    state_.enterState(ELTEngineDefs.CONNECTION_STATE_STARTING);
                    // The connecting permit is taken on entering STARTING. It is released below on
                    // the network-failure, rejected-logon and direct-STARTED paths, and also in
                    // stopRunning.
                    getConnectingPermit().acquire();
                    publishState();
                    if(logonMsg != null) {
                        ELTValue table = logonMsg.getFieldValueIfSet(16583);
                        if(table != null)
                            serverEngineName_ = table.stringValue();
                    }
                    getState().leaveState(ELTEngineDefs.CONNECTION_STATE_SERVER_UNREACHABLE);
                    publishState();
                    
                    // The handler is expected to bring the link up; the check under sendingLock_
                    // below catches the case where it did not.
                    getConnectionHandler().onConnect();
                    
                    // The link check, the logon and setPendingSeqNumbers all run under
                    // sendingLock_, so no other sender holding that lock can interleave with the
                    // logon.
                    synchronized(sendingLock_) {
                        if(!isLinkActive()) {
                            state_.leaveState(ELTEngineDefs.CONNECTION_STATE_STARTING);
                            getConnectingPermit().release();
                            publishState();
                            throw ELTInvalidLogonException.createNetworkProblemException(getConnectionName().getName());
                        }
                        // The receive timer is reset and the threads are started before the logon,
                        // so the logon reply can be read.
                        setTimeSinceLastReceive(0);
                        startThreads();
                        try {
                            if(logonMsg != null) {
                                rep_.logon(logonMsg.getFields());
                            } else {
                                rep_.logon(null);
                            }
                        } catch(SocketException ex) {
                            ELTSystem.getLogFacility().error().write(this, 0, ex);
                            stopRunning();
                        } catch(PersistentStorageException ex) {
                            ELTSystem.getLogFacility().error().write(this, 0, ex);
                            stopRunning();
                        } 
                        if(!isSessionActive()) { //then it must have been rejected
                            stopRunning();
                            state_.leaveState(ELTEngineDefs.CONNECTION_STATE_STARTING);
                            getConnectingPermit().release();
                            publishState();
                            // The bad-sequence info is text of the form incoming|expected; for
                            // example "12|10" gives incoming 12 and expected 10. It is cleared
                            // before the throw so it is not reported twice.
                            String info = getBadSequenceNumberInfo();
                            if(info != null) {
                                int spacePos = info.indexOf("|");
                                Integer incomingSeq = new Integer(info.substring(0, spacePos));
                                Integer expectedSeq = new Integer(info.substring(spacePos + 1, info.length()));
                                clearBadSequenceNumberInfo();
                                throw new ELTInvalidLogonException(getConnectionName().getName(), 
                                                expectedSeq.intValue(), incomingSeq.intValue());
                            } else {
                                // Otherwise the rejection carries the timeout in seconds (30000 ms
                                // as 30) and the last message received.
                                throw new ELTInvalidLogonException(getConnectionName().getName(), 
                                                logonTimeout_ / 1000, getLastMessageReceived());
                            }
                        }
                        setPendingSeqNumbers();
                    } // end of sending synch
                    // Unless releasing pending messages on connect is configured or a release
                    // controller is set, the connection moves straight to STARTED.
                    if(!connectionProps.getAttributeBooleanValue("releasePendingMessagesOnConnect", false) &&
                       getReleasePendingOnConnectController() == null) {
                        state_.leaveState(ELTEngineDefs.CONNECTION_STATE_STARTING);
                        state_.enterState(ELTEngineDefs.CONNECTION_STATE_STARTED);
                        getConnectingPermit().release();
                        publishState();
                    } else {
                        this.releasePendingMessagesWithDelay(connectionProps.getAttributeIntegerValue("releasePendingMessagesDelay", ELTEngineDefs.DFLT_RELEASE_PENDING_MESSAGES_DELAY));
                    } // end if clause
                } // end if isLinkActive
            } // end of startup synch
        } // end if getStandbyMode
    } // end startRunning


    /**
     * Without a live link, the method either cancels a connect still in STARTING through
     * forceDisconnet or just clears the intermediate states. With a link it marks STOPPING, which
     * makes repeat calls return early, then runs the base stop and the handler's onDisconnect
     * while holding rep_ and then this. Finally it leaves STARTING, STOPPING and EXPLICIT_LOGOUT
     * and releases the connecting permit.
     */
    public void stopRunning() {
        if(!isLinkActive()) {
            synchronized(state_) {
                if(state_.isStateActive(ELTEngineDefs.CONNECTION_STATE_STARTING)) //stopRunning was called while still connecting
                {
                    forceDisconnet();
                    return;
                }
            }
            clearIntermediateStates();
            return;
        }
        synchronized(state_) {
            if(state_.isStateActive(ELTEngineDefs.CONNECTION_STATE_STOPPING)) {
                return;
            }
            state_.leaveState(ELTEngineDefs.CONNECTION_STATE_STARTED);
            state_.enterState(ELTEngineDefs.CONNECTION_STATE_STOPPING);
        }
        publishState();
        synchronized(rep_) {
            synchronized(this) {
                ELTSystem.getLogFacility().info().write(this, 0, 
                                                        "Stopping...");
                super.stopRunning();
                getConnectionHandler().onDisconnect();
                // onDisconnect may reconnect; if the session survived, the dispatcher returns to
                // STARTED instead of going to STOPPED.
                if(isSessionActive()) { 
                    //the session is still active after running onDisconnect callback,
                    // so the dispatcher is not moved to the terminated state
                    ELTSystem.getLogFacility().info().write(this, 0,
                                                            "...finished an attempt to reconnect.");
                    state_.enterState(ELTEngineDefs.CONNECTION_STATE_STARTED);
                } else {
                    // The handler may have brought a link back without a session, so the base stop
                    // runs again to drop that link.
                    if(isLinkActive()) {
                        super.stopRunning();
                    } else {
                        clearIntermediateStates();
                    }
                    state_.leaveState(ELTEngineDefs.CONNECTION_STATE_STOPPING);
                    state_.enterState(ELTEngineDefs.CONNECTION_STATE_STOPPED);
                    ELTSystem.getLogFacility().info().write(this, 0,
                                                            "...stopped.");
                }
            }
        }
        synchronized(state_) {
            state_.leaveState(ELTEngineDefs.CONNECTION_STATE_STARTING);
            getConnectingPermit().release();
            state_.leaveState(ELTEngineDefs.CONNECTION_STATE_STOPPING);
            state_.leaveState(ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT);
        }
        publishState();
    }

    
    public String getServerEngineName() {
        return serverEngineName_;
    }
    
    protected void parseProperties(XMLData connectionProps) {
        super.parseProperties(connectionProps);
        autoReconnect_ = connectionProps.getAttributeBooleanValue("autoReconnect", false);
        // Both flags default to false, and removeFromHold needs both of them to force a restart
        // inside a connection interval.
        forceReconnect_ = connectionProps.getAttributeBooleanValue("forceReconnect", false);
    }
    
    
    /**
     * Exposes the shared flag object so other code can wait on, or notify, the same monitor.
     */
    protected Object getDisconnectForcedNotifier() {
        synchronized(disconnectForcedNotifier_) {
            return disconnectForcedNotifier_;
        }
    }

    /**
     * Waits until timeout ms have passed or the connect is cancelled, whichever comes first, and
     * always waits at least once. Each wait uses the time remaining: with a timeout of 5000 and a
     * wake-up after 2000, the next wait is 3000. A timeout of 0 waits once, until notified. An
     * interrupt ends the wait without logging.
     */
    protected void waitForForcedDisconnect(long timeout) {
        synchronized(disconnectForcedNotifier_) {
            try {
                if(!isDisconnectForced()) {
                    long startTime = System.currentTimeMillis();
                    long endTime = 0L;
                    do { //do-while will guarantee reconnect wait
                        disconnectForcedNotifier_.wait((timeout > 0) ? (timeout - endTime) : timeout);
                        endTime = System.currentTimeMillis() - startTime;
                    } while(endTime < timeout && !isDisconnectForced());
                    if(isDisconnectForced())
                        ELTSystem.getLogFacility().info().write(this, "Attempt to connect was canceled.");
                }
            } catch(InterruptedException ex) {
            }
        }
    }
    
    /**
     * The flag is set before notifyAll, so a waiter that wakes sees it and stops waiting.
     */
    protected void forceDisconnet() {
        synchronized(disconnectForcedNotifier_) {
            disconnectForcedNotifier_.setValue(true);
            disconnectForcedNotifier_.notifyAll();
        }
    }
    
    /**
     * Waiters are woken before the flag is cleared.
     */
    protected void resetDisconnectForced() {
        synchronized(disconnectForcedNotifier_) {
            disconnectForcedNotifier_.notifyAll();
            disconnectForcedNotifier_.setValue(false);
        }
    }
    
    protected boolean isDisconnectForced() {
        synchronized(disconnectForcedNotifier_) {
            disconnectForcedNotifier_.notifyAll();
            return disconnectForcedNotifier_.getValue();
        }
    }
    
    public boolean isAutoReconnect() {
        return autoReconnect_;
    }
    
    public boolean isForceReconnect() {
        return forceReconnect_;
    }

    
    /**
     * Takes lock_, sendingLock_, rep_ and this in the same order that startRunning and stopRunning
     * take them. It then restarts the connection in two cases: auto and forced reconnect are both
     * on and the current time is inside a configured connection interval, or connectAtStartup is
     * on and no intervals are defined. A failed logon is logged, not thrown.
     */
    public void removeFromHold() {
        synchronized(lock_) {
        synchronized(sendingLock_) {
            synchronized(rep_) {
                synchronized(this) {
                    super.removeFromHold();
                    if((isAutoReconnect() && 
                        isForceReconnect() &&
                        ELTConnectionScheduleUtils.
                          isCurrentTimeWithinOneOfConnectionIntervalsForConnection(connectionName_))
                            ||
                       (getConnectionProperties().
                         getAttributeBooleanValue("connectAtStartup",
                                                  false)
                         && 
                        !ELTConnectionScheduleUtils.
                           areConnectionIntervalsDefinedForConnection(connectionName_)))
                    {
                        try {
                            startRunning();
                        } catch(ELTInvalidLogonException ex) {
                            ELTSystem.getLogFacility().error().write(this, ex);
                        }
                    }
                }
            }
        }
        }
    }
}
