package com.zalrizo.eltrader.engine.cmd;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.IELTConnectionConfig;
import com.zalrizo.eltrader.engine.stats.ELTConnectionStats;
import com.zalrizo.eltrader.engine.stats.ELTConnectionStatsRegistry;
import com.zalrizo.eltrader.engine.stats.ELTStat;
import com.zalrizo.eltrader.engine.stats.ELTTimeStampProviderMillis;
import com.zalrizo.eltrader.engine.stats.ELTTimeStampProviderNanos;
import com.zalrizo.eltrader.engine.util.ELTAbstractConnectionVisitor;
import com.zalrizo.eltrader.engine.util.ELTStopVisitingException;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UtilityFunctions;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * Class which is a command to view statistics for connections.
 *
 */
public class ELTCmdStats extends ELTCmdSelfRegistrar implements ICmdHandler {

  public static final String COMMAND = "connectionStatistics";

  /** Command name aliases */
  public static final String[] COMMAND_ALIASES = new String[] {"cstats"};

  public static final String DESCRIPTION =
      "Show connection's statistics.\n" +
      "Usage: connectionStatistics <connectionName|connectionMask> [-reset]";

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
   * @param args arguments of the command.
   */
  public int commandEntered(Writer writer, String alias, String[] args) {
    final Writer finalWriter = writer;

    if (args == null || args.length < 1) {
      UtilityFunctions.writeln(writer, "Argument for connectionName is expected.");
      return 0;
    }

    boolean reset = false;
    boolean verbose = false;
    // Only the second argument is inspected. It selects reset or verbose, never both, and any
    // other value is ignored without a message.
    if (args.length > 1) {
      String arg = args[1];
      reset = "-reset".equals(arg);
      verbose = "-verbose".equals(arg);
    }
    final boolean finalReset = reset;
    final boolean finalVerbose = verbose;

    // When the nanosecond provider resolves to the same instance as the millisecond one, timings
    // are held to millisecond precision. The warning is printed once, before any connection is
    // reported.
    if (ELTTimeStampProviderNanos.getInstance() == ELTTimeStampProviderMillis.getInstance()) {
      UtilityFunctions.writeln(writer, "WARNING: Nonosecond precision is not available.");
    }

    ELTAbstractConnectionVisitor visitor = new ELTAbstractConnectionVisitor() {
      public void visitConnection(ELTConnectionName connection) throws ELTStopVisitingException {
        try {
          IELTConnectionConfig connectionConfig = ELTEngineUtil.getConnectionConfig(connection);

          // For connections with statistics disabled only that fact is reported; "-reset" has no
          // effect on them.
          if (connectionConfig.isStatsEnabled()) {
            ELTConnectionStats stats =
                ELTConnectionStatsRegistry.getInstance().getConnectionStats(connection);
            // Reset needs an existing stats object. With "-reset" and no stats, control falls
            // through to the "no statistics recorded" message.
            if (stats != null && finalReset) {
              stats.reset();
              UtilityFunctions.writeln(finalWriter, connection + " - statisctics were reset.");
            } else {
              String statString;
              // The report is built only when stats is non-null, and an empty report is treated
              // the same as missing stats.
              if (stats != null && (statString = stats.report(INDENT, finalVerbose)).length() > 0) {
                UtilityFunctions.writeln(finalWriter, connection + ELTStat.EOL + statString);
              } else {
                UtilityFunctions.writeln(finalWriter, connection + " - there were no statistics recorded.");
              }
            }
          } else {
            UtilityFunctions.writeln(finalWriter, connection + " - statistics disabled.");
          }
        } catch (Exception ex) {
          // An error on one connection is printed to the user's writer, and the walk moves on to
          // the next connection.
          ex.printStackTrace(new PrintWriter(finalWriter, true));
        }
      }
    };

    visitor.walkThroughConnectionsByMask(args[0]);

    return 0;
  }

  /**
   * Indentation passed to ELTConnectionStats.report.
   */
  private static final String INDENT = "    ";

}
