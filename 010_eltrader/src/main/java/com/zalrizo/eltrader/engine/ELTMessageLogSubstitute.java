/*
 * Stands in for the message log facility when messages are not persisted. Every write,
 * session-info and reset-time update is discarded, and queries return empty arrays, empty vectors,
 * zero or null. One readMessages overload throws UnsupportedOperationException instead, and
 * getLastMessageId echoes its offset. The stop methods only write an info line to the system log.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.PersistentStorageException;

import java.util.Date;
import java.util.Vector;

public class ELTMessageLogSubstitute implements IELTMessageLogFacility{
    /**
     * Six readMessages overloads return this one shared instance, so a caller that adds elements
     * to a result changes what later calls return.
     */
    static private final Vector EmptyVector_ = new Vector(0);
    
    public ELTMessageLogSubstitute(){
    }
    
    /**
     * Both writeMessage forms drop the message without error, so nothing written here can be read
     * back.
     */
    public void writeMessage( IELTConnectionConfig connectionConfig
        , ELTMessage m
        , int prevSeqNum
        , boolean isSent )
        throws PersistentStorageException{
    }
    
    public void writeMessage(IELTConnectionConfig connectionConfig, ELTMessage m, int prevSeqNum, boolean isSent,Object streamedMessage)throws PersistentStorageException
    {}
    
    public Vector readMessages(boolean  sentReceivedFlag, ELTConnectionName connectionName, Date startingDate, Date endDate, int beginSeqNo, int endSeqNo, String messageProtocolVersion)throws PersistentStorageException
    { return EmptyVector_; }
    
    public Vector readMessages(ELTConnectionName connectionName, int sentReceivedFlag, Date adjustedStartDate, Date adjustedEndDate,String messageProtocolVersion) throws PersistentStorageException
    {return EmptyVector_;}
    
    public Vector readMessages(ELTConnectionName connectionName, int sentReceivedFlag, int uniformIdLowerBound, int uniformIdUpperBound,String messageProtocolVersion) throws PersistentStorageException
    {return EmptyVector_;}

    public Vector readMessages(ELTConnectionName connectionName, int sentReceivedFlag, int uniformIdLowerBound, int uniformUpperBound, String logFormat,String messageProtocolVersion) throws PersistentStorageException
    {return EmptyVector_;}
    
    public Vector readMessages(ELTConnectionName connectionName, int sentReceivedFlag, int[] uniformIdsOfMessagesToReturn, String messageProtocolVersion) throws PersistentStorageException
    {return EmptyVector_;}

    public Vector readMessages(ELTConnectionName connectionName, int sentReceivedFlag, String criteria, String messageProtocolVersion) throws PersistentStorageException
    {return EmptyVector_;}
    
    /**
     * This criteria-and-direction query throws instead of returning an empty result, so callers
     * using it must handle UnsupportedOperationException.
     */
    public Vector readMessages(ELTConnectionName connectionName, String criteria, String messageProtocolVersion, int direction) throws PersistentStorageException
    {throw new UnsupportedOperationException();}
    
    
    /**
     * The chain, advanced-query, update, insert and delete calls report nothing found or zero rows
     * affected.
     */
    public ELTMessage[] readMessageChain(ELTConnectionName cnxName, int[] chainIds,String[] ids) throws PersistentStorageException{
        return new ELTMessage[0];
    }
    
    public Object[][] executeAdvancedQuery(ELTConnectionName connectionName, int sentReceivedFlag, String selectClause, String whereClause, String advancedClauses)
            throws PersistentStorageException{
            return new Object[0][0];
    }

    public int executeUpdate(ELTConnectionName connectionName, int sentReceivedFlag, String setClause, String whereClause) throws PersistentStorageException{
        return 0;
    }
    
    public int executeInsert(ELTConnectionName cnxName, ELTMessage m) throws PersistentStorageException{
        return 0;
    }
    
    public int executeDelete(ELTConnectionName connectionName, int sentReceivedFlag, String criteria) throws PersistentStorageException{
        return 0;
    }
    
        
    /**
     * No ids are kept, so the lookup returns an empty array.
     */
    public int[] getMessageIds(ELTConnectionName connectionName, int binedSessionId, boolean sentIdsFlag) throws PersistentStorageException{
        return new int[0];
    }

    public int getLastMessageId(ELTConnectionName connectionName, int baseIdOffset) throws PersistentStorageException{
        // The offset comes back unchanged, as if no message existed beyond it; for example, an
        // offset of 1000 yields 1000.
        return baseIdOffset;
    }
    
    public int getLastSentAppMessageId (ELTConnectionName connectionName ,String strCnxName ) throws PersistentStorageException{
        return 0;
    }
    
	/**
	 * 
	 * @param msg ELTMessage
	 * 
	 * @return true -  have to 'write message' 
	 * 		   false - should 'NOT write message' to message data base
	 */
	public final boolean isMessageForLog(ELTMessage msg){
	    // Always true, since every message is accepted and then discarded by writeMessage.
	    return true;
	}
        
    public int getLastGoodMsgSeqNum( boolean isSent,  ELTConnectionName connectionName, java.util.Date earliestSendingTime) throws PersistentStorageException{
        // Sequence lookups report zero, and the pending range is the pair {0,0}.
        return 0;
    }

    public int[] getSeqNumRangeOfPendingMessages( ELTConnectionName  connectionName, java.util.Date earliestSendingTime) throws PersistentStorageException{
        return new int[]{0,0};
    }


    /**
    * Stop logging messages for all connections
    */
    public void stopLogging(){
        // Only logs which facility class stopped; there is nothing to flush or close.
        ELTSystem.getLogFacility().info().write(2
            , "Stop loging " + getClass().getName());
    }

    /**
    * Stop logging messages for a specific connection
    */
    public void stopLoggingFrom( ELTConnectionName connectionName){
            ELTSystem.getLogFacility().info().write(2
        , "Stop loging messages from '" + connectionName + "' " + getClass().getName());
    }

    /**
     * Session info and reset-time updates are ignored, so getLastResetTime has nothing to return
     * and gives null.
     */
    public void setSessionInfo( ELTConnectionName connectionName
        , int msgSeqNum, boolean who, boolean ifNotLess ) throws PersistentStorageException{
    }

    public void setSessionInfo( String timeStmp
        , ELTConnectionName connectionName
        , int msgSeqNum, boolean who, boolean ifNotLess ) throws PersistentStorageException{
    }

    public void setResetConnectionTime( ELTConnectionName connectionName
        , java.util.Date date ) throws PersistentStorageException{
    }

    public Date getLastResetTime(ELTConnectionName connectionName) throws PersistentStorageException{
    	return null;
    }
    public int getLastConnectionUniformMessageId( ELTConnectionName connectionName ) throws PersistentStorageException{
        // No uniform message id is tracked, so zero is returned.
        return 0;
    }
    

}
