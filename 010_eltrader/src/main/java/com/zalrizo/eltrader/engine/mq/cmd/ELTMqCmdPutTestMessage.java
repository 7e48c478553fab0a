/*
 * Puts test messages onto a queue on the default queue manager. The data is either one literal
 * message or a file path after "file:", in which case each line becomes its own message. An
 * optional third argument "-ci=<id>" sets the correlation ID for every message sent.
 * commandEntered parses the arguments, opens the manager and a write handle, puts the message or
 * messages, and closes everything in finally. putTestMessage is a separate single-message path
 * that connects to the manager named in the ELTMqSystem configuration.
 */
package com.zalrizo.eltrader.engine.mq.cmd;

import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.zalrizo.eltrader.engine.cmd.ELTCmdSelfRegistrar;
import com.zalrizo.eltrader.engine.mq.ELTMqSystem;
import com.zalrizo.eltrader.engine.mq.ELTMqUtils;
import com.zalrizo.util.IHiddenCmdHandler;
import com.zalrizo.util.UtilityFunctions;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

public class ELTMqCmdPutTestMessage extends ELTCmdSelfRegistrar implements IHiddenCmdHandler
{
  private static final String FILE = "file:";
  private static final String CI = "-ci=";
  public static final String COMMAND = "putTestMessage";
  public static final String[] COMMAND_ALIASES = { "ptm" };
  public static final String USAGE = "Usage: putTestMessage <QueueName> <msgData|" + FILE + "pathToFileWithMsgData> [" + CI + "<correlationId>]";
  public static final String DESCRIPTION = "Put one message to MQQueue." + "\n" + USAGE;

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

  /**
   * Expects queue, data and an optional correlation ID argument. It returns 1 only when the third
   * argument lacks the "-ci=" prefix; in every other case it returns 0, including when connecting
   * or putting fails.
   */
  public int commandEntered(Writer writer, String command, String[] args) {
    if (null != args && args.length >= 2) {
      String queueName = args[0];
      MQQueueManager qManager = null;
      MQQueue queue = null;
      FileReader fr = null;
      String data = args[1];
      String correlationId = null;
      if (args.length >= 3) {
        correlationId = args[2];
        if (null != correlationId) {
          if (!correlationId.startsWith(CI)) {
            UtilityFunctions.writeln(writer, "Wrong parameters.\n" + USAGE);
            return 1;
          }
          // Strips the prefix, so "-ci=ABC" leaves "ABC" for correlationIdFromString.
          correlationId = correlationId.substring(CI.length());
        }
        else {
          correlationId = null;
        }
      }
      try {
        qManager = ELTMqUtils.connectToDefaultManager();
        queue = ELTMqUtils.connectToWriteQueue(qManager, queueName);

        MQMessage putMessage = new MQMessage();
        if (null != correlationId)
          putMessage.correlationId = ELTMqUtils.correlationIdFromString(correlationId);

        if (data.startsWith(FILE)) {
          // For example, "file:/tmp/msgs.txt" gives the path "/tmp/msgs.txt".
          String path = data.substring(FILE.length());
          fr = new FileReader(path);
          BufferedReader br = new BufferedReader(fr);
          try {
            UtilityFunctions.writeln(writer, "Data to send from file '" + path + "':");
            // Each line of the file is sent as a separate message
            while (null != (data = br.readLine())) {
              UtilityFunctions.writeln(writer, data);
              // Empties the message data before each line, so one line's text is not added to the
              // previous line's data.
              putMessage.clearMessage();
              ELTMqUtils.writeFullAsString(putMessage, data);
              queue.put(putMessage);
            }
          } catch (EOFException ex) {
            // End of file reached
          } catch (IOException ex) {
            // A read error stops the file loop; lines already put stay on the queue, and "done."
            // is still printed.
            ex.printStackTrace(new PrintWriter(writer, true));
          }
        } else {
          ELTMqUtils.writeFullAsString(putMessage, data);
          queue.put(putMessage);
        }

        UtilityFunctions.writeln(writer, "done.");
      } catch (MQException ex) {
        ex.printStackTrace(new PrintWriter(writer, true));
      } catch (Exception ex) {
        PrintWriter pw = new PrintWriter(writer, true);
        ex.printStackTrace(pw);
      } finally {
        ELTMqUtils.closeMQManagedObject(queue);
        ELTMqUtils.closeMQManagedObject(qManager);
        // The file reader is closed last, after the MQ handles, and a failure to close it is
        // ignored.
        if (null != fr)
          try {
            fr.close();
          } catch (IOException ex) {
            // Ignore
          }
      }
    } else
      UtilityFunctions.writeln(writer, "Wrong arguments.\n" + USAGE);
    return 0;
  }

  /**
   * Unlike commandEntered, this connects to the manager named in the configuration. If writing the
   * data fails, the error is printed and the message is still put.
   */
  void putTestMessage(Writer destination, String queueName, String data) throws MQException {
    MQQueueManager qManager = null;
    MQQueue queue = null;
    try {
      qManager = ELTMqUtils.connectToManager(ELTMqSystem.getInstance().getConfig().getQManager());
      queue = ELTMqUtils.connectToWriteQueue(qManager, queueName);

      MQMessage putMessage = new MQMessage();
      try {
        ELTMqUtils.writeFullAsString(putMessage, data);
      } catch (IOException ex) {
        ex.printStackTrace(new PrintWriter(destination, true));
      }

      queue.put(putMessage);
    } finally {
      ELTMqUtils.closeMQManagedObject(queue);
      ELTMqUtils.closeMQManagedObject(qManager);
    }
  }
}
