/*
 * Static helpers used by the MQ gate code for message bodies, queue and queue-manager connections,
 * MQ client tracing and correlation ids. Strings travel as ISO8859_1 bytes in one of two ways: as
 * the whole body (writeFullAsString/readFullAsString) or as an int length followed by the bytes
 * (writeNextString/readNextString), and each pair must be used together. A queue manager is either
 * fresh for each call or taken from a pool keyed by a non-negative dedicated id. For the pool,
 * connectToManager(int) and disconnectFromManager share two static maps under the class lock and
 * keep a use count per id. The trace level is kept in the gate config and applied to MQEnvironment
 * by setMqTraceLevel.
 */
package com.zalrizo.eltrader.engine.mq;

import com.ibm.mq.MQC;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQManagedObject;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.map.IntToIntHashMap;
import com.zalrizo.util.map.IntToObjectHashMap;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class ELTMqUtils
{		
	public static final boolean DEBUG_ = false;
	
	/**
	 * Builds an empty outgoing message in string format, stamped with this process's handle as the
	 * putting application.
	 */
	public static final MQMessage createPutMQMessage()
	{
		MQMessage retVal = new MQMessage();

		retVal.format = MQC.MQFMT_STRING;
		retVal.putApplicationName = GlobalSystem.getProcessHandle();

		return retVal;
	}

	/**
	 * Appends the ISO8859_1 bytes of data with no length prefix, so the reader must take the rest
	 * of the message as the string. Null or empty data writes nothing, and the same message is
	 * returned for chaining.
	 */
	public static final MQMessage writeFullAsString( MQMessage destination , String data ) throws IOException
	{
		if( null != destination &&  null != data && data.length() > 0 )
		{
			destination.write( data.getBytes( "ISO8859_1" ) );
		}

		return destination;
	}

	public static final String readFullAsString( MQMessage source ) throws IOException
	{
		String retVal = null;

		if( null != source )
		{
			// getDataLength counts the bytes still unread from the current position, so this
			// returns the remainder rather than the whole body if part was already read. A null
			// source gives null, and zero remaining bytes give an empty string.
			int dataLen = source.getDataLength();

			if( 0 == dataLen )
			{
				retVal = "";
			}
			else if( 0 < dataLen )
			{
				byte[] data = new byte[ dataLen ];

				source.readFully( data );
                
                retVal = new String( data, "ISO8859_1" );
			}
		}

		return retVal;
	}

	public static final MQMessage writeNextString( MQMessage destination , String data ) throws IOException
	{
		// Null or empty data writes nothing at all, not even a zero length.
		if( null != destination &&  null != data && data.length() > 0 )
		{
			// Writes a 4-byte length and then the bytes. ISO8859_1 maps each char to one byte, so
			// the char count equals the byte count: "ABC" becomes length 3 followed by three
			// bytes.
			destination.writeInt( data.length() );

			destination.write( data.getBytes( "ISO8859_1" ) );
		}

		return destination;
	}

	public static final String readNextString( MQMessage source ) throws IOException
	{
		String retVal = null;

		if( null != source )
		{
			// Reads the length prefix written by writeNextString. A zero length gives an empty
			// string, and a negative one returns null without reading further.
			int dataLen = source.readInt();

			if( 0 == dataLen )
			{
				retVal = "";
			}
			else if( 0 < dataLen )
			{
				// Rejects a prefix larger than the unread data before allocating, so a corrupt
				// length cannot cause a huge array or a read past the end.
				if( dataLen > source.getDataLength() )
				{
					throw new EOFException( "String length " + dataLen + " exceeds remaining message data" );
				}

				byte[] data = new byte[ dataLen ];

				int icount  = dataLen;
				for( int i = 0; i < icount; ++i )
				{
					data[ i ] = source.readByte();
				}

				retVal = new String( data, "ISO8859_1" );
			}
		}

		return retVal;
	}
	
	public static final void closeMQManagedObject( MQManagedObject obj )
	{
		// Only open objects are touched. An MQException from backout, disconnect or close is
		// swallowed, so callers can use this in finally blocks without it throwing one.
		if( null != obj && true == obj.isOpen() )
		{
			try
			{
				if ( obj instanceof MQQueueManager )
				{
					MQQueueManager mgr = ( MQQueueManager ) obj;

					// Backout any messages that have been
					// processed but not have been commited yet.
					mgr.backout();

					mgr.disconnect();
				}
				else
				{
					obj.close();
				}
			}
			catch ( MQException ex1 )
			{}
		}
	}

	public static MQQueueManager connectToManager( String managerName )
	throws  MQException
	{
		return new MQQueueManager( managerName );
	}
	
	public static MQQueueManager connectToDefaultManager()
	throws  MQException
	{
		return new MQQueueManager( ELTMqSystem.getInstance().getConfig().getQManager() );
	}

	/**
	 * Pooled managers by dedicated id. This map and the count map are created together on the
	 * first pooled connect and are only touched under the class lock.
	 */
	private static IntToObjectHashMap DedicatedQueueMangerPool_;
	/**
	 * Number of callers currently holding the pooled manager for each id; 0 is stored once the
	 * entry is released.
	 */
	private static IntToIntHashMap QueueManagerIdToCopiesUsedMap_;
	
	/**
	 * Non-negative ids share one manager. The first call for id 3 connects to the default manager
	 * and stores count 1; a second call returns the same object with count 2. Negative ids get a
	 * fresh connection that is not pooled.
	 */
	public synchronized static MQQueueManager connectToManager( int managerDedicatedId )
	throws  MQException
	{
		if( -1 != managerDedicatedId && 0 <= managerDedicatedId )
		{
			if( null == DedicatedQueueMangerPool_ )
			{
				DedicatedQueueMangerPool_ = new IntToObjectHashMap( 1 );
				QueueManagerIdToCopiesUsedMap_ = new IntToIntHashMap( 1 );
			}
			
			int prevCopiesCount = 0;
			
			MQQueueManager dedicatedQM = ( MQQueueManager ) DedicatedQueueMangerPool_.get( managerDedicatedId );
			if( null != dedicatedQM )					
			{
				prevCopiesCount = QueueManagerIdToCopiesUsedMap_.get( managerDedicatedId );
			}
			else
			{
				dedicatedQM = connectToDefaultManager();
				
				DedicatedQueueMangerPool_.put( managerDedicatedId, dedicatedQM );
			}
			
			// prevCopiesCount is still 0 for a newly pooled manager, so its stored count starts at
			// 1.
			QueueManagerIdToCopiesUsedMap_.put( managerDedicatedId, ++prevCopiesCount );
				
			return dedicatedQM;
		}
		
		return connectToDefaultManager();
	}
	
	/**
	 * Releases a manager obtained from connectToManager(int) and must be given the same id. An id
	 * of -1 closes the manager directly, bypassing the pool.
	 */
	public synchronized static void disconnectFromManager( MQQueueManager dedicatedQM
										 				 , int managerDedicatedId )
	{
		if( -1 == managerDedicatedId )
		{
			closeMQManagedObject( dedicatedQM );
			return;
		}

		MQQueueManager mngrFromPool = null;
		
		// Closes the given manager and leaves the pool untouched when there is no pool, no pooled
		// manager for the id, or the given manager is a different object from the pooled one.
		if( null == DedicatedQueueMangerPool_
		 || null == ( mngrFromPool = ( MQQueueManager ) DedicatedQueueMangerPool_.get( managerDedicatedId ) )
		 || ( null != dedicatedQM && !( dedicatedQM == mngrFromPool ) ) )
		{
			// mngrFromPool stays null when the pool was never created, so that case is also
			// reported as not connected.
			String warningMsg = ( null == mngrFromPool )
								? ( "Dedicated queue manager '" + managerDedicatedId + "' is still not connected" )
								: ( "Cannot remove from pool queue manager with id '"
								  + managerDedicatedId + "' as another manager with such id is already used" );
			
			ELTSystem.getLogFacility().warning().write( 2, warningMsg );
			
			closeMQManagedObject( dedicatedQM );
			
			return;
		}
		
		int usedCopiesCount = QueueManagerIdToCopiesUsedMap_.get( managerDedicatedId );
		
		// The last holder, or a null manager, removes the id from the pool and resets its count to
		// 0. For example, a count of 2 drops to 1 without closing, and the next release at count 1
		// closes and removes the manager.
		if( 1 == usedCopiesCount || null == dedicatedQM )
		{
			closeMQManagedObject( dedicatedQM );
			
			DedicatedQueueMangerPool_.remove( managerDedicatedId );
			QueueManagerIdToCopiesUsedMap_.put( managerDedicatedId, 0 );
		}
		else if( 0 < usedCopiesCount )
		{
			QueueManagerIdToCopiesUsedMap_.put( managerDedicatedId, --usedCopiesCount );
		}
	}
	
	public static MQQueue connectToReadQueue( MQQueueManager mgr, String queueName )
	throws  MQException
	{
		// Opens for input with the queue's default sharing. Every open in these helpers adds
		// MQOO_INQUIRE so that attributes such as current depth can be queried.
		int options = MQC.MQOO_INPUT_AS_Q_DEF;

		options |= MQC.MQOO_INQUIRE;

	    return mgr.accessQueue( queueName, options );
	}

	public static MQQueue connectToBrowseQueue( MQQueueManager mgr, String queueName )
	throws  MQException
	{
		// Browse access reads messages without removing them.
		int options = MQC.MQOO_BROWSE;

		options |= MQC.MQOO_INQUIRE;

	    return mgr.accessQueue( queueName, options );
	}

	public static MQQueue connectToWriteQueue( MQQueueManager mgr, String queueName )
	throws  MQException
	{
		int options = MQC.MQOO_OUTPUT;

		options |= MQC.MQOO_INQUIRE;

	    return mgr.accessQueue( queueName, options );
	}

	/**
	 * Clears the body and resets both ids to none, so ids left by an earlier get or put are not
	 * carried into the next use of the message. A failure to clear is only logged.
	 */
	public static MQMessage prepareMessageToReuse( MQMessage mqMsg )
	{
	 	try
	 	{
	 	 	mqMsg.clearMessage();
	 	}
		catch ( Exception ex )
		{
		 	ELTSystem.getLogFacility().warning().write( ex );
		}
		
	 	mqMsg.messageId     = MQC.MQMI_NONE;
		mqMsg.correlationId = MQC.MQCI_NONE;

		return mqMsg;
	}

	/**
	 * Returns the previous level after storing the new one in the editable gate config and
	 * applying it to the MQ client. It is synchronized with setMqTraceLevel so concurrent updates
	 * do not interleave.
	 */
	public static final synchronized int updateMqTraceLevel( int newMQTraceLevel )
	{
		ELTMqGateConfig config = ELTMqSystem.getInstance().getGate().getEditableConfig();
		
		int retVal = config.getMqTraceLevel();
				
		config.setMqTraceLevel( newMQTraceLevel );
		
		setMqTraceLevel( newMQTraceLevel );
		
		return retVal;
	}
	
	public static final int getMqTraceLevel()
	{
		return ELTMqSystem.getInstance().getGate().getConfig().getMqTraceLevel();
	}

	public static final synchronized void setMqTraceLevel( int newMQTraceLevel )
	{
		// Level 0 turns tracing off. Any other value enables it, with the trace output sent to the
		// debug log through the stream below.
		if( 0 == newMQTraceLevel )
		{
			MQEnvironment.disableTracing();
		}
		else
		{
			MQEnvironment.enableTracing( newMQTraceLevel,
								   		 new OutputStream()
								   		 {
											/**
											 * Forwards MQ trace output to the debug log.
											 */
											public void write( byte[] b, int off, int len ) throws IOException
											{
												// These checks follow the OutputStream.write
												// contract for offset and length; the (off + len) <
												// 0 test catches int overflow.
												if ( b == null )
												{
													throw new NullPointerException();
												}
												else if ( off < 0 || off > b.length || len < 0 || ( off + len ) > b.length
														|| ( off + len ) < 0 )
												{
													throw new IndexOutOfBoundsException();
												}
												
												if ( len == 0 )
												{
													return;
												}

												// Each chunk is decoded with the platform default
												// charset and logged as a single debug entry.
												ELTSystem.getLogFacility().debug().write( new String( b, off, len ) );
											}

											/**
											 * Single-byte writes are not supported.
											 */
											public void write( int b ) throws IOException
											{
												throw new UnsupportedOperationException();
											}

										} );
		}
	}

	/**
	 * Turns a non-empty string into ISO8859_1 bytes, one per char, so correlationIdToString gives
	 * the same string back for chars up to 255. Null or empty input gives null. The
	 * default-charset fallback only runs if ISO8859_1 is unavailable.
	 */
	public static byte[] correlationIdFromString( String correlationId )
	{
		if( null != correlationId && 1 <= correlationId.length() )
		{
			try
			{
				return correlationId.getBytes( "ISO8859_1" );
			}
			catch( UnsupportedEncodingException ex )
			{
				return correlationId.getBytes();
			}
		}

		return null;
	}

	public static String correlationIdToString( byte[] correlationId )
	{
		// Inverse of correlationIdFromString; a null or empty array gives null.
		if( null != correlationId && 1 <= correlationId.length )
		{
			try
			{
				return new String( correlationId, "ISO8859_1" );
			}
			catch( UnsupportedEncodingException ex )
			{
				return new String( correlationId );
			}
		}

		return null;
	}

	public static final void debug( String message )
	{		
		// The leading newline and fixed marker make MQ entries stand out in the debug log.
		ELTSystem.getLogFacility().debug().write( "\nMQ debug: " + message );
	}
}
