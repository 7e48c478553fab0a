/*
 * Console command that empties an MQ queue by getting messages until its depth reaches zero.
 * commandEntered checks the arguments and calls cleanMQQueue. cleanMQQueue opens its own
 * connection to the default queue manager and to the queue, reports progress to the writer, and
 * closes both in finally. MQ errors are printed to the same writer instead of being thrown to the
 * caller.
 */
package com.zalrizo.eltrader.engine.mq.cmd;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.zalrizo.eltrader.engine.cmd.ELTCmdSelfRegistrar;
import com.zalrizo.eltrader.engine.mq.ELTMqUtils;
import com.zalrizo.util.IHiddenCmdHandler;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Implements removal all messages from MQ queue.
 */
public class ELTMqCmdCleanQueue extends ELTCmdSelfRegistrar implements IHiddenCmdHandler
{
	public static final String COMMAND 		 = "cleanQueue";
	public static final String[] COMMAND_ALIASES = new String[] { "clq" };
	public static final String USAGE =	
	"Usage: " + COMMAND + " <QueueName> [-v[erbose]]";
	
	public static final String DESCRIPTION =
	"Removes all messages from the MQQueue." + "\n" +
	USAGE;
	
	public String getCommand()
	{
		return COMMAND;
	}

	public String getDescription()
	{
		return DESCRIPTION;
	}
	
	public String[] getCommandAliases()
	{
		return COMMAND_ALIASES;
	}

	public int commandEntered( Writer writer, String command, String[] args )
	{
		// Takes the queue name plus an optional second argument; a second argument starting with
		// -v turns on printing of each removed message.
		if ( null == args || args.length < 1 || args.length > 2 )
		{
			UtilityFunctions.writeln( writer, "Wrong arguments.\n" + USAGE );
		}
		else
		{
			String queueName = args[ 0 ];
			
			boolean verbose = args.length >= 2 && args[ 1 ].startsWith( "-v" );
			
			try
			{
				cleanMQQueue( writer, queueName, verbose );
			}
			catch ( MQException ex )
			{
				ex.printStackTrace( new PrintWriter( writer, true ) );
			}
		}
		
		return 0;
	}
	 
	void cleanMQQueue( Writer dest, String queueName, boolean verbose ) throws MQException
	{
		MQQueueManager qManager = null;
		MQQueue queue 			= null;
		
		try
		{
			qManager = ELTMqUtils.connectToDefaultManager();
	
			queue = ELTMqUtils.connectToReadQueue( qManager, queueName );
	
			MQMessage readMessage 		  = new MQMessage();
			MQGetMessageOptions readOptions = new MQGetMessageOptions();
	
			// No-wait means a get never blocks. Accepting truncated messages lets a message larger
			// than the buffer still be removed instead of staying on the queue, and MQMO_NONE
			// matches any message regardless of ids.
			readOptions.options 	  = MQC.MQGMO_NO_WAIT;
			readOptions.options |= MQC.MQGMO_ACCEPT_TRUNCATED_MSG;
			readOptions.matchOptions   = MQC.MQMO_NONE;
			
			UtilityFunctions.writeln( dest, "Cleaning up '" + queueName + "' ..." );
			
			int numOfReadMsgs = 0;
	
			// Depth is re-read before each get, so messages that arrive during the run are removed
			// too.
			while ( queue.getCurrentDepth() > 0 )
			{
				// One message object is reused; prepareMessageToReuse clears the previous body
				// before each get.
				queue.get( ELTMqUtils.prepareMessageToReuse( readMessage ), readOptions );
	
				++numOfReadMsgs;
				
				if ( verbose )
				{
					try
					{
						UtilityFunctions.writeln( dest
											    , "MQ: #" + numOfReadMsgs + ": "	
											      + ELTMqUtils.readFullAsString( readMessage ) );
					}
					catch ( IOException ex )
					{
						ex.printStackTrace( new PrintWriter( dest, true ) );
					}
				}
			}
		
			if ( 0 < numOfReadMsgs )
			{
				UtilityFunctions.writeln( dest, "Removed " + numOfReadMsgs + " messages from queue '" + queueName + "'." );
			}
	
			UtilityFunctions.writeln( dest, "Done with cleaning up '" + queueName + "'." );
		}
		finally
		{
			// The queue is closed before the manager it was opened through. Both calls accept
			// null, so a failed connect still reaches here without a further error.
			ELTMqUtils.closeMQManagedObject( queue );
	
			ELTMqUtils.closeMQManagedObject( qManager );			
		}
	}
}
