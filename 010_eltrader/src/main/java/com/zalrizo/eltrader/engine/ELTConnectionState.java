package com.zalrizo.eltrader.engine;

import com.zalrizo.util.State;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

/**
 * Server side ConnectionState 
 * 
 */
public final class ELTConnectionState extends State 
{
    /** connection state: connected */
    public static final String STATE_CONNECTED = "connected";
    /** Not connected state name */
	public static final String STATE_NOT_CONNECTED = "disconnected";
    /** connection state: authorizing */
	public static final String STATE_AUTHORIZING = "authorizing";
    /** connection state: unavailable */
	public static final String STATE_UNAVAILABLE = "unavailable";
    /** connection state: available */
	public static final String STATE_AVAILABLE = "available";
    /** connection state: connecting */
	public static final String STATE_CONNECTING = "connecting";
    /** connection state: disconnecting */
	public static final String STATE_DISCONNECTING = "disconnecting";
    /** connection state: on hold */
	public static final String STATE_ON_HOLD = "on hold";
    /** connection state: standby */
	public static final String STATE_STANDBY = "standby";
    /** connection state: STATE_MAINTENANCE */
	public static final String STATE_MAINTENANCE = "maintenance";
	/** messaging working state: active */
	public static final String MSGING_STATE_ACTIVE = "active";
	/** messaging working state: idle */
	public static final String MSGING_STATE_IDLE = "idle";
	/** messaging working state: timed out (session) */	
	public static final String MSGING_STATE_TIMED_OUT = "timed out";
	/** messaging working state: broken (connection) */	
	public static final String MSGING_STATE_BROKEN = "broken";
	/** messaging working state: logged out = not connected */
	public static final String MSGING_STATE_LOGGED_OUT = "logged out";
	/** messaging working state: server unreachable */	
	public static final String MSGING_STATE_UNREACHABLE = "unreachable";
	/** messaging working state: rejected */	
	public static final String MSGING_STATE_REJECTED = "rejected";
	/** messaging working state: db access error */	
	public static final String MSGING_STATE_DB_ERROR = "db error";
	/** messaging working state: encr/decrytion error */	
	public static final String MSGING_STATE_CRYPT_ERROR = "crypt error";

	/** Empty Constructor */
	public ELTConnectionState ()
	{
	}

	/** @param initialState - initial state of the connection
	 * Convenient constructor to be given initial state of connection
	 */
	public ELTConnectionState(int initialState) {
		// Stores the mask as given. timeLastStateChange_ stays 0 because enterState is not used.
		state_ = initialState;
	}

	/** @param initialState - state of the connection
	 * @param timeLastStateChange - time the state of this connection changed last
	 */
	public ELTConnectionState(int initialState, long timeLastStateChange) {
		this(initialState, timeLastStateChange, null);
	}

	/** @param initialState - state of the connection
	 * @param timeLastStateChange - time the state of this connection changed last
	 * @param lastError - reason of the last error happened
	 * Convenient constructor to be given initial state of connection and 
	 * the reason of last error
	 */
	public ELTConnectionState(int initialState, long timeLastStateChange, String lastError) {
		// The time comes from the caller, not the clock, so a copied state keeps its original
		// timestamp.
		state_ = initialState;
		timeLastStateChange_ = timeLastStateChange;
		lastError_ = lastError;
	}

	/** @return String - remote address of the connection
	 */
	public String getRemoteAddress() {
		return remoteAddress_;
	}

	/** @return String - local address of the connection
	 */
	public String getLocalAddress() {
		return localAddress_;
	}

	/** @return current state bits
	 */
	public int getState() {
		return getIntValue();
	}

	/** @return String of the last occured error
	 */
	public String getLastError() {
		return lastError_;
	}

	/** @return time of the latest status changing
	 */
	public long getTimeLastStateChange() {
		return timeLastStateChange_;
	}

	/** @return number of reserved heart beats
	*/
	public int getHeartbeats()
	{
		return heartbeats_;
	}	

	/** @return current SSL cipher suite name
	*/
	public String getCipherSuite() {
		return cipherSuite_;
	}

