/*
 * Handles the "maintenance" console command: for every connection matched by a name or mask, it
 * optionally turns maintenance mode on or off and then prints the connection's current mode. The
 * parsed flag, mode and reason are copied into final locals so that the anonymous visitor can read
 * them. For each connection the visitor applies any change first and then reports the state. A
 * failed change still produces a status line.
 */
package com.zalrizo.eltrader.engine.cmd;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineException;
import com.zalrizo.eltrader.engine.ELTEngineManager;
import com.zalrizo.eltrader.engine.util.ELTAbstractConnectionVisitor;
import com.zalrizo.eltrader.engine.util.ELTStopVisitingException;
import com.zalrizo.util.UtilityFunctions;

import java.io.Writer;

/**
 * "maintenance" command allows to set and unset 'maintenance mode' for engine
 * connections.
 * 
 */
public class ELTCmdMaintenance extends ELTCmdSelfRegistrar {
    private static final String ON = "on";
    private static final String OFF = "off";
    private static final String COMMAND = "maintenance";
    private static final String[] COMMAND_ALIASES = {"mnt"};
    private static final String USAGE = "Usage: " + COMMAND + " <connectionName|connectionMask> [on|off] [maintenance reason]";
    private static final String DESCRIPTION = "Displays state and controls 'maintenance' mode for connections.\n"
            + USAGE;

    public String getCommand() {
        return COMMAND;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String[] getCommandAliases() {
        return COMMAND_ALIASES;
    }

    public int commandEntered(Writer writer, String command, String[] args) throws IllegalArgumentException {
        final Writer finalWriter = writer;
        // One to three arguments are accepted. Any other count, including none, prints this
        // message and returns 0, not 1.
        if (null == args || args.length < 1 || args.length > 3) {
            UtilityFunctions.writeln(writer, "Argument for connectionName is expected.");
            return 0;
        }
        boolean changeMode = false;
        boolean newMode = false;
        // A second argument must be "on" or "off", in any letter case. Anything else prints the
        // usage and returns 1 before any connection is visited. With only one argument, the
        // command just displays the state.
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
        // Only the third argument becomes the reason. It defaults to an empty string, so the
        // fallback display in showMaintenanceMode never shows null.
        final String maintenanceReason = args.length > 2 ? args[2] : "";
        new ELTAbstractConnectionVisitor() {
            public void visitConnection(ELTConnectionName connection) throws ELTStopVisitingException {
                setMaintenanceMode(connection);
                showMaintenanceMode(connection);
            }

            void setMaintenanceMode(ELTConnectionName connection) {
                try {
                    // apply the new mode both in the engine manager and through the proxy
                    if (finalChangeMode) {
                        ((ELTEngineManager) ELTSystem.getEngineManager()).setMaintenanceMode(connection.getName(),
                                finalNewMode, maintenanceReason);
                        // This call is reached only if the engine manager call returned normally.
                        // If that call throws, the proxy is not updated, and the display still
                        // runs.
                        getProxy().setMaintenanceMode(getUserTicket(), connection, finalNewMode, maintenanceReason);
                    }
                } catch (ELTEngineException ex) {
                    UtilityFunctions.writeln(finalWriter, ex.toString());
                } catch (Exception ex) {
                    UtilityFunctions.writeln(finalWriter, ex.toString());
                }
            }

            void showMaintenanceMode(ELTConnectionName connection) {
                try {
                    boolean isMaintenanceMode;
                    String reason;
                    try {
                        isMaintenanceMode = getProxy().isMaintenanceMode(getUserTicket(), connection);
                        reason = getProxy().getMaintenanceReason(getUserTicket(), connection);
                    } catch (ELTEngineException ex) {
                        // If the proxy query fails, the requested values are shown instead. With
                        // no change requested, finalNewMode is false, so the line reads "off".
                        isMaintenanceMode = finalNewMode;
                        reason = maintenanceReason;
                    }
                    StringBuffer msg = new StringBuffer(1000);
                    // For "mnt conn1 on upgrade", this yields "conn1: maintenance mode is on.
                    // Reason: upgrade" when the proxy reports the change. The reason is added only
                    // when the mode is on.
                    msg.append(connection.getName()).append(": maintenance mode is ");
                    msg.append(isMaintenanceMode ? ON : OFF).append('.');
                    if (isMaintenanceMode)
                        msg.append(" Reason: ").append(reason);
                    UtilityFunctions.writeln(finalWriter, msg.toString());
                } catch (Exception ex) {
                    UtilityFunctions.writeln(finalWriter, ex.toString());
                }
            }
        }.walkThroughConnectionsByMask(args[0]);
        // Returns 0 whatever happened for each connection.
        return 0;
    }
}
