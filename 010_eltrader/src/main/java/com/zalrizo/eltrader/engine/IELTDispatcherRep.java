package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.message.ELTBadCRCException;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.AccessibleByteArrayOutputStream;
import com.zalrizo.util.BadInputStreamException;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.crypt.CryptException;

import java.io.IOException;
import java.net.SocketException;

/**
 * <p> Title: IELTDispatcherRep </p>
 * <p> Description: This interface defines the capabilities required by the FIX 
 *  engine to manage FIX messages processing. FIX reception invokes a receive()
 *  method with the internal message object representation.
 * </p>
 *
 * 
 */
public interface IELTDispatcherRep
{
	

	/**
	 * Send a user or administrative message
	* @param msg ELTMessage
 	 * @throws SocketException, PersistentStorageException
	 * @return int
	 */
	int send( ELTMessage msg) throws SocketException, PersistentStorageException;


	/**
	 * Processes a received message
	* @param msg ELTMessage
	* @param source ELTConnectionState
		 * @throws SocketException, PersistentStorageException
	 */
	void receive( ELTMessage msg, ELTConnectionState source)
		throws SocketException, PersistentStorageException ;
	
	
	/**
	 * Perform a logon exchange
		 * @throws SocketException, PersistentStorageException
	 */
	void logon() throws SocketException, PersistentStorageException ;
	
	
	/**
	 * Perform a logon exchange with supplied logon fields
	* @param fields ELTFieldGroup Logon message fields
		 * @throws SocketException, PersistentStorageException
	 */
	void logon( ELTFieldGroup fields)
		throws SocketException, PersistentStorageException ;
	
	
	/**
	 * Logout with given reason, optionally with sequence reset of dispatcher
	 * 	sequence numbers
	* @param reason String
	* @param clearSeqNums boolean
		 * @throws SocketException, PersistentStorageException
	 */
	void logout(String reason, boolean clearSeqNums) 
		throws SocketException, PersistentStorageException ;
	
	
	/**
	 * Perform a reset of the connection
	 */
	void resetConnection();
		
	
	/**
	 * Ping a connection
	* @param timeout int
	* @return boolean
	 */
	boolean pingConnection(int timeout);
	
	
	/**
	 * Monitor any registered timer events
	 */
	void timerHandler();


	/**
	 * Set the outgoing sequence number to seqNo
	* @param seqNum int
	 */
	void setOutgoingSeqNumber( int seqNum);
	

	/**
	 * Set the incoming sequence number to seqNo
	* @param seqNum int
	 */
	void setIncomingSeqNumber(int seqNum);
	

	/**
	 * Get the incoming sequence number
	 */
	int getIncomingSeqNumber();


	/**
	 * Get the outgoing sequence number
	 */
	int getOutgoingSeqNumber();
	
	
	/**
	 * Fills the gap of messages between the given sequence numbers
	* @param beginSeqNum int The sequence number of the first message of the gap
	* @param endSeqNum int The sequence number of the last message of the gap
	 */
	void fillMessageGap( int beginSeqNum, int endSeqNum);


	/**
	 * Return the protocol version of the connection
	 */
	String getProtocolVersion();
	

	/**
	 * Return the wire protocol version of the connection
	 */
	String getWireProtocolVersion();
	

	/**
	 * Return an encryption method
	 */
	int getEncryptionMethod();
	

	/**
	 * Encrypt the message using the encryption method of the connection
	* @param stream ELTMessage
	 */
	ELTMessage encryptMessage( ELTMessage stream) throws IOException, CryptException;
	

	/**
	 * Decrypt the message using the encryption method of the connection
	* @param msg ELTMessage
	* @param out AccessibleByteArrayOutputStream 
		 * @throws BadInputStreamException, ELTBadCRCException, IOException, CryptException
	 * @return ELTMessage
	 */
	ELTMessage decryptMessage( ELTMessage msg, 
		AccessibleByteArrayOutputStream out)
		throws BadInputStreamException, ELTBadCRCException, IOException, CryptException;
		
	
	/**
	 * Set whether the latest received message had incorrect protocol version
	* @param flag boolean
	 */
	void setLastReceivedHadIncorrectProtocolVersion( boolean flag);


	/**
	 * Returns whether the latest received message had incorrect protocol
	 *  version
	 */
	boolean lastReceivedHadIncorrectProtocolVersion();
	

	/**
	 * Activates the dispatcher
	 */
	void activate();


	/**
	 * Deactivates the dispatcher
	 */
	void deactivate();
	
	
	/**
	 * Returns true if message is out of sequence, false otherwise
	* @param msg ELTMessage
	 */
	public boolean isMessageOutOfSequence( ELTMessage msg);
	
	
	/**
	 * Returns the connection's heartbeat interval
	 */
	public int getHeartbeatInterval();

}
