/*
 * Parses the arguments of the eventDiagnostics console command, applies the requested change to
 * the event diagnostics settings held by the diagnostics center, and then always prints the
 * resulting settings to the same writer. The first argument selects a sub-command (on, off,
 * templates, level, console, fullclassname), and later arguments carry its values. With no
 * arguments, only the current settings are printed. Every setter and getter goes through
 * GlobalSystem.getDiagnosticsCenter(), so the printed report shows whatever that center holds
 * after the update.
 */
package com.zalrizo.util.diagnostics;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UtilityFunctions;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * Handles cmd requests to change the state of the event diagnostics.
 * Switches the event diagnostics on/off
 * and/or changes the set of traced event objects
 */

public class EventDiagnosticsCmdHandler implements ICmdHandler {

    /**
     * These are the sub-command and value keywords. The sub-command in args[0] is matched ignoring
     * case, but the on/off values after console and fullclassname are matched exactly with equals,
     * so "ON" there changes nothing.
     */
    private static final String SWITCH_PARAMETER_ON      = "on";
    private static final String SWITCH_PARAMETER_OFF     = "off";
    private static final String SWITCH_PARAMETER_TEMPLATE = "templates";
    private static final String SWITCH_PARAMETER_DEBUG_LEVEL = "level";
    private static final String SWITCH_PARAMETER_CONSOLE = "console";
    private static final String SWITCH_PARAMETER_FULL_CLASS_NAME = "fullclassname";

    /**
     * The level keywords map to the numeric levels 0, 1 and 2 when a level is set, and back to
     * text when the report is printed.
     */
    private static final String MIN_LEVEL = "min";

    private static final String MED_LEVEL = "med";

    private static final String MAX_LEVEL = "max";

    
    /**
     * Command name and short alias by which the handler is addressed. DESCRIPTION is also written
     * back when an unknown sub-command is given.
     */
    public static final String COMMAND             = "eventDiagnostics";
    public static final String[] COMMAND_ALIASES = {"ed"};
    public static final String DESCRIPTION =
          "Sets and prints event diagnostics settings\n"
          + "usage: eventDiagnostics [on|off]\n"
          + "usage: eventDiagnostics templates [class templates]\n"
          + "usage: eventDiagnostics level [min|med|max]\n"
          + "usage: eventDiagnostics console on|off\n"
          + "usage: eventDiagnostics fullclassname on|off";
        
    /**
     * At least one argument is needed to change anything, and the sub-command is always the first
     * argument.
     */
    private static final int REQUIRED_PARAMETER_COUNT        = 1;
    private static final int SWITCH_PARAMETER_INDEX          = 0;


