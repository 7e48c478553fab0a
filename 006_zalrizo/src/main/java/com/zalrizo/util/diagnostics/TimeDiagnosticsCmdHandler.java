/*
 * Parses the timeDiagnostics console command. The on and off sub-commands toggle a global flag
 * kept in GlobalSystem, and level min/max stores 0 or 1 through the diagnostics center; after
 * either, the resulting settings are always printed. Constructing the handler also sets the global
 * flag from the timeDiagnostics JVM system property, which defaults to off.
 */
package com.zalrizo.util.diagnostics;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UtilityFunctions;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * To handle cmd request to change state of the time diagnostics
 * switches time diagnostics on/off
 */
public class TimeDiagnosticsCmdHandler implements ICmdHandler {
    /**
     * These keywords are matched ignoring case, both in command arguments and in the system
     * property.
     */
    private static final String SWITCH_PARAMETER_ON      = "on";
    private static final String SWITCH_PARAMETER_OFF     = "off";
    private static final String SWITCH_PARAMETER_DEBUG_LEVEL = "level";

    /**
     * min and max map to levels 0 and 1.
     */
    private static final String MIN_LEVEL = "min";

    private static final String MAX_LEVEL = "max";

    
    /**
     * Command name, alias and usage text. DESCRIPTION is printed back after an unknown
     * sub-command.
     */
    public static final String COMMAND             = "timeDiagnostics";
    public static final String[] COMMAND_ALIASES = {"td"};
    public static final String DESCRIPTION =
          "Sets and prints time diagnostics settings\n"
          + "usage: timeDiagnostics [on|off]\n"
          + "usage: timeDiagnostics level [min|max]";

    private static final int REQUIRED_PARAMETER_COUNT        = 1;
    private static final int SWITCH_PARAMETER_INDEX          = 0;


    /**
     * Each construction overwrites the global switch from the system property, discarding any
     * value set earlier at runtime.
     */
    public TimeDiagnosticsCmdHandler() {
        
        // setting the value of the "time diagnostics" switch from JVM -D parameters
        String switchParam = System.getProperty("timeDiagnostics", "off");
        
        boolean value;
        if(SWITCH_PARAMETER_ON.equalsIgnoreCase(switchParam)) { //set on
            value = true;
        }
        else if(SWITCH_PARAMETER_OFF.equalsIgnoreCase(switchParam)) { //set off
            value = false;
        }
        else { // default value
            // An unrecognised property value is logged as a warning and treated as off, rather
            // than failing construction.
            GlobalSystem.getLogFacility().warning().write("Wrong value for \"timeDiagnostics\" system property. Using \"off\" by default.");
            value = false;
        }
        GlobalSystem.setTimeDiagnosticsEnabled(value);
        
        // Logs the value read back from GlobalSystem after setting it.
        GlobalSystem.getLogFacility().debug().write("Time diagnostics " + (GlobalSystem.isTimeDiagnosticsEnabled() ? SWITCH_PARAMETER_ON : SWITCH_PARAMETER_OFF) + ".");
    }
    
    /**
     * @see com.zalrizo.util.ICmdHandler#commandEntered(java.io.Writer,java.lang.String,java.lang.String[]).
     */
    public int commandEntered(Writer writer, String command, String[] args) throws IllegalArgumentException {

        try {
            int paramCount = args.length;
            // With no arguments nothing changes, and only the current settings are printed.
            if(paramCount >= REQUIRED_PARAMETER_COUNT) {
                
                String switchParam = args[SWITCH_PARAMETER_INDEX];
                
                if(SWITCH_PARAMETER_ON.equalsIgnoreCase(switchParam)) {                 //set on
                    UtilityFunctions.writeln(writer, "Updating time diagnostics settings...");
                    // The enabled flag is kept in GlobalSystem while the level is kept in the
                    // diagnostics center, and the report reads each from its own place.
                    GlobalSystem.setTimeDiagnosticsEnabled(true);
                }
                else if(SWITCH_PARAMETER_OFF.equalsIgnoreCase(switchParam)) {                //set off
                    UtilityFunctions.writeln(writer, "Updating time diagnostics settings...");
                    GlobalSystem.setTimeDiagnosticsEnabled(false);
                }
                else if(SWITCH_PARAMETER_DEBUG_LEVEL.equalsIgnoreCase(switchParam)) {       //set level
                    UtilityFunctions.writeln(writer, "Updating time diagnostics settings...");
                    
                    // Starts from the stored level, so a missing or wrong value stores it back
                    // unchanged.
                    int level = GlobalSystem.getDiagnosticsCenter().getTimeDiagnosticsLevel();

                    if(paramCount >= 2) {
                        if(MIN_LEVEL.equalsIgnoreCase(args[1])) {                            
                            level = 0;
                        }
                        else if(MAX_LEVEL.equalsIgnoreCase(args[1])) {
                            level = 1;
                        }
                        else {
                            // The error is reported but not fatal; the unchanged level is still
                            // stored below.
                            UtilityFunctions.writeln(writer, "Wrong parameter value, should be min or max");
                        }
                    }
                    GlobalSystem.getDiagnosticsCenter().setTimeDiagnosticsLevel(level);
                }

                else { //wrong switch parameter
                    // An unknown sub-command prints the usage text and falls through to the
                    // report.
                    UtilityFunctions.writeln(writer, "Wrong parameter value");
                    UtilityFunctions.writeln(writer, 
                    		TimeDiagnosticsCmdHandler.DESCRIPTION);
                }
            }
            
            //print current time diagnostics settings
            int level = GlobalSystem.getDiagnosticsCenter().getTimeDiagnosticsLevel();
            // Any stored level other than 0, for example 1 or 2, is shown as max.
            String strinLevel = (level == 0) ? MIN_LEVEL : MAX_LEVEL; 
            
            UtilityFunctions.writeln(
            		writer, 
            		"Time diagnostics " 
            		+ (GlobalSystem.isTimeDiagnosticsEnabled() ? SWITCH_PARAMETER_ON : SWITCH_PARAMETER_OFF)
            		+ "\nLevel: "
            		+ strinLevel);


        } catch(Exception ex) {
            // Exceptions are written with their stack trace to the command writer, and the
            // auto-flushing PrintWriter pushes the trace out at once.
            UtilityFunctions.writeln(writer, "Couldn't switch time diganostic due to exception:\n");
            ex.printStackTrace(new PrintWriter(writer, true));
        }
        // Returns 0 on every path; failures show only in the written text.
        return 0;
    }



}
