package com.zalrizo.eltrader.engine.filedb;

import com.zalrizo.eltrader.message.fieldgroup.ELTIndexedLogFacilityHelper;
import com.zalrizo.util.mutabletypes.MutableLong;

/**
 * Wraps a message table from the file database.
 */
public interface IELTFdbMessageTable extends IELTFdbTable {

    /**
     * Writes a message to a message table.
     * 
     * @param fixMsgId The SeqNum
     * @param messageTimestamp System time
     * @param messageTypeValue 'D','8',...
     * @throws ELTFdbException if the input data cannot be properly persisted
     */
    public void writeMessage(int connIndex, int sessionNum, int msgNum, int fixMsgId, long messageTimestamp, 
    		  String messageTypeValue, boolean isInOut, boolean isSent, String value, String metaDataFields) throws ELTFdbException;

    /**
     * Retrieves messages from message table within the given time and message id ranges.
     * 
     * @return contents of message table within specified ranges
     * @throws ELTFdbException if the raw data cannot be properly retrieved
     */
    public ELTFdbMessagesData readMessages(long timeBegin, long timeEnd, int msgIdBegin, int msgIdEnd) throws ELTFdbException;

    /**
     * Retrieves all messages from message table between timeBegin and timeEnd.
     * 
     * @return contents of message table between specified times
     * @throws ELTFdbException if the raw data cannot be properly retrieved
     */
    public ELTFdbMessagesData readMessages(long timeBegin, long timeEnd) throws ELTFdbException;

    /**
     * Retrieves all messages from message table between msgIdBegin and msgIdEnd.
     * 
     * @return contents of message table between specified message ids
     * @throws ELTFdbException if the raw data cannot be properly retrieved
     */
    public ELTFdbMessagesData readMessages(int msgIdBegin, int msgIdEnd) throws ELTFdbException;

    
    /**
     * Retrieves the messages with the given indexes from message table.
     * 
     * @return messages with specified indexes
     * @throws ELTFdbException if the raw data cannot be properly retrieved
     */
    public ELTFdbMessagesData readMessages(int[] messageIndexes) throws ELTFdbException;

    
    /**
     * Method that retrieves the message indexes of messages in the DataStorage
     * that match the give condition
     * 
     * @param isOutbound
     *            if true, only selects outbound messages
     * @return list of message indexes
     * @throws ELTFdbException
     *             when an error was generated when trying to access the data storage
     */
    public int[] getMessageIds(int connIndex, boolean isOutbound) throws ELTFdbException;

    /**
     * Get the last message index.
     * 
     * @return the last message index
     * @exception ELTFdbException
     *                if there is a problem accessing the storage
     */
    public int getLastMessageId(int connIndex) throws ELTFdbException;

    /**
     * Get the index of the last sent application message of given type.
     * 
     * @param msgTypeValue
     *            tag value of given message
     * @return index of the last sent message
     * @exception ELTFdbException
     *                if there is a problem accessing the storage
     */
    public int getLastSentAppMessageId(String msgTypeValue) throws ELTFdbException;

    /**
     * Get the last good (i.e. not isPossDup) app message index which was sent 
     * on or before given timestamp from the storage.
     * 
     * @param messageTimestamp The System timestamp of message to start search of last good message from.
     * @return index of the last good sent message
     * @exception ELTFdbException
     *                if there is a problem accessing the storage
     */
    public int getLastGoodMsgSeqNum(long messageTimestamp, MutableLong outMessageId) throws ELTFdbException;
    
    /**
     * Get the index of the first pending message in the storage.
     * 
     * @return index of the first pending message in the storage
     * or zero if there is no pending messages in the storage
     * @exception ELTFdbException if there is a problem accessing the storage
     */
    public int getFirstPendingMsgSeqNum(long fromTimestamp) throws ELTFdbException;

    /**
     * Get the index of last pending message in the storage.
     * 
     * @return index of last pending message in the storage
     * or zero if there is no pending messages in the storage
     * @exception ELTFdbException if there is a problem accessing the storage
     */
    public int getLastPendingMsgSeqNum(long fromTimestamp) throws ELTFdbException;

    /**
     * Like the other lookups here, throws ELTFdbException when the storage cannot be accessed.
     */
    public abstract int getLastUniformMessageId() throws ELTFdbException;
    
    /**
     * Both abstract modifiers change nothing, since interface methods are abstract anyway.
     */
    public abstract ELTIndexedLogFacilityHelper getHelper();

    /**
     * Walk through all messages in this table and call given walker's
     * processRecord() method for each record.
     * 
     * @param 	walker	An instance of ELTFdbMessageTableWalker to pass all
     * 					records to.
     * @exception ELTFdbException  	if there is a problem occured
     * 								during processing.
     */
    public void walkThrough(ELTFdbMessageTableWalker walker) throws ELTFdbException;
}
