/*
 * Implements a connection dispatcher with no remote link. Messages handed to sendMessage are
 * stamped, optionally preprocessed and format-converted, and written to the message log. They are
 * then delivered straight back to local subscribers through updateSubscribers. Connection state is
 * the active_ flag plus the inherited state_ object, which startRunning and stopRunning flip and
 * publish, and standby or maintenance mode blocks starting. Resends, sequence numbers and handlers
 * are no-ops or fixed values, and the hold methods are unsupported. postInternalMessage reuses
 * sendMessage while temporarily forcing publishing on.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.esevent.ELTAdminMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTAppMessageEvent;
import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTInvalidLogonException;
import com.zalrizo.eltrader.message.ELTInvalidMessageException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.fieldgroup.ELTFieldGroupContentIndexed;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.xml.XMLData;

import java.util.Date;

import javax.jms.JMSException;

public final class ELTLoopbackDispatcher extends ELTDispatcherBase{
    
	/**
	 * Constructor
	 */
	ELTLoopbackDispatcher(ELTLoopbackPeer peer, ELTConnectionName connectionName){
        super(peer);
		// connectionName_ must be set before initializeEngineEventPublisher, which passes it to
		// the publisher it creates.
		connectionName_ = connectionName;
        initializeEngineEventPublisher();
		//call parseProperties to get the values from configuration file
        XMLData connectionProps = getConnectionProperties(); 
		// Properties are parsed before the message format parameters are configured from the same
		// XML, and the startup standby mode is applied last.
		parseProperties( connectionProps);
        configureMessageFormatParameters(connectionName, connectionProps);
        setStandbyMode(GlobalSystem.getStartupStandbyMode());
     }
    
    public void activate(){
        // In standby or maintenance mode the base activation is skipped entirely, so the
        // dispatcher stays inactive.
        if( getStandbyMode() || isMaintenanceMode()){
            return; //standby - stay deactivated
        }else{
            super.activate();
            // A logon failure from startRunning is logged here and not passed on to the caller.
            try{
                startRunning(); 
            }catch(ELTInvalidLogonException ex){
                ELTSystem.getLogFacility().error().write(ex);
            }
        }
    }
    
    
    public void deactivate(){
        super.deactivate();
        stopRunning();
    }
    
    /**
     * Read by pingConnection and isConnected; written only inside the synchronized startRunning
     * and stopRunning.
     */
    private boolean active_; //is the connection available
	
	/**
	 * overrides the ELTDispatcherBase's method,
	 */
	public synchronized final void startRunning() throws ELTInvalidLogonException{
        // The guard leaves active_ and the state untouched, so a call in standby or maintenance
        // mode only logs an error.
        if( getStandbyMode() || isMaintenanceMode()){
            ELTSystem.getLogFacility().error().write(0, "Connection '" + getConnectionName() 
            + "' cannot be connected until is is in " + (getStandbyMode() ? "standby" : "maintenance") + " mode."
            );            
            return;
        }
        
		// Enters the session, link and started states and clears stopped and explicit-logout, the
		// mirror of stopRunning, then publishes the new state.
		active_ = true;
        state_.enterState( ELTEngineDefs.CONNECTION_STATE_SESSION_ACTIVE );
        state_.enterState( ELTEngineDefs.CONNECTION_STATE_LINK_ACTIVE );
        state_.leaveState( ELTEngineDefs.CONNECTION_STATE_STOPPED );
        state_.leaveState( ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT );
        state_.enterState( ELTEngineDefs.CONNECTION_STATE_STARTED );
        publishState();
	}
	
	/**
	 * startRunning ignores its argument and performs no message transfers.
	 * Just change values of data members. For loopback connection 
	 * not resend messages on connection resumption
	 */
	public final void startRunning(Object logonPropertiesHolder) throws ELTInvalidLogonException{
        startRunning();
	}
	
	/**
	 * stopRunning ignore <tt>logoutText</tt>.
	 * <p>
	 * <b>Description of actions</b>:
	 * <ul>
	 * <li> change values of data members with <tt>stopRunning()</tt>
	 * </ul>
	 * @param logoutText ignored
	 */
	public synchronized final void stopRunning(String logoutText){
		stopRunning();
	}
	
	/**
	 * stopRunning set flag <tt>active_</tt> to <tt>false</tt>.
	 * <p>
	 * <b>Description of actions</b>:
	 * <ul>
	 * <li> change values of data members
	 * <li> publish the connection state
	 * </ul>
	 */
	public synchronized final void stopRunning(){
	    // There is no standby check here as in startRunning, so stopping always clears active_ and
	    // publishes the stopped state.
	    active_ = false;
        state_.leaveState( ELTEngineDefs.CONNECTION_STATE_SESSION_ACTIVE );
        state_.leaveState( ELTEngineDefs.CONNECTION_STATE_LINK_ACTIVE );
        state_.leaveState( ELTEngineDefs.CONNECTION_STATE_STARTED );
        state_.enterState( ELTEngineDefs.CONNECTION_STATE_STOPPED );
        state_.enterState( ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT );
        publishState();
	}

	/**
	 * No link exists to reset, so this does nothing.
	 */
	public final void resetConnection() {
	}
    
    /**
     * Pings the connection. 
     * For the loopback connection it returns active_ ( whether the connection is established or not )
     */
    public final boolean pingConnection(int timeout) {
		// The timeout is not used; the answer is the current active_ flag, with no round trip.
		return active_;
	}
	
	
	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.engine.IELTDispatcher#sendMessage(java.lang.Object)
	 */
    @SuppressWarnings("static-access")
	public synchronized final int sendMessage(Object msgobj) throws ELTInvalidMessageException, PersistentStorageException {
        if(publishSentAppMessages_ == false) return -1;// maintenance mode - do nothing!
		// Conversion that yields null is reported as an invalid message for this connection.
		ELTMessage msg = ELTEngineUtil.convertToMessage(msgobj, getProtocolVersion(), true);
	
        if(msg == null){
            throw new ELTInvalidMessageException(getConnectionName().getName() );
        }
        
        
		// Sender and target info, field 16576 set to the connection name, field 34 set to zero and
		// the current sending time are all stamped before the message id is assigned.
		setSenderAndTargetMessageInfo(msg, false);
		if(getConnectionName() != null )
			msg.setFieldValue( 16576, getConnectionName().getName());
		msg.setFieldValue( 34, 0);
        msg.setSendingTime(System.currentTimeMillis());
        
		// The id returned by setConnectionMessageId is what a successful send returns.
		int retVal = setConnectionMessageId( msg, false ); 
		msg.getFields().setFieldValue( 16576, connectionName_.getName());
		
		boolean publishMsg = true;
		// Only app messages go to the preprocessor; a false result leaves msgToPublish null.
		if( messagePreprocessor_ != null && !msg.isAdminType() ) publishMsg = messagePreprocessor_.preprocessPostedAppMessage((ELTAppMessage)msg);

		ELTMessage msgToPublish = publishMsg ? msg : null;
        ELTMessage msgToWire = msg;
		//format conversion applies to non-admin messages only
		if( formatConverter_ != null && !msg.isAdminType() ){
			// The published copy and the wire copy can differ, each converted to its own format;
			// null here means conversion to that format failed.
			msgToPublish = publishMsg ? this.convertMessageIfNecessary(msg, publishFormat_) : null;
			msgToWire = this.convertMessageIfNecessary(msg, wireFormat_);
		}
		
		// Both copies must exist. msgToPublish is also null when the preprocessor declined
		// publishing, so that case reaches the error branch too.
		if( msgToPublish != null && msgToWire != null){

            try{
                // With a real log facility, the wire copy is formatted with body length and
                // checksum. It is logged as received when it comes from the counterparty,
                // otherwise as sent, together with the formatted string.
                if( !isLogFacilitySubstitute_ ){
                    pendingMsgLogFixFormatter_.formatMessageWithBodyLengthAndCheckSumGeneration(
                        (ELTFieldGroupContentIndexed) msgToWire.getFields().getInternalContent(), 
                        getConnectionConfig().getSendMillis() );
                    if( ELTUtilityFunctions.isMessageFromCounterParty(msgToWire) ){
                        this.getMessageLogFacility().writeMessage(
                            this.getConnectionConfig()
                            , msgToWire
                            , 0
                            , false
                            , pendingMsgLogFixFormatter_.getMessageString() );
    
                    }else{
                       this.getMessageLogFacility().writeMessage(
                            this.getConnectionConfig()
                            , msgToWire
                            , 0
                            , true //it is sent message
                            , pendingMsgLogFixFormatter_.getMessageString() );
    
                    }                     
                }

    			// Publishing happens only after logging succeeded, so a storage failure leaves the
    			// message unpublished.
    			updateSubscribers( msgToPublish );
                ELTValidationMode mode = this.getValidateOutgoingMessages();
                // Validation of the wire copy runs after publishing, at the configured level.
                if( mode != ELTValidationMode.OFF){
                    msgToWire.isValid( mode );
                }
                return retVal;
            }catch(PersistentStorageException ex){
                ELTSystem.getLogFacility().error().write(this, 2, new Object[]{ex.getClass().toString(), ": ", ex.getMessage()});
                // The exception is kept in lastException_ and the connection stopped only when
                // disconnectOnDBError_ is set; it is rethrown either way.
                if( disconnectOnDBError_ ){
                   lastException_ = ex;
                   stopRunning();
                }
                throw ex;
            }
		}else{ 
            ELTSystem.getLogFacility().error().write(this, new Object[]{"Message was neither sent nor published: ", msg});
            // The exception names the format that failed: the wire format when the wire copy is
            // missing, otherwise the publish format.
            if( msgToWire == null ){
                throw ELTInvalidMessageException.createFormatConversionException(
                    getConnectionName().getName(),
                    this.wireFormat_,
                    msg);
            }else{
                throw ELTInvalidMessageException.createFormatConversionException(
                    getConnectionName().getName(), 
                    this.publishFormat_, 
                    msg);
            }
        }
	}
	
    public synchronized final int postInternalMessage(Object msg ) throws ELTInvalidMessageException, PersistentStorageException{
        // Saves the flag and forces it on so sendMessage does not return -1; the finally block
        // restores it even when sending throws. Because both methods lock this object, no other
        // send on this dispatcher can see the temporary value.
        boolean publishSentAppMessages = publishSentAppMessages_;
        publishSentAppMessages_ = true;
        int retVal;
        try{
            retVal = sendMessage( msg );
        }finally{
            publishSentAppMessages_ = publishSentAppMessages;
        }
        return retVal;
    }
    

	/**
	 * @see ELTLoopbackDispatcher#sendMessage(Object m)
	 * 
	 * @param m indicate either ELTMessage or Vector of ELTMessages
	 * 
	 * @return the result of <tt>sendMessage</tt>
	 */
	public final int sendAdminMessage(Object m) throws ELTInvalidMessageException, PersistentStorageException{
	    // Admin and app messages share one path; sendMessage tells them apart with isAdminType.
	    return sendMessage(m );
	}
	

	public final int resendMessages(Date startingTime, Date endingTime,ELTMessageBoolExpr filter) {
        // The request is only logged as a warning and zero is returned; no messages are read or
        // sent.
        ELTSystem.getLogFacility().warning().write(this,
            0,
            "Cannot resend messages on loopback connection."
            );
        return 0;
    }
	
	/**
	 * @return java.lang.String
	 */
	public final String getName() {
		return connectionName_.toString();
	}


	public final boolean isConnected() {
		return this.active_;
	}
	/**
	 * Method not implemented
	 *
	 */
	public final IELTConnectionHandler getConnectionHandler() {
		return null;
	}
	
    /**
     * Method not implemented
     *
     */
    public final Date getLastResetTime(){
    	return new Date( 1 ); //- start of times
    }

    /**
     * Handler and sequence-number setters are ignored and both sequence getters report zero.
     */
    public final void setConnectionHandler(
            IELTConnectionHandler handler){
    }

    public final void setOutgoingSeqNumber(int newSeqNum) {
    }

    public final void setIncomingSeqNumber(int newSeqNum) {
    }
    
    public final int getIncomingSeqNumber(){
        return 0;
    }
    
    public final int getOutgoingSeqNumber(){
        return 0;
    }
	
    protected void initializeEngineEventPublisher(){
        // Created only once; the publisher covers topic indexes 0, 1 and 2 for this connection
        // name.
        if( enginePublisher_ == null ){
            int[] topicIndexList = new int[3];
            topicIndexList[0] = 0;
            topicIndexList[1] = 1;
            topicIndexList[2] = 2;
            enginePublisher_ = new ELTEnginePublisher(
                connectionName_,
                topicIndexList);    
        }
    }
    
    /**
     * Updates direct subscribers and the connection state, then publishes
     * the message to the engine subscribers.
     *
     * @param m message to publish; ignored if null
     */
    public final void updateSubscribers(ELTMessage m){
        if( m == null) return;
        
        // Direct subscribers are updated before the topic check, so they receive every non-null
        // message even when no topic subscriber exists.
        ELTEngineProxy.getInstance().updateDirectSubscribers(m);

        // Counterparty messages update the last inbound type; all others update the last outbound
        // type.
        if( ELTUtilityFunctions.isMessageFromCounterParty(m) ){
           state_.setLastInMsg(m.msgType());
        }else{
           state_.setLastOutMsg(m.msgType());
        }
        
    	int topicIndex;
        if( m.isAdminType() ){
            topicIndex = ELTEngineJMSUtil.PUB_TOPICIDX_NEW_ADMIN_MESSAGE;
        }else{
            topicIndex = ELTEngineJMSUtil.PUB_TOPICIDX_NEW_APP_MESSAGE;
        }
        
        try{
            // When neither this publisher's subscribers nor the filtered subscribers of this
            // connection listen on the topic, no event is built and the message is only reported
            // as an internal posting.
            if( enginePublisher_.getSubscribersCount(topicIndex) < 1 && 
                ELTEnginePublisher.getFilteredSubscribersCount(connectionName_, topicIndex) < 1){
                reportInternalPosting(m);
                return; //there are no subscribers for this message type
            }
            
            // Field 16576 is set to the connection name on the published message, which is then
            // cast to the admin or app class chosen by isAdminType.
            m.getFields().setFieldValue(16576, connectionName_.getName());
            
            ESEventBase event = null;
            if( topicIndex == ELTEngineJMSUtil.PUB_TOPICIDX_NEW_ADMIN_MESSAGE ){
                event = new ELTAdminMessageEvent( (ELTAdminMessage) m) ;
            }else{
                event = new ELTAppMessageEvent( (ELTAppMessage ) m);
            }

            enginePublisher_.publishEvent(topicIndex, event );
            ELTEnginePublisher.publishToFilteredSubscribers(connectionName_, topicIndex, event);
            
            reportInternalPosting(m);
        }catch(JMSException ex){
            ELTSystem.getLogFacility().error().write(this,0,ex);
        }
        
    }
    
    
    public void putOnHold(String reason){
        // Holding is not supported by this dispatcher; all four hold methods throw.
        throw new UnsupportedOperationException();
    }
    
    public String getHoldReason(){
        throw new UnsupportedOperationException();
    }
    
    public void removeFromHold(){
        throw new UnsupportedOperationException();
    }

    public boolean isOnHold(){
        throw new UnsupportedOperationException();
    }

    public String toString(){
        return "Loopback dispatcher " + getName();
     }
}