	/**
	 * @return true if currently - logged out
	 */
	final public boolean isLoggedOut()
	{
		// Masks read by the is* methods, shown in hex as toString prints them: 0x10 logged out,
		// 0x20 link, 0x40 session, 0x80 messaging idle, 0x100 disconnected. For example, a mask of
		// 96 (0x20|0x40) is linked and logged on.
		return isStateActive(ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT);
	}

	/**
	 * @return true if currently linked
	 */
	public boolean isLinkActive() {
		return isStateActive(ELTEngineDefs.CONNECTION_STATE_LINK_ACTIVE);
	}

	/**
	 * @return true if currently logged on
	 */
	public boolean isSessionActive() {
		return isStateActive(ELTEngineDefs.CONNECTION_STATE_SESSION_ACTIVE);
	}

	/** @returns True if this connection is on hold,
	 * False otherwise
	 */
	public boolean isOnHold () {
		// 0x20000. Standby is 0x100000 and maintenance is 0x200000.
		return isStateActive(ELTEngineDefs.CONNECTION_STATE_ON_HOLD);
	}

	/** @returns True if this connection is standby,
	 * False otherwise
	 */
	public boolean isStandby () {
		return isStateActive(ELTEngineDefs.CONNECTION_STATE_STANDBY);
	}

	/** @returns True if this connection is on STATE_MAINTENANCE,
	 * False otherwise
	 */
	public boolean isMaintenance () {
		return isStateActive(ELTEngineDefs.CONNECTION_STATE_MAINTENANCE);
	}

	/** @returns True if this connection is muted,
	 * False otherwise
	 */
	public boolean isMuted () {
		return isStateActive(4194304);
	}
	
	/** @returns True if all messagers in connection are idle, False otherwise */
	public boolean isMessagingIdle() {
		return isStateActive(ELTEngineDefs.CONNECTION_STATE_MESSAGING_IDLE);		
	}
	
	/**
	 * @return true if the engine disconnected from the counter party
	 */
	final public boolean hasDisconnected()
	{
		return isStateActive(ELTEngineDefs.CONNECTION_STATE_HAS_DISCONNECTED);
	}
	
	/**
	 * @return - is this counterparty marked as unavailable
	 */
	final public boolean isUnavailable() {
		// 0x4000. toString also reports this bit as the last messaging reason.
		return isStateActive(ELTEngineDefs.CONNECTION_STATE_SERVER_UNAVAILABLE);
	}

    /**
     * @return true if this connection is started. This flag is
     * not affected by any other states.
     */
    final public boolean isStarted() {
        // Started (0x8000) and stopped (0x10000) are separate bits. Nothing in this class sets or
        // clears one because of the other.
        return isStateActive(ELTEngineDefs.CONNECTION_STATE_STARTED);
    }
    
    /**
     * @return true if this connection is stopped. This flag is
     * not affected by any other states.
     */
    final public boolean isStopped() {
        return isStateActive(ELTEngineDefs.CONNECTION_STATE_STOPPED);
    }

