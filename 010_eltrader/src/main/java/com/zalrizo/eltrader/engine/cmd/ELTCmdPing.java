/*
 * Handles the "pingConnection" console command. For every connection matched by the given name or
 * mask, it sends a test request through the proxy and prints one line per connection: "name - OK"
 * or "name - FAILED".
 */
package com.zalrizo.eltrader.engine.cmd;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.util.ELTAbstractConnectionVisitor;
import com.zalrizo.eltrader.engine.util.ELTStopVisitingException;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UtilityFunctions;

import java.io.PrintWriter;
import java.io.Writer;

public class ELTCmdPing extends ELTCmdSelfRegistrar implements ICmdHandler {
    public static final String COMMAND = "pingConnection";
    public static final String[] COMMAND_ALIASES = {"ping"};
    public static final String DESCRIPTION = "Ping connection by sending test request.\nUsage: " + COMMAND
            + " <connectionName|connectionMask>";
    
    public ELTCmdPing() {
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

    public int commandEntered(Writer writer, String command, String[] args) {
        final Writer finalWriter = writer;
        // Only the first argument is used, and extra ones are ignored. A missing argument prints a
        // message and returns 0.
        if (args == null || args.length < 1) {
            UtilityFunctions.writeln(writer, "Argument for connectionName is expected.");
            return 0;
        }

        new ELTAbstractConnectionVisitor() {
            public void visitConnection(ELTConnectionName connection) throws ELTStopVisitingException {
                try {
                    // The ping call gets a fixed 3000 as its third argument. A false result prints
                    // FAILED, while an exception prints a stack trace instead. Either way the walk
                    // continues with the next connection.
                    UtilityFunctions.writeln(finalWriter, connection + " - " 
                            + (getProxy().pingConnection(getUserTicket(), connection, 3000) ? "OK" : "FAILED"));
                    
                } catch (Exception ex) {
                    UtilityFunctions.writeln(finalWriter, "Failed to ping connection " + connection + ": ");
                    ex.printStackTrace(new PrintWriter(finalWriter, true));
                }
            }
        }.walkThroughConnectionsByMask(args[0]);

        // Returns 0 even if every ping failed.
        return 0;
    }
}
