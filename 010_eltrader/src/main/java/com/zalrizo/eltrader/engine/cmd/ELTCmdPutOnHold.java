/*
 * Handles the "putOnHold" console command: for every connection matched by a name or mask, it
 * optionally puts the connection on hold or removes it from hold, then prints whether it is on
 * hold and why. Arguments are checked before any connection is visited. The parsed choices are
 * held in final locals that the anonymous visitor reads.
 */
package com.zalrizo.eltrader.engine.cmd;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.util.ELTAbstractConnectionVisitor;
import com.zalrizo.eltrader.engine.util.ELTStopVisitingException;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UtilityFunctions;

import java.io.PrintWriter;
import java.io.Writer;

public class ELTCmdPutOnHold extends ELTCmdSelfRegistrar implements ICmdHandler {
    private static final String ON = "on";
    private static final String OFF = "off";
    public static final String COMMAND = "putOnHold";
    public static final String[] COMMAND_ALIASES = {"poh"};
    public static final String USAGE = "Usage: " + COMMAND + " <connectionName|connectionMask> [on|off] [hold reason]";
    public static final String DESCRIPTION = "Displays state and controls 'onHold' mode for connections.\nUsage: "
            + COMMAND + " <connectionName|connectionMask> [on|off] [hold reason]";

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
        // One to three arguments are accepted. Any other count prints this message and returns 0.
        if (null == args || args.length < 1 || args.length > 3) {
            UtilityFunctions.writeln(writer, "Argument for connectionName is expected.");
            return 0;
        }
        boolean changeMode = false;
        boolean newMode = false;
        // A second argument other than "on" or "off" (in any case) prints the usage and returns 1,
        // touching no connection.
        if (args.length >= 2) {
            if (ON.equalsIgnoreCase(args[1]) || OFF.equalsIgnoreCase(args[1])) {
                changeMode = true;
                newMode = ON.equalsIgnoreCase(args[1]);
            } else {
                UtilityFunctions.writeln(writer, "Wrong parameters." + USAGE);
                return 1;
            }
        }
        final boolean finalChangeMode = changeMode;
        final boolean finalNewMode = newMode;
        // Without a third argument, the reason passed to putOnHold is null, not an empty string.
        final String holdReason = args.length > 2 ? args[2] : null;
        new ELTAbstractConnectionVisitor() {
            public void visitConnection(ELTConnectionName connection) throws ELTStopVisitingException {
                try {
                    if (finalChangeMode) {
                        if (finalNewMode) {
                            getProxy().putOnHold(getUserTicket(), connection, holdReason);
                        } else {
                            getProxy().removeFromHold(getUserTicket(), connection);
                        }
                    }
                    StringBuffer msg = new StringBuffer(1000);
                    msg.append(connection.getName());
                    msg.append(" - is");
                    // State is read back from the proxy after any change, giving, for example,
                    // "conn1 - is on hold. Reason: audit" or "conn1 - is NOT on hold. ".
                    boolean isOnHold = getProxy().isOnHold(getUserTicket(), connection);
                    if (!isOnHold)
                        msg.append(" NOT");
                    msg.append(" on hold. ");
                    if (isOnHold) {
                        msg.append("Reason: ");
                        msg.append(getProxy().getHoldReason(getUserTicket(), connection));
                    }
                    UtilityFunctions.writeln(finalWriter, msg.toString());
                } catch (Exception ex) {
                    // If the change or the query throws, only the stack trace is written and no
                    // status line is printed for that connection.
                    ex.printStackTrace(new PrintWriter(finalWriter, true));
                }
            }
        }.walkThroughConnectionsByMask(args[0]);
        return 0;
    }
}