    /**
     * @see com.zalrizo.util.ICmdHandler#commandEntered(java.io.Writer,java.lang.String,java.lang.String[]).
     */
    public int commandEntered(Writer writer, String command, String[] args) throws IllegalArgumentException {

        // Any exception from parsing or from the diagnostics center is caught below and reported
        // to the writer instead of reaching the caller.
        try {
            int paramCount = args.length;
            // With an empty args array no setting changes, and execution falls straight through to
            // the settings report.
            if(paramCount >= REQUIRED_PARAMETER_COUNT) {
                
                String switchParam = args[SWITCH_PARAMETER_INDEX];
                if(SWITCH_PARAMETER_TEMPLATE.equalsIgnoreCase(switchParam)) { //set templates
                    // Every argument after the keyword becomes a template. For example, args
                    // {"templates", "a.*", "b.*"} gives a two-element array, while "templates"
                    // alone passes an empty array.
                    int templatesCount = paramCount - 1;
                    String[] templates = new String[templatesCount];
                    for(int i=0; i<templatesCount; i++) {
                        templates[i] = args[i + 1];
                    }
                    // The message is written before the center is updated, so it appears even if
                    // the update then throws.
                    UtilityFunctions.writeln(writer, "Updating event diagnostics template settings...");
                    GlobalSystem.getDiagnosticsCenter().setEventDiagnosticsObjectTemplates(templates);

                }
                else if(SWITCH_PARAMETER_CONSOLE.equalsIgnoreCase(switchParam)) { //set console
                    // Without a value, or with a value other than exactly "on" or "off", nothing
                    // is written and no setting changes, but the report is still printed.
                    if(paramCount >= 2) {
                        String onOffParam = args[1];
                        if(SWITCH_PARAMETER_ON.equals(onOffParam)) {
                            UtilityFunctions.writeln(writer, "Updating event diagnostics console settings...");
                            GlobalSystem.getDiagnosticsCenter().setEventDiagnosticsToStandartOutput(true);

                        }
                        else if(SWITCH_PARAMETER_OFF.equals(onOffParam)) {
                            UtilityFunctions.writeln(writer, "Updating event diagnostics console settings...");
                            GlobalSystem.getDiagnosticsCenter().setEventDiagnosticsToStandartOutput(false);
                        }
                    }
                }
                else if(SWITCH_PARAMETER_ON.equalsIgnoreCase(switchParam)) {                 //set on
                    UtilityFunctions.writeln(writer, "Updating event diagnostics settings...");
                    // Only the enabled flag changes; templates, level, console and class name
                    // settings are kept.
                    GlobalSystem.getDiagnosticsCenter().setEventDiagnosticsEnabled(true);
                }
                else if(SWITCH_PARAMETER_OFF.equalsIgnoreCase(switchParam)) {                //set off
                    UtilityFunctions.writeln(writer, "Updating event diagnostics settings...");
                    GlobalSystem.getDiagnosticsCenter().setEventDiagnosticsEnabled(false);
                }
                else if(SWITCH_PARAMETER_DEBUG_LEVEL.equalsIgnoreCase(switchParam)) {       //set level
                    UtilityFunctions.writeln(writer, "Updating event diagnostics settings...");
                    
                    // Starts from the current level, so a missing or unrecognised value writes the
                    // level back unchanged rather than resetting it.
                    int level = GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsLevel();

                    if(paramCount >= 2) {
                        if(MIN_LEVEL.equalsIgnoreCase(args[1])) {                            
                            level = 0;
                        }
                        else if(MED_LEVEL.equalsIgnoreCase(args[1])) {
                            level = 1;
                        }
                        else if(MAX_LEVEL.equalsIgnoreCase(args[1])) {
                            level = 2;
                        }
                        else {
                            // The error is reported but execution continues, so the unchanged
                            // level is still stored below.
                            UtilityFunctions.writeln(writer, "Wrong parameter value, should be min, med or max");
                        }
                    }
                    GlobalSystem.getDiagnosticsCenter().setEventDiagnosticsLevel(level);
                }

                else if(SWITCH_PARAMETER_FULL_CLASS_NAME.equalsIgnoreCase(switchParam)) {  //set full class name
                    // Same rules as the console branch: a missing value, or anything other than
                    // exact lowercase on/off, leaves the setting as it is.
                    if(paramCount >= 2) {
                        String onOffParam = args[1];
                        if(SWITCH_PARAMETER_ON.equals(onOffParam)) {
                            UtilityFunctions.writeln(writer, "Updating event diagnostics full class name settings...");
                            GlobalSystem.getDiagnosticsCenter().setEventDiagnosticsFullClassNameEnabled(true);
                        }
                        else if(SWITCH_PARAMETER_OFF.equals(onOffParam)) {
                            UtilityFunctions.writeln(writer, "Updating event diagnostics full class name settings...");
                            GlobalSystem.getDiagnosticsCenter().setEventDiagnosticsFullClassNameEnabled(false);
                        }
                    }
                }

                else { //wrong switch parameter
                    // An unknown sub-command prints the usage text and then still falls through to
                    // the report of current settings.
                    UtilityFunctions.writeln(writer, "Wrong parameter value");
                    UtilityFunctions.writeln(writer, 
                    		EventDiagnosticsCmdHandler.DESCRIPTION);

                }
            }
            
            //print current event diagnostics settings
            String[] templates = GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsClassTemplates();
            // Templates are joined with single spaces for the one-line report.
            String templatesString = UtilityFunctions.arrayToString(templates, " ");
            
            int level = GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsLevel();
            // Only 0 prints as min and only 1 as med; any other stored level, including values
            // outside 0..2, prints as max.
            String strinLevel = (level == 0) ? MIN_LEVEL : ((level == 1) ? MED_LEVEL : MAX_LEVEL);
            
            UtilityFunctions.writeln(
            		writer, 
            		"Event diagnostics " 
            		+ (GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsEnabled() ? SWITCH_PARAMETER_ON : SWITCH_PARAMETER_OFF)
            		+ "\nConsole: "
            		+ (GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsToStandartOutput() ? SWITCH_PARAMETER_ON : SWITCH_PARAMETER_OFF)
            		+ "\nTemplates: "
            		+ templatesString
            		+ "\nLevel: "
            		+ strinLevel
            		+ "\nFull Class Name: "
            		+ (GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsFullClassNameEnabled() ? SWITCH_PARAMETER_ON : SWITCH_PARAMETER_OFF));


        } catch(Exception ex) {
            // The stack trace goes to the same writer through an auto-flushing PrintWriter, so the
            // console user sees it at once.
            UtilityFunctions.writeln(writer, "Couldn't swithch event diagnostic due to exception:\n");
            ex.printStackTrace(new PrintWriter(writer, true));
        }
        // Returns 0 on every path, including after an exception; errors are visible only in the
        // text written.
        return 0;
    }

}
