/*
 * Implements the "listConnections" console command (alias "lc"), which prints each connection name
 * the engine proxy reports, followed by a one-word status in brackets. getShortConnectionStatus
 * asks the proxy for the connection state and the connected flag and picks the first status that
 * applies. Arguments are not read.
 */
package com.zalrizo.eltrader.engine.cmd;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTConnectionState;
import com.zalrizo.eltrader.engine.ELTConnectionUnavailableException;
import com.zalrizo.eltrader.engine.ELTConnectionUnknownException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UtilityFunctions;

import java.io.Writer;

public class ELTCmdListConnections extends ELTCmdSelfRegistrar
                                   implements ICmdHandler
{
  public static final String COMMAND = "listConnections";
  public static final String[] COMMAND_ALIASES = new String[] {"lc"};
  public static final String DESCRIPTION =
                                         "Prints all registered connection names.\n" +
                                         "Usage: listConnections";
  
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
      ELTConnectionName[] connections = ELTSystem.getEngineProxy().getConnectionNameList(GlobalSystem.getUserTicket());
      // A null list prints "No registered connections"; an empty array prints nothing.
      if (connections != null)
      {
        int icount = connections.length;
        for (int i = 0; i < icount; i++)
        {
          UtilityFunctions.writeln(writer, 
                                   connections[i] + 
                                   "\t" + 
                                   getShortConnectionStatus(connections[i]));
        }
      }
      else
      {
        UtilityFunctions.writeln(writer, "No registered connections"); 
      }
    }
    catch (Exception e)
    {
      // Any other failure, including one from a single status lookup, is logged, ends the listing
      // and returns 1; lines already written stay on the console.
      ELTSystem.getLogFacility().error().write(e);
      return 1;
    }
    
    return 0;    
  }
  
  /**
   * Checks run in a fixed order, and the first true one wins: unavailable, connected per the
   * proxy, standby, maintenance, on hold, otherwise disconnected. For example, a state that is
   * both standby and on hold shows "[standby]".
   */
  String getShortConnectionStatus(ELTConnectionName connection) throws Exception
  {
    StringBuffer retVal = new StringBuffer("[");
    
    try
    {
      ELTConnectionState state = ELTSystem.getEngineProxy().getConnectionState(GlobalSystem.getUserTicket(), connection);
      
      if (state.isUnavailable())
      {
        retVal.append("unavailable");
      }
      else if (ELTSystem.getEngineProxy().isConnected(GlobalSystem.getUserTicket(), connection))
      {
        retVal.append("connected");
      }
      else if (state.isStandby())
      {
        retVal.append("standby");
      }
      else if (state.isMaintenance())
      {
        retVal.append("maintenance");
      }
      else if (state.isOnHold())
      {
        retVal.append("on hold");
      }
      else 
      {
        retVal.append("disconnected");
      }
    }
    catch (ELTConnectionUnavailableException ex)
    {
      // An unavailable or unknown connection is shown as a status instead of failing the listing;
      // other exceptions propagate to commandEntered.
      retVal.append("unavailable");
    }
    catch (ELTConnectionUnknownException ex)
    {
      retVal.append("unknown connection");
    }
    
    retVal.append("]");
    
    return retVal.toString();
  }
}
