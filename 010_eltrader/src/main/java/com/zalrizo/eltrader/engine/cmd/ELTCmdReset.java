/*
 * Handles the "resetConnection" console command: for every connection matched by the given name or
 * mask, it calls the proxy's resetConnection. Nothing is printed on success.
 */
package com.zalrizo.eltrader.engine.cmd;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.util.ELTAbstractConnectionVisitor;
import com.zalrizo.eltrader.engine.util.ELTStopVisitingException;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UtilityFunctions;

import java.io.PrintWriter;
import java.io.Writer;

public class ELTCmdReset extends ELTCmdSelfRegistrar implements ICmdHandler {
    public static final String COMMAND = "resetConnection";
    public static final String[] COMMAND_ALIASES = {"r"};
    public static final String DESCRIPTION = "Reset connection by sending new logon with SequenceReset set to 1.\nUsage: "
            + COMMAND + " <connectionName|connectionMask>";
    
    public ELTCmdReset() {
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
                    getProxy().resetConnection(getUserTicket(), connection);
                } catch (Exception ex) {
                    // A failure on one connection prints this line and the stack trace, and the
                    // walk then moves on to the next match.
                    UtilityFunctions.writeln(finalWriter, "Failed to reset connection: ");
                    ex.printStackTrace(new PrintWriter(finalWriter, true));
                }
            }
        }.walkThroughConnectionsByMask(args[0]);

        // Returns 0 regardless of failures on individual connections.
        return 0;
    }
}