	/**
	 * Builds a one-line diagnostic. Unset strings print as "null" and unset numbers as their
	 * defaults, e.g. "Heartbeat: -1".
	 */
	public String toString()
	{
		StringBuffer strVal = new StringBuffer();

		strVal.append(" ["); 
		strVal.append("0x");
		// The raw mask in hex; link plus session (96) prints " [0x60 ]".
		strVal.append(Integer.toHexString(state_));    
		strVal.append(" ]"); 

		////////////////
		// info on physical connection
		strVal.append(" ["); 
            
		// Only one physical state is printed, checked in this order: link, standby, on hold,
		// maintenance, else disconnected.
		if (isLinkActive())
		{
			strVal.append(STATE_CONNECTED);    
		} 
		else 
		if (isStandby())
		{
			strVal.append(STATE_STANDBY);
		} 
		else 
		if (isOnHold())
		{
			strVal.append(STATE_ON_HOLD);
		} 
		else 
		if (isMaintenance())
		{
			strVal.append(STATE_MAINTENANCE);
		} 
		else 
		{
			strVal.append(STATE_NOT_CONNECTED);
		}
		strVal.append(". "); 

		// With a session, the bracket closes here and only idle or active messaging is shown.
		// Failure reasons appear only without a session.
		if (isSessionActive()) 
		{
			strVal.append("Logged on]");
			strVal.append(" ["); 
			strVal.append("Messaging: ");
			if (isMessagingIdle()) {
				strVal.append(MSGING_STATE_IDLE);
			} else {
				strVal.append(MSGING_STATE_ACTIVE);	
			}
			strVal.append("]");			
		}
		else
		{
            if (isLinkActive())
            {
                strVal.append("Not logged on] ");
            }
			else
            {
                strVal.append("] ");
            }

			////////////////
			// info on session


			strVal.append(" ["); 
			strVal.append("Messaging: ");

			boolean flag = false;

			// Only the first set reason is printed, in this order: logged out, broken (0x400),
			// timed out (0x200), db error (0x800), crypt error (0x1000), unreachable (0x2000),
			// unavailable (0x4000). With none set, the bracket reads " [Messaging: ]".
			if (isLoggedOut())
			{
				strVal.append("Logged out");
				flag = true;
			} 
            else 
            if (isStateActive(ELTEngineDefs.CONNECTION_STATE_BROKEN_PIPE)) 
            {
                if (flag)
                {
                    strVal.append(" ,");
                }
				flag = true;
                strVal.append(MSGING_STATE_BROKEN);
            } 
            else 
            if (isStateActive(ELTEngineDefs.CONNECTION_STATE_TIMED_OUT)) 
            {
                if (flag)
                {
                    strVal.append(" ,");
                }
				flag = true;
                strVal.append(MSGING_STATE_TIMED_OUT);
            } 
            else 
            if (isStateActive(ELTEngineDefs.CONNECTION_STATE_DB_ERROR)) 
            {
                if (flag)
                {
                    strVal.append(" ,");
                }
				flag = true;
                strVal.append(MSGING_STATE_DB_ERROR);
            }
            else 
            if (isStateActive(ELTEngineDefs.CONNECTION_STATE_CRYPT_ERROR)) 
            {
                if (flag)
                {
                    strVal.append(" ,");
                }
				flag = true;
                strVal.append(MSGING_STATE_CRYPT_ERROR);
            }
            else 
            if (isStateActive(ELTEngineDefs.CONNECTION_STATE_SERVER_UNREACHABLE)) 
            {
                if (flag)
                {
                    strVal.append(" ,");
                }
				flag = true;
                strVal.append(MSGING_STATE_UNREACHABLE);
            }
            else 
            if (isStateActive(ELTEngineDefs.CONNECTION_STATE_SERVER_UNAVAILABLE)) 
            {
                if (flag)
                {
                    strVal.append(" ,");
                }
				flag = true;
                strVal.append(STATE_UNAVAILABLE);
            }
			strVal.append("]");
		}
           
		if(strVal.length()==0)
		{
			strVal.append(STATE_NOT_CONNECTED);
		}


		////////////////
		// other info

		// remote address 
		strVal.append(" ["); 
		strVal.append("Remote address: ");
		strVal.append(remoteAddress_);
		strVal.append("]"); 

		// local address 
		strVal.append(" ["); 
		strVal.append("Local address: ");
		strVal.append(localAddress_);
		strVal.append("]"); 

		// time of last state change
		strVal.append(" ["); 
		strVal.append("Last state change: ");
		// Formatted by java.util.Date in the default time zone. A time of 0, never set, prints the
		// epoch.
		strVal.append(new Date(timeLastStateChange_));
		strVal.append("]"); 

		// heartbeat
		strVal.append(" ["); 
		strVal.append("Heartbeat: ");
		strVal.append(heartbeats_);
		strVal.append("]"); 

		strVal.append(" ["); 
		strVal.append("Cipher suite: ");
		strVal.append(cipherSuite_);
		strVal.append("]"); 

		// last error
		if (lastError_!= null) {
			strVal.append(" ["); 
			strVal.append("Last error: ");
			strVal.append(lastError_);
			strVal.append("]"); 
		}

		//Last in message (msg type & seq num)
		strVal.append(" ["); 
		strVal.append("Last in msgType/seNum: ");
		strVal.append(lastInMsg_);
		strVal.append('/');
		strVal.append(lastInSeqNum_);
		strVal.append("]"); 
            
		//Last out message (msg type & seq num)
		strVal.append(" ["); 
		strVal.append("Last out msgType/seNum: ");
		strVal.append(lastOutMsg_);
		strVal.append('/');
		strVal.append(lastOutSeqNum_);
		strVal.append("]"); 

		//Last uniform ID
		strVal.append(" ["); 
		strVal.append("Last uniform ID: ");
		strVal.append(uniformId_);
		strVal.append("]"); 

		return strVal.toString();
	}

