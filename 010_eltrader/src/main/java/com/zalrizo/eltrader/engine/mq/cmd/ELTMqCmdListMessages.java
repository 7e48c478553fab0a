/*
 * Browses a queue on the default MQ queue manager and writes each message it finds, without
 * removing any, to a console writer. Each message is written with a running number, its
 * correlation ID when one is set, and its body as text. commandEntered checks the arguments and
 * then calls listMQQueue. listMQQueue opens the manager and a browse handle, reads one message at
 * a time with a browse cursor, and closes both handles in its finally block. MQ failures reach the
 * writer as stack traces instead of being thrown to the caller.
 */
package com.zalrizo.eltrader.engine.mq.cmd;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.zalrizo.eltrader.engine.cmd.ELTCmdSelfRegistrar;
import com.zalrizo.eltrader.engine.mq.ELTMqUtils;
import com.zalrizo.util.IHiddenCmdHandler;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Arrays;

public class ELTMqCmdListMessages extends ELTCmdSelfRegistrar implements IHiddenCmdHandler
{
  public static final String COMMAND = "listMessages";
  public static final String[] COMMAND_ALIASES = { "ls" };
  public static final String USAGE = "Usage: listMessages <QueueName>";
  public static final String DESCRIPTION = "List messages from the MQQueue." + "\n" + USAGE;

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
   * Needs at least the queue name, and any extra arguments are ignored. It always returns 0, even
   * when the arguments are wrong or MQ fails.
   */
  public int commandEntered(Writer writer, String command, String[] args) {
    if (null != args && args.length >= 1) {
      String queueName = args[0];
      try {
        listMQQueue(writer, queueName);
      } catch (MQException ex) {
        ex.printStackTrace(new PrintWriter(writer, true));
      }
    } else
      UtilityFunctions.writeln(writer, "Wrong arguments.\n" + USAGE);
    return 0;
  }

  void listMQQueue(Writer destination, String queueName) throws MQException {
    MQQueueManager qManager = null;
    MQQueue queue = null;
    try {
      qManager = ELTMqUtils.connectToDefaultManager();
      queue = ELTMqUtils.connectToBrowseQueue(qManager, queueName);

      MQMessage readMessage = new MQMessage();
      MQGetMessageOptions readOptions = new MQGetMessageOptions();
      // NO_WAIT makes get fail at once instead of blocking when no message is available, and
      // ACCEPT_TRUNCATED_MSG lets a get succeed when the message does not fit the buffer.
      readOptions.options = MQC.MQGMO_NO_WAIT;
      readOptions.options |= MQC.MQGMO_ACCEPT_TRUNCATED_MSG;
      // BROWSE_NEXT moves a cursor forward, so each get returns the next message and leaves it on
      // the queue.
      readOptions.options |= MQC.MQGMO_BROWSE_NEXT;
      // A single MQMessage is reused for every get, so matching is switched off; otherwise IDs
      // left over from the previous message could filter the next get.
      readOptions.matchOptions = MQC.MQMO_NONE;

      UtilityFunctions.writeln(destination, "Listing messages from '" + queueName + "'.");

      int counter = 0;
      if (queue.getCurrentDepth() < 1)
        UtilityFunctions.writeln(destination, "Queue is empty.");

      // The depth is read again on every pass, so messages added or removed during the listing
      // change how many are browsed. For example, a depth of 3 gives gets at counter 0, 1 and 2,
      // printed as "MQ # 1" to "MQ # 3".
      while (queue.getCurrentDepth() > counter) {
        queue.get(ELTMqUtils.prepareMessageToReuse(readMessage), readOptions);
        counter++;

        try {
          StringBuffer msg = new StringBuffer(100);
          msg.append("MQ # ").append(counter).append(": ");
          // The correlation ID is printed only when it differs from the all-none value.
          if (!Arrays.equals(MQC.MQCI_NONE, readMessage.correlationId))
            msg.append("( CorID: '").append(ELTMqUtils.correlationIdToString(readMessage.correlationId)).append("')");
          msg.append(ELTMqUtils.readFullAsString(readMessage));
          UtilityFunctions.writeln(destination, msg.toString());
        } catch (IOException ex) {
          // A failure to read one message body is printed, and the loop goes on to the next
          // message.
          ex.printStackTrace(new PrintWriter(destination, true));
        }
      }
      UtilityFunctions.writeln(destination, "Done with listing messages from '" + queueName + "'.");
    } finally {
      // The queue is closed before the manager that owns it.
      ELTMqUtils.closeMQManagedObject(queue);
      ELTMqUtils.closeMQManagedObject(qManager);
    }
  }
}
