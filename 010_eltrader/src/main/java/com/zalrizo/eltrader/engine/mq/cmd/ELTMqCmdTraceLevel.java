/*
 * Shows or changes the MQ trace level held by ELTMqUtils. Given an argument, the command parses it
 * as a number, or as "off" meaning level 0, and then stores it. Given no argument, it reads the
 * current level. Either way it prints the resulting level, showing 0 as "off".
 */
package com.zalrizo.eltrader.engine.mq.cmd;

import com.zalrizo.eltrader.engine.cmd.ELTCmdSelfRegistrar;
import com.zalrizo.eltrader.engine.mq.ELTMqUtils;
import com.zalrizo.util.UtilityFunctions;

import java.io.PrintWriter;
import java.io.Writer;

public class ELTMqCmdTraceLevel extends ELTCmdSelfRegistrar
{
  public static final String COMMAND = "mqTraceLevel";
  public static final String[] COMMAND_ALIASES = { "trl" };
  public static final String USAGE = "Usage: mqTraceLevel [off|1|2|3|4|5]";
  public static final String DESCRIPTION = "Shows/changes current MQ trace level." + "\n" + USAGE;

  @Override
  public String getCommand() {
    return COMMAND;
  }

  @Override
  public String getDescription() {
    return DESCRIPTION;
  }

  @Override
  public String[] getCommandAliases() {
    return COMMAND_ALIASES;
  }

  public int commandEntered(Writer writer, String command, String[] args) {
    try {
      int traceLevel = 0;
      if (null != args && args.length >= 1) {
        try {
          // Text that is not a number leaves traceLevel at 0, so it is rejected below.
          traceLevel = Integer.parseInt(args[0]);
        } catch (NumberFormatException ex) {
          // Ignore
        }
        // "3" becomes 3 and "off" becomes 0, while "0" and "abc" are both rejected with return 1.
        // No range is checked here, so a value such as "9" is passed on unchanged.
        if (0 == traceLevel && !args[0].equalsIgnoreCase(OFF)) {
          UtilityFunctions.writeln(writer, new StringBuilder().append("Wrong parameter: '").append(args[0]).append("'.\n").append(USAGE).toString());
          return 1;
        }
        // The level printed afterwards is the requested one, not one read back.
        ELTMqUtils.updateMqTraceLevel(traceLevel);
      } else
        traceLevel = ELTMqUtils.getMqTraceLevel();

      String traceLevelToPrint = OFF;
      if (0 != traceLevel)
        traceLevelToPrint = String.valueOf(traceLevel);
      UtilityFunctions.writeln(writer, "MQ trace level is '" + traceLevelToPrint + "'.");
    } catch (Throwable ex) {
      ex.printStackTrace(new PrintWriter(writer, true));
    }
    return 0;
  }

  /**
   * Matched without regard to case on input, and printed for level 0.
   */
  private static final String OFF = "off";
}