	/* Overridden to also record the time of the state change */
	public synchronized void enterState(int stateMask) {
		// Stamped on every call, after the superclass applies the mask, while this object's lock
		// is still held.
		super.enterState(stateMask);
		timeLastStateChange_ = System.currentTimeMillis();
	}

	/* Overridden to also record the time of the state change */
	public synchronized void leaveState(int stateMask) {
		super.leaveState(stateMask);
		timeLastStateChange_ = System.currentTimeMillis();
	}

	/** @param error last occured error */
	public void setLastError(String error) {
		lastError_ = error;
	}

	/** @param remoteAddress - address of remote side of connection */
	public void setRemoteAddress(String remoteAddress) {
		remoteAddress_ = remoteAddress;
	}

	/** @param localAddress - address of local side of connection */
	public void setLocalAddress(String localAddress) {
		localAddress_ = localAddress;
	}

	/** @param heartbeats number of reserved heart beats */
	public void setHeartbeats(int heartbeats) {
		heartbeats_ = heartbeats;
	}

	/** @param cipherSuite SSL cipher suite name */
	public void setCipherSuite(String cipherSuite) {
		cipherSuite_ = cipherSuite;
	}


	/** @param lastInMsg name of last message received */
	public void setLastInMsg (String lastInMsg) {
		lastInMsg_ = lastInMsg;
	}
	public String getLastInMsg( ) {
		return lastInMsg_;
	}

	/** @param lastInSeqNum sequence number of last message received */
	public void setLastInSeqNum(int lastInSeqNum) {
		lastInSeqNum_ = lastInSeqNum;
	}
	public int getLastInSeqNum( ) {
		return lastInSeqNum_;
	}

	/** @param lastOutMsg name of last message sent */
	public void setLastOutMsg(String lastOutMsg) {
		lastOutMsg_ = lastOutMsg;
	}
	public String getLastOutMsg( ) {
		return lastOutMsg_;
	}

	/** @param lastOutSeqNum sequence number of last message sent */
	public void setLastOutSeqNum(int lastOutSeqNum) {
		lastOutSeqNum_ = lastOutSeqNum;
	}
	public int getLastOutSeqNum( ) {
		return lastOutSeqNum_;
	}

	/** @param lastUniformId uniform ID of last message */
	public void setLastUniformId(int lastUniformId) {
		uniformId_ = lastUniformId;
	}

	/** @return uniform ID of last message
	 */
	public int getUniformId() {
		return uniformId_;
	}

	/**
	*   Independent indices for resend, for admin messages from the counter party
	*   and for admin and application messages to and from the counter party.
	*/

	/** @param resendMessageId  @return resendMessageId */
	public int setResendMessageId( int resendMessageId ) {
		// Returns the value just stored so the call can be used inside an expression.
		resendMessageId_ = resendMessageId;
		return( resendMessageId_ );
	}
	/** @return resendMessageId */
	public int getResendMessageId() {
		return resendMessageId_;
	}

	/** @param adminMessageFromCounterPartyId  @return adminMessageFromCounterPartyId */
	public int setAdminMessageFromCounterPartyId( int adminMessageFromCounterPartyId ) {
		adminMessageFromCounterPartyId_ = adminMessageFromCounterPartyId;
		return( adminMessageFromCounterPartyId_ );
	}
	/** @return adminMessageFromCounterPartyId */
	public int getAdminMessageFromCounterPartyId() {
		return adminMessageFromCounterPartyId_;
	}

	/** @param adminMessageToCounterPartyId  @return adminMessageToCounterPartyId */
	public int setAdminMessageToCounterPartyId( int adminMessageToCounterPartyId ) {
		adminMessageToCounterPartyId_ = adminMessageToCounterPartyId;
		return( adminMessageToCounterPartyId_ );
	}
	/** @return adminMessageToCounterPartyId */
	public int getAdminMessageToCounterPartyId() {
		return adminMessageToCounterPartyId_;
	}

