package com.zalrizo.eltrader.engine.cmd;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.util.ELTAbstractConnectionVisitor;
import com.zalrizo.eltrader.engine.util.ELTStopVisitingException;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UtilityFunctions;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * Class which is a command for controlling and displaying
 * standby modes for connections.
 *
 */
public class ELTCmdStandby extends ELTCmdSelfRegistrar implements ICmdHandler {

  /**
   * Lower case because these are also the words printed in the status line; input is compared
   * ignoring case.
   */
  private static final String ON = "on";
  private static final String OFF = "off";

  public static final String COMMAND = "standby";

  /** Command name aliases */
  public static final String[] COMMAND_ALIASES = new String[] {"sb"};


  public static final String USAGE = "Usage: standby <connectionName|connectionMask> [on|off]";

  public static final String DESCRIPTION =
      "Displays state and controls 'standby' mode for connections.\n" + USAGE;


  /**
   * Returns the command name as a part of {@link com.zalrizo.util.ICmdHandler} interface.
   *
   * @return the command name.
   */
  public String getCommand() {
    return COMMAND;
  }


  /**
   * Returns the command usage description as a part of {@link com.zalrizo.util.ICmdHandler} interface.
   *
   * @return the usage description.
   */
  public String getDescription() {
    return DESCRIPTION;
  }


  /**
   * Returns command aliases. These aliases can be used as a part of
   * {@link com.zalrizo.util.ICmdHandler} interface.
   *
   * @return aliases for the command.
   */
  public String[] getCommandAliases() {
    return COMMAND_ALIASES;
  }


  /**
   * Process the command as a part of {@link com.zalrizo.util.ICmdHandler} interface.
   *
   * @param writer writer which should be used to write messages to user.
   * @param alias actual command alias which was used to execute the command.
   * @param commandArgs arguments of the command.
   */
  public int commandEntered(Writer writer, String alias, String[] commandArgs) {
    final Writer finalWriter = writer;

    // No arguments, or more than two, prints a message and returns 0 without visiting any
    // connection.
    if (null == commandArgs || commandArgs.length < 1 || commandArgs.length > 2) {
      UtilityFunctions.writeln(writer, "Argument for connectionName is expected.");
      return 0;
    }

    boolean changeMode = false;
    boolean newMode = false;
    if (commandArgs.length >= 2) {
      if (!(ON.equalsIgnoreCase(commandArgs[1]) || OFF.equalsIgnoreCase(commandArgs[1]))) {
        UtilityFunctions.writeln(writer, "Wrong parameters." + USAGE);
        // An unrecognised mode returns 1 before any connection is visited, so it never changes a
        // standby state.
        return 1;
      }

      changeMode = true;
      newMode = ON.equalsIgnoreCase(commandArgs[1]);
    }

    final boolean finalChangeMode = changeMode;
    final boolean finalNewMode = newMode;

    ELTAbstractConnectionVisitor visitor = new ELTAbstractConnectionVisitor() {
      public void visitConnection(ELTConnectionName connection) throws ELTStopVisitingException {
        try {
          if (finalChangeMode) {
            // Set status of the standby
            getProxy().setStandbyMode(getUserTicket(), connection, finalNewMode);
          }

          // Report back current status of the standby
          StringBuffer msg = new StringBuffer(1000);
          msg.append(connection.getName())
              .append(": standby is ");

          // The mode is read back after the optional set, so each line shows what the engine
          // reports rather than what was requested.
          boolean standbyMode = getProxy().getStandbyMode(getUserTicket(), connection);
          msg.append(standbyMode ? ON : OFF);

          UtilityFunctions.writeln(finalWriter, msg.toString());
        } catch (Exception ex) {
          // An error on one connection is printed to the user's writer, and the walk continues
          // with the next matching connection.
          ex.printStackTrace(new PrintWriter(finalWriter, true));
        }
      }
    };

    // The first argument may be a single connection name or a mask.
    visitor.walkThroughConnectionsByMask(commandArgs[0]);

    return 0;
  }

}
