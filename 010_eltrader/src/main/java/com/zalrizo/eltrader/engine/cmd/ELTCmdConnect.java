/*
 * Implements the connect console command: it walks every connection that matches the name or mask
 * in the first argument and asks the engine proxy to connect each one not yet connected, reporting
 * progress to the writer.
 */
package com.zalrizo.eltrader.engine.cmd;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.util.ELTAbstractConnectionVisitor;
import com.zalrizo.eltrader.engine.util.ELTStopVisitingException;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UtilityFunctions;

import java.io.PrintWriter;
import java.io.Writer;

public class ELTCmdConnect extends ELTCmdSelfRegistrar implements ICmdHandler {
  public static final String COMMAND = "connect";
  public static final String COMMAND_ALIASES[] = new String[] {
      ""
  };
  public static final String DESCRIPTION =
      "Establish connection.\nUsage: connect <connectionName|connectionMask>";

  public ELTCmdConnect() {
    super();
  }


  public String getCommand() {
    return COMMAND;
  }


  public String getDescription() {
    return DESCRIPTION;
  }


  public String[] getCommandAliases() {
    return COMMAND_ALIASES;
  }


  /**
   * Returns 0 in every case, including a missing argument.
   */
  public int commandEntered(final Writer writer, String command, String[] args) {
    if ((args == null) || (args.length < 1)) {
      UtilityFunctions.writeln(writer, "Argument for connectionName is expected.");
      return 0;
    }

    final Writer finalWriter = writer;
    new ELTAbstractConnectionVisitor() {
      public void visitConnection(ELTConnectionName connection)
          throws ELTStopVisitingException {
        // An exception for one connection is caught here and not rethrown, so it does not end the
        // walk from inside this visitor.
        try {
          if (!getProxy()
              .isConnected(getUserTicket(), connection)) {
            UtilityFunctions.writeln(finalWriter,
                "Trying to establish connection " + connection + "...");

            getProxy().connect(getUserTicket(), connection);
            UtilityFunctions.writeln(finalWriter, "...done");
          } else {
            UtilityFunctions.writeln(finalWriter, connection + " is already connected.");
          }
        } catch (Exception ex) {
          // The PrintWriter flushes on each println, so the trace reaches the console writer.
          ex.printStackTrace(new PrintWriter(finalWriter, true));
        }
      }
    }
        .walkThroughConnectionsByMask(args[0]);

    return 0;
  }
}