	/** @param appMessageFromCounterPartyId  @return appMessageFromCounterPartyId */
	public int setAppMessageFromCounterPartyId( int appMessageFromCounterPartyId ) {
		appMessageFromCounterPartyId_ = appMessageFromCounterPartyId;
		return( appMessageFromCounterPartyId_ );
	}
	/** @return appMessageFromCounterPartyId */
	public int getAppMessageFromCounterPartyId() {
		return appMessageFromCounterPartyId_;
	}

	/** @param appMessageToCounterPartyId  @return appMessageToCounterPartyId */
	public int setAppMessageToCounterPartyId( int appMessageToCounterPartyId ) {
		appMessageToCounterPartyId_ = appMessageToCounterPartyId;
		return( appMessageToCounterPartyId_ );
	}
	/** @return appMessageToCounterPartyId */
	public int getAppMessageToCounterPartyId() {
		return appMessageToCounterPartyId_;
	}

	/**
	 * Externalizable interface
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// Field order here must match readExternal exactly, starting with the superclass data. A
		// new field goes at the same position in both.
		super.writeExternal(out);
		UtilityFunctions.writeString(out, lastError_);
		out.writeLong(timeLastStateChange_);
		UtilityFunctions.writeString(out, remoteAddress_);
		UtilityFunctions.writeString(out, localAddress_);
		out.writeInt(heartbeats_);
		UtilityFunctions.writeString(out, cipherSuite_);
		UtilityFunctions.writeString(out, lastInMsg_);
		out.writeInt(lastInSeqNum_);
		UtilityFunctions.writeString(out, lastOutMsg_);
		out.writeInt(lastOutSeqNum_);
		out.writeInt(uniformId_);
		out.writeInt(resendMessageId_);
		out.writeInt(adminMessageFromCounterPartyId_);
		out.writeInt(adminMessageToCounterPartyId_);
		out.writeInt(appMessageFromCounterPartyId_);
		out.writeInt(appMessageToCounterPartyId_);
	}

	/**
	 * Externalizable interface
	 */
	public void readExternal(ObjectInput objin, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
		// Reads in the order writeExternal writes; one buffer serves every string read.
		super.readExternal(objin, reusableBuffer);
		lastError_ = UtilityFunctions.readString(objin, reusableBuffer);
		timeLastStateChange_ = objin.readLong();
		remoteAddress_= UtilityFunctions.readString(objin, reusableBuffer);
		localAddress_ = UtilityFunctions.readString(objin, reusableBuffer);
		heartbeats_ = objin.readInt();
		cipherSuite_ = UtilityFunctions.readString(objin, reusableBuffer);
		lastInMsg_ = UtilityFunctions.readString(objin, reusableBuffer);
		lastInSeqNum_ = objin.readInt();
		lastOutMsg_ = UtilityFunctions.readString(objin, reusableBuffer);
		lastOutSeqNum_ = objin.readInt();
		uniformId_ = objin.readInt();
		resendMessageId_ = objin.readInt();
		adminMessageFromCounterPartyId_ = objin.readInt();
		adminMessageToCounterPartyId_ = objin.readInt();
		appMessageFromCounterPartyId_ = objin.readInt();
		appMessageToCounterPartyId_ = objin.readInt();
	}
    
	/** time of the last state change */
	protected long timeLastStateChange_;
	/** last error occured over the connection */
	protected String lastError_;
	/** address of the remote side of connection */
	protected String remoteAddress_;
	/** address of the local side of connection */
	protected String localAddress_;
	/** number of reserved heart beats */
	protected int heartbeats_ = -1;
	protected String cipherSuite_;

	/**
	*   Snapshot of the last messages and protocol related indices
	*   of the connection.
	*/
   
	protected String lastInMsg_;
   
	/**
	 * Printed with lastInMsg_ in toString as type/number.
	 */
	protected int lastInSeqNum_;
   
	protected String lastOutMsg_;
   
	/**
	 * Printed with lastOutMsg_ in toString as type/number.
	 */
	protected int lastOutSeqNum_;
   
	/** Uniform identifier of the message last processed. */
	protected int uniformId_;
   
	/**
	 * Set only through their setters. toString does not print them, but they are carried through
	 * externalization.
	 */
	protected int resendMessageId_;
	protected int adminMessageFromCounterPartyId_;
	protected int adminMessageToCounterPartyId_;
	protected int appMessageFromCounterPartyId_;
	protected int appMessageToCounterPartyId_;
}
