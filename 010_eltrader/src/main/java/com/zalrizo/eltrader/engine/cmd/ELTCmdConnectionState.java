/*
 * Implements the "connectionState" console command (alias "cs"), which prints a multi-line status
 * report for every connection whose name matches the single name or mask argument. commandEntered
 * hands the mask to a connection visitor. For each matched connection, getFullConnectionStatus
 * queries the engine proxy for the type, protocol version, sending-queue settings and
 * ELTConnectionState, then formats them. appendMessageId and decodeConnectionState are helpers for
 * that report: the first places a message ID within the RANGES table, and the second expands the
 * state bit mask into named flags. getFullConnectionStatus is public and static and keeps no
 * instance state.
 */
package com.zalrizo.eltrader.engine.cmd;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTConnectionState;
import com.zalrizo.eltrader.engine.ELTConnectionUnavailableException;
import com.zalrizo.eltrader.engine.ELTConnectionUnknownException;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.util.ELTAbstractConnectionVisitor;
import com.zalrizo.eltrader.engine.util.ELTStopVisitingException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Date;

public class ELTCmdConnectionState extends ELTCmdSelfRegistrar
                                   implements ICmdHandler
{
  public static final String COMMAND = "connectionState";
  public static final String[] COMMAND_ALIASES = new String[] {"cs"};
  public static final String DESCRIPTION =
                                        "Prints detailed connection state.\n"
                                        + "Usage: connectionState <connectionName|connectionMask>";

  /**
   * Printed in place of any value reported as not set, such as a zero state-change time, an
   * undefined sequence number or the -99999 ID.
   */
  private static final String UNDEF = "undef";

  
  /**
   * @see com.zalrizo.util.ICmdHandler#getCommand()
   */
  @Override
  public String getCommand()
  {
    return COMMAND;
  }
  
  /**
   * @see com.zalrizo.util.ICmdHandler#getDescription()
   */
  @Override
  public String getDescription()
  {
    return DESCRIPTION;
  }
  
  /**
   * @see com.zalrizo.util.ICmdHandler#getCommandAliases()
   */
  @Override
  public String[] getCommandAliases()
  {
    return COMMAND_ALIASES;
  }
  
  /**
   * @see com.zalrizo.util.ICmdHandler#commandEntered(java.io.Writer, java.lang.String, java.lang.String[])
   */
  public int commandEntered(Writer writer, 
                            String command, 
                            String[] args)
  {
    try
    {
      // Exactly one argument is accepted; zero or several print a message and return 1 without
      // touching any connection.
      if (args.length != 1)
      {
        UtilityFunctions.writeln(writer, "Wrong parameters.");
        return 1;
      }
      
      // The anonymous visitor below can only capture a final local, hence the copy.
      final Writer finalWriter = writer;
      
      ELTAbstractConnectionVisitor visitor = new ELTAbstractConnectionVisitor()
      {
        public void visitConnection(ELTConnectionName connection) throws ELTStopVisitingException
        {
          try
          {
            UtilityFunctions.writeln(finalWriter, 
                                     connection.getName() +
                                     getFullConnectionStatus(connection));
          }
          catch (Exception ex)
          {
            // A failure for one connection is printed to the console and swallowed here, so it
            // never reaches walkThroughConnectionsByMask or the outer catch.
            ex.printStackTrace(new PrintWriter(finalWriter, true));
          }
        }
      };
      
      visitor.walkThroughConnectionsByMask(args[0]);
    }
    catch (Exception e)
    {
      // Errors outside the per-connection callback, such as a failure in the walk itself, go to
      // the log rather than the console and give return code 1.
      ELTSystem.getLogFacility().error().write(e);
      return 1;
    }
    
    return 0;    
  }
  
  /**
   * Builds the text that follows the connection name; each line starts with a newline and tabs so
   * it indents under that name. Type, protocol version and queue flag are read before the try, so
   * a failure there propagates to the caller. An unavailable or unknown connection reported inside
   * the try ends the report with a short marker instead.
   */
  public static String getFullConnectionStatus(ELTConnectionName connection) throws Exception
  {
    StringBuffer retVal = new StringBuffer();
    
    int connectionType = ELTEngineUtil.getConnectionType(connection);
    retVal.append("\n\tType: [");
    // The connection type is used directly as an index into CONNECTION_TYPE_NAMES.
    retVal.append(ELTEngineDefs.CONNECTION_TYPE_NAMES[connectionType]);
    retVal.append("]");
    retVal.append("\n\tUse protocol version: [");
    retVal.append(ELTEngineUtil.getProtocolVersion(connection));
    retVal.append("]");
    
    boolean isSendingQueueUsed = ELTEngineUtil.getUseSendingQueue(connection);
    
    retVal.append("\n\tSending queue: ").append(isSendingQueueUsed ? "enabled" : "disabled");
    
    ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
        
    try
    {
      ELTConnectionState state = engineProxy.getConnectionState(GlobalSystem.getUserTicket(), connection);
      
      // Threshold and current size are queried only when the queue is enabled and the type is
      // local or external; other types show just "enabled".
      if (isSendingQueueUsed && (connectionType == ELTEngineDefs.CONNECTION_TYPE_LOCAL || connectionType == ELTEngineDefs.CONNECTION_TYPE_EXTERNAL))
      {
        int threshold = engineProxy.getSendingQueueThreshold(GlobalSystem.getUserTicket(), connection);
        
        // Integer.MAX_VALUE prints as "infinite"; any other value prints as the number.
        retVal.append("\n\t\tthreshold: ").append(threshold != Integer.MAX_VALUE ? String.valueOf(threshold) : "infinite");
        retVal.append("\n\t\tcurrent size: ").append(engineProxy.getSendingQueueCurrentSize(GlobalSystem.getUserTicket(), connection));
      }
      
      retVal.append("\n\tLast state change time: ");
      long lastTime = state.getTimeLastStateChange();
      // A time of 0 means no state change is recorded, so "undef" is printed instead of an epoch
      // date.
      if (0L == lastTime)
      {
        retVal.append(UNDEF);
      }
      else
      {
        retVal.append(new Date(lastTime));
      }

      if (state.getLastError() != null)
      {
        retVal.append("\n\tLast error: ");
        retVal.append(state.getLastError());
      }
      
      // An unavailable state skips the socket, session and message-ID lines; the word is appended
      // directly after the preceding text.
      if (state.isUnavailable())
      {
        retVal.append("unavailable");
      }
      else
      {
        retVal.append("\n\tSocket: ");
        if (state.isLinkActive())
        {
          retVal.append("connected");
          retVal.append("\n\t\tLocal address: ");
          retVal.append(state.getLocalAddress());
          retVal.append("\n\t\tRemote address: ");
          retVal.append(state.getRemoteAddress());
        }
        else
        {
          retVal.append("disconnected");
        }
        
        retVal.append("\n\tFIX session: ");
        if (state.isSessionActive())
        {
          retVal.append("connected");
          retVal.append("\n\t\tHeartbeat interval: ");
          retVal.append(state.getHeartbeats());
          
          // Index 0 is read as the inbound sequence number and index 1 as the outbound one; this
          // call uses the system ticket, while the other calls use the global user ticket.
          int[] seqNums = ELTSystem.getEngineProxy().getSeqNum(UserTicket.getSystemTicket(), connection);
          int inSeqNum = seqNums[0];
          int outSeqNum = seqNums[1];
          
          retVal.append("\n\t\tSeqNums (in/out): ");
          retVal.append(inSeqNum == ELTEngineDefs.SEQNUM_UNDEFINED ? UNDEF : String.valueOf(inSeqNum));
          retVal.append("/");
          retVal.append(outSeqNum == ELTEngineDefs.SEQNUM_UNDEFINED ? UNDEF : String.valueOf(outSeqNum));
          
        }
        else
        {
          retVal.append("disconnected");
        }
        
        if (state.getLastInMsg() != null)
        {
          retVal.append("\n\t\tLast in msgType/seqNum: ").append(state.getLastInMsg()).append('/').
                 append(state.getLastInSeqNum());
        }
        
        if (state.getLastOutMsg() != null)
        {
          retVal.append("\n\t\tLast out msgType/seqNum: ").append(state.getLastOutMsg()).append('/').
                 append(state.getLastOutSeqNum());
        }
        
        retVal.append("\n\t\tMessage IDs: ");
        
        retVal.append("\n\t\t\tunified: ");
        // -99999 marks an unset ID, the same sentinel appendMessageId checks.
        retVal.append(-99999 == state.getUniformId() ? UNDEF : String.valueOf(state.getUniformId()));

        // One call per ID kind, in the same order as the rows of RANGES, although each ID is
        // tested against every row.
        appendMessageId(retVal, "\n\t\t\tresend ", state.getResendMessageId());
        
        appendMessageId(retVal, "\n\t\t\tadmin from counterparty ", state.getAdminMessageFromCounterPartyId());

        appendMessageId(retVal, "\n\t\t\tadmin to counterparty ", state.getAdminMessageToCounterPartyId());

        appendMessageId(retVal, "\n\t\t\tapp from counterparty ", state.getAppMessageFromCounterPartyId());

        appendMessageId(retVal, "\n\t\t\tapp to counterparty ", state.getAppMessageToCounterPartyId());
        
      }
      
      // The raw bit mask is shown in hex, e.g. a value of 5 prints "x5", and decodeConnectionState
      // then lists one line per set bit.
      retVal.append("\n\tActive states (x"); 
      retVal.append(Integer.toHexString(state.getIntValue()));
      retVal.append(")");
      
      retVal.append(decodeConnectionState("\n\t\t", "\n\t\t", "", state.getIntValue()));
    }
    catch (ELTConnectionUnavailableException ex)
    {
      // If any proxy call in the try reports the connection unavailable, the lines gathered so far
      // are kept and this marker is appended after them.
      retVal.append(" - ");
      retVal.append("unavailable");
    }
    catch (ELTConnectionUnknownException ex)
    {
      retVal.append(" - unknown connection");
    }
    
    return retVal.toString();
  }

  /**
   * One [lowest, highest] pair per message ID kind: resend, admin from counterparty, admin to
   * counterparty, app from counterparty, app to counterparty. The resend row is bounded only by
   * Integer.MAX_VALUE.
   */
  private static final int[][] RANGES = new int[][]
    {
      new int[] {ELTEngineDefs.INITIAL_RESENT_MESSAGE_ID, Integer.MAX_VALUE},
      new int[] {ELTEngineDefs.INITIAL_ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID, ELTEngineDefs.MAX_ADMIN_MESSAGE_FROM_COUNTER_PARTY_ID},
      new int[] {ELTEngineDefs.INITIAL_ADMIN_MESSAGE_TO_COUNTER_PARTY_ID, ELTEngineDefs.MAX_ADMIN_MESSAGE_TO_COUNTER_PARTY_ID},
      new int[] {ELTEngineDefs.INITIAL_APP_MESSAGE_FROM_COUNTER_PARTY_ID, ELTEngineDefs.MAX_APP_MESSAGE_FROM_COUNTER_PARTY_ID},
      new int[] {ELTEngineDefs.INITIAL_APP_MESSAGE_TO_COUNTER_PARTY_ID, ELTEngineDefs.MAX_APP_MESSAGE_TO_COUNTER_PARTY_ID},
    }; 
  
  /**
   * Appends prefix, then the bracketed range or ranges containing id, then ": " and the ID text.
   * -99999 prints "undef" and skips the search. An ID equal to a row's upper bound prints "MAX
   * !!!"; otherwise it shows its offset, e.g. with a row of 1000..1999, id 1005 gives "[1000 -
   * 1999]: 1005 (INITIAL+5)". The loop does not stop at the first match, so overlapping rows each
   * add a bracket, and the last match sets the text.
   */
  static final StringBuffer appendMessageId(StringBuffer dest, 
                                            String prefix,
                                            int id)
  {
    dest.append(prefix);
    String strId = -99999 == id ? UNDEF : String.valueOf(id); 
    
    for (int i = 0; i < RANGES.length && id != -99999; i++)
    {
      if (id >= RANGES[i][0] && id <= RANGES[i][1])
      {
        dest.append("[" + RANGES[i][0] + " - " + RANGES[i][1] + "]");
        if (id == RANGES[i][1])
        {
          strId = "MAX !!!";
        }
        else
        {
          strId = id + " (INITIAL" + "+" + (id - RANGES[i][0]) + ")";
        }
      }
    }
    
    dest.append(": ");
    dest.append(strId);
    
    return dest;
  }
  
  /**
   * Expands a state bit mask into "name [xhex]" entries joined by delimiter and wrapped in prefix
   * and suffix; a mask of 0 gives "No active states".
   */
  static String decodeConnectionState(String prefix,
                                      String delimiter,
                                      String suffix,
                                      int connectionState)
  {
    StringBuffer retVal = new StringBuffer(prefix);

    if (connectionState != 0)
    {
      // Walks single bits from 1 up to maxState, doubling each step, while currStateIndx tracks
      // the bit position used to index STATE_NAMES. For a mask of 6, bits 2 and 4 match and give
      // STATE_NAMES[1] [x2] and STATE_NAMES[2] [x4]. Bits above maxState are never reported.
      int currState = 1;
      int maxState = 2097152;
      
      int currStateIndx = 0;
      while (currState <= maxState)
      {
        if (currState == (connectionState & currState))
        {
          retVal.append(ELTEngineDefs.STATE_NAMES[currStateIndx]);
          retVal.append(" [x");
          retVal.append(Integer.toHexString(currState));
          retVal.append("]");
          // The delimiter follows every matched bit except maxState itself.
          if (currState != maxState)
          {
            retVal.append(delimiter);
          }
        }
        
        // The shift after maxState produces a value above it, which ends the loop.
        currState <<= 1;
        currStateIndx++;
      }
    }
    else
    {
      retVal.append("No active states");  
    }

    retVal.append(suffix);
    
    return retVal.toString();
  }
}
