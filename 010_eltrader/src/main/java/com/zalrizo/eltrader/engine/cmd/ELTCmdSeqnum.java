/*
 * Handles the "connectionSeqNumbers" console command. It sets the incoming and outgoing sequence
 * numbers of one named connection when both are given, then prints the numbers read back from this
 * process's engine proxy.
 */
package com.zalrizo.eltrader.engine.cmd;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

import java.io.Writer;

public class ELTCmdSeqnum extends ELTCmdSelfRegistrar implements ICmdHandler {
    public static final String COMMAND = "connectionSeqNumbers";
    public static final String[] COMMAND_ALIASES = {"seqnum"};
    public static final String USAGE = "Usage: " + COMMAND + " <connectionName> [<newInSeqNum> <newOutSeqNum>]";
    public static final String DESCRIPTION =
            "Lookup and set message sequence numbers for specified engine connection.\n"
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
    
    private String UNDEFINED = "UNDEFINED";
    
    public int commandEntered(Writer writer, String command, String[] args) {
        if (args == null || args.length == 0) {
            UtilityFunctions.writeln(writer, USAGE);
            return 0;
        }
        // The name is taken literally; no mask matching is done.
        ELTConnectionName connName = new ELTConnectionName(args[0]);
        try {
            // Both numbers are needed to set anything. With exactly two arguments, the second is
            // ignored and the numbers are only shown. A non-numeric value throws before setSeqNum,
            // and the catch then returns 1.
            if (args.length >= 3) {
                int incoming = Integer.valueOf(args[1]);
                int outgoing = Integer.valueOf(args[2]);
                ELTSystem.getEngineProxy().setSeqNum(UserTicket.getSystemTicket(), connName, incoming, outgoing);
            }
            int [] seqNums = ELTSystem.getEngineProxy().getSeqNum(UserTicket.getSystemTicket(), connName);
            // Index 0 holds the incoming number and index 1 the outgoing one. A value equal to
            // SEQNUM_UNDEFINED prints as UNDEFINED.
            int incoming = seqNums[0];
            int outgoing = seqNums[1];
            UtilityFunctions.writeln(writer, "Incoming message sequence number: " + (incoming != ELTEngineDefs.SEQNUM_UNDEFINED ? ("" + incoming) : UNDEFINED));
            UtilityFunctions.writeln(writer, "Outgoing message sequence number: " + (outgoing != ELTEngineDefs.SEQNUM_UNDEFINED ? ("" + outgoing) : UNDEFINED));
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            // The message is written only when it is non-empty, but the exception is always
            // logged.
            if (errorMsg != null && errorMsg.length() > 0)
                UtilityFunctions.writeln(writer, e.getMessage());
            ELTSystem.getLogFacility().error().write(e);
            return 1;
        }
        return 0;
    }
}
