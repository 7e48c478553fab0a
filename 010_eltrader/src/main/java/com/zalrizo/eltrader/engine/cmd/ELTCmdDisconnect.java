/*
 * Implements the "disconnect" console command (alias "d"), which walks every connection matching
 * the name or mask argument and asks the engine proxy to drop it with the reason "manual
 * disconnect". The connected check only chooses which message is printed: the disconnect call is
 * made in both branches, so connections that are not connected are forced down too.
 */
package com.zalrizo.eltrader.engine.cmd;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.util.ELTAbstractConnectionVisitor;
import com.zalrizo.eltrader.engine.util.ELTStopVisitingException;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UtilityFunctions;

import java.io.PrintWriter;
import java.io.Writer;

public class ELTCmdDisconnect extends ELTCmdSelfRegistrar implements ICmdHandler
{
  public static final String COMMAND = "disconnect";
  public static final String[] COMMAND_ALIASES = new String[]{"d",};
  public static final String DESCRIPTION = "Drop a connection.\n"+
                                           "Usage: disconnect <connectionName|connectionMask>";
  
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
    final Writer finalWriter = writer;
    
    // A missing argument only prints a hint and still returns 0; only args[0] is used, and any
    // further arguments are ignored.
    if (null == args || args.length < 1)
    {
      UtilityFunctions.writeln(writer, "Argument for connectionName is expected.");
      return 0;
    }

    ELTAbstractConnectionVisitor visitor = new ELTAbstractConnectionVisitor()
    {
      public void visitConnection(ELTConnectionName connection) throws ELTStopVisitingException
      {
        try 
        {
          if (getProxy().isConnected(getUserTicket(), connection))
          {
            UtilityFunctions.writeln(finalWriter, "Trying to stop the connection " + connection + "...");
            getProxy().disconnect(getUserTicket(), connection, "manual disconnect");
            UtilityFunctions.writeln(finalWriter, "...done");
          }
          else
          {
            UtilityFunctions.writeln(finalWriter, "Connection " + connection + " is not connected yet. Forcing disconnection ...");
            getProxy().disconnect(getUserTicket(), connection, "manual disconnect");
            UtilityFunctions.writeln(finalWriter, "...done");
          }
        }
        catch (Throwable ex)
        {
          // Any Throwable, errors included, is printed to the console for this connection and not
          // rethrown, so the walk never sees it.
          ex.printStackTrace(new PrintWriter(finalWriter, true));
        }
      }
    };

    visitor.walkThroughConnectionsByMask(args[0]);

    // Returns 0 whether or not any connection matched or a disconnect failed.
    return 0;
  }

}
