/*
 * Handles the "forceResend" console command, which asks this process's engine proxy to resend
 * messages for one connection, optionally limited by start and end times. Arguments are parsed
 * into one required connection name plus named options. The format and time zone are set before
 * the dates are parsed, and the dates, or null where omitted, go to resendMessages with the system
 * ticket.
 */
package com.zalrizo.eltrader.engine.cmd;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.TimeZoneDateFormat;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

import java.io.PrintWriter;
import java.io.Writer;
import java.text.ParseException;
import java.util.Date;

public class ELTCmdResend extends ELTCmdSelfRegistrar implements ICmdHandler {
	public static final String COMMAND = "forceResend";
    private static final String START_TIME = "startTime";
    private static final String END_TIME = "endTime";
    private static final String FORMAT = "format";
    private static final String TIME_ZONE = "timeZone";
    private static final String DEFAULT_FORMAT = "MM/dd/yyyy HH:mm";
    private static final String DEFAULT_TIME_ZONE = "GMT";
    private static final int REQUIRED_PARAMETERS_COUNT = 1;
    public static final String[] COMMAND_ALIASES = {"f"};
    public static final String DESCRIPTION = "Resend all messages sent so far.\nUsage: " + COMMAND + " <connectionName>" + " [-"
            + START_TIME + " <'00/00/0000 00:00'>]" + " [-" + END_TIME + " <'00/00/0000 00:00'>]"
            + " [-" + FORMAT + " <'" + DEFAULT_FORMAT + "'>]"
            + " [-" + TIME_ZONE + " <GMT+0:00>]" 
            + "\nExample: " + COMMAND + " tcl -" + START_TIME + " 01.01.2005 -" + END_TIME + " 12.31.2005 -"
            + FORMAT + " MM.dd.yyyy -" + TIME_ZONE + " GMT-2:00"
            + "\nDefault format='" + DEFAULT_FORMAT + "', default timezone='" + DEFAULT_TIME_ZONE + "'";
    private static final OptionInfo[] OPTIONS = new OptionInfo[] {
        new OptionInfo(START_TIME, true),
        new OptionInfo(END_TIME, true),
        new OptionInfo(FORMAT, true),
        new OptionInfo(TIME_ZONE, true)
    };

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
        Options options = null;
        
        try {
            // If Options rejects the arguments, its message and the full description are printed,
            // and the command returns 0.
            options = new Options(args, OPTIONS, REQUIRED_PARAMETERS_COUNT);
        }
        catch (Exception ex) {
            UtilityFunctions.writeln(writer, ex.getMessage());
            UtilityFunctions.writeln(writer, DESCRIPTION);
            return 0;
        }
            
        ELTEngineProxy engineProxy = null;
        String connectionName = null;
        Date startDate = null;
        Date endDate = null;
        // Defaults are set first, so omitting -format and -timeZone leaves "MM/dd/yyyy HH:mm" in
        // GMT, for example "12/31/2005 23:59".
        TimeZoneDateFormat format = new TimeZoneDateFormat();
        format.setFormat(DEFAULT_FORMAT);
        format.setTimeZone(DEFAULT_TIME_ZONE);
        
        engineProxy = ELTSystem.getEngineProxy();
        // The name is used as given; no mask matching is done.
        connectionName = options.getParameter(0);

        try {
            // Format and time zone are applied before either date is parsed. So "-startTime
            // 01.01.2005 -format MM.dd.yyyy" uses MM.dd.yyyy whatever the option order.
            if (options.containsOption(FORMAT)) {
                format.setFormat(options.getOption(FORMAT));
            }
            if (options.containsOption(TIME_ZONE)) {
                format.setTimeZone(options.getOption(TIME_ZONE));
            }
            if (options.containsOption(START_TIME)) {
                startDate = format.parse(options.getOption(START_TIME));
            }
            if (options.containsOption(END_TIME)) {
                endDate = format.parse(options.getOption(END_TIME));
            }
            // An omitted start or end time stays null, and the last argument is always null.
            engineProxy.resendMessages(UserTicket.getSystemTicket(), new ELTConnectionName(connectionName), startDate, endDate, null);
        }
        catch (ParseException ex) {
            // A date that fails to parse stops before resendMessages, so nothing is resent.
            UtilityFunctions.writeln(writer, "Illegal date format");
            ex.printStackTrace(new PrintWriter(writer, true));
        }
        catch (Exception ex) {
            UtilityFunctions.writeln(writer, "Failed to resend messages: ");
            ex.printStackTrace(new PrintWriter(writer, true));
        }
        
        // Returns 0 even when the resend failed.
        return 0;
    }
}
