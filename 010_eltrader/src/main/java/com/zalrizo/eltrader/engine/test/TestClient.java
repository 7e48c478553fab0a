/*
 * Runs a console test process for a client engine. main parses the options, initializes the global
 * and engine systems, subscribes one TestClient to application messages and connection-state
 * events on all connections, registers the test commands and starts the command interpreter. The
 * testLoad command builds order messages and resets the listener's countdown through
 * initializeTest. It then sends or posts the messages to one connection or to each connection
 * matching a mask, times the run and prints the average speed. onEvent decrements that shared
 * countdown on each application message and prints the arrival time once it runs out, while
 * multithreadSend starts daemon threads that each send their own series of orders.
 */
package com.zalrizo.eltrader.engine.test;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.ELTThreadGroup;
import com.zalrizo.eltrader.engine.cmd.ELTCmdGroupHandler;
import com.zalrizo.eltrader.engine.cmd.ELTCmdSelfRegistrar;
import com.zalrizo.eltrader.engine.esevent.ELTAdminMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTAppMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTConnectionStateEvent;
import com.zalrizo.eltrader.engine.util.ELTAbstractConnectionVisitor;
import com.zalrizo.eltrader.engine.util.ELTStopVisitingException;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashMap;

/**
 * This class used for testing client engine providing
 * command for sending test order(s) to the counterparty.
 * This order is defined by class
 * {@link com.zalrizo.eltrader.engine.test.TestUtils}
 */
public class TestClient implements IEventListener
{
  /**
   * Number of application messages still expected in the current run; set by initializeTest and
   * decremented by onEvent.
   */
  private int msgCount_;

  /**
   * Only main creates an instance, and it subscribes that single instance as the engine listener.
   */
  private TestClient()
  {
  }

  /**
   * Method initializeTest is used to initialize the test.
   * Sets message counter
   * @param opt broker option (0 - no reply, 1 - confirm, 2 - confirm and fill)
   * @param msgCnt total count of test message to be sent
   */
  public void initializeTest(int opt, int msgCnt)
  {
    // Allows opt + 1 application messages per order plus two more, the two counts lining up with
    // the two TIMESTAMP orders testLoad sends around the load; for example opt 2 and msgCnt 10
    // give 10 * 3 + 2 = 32.
    msgCount_ = msgCnt * (opt + 1) + 2;
  }

  /**
   * This implementation of <code>IEventListener</code> interface
   * performing events filtering for events arrived to the client engine.
   * @see com.zalrizo.util.IEventListener#onEvent(java.lang.Object)
   */
  public void onEvent(Object event)
  {
    // A null event is only logged; it does not touch the countdown.
    if (event == null)
    {
      ELTSystem.getLogFacility().error().write("Received null event");
    }
    else if (event instanceof ELTAppMessageEvent)
    {
      // Every application message counts, whatever connection it arrived on, because the
      // subscription uses the mask "*".
      msgCount_--;
      // The test uses <= rather than ==, so once the count reaches zero every later message is
      // printed too; with a count of 1, the next message prints at 0 and the one after prints at
      // -1.
      if (msgCount_ <= 0)
      {
        // The time is captured before the message is formatted, so printing does not delay the
        // recorded arrival time.
        long time = System.currentTimeMillis();
        ELTAppMessage m = ((ELTAppMessageEvent) event).getMessage();
        System.out.println("\n-------------------- Received last msg at: " + TestUtils.formatTime(time));
        System.out.println(m);
      }
    }
    else if (event instanceof ELTAdminMessageEvent)
    {
    }
    else if (event instanceof ELTConnectionStateEvent)
    {
      // Connection state events are printed in full.
      System.out.println("\n-------------------- Received event: \n");
      System.out.println(event.toString());
    }
    else
    {
      // Any other event type is reported by class name only.
      System.out.println("\n%%%%%%%%%%%%%%%%%%%%%%%% Received " + event.getClass().getName());
    }
  }

  public static void main(String[] args)
  {
    try
    {
      CmdArgParser argParser = new CmdArgParser(args);

      HashMap validOptions = new HashMap(3, 1.f);
      validOptions.put("bootstrapDataFile", new int[] { 1, 1 });
      validOptions.put("type", new int[] { 1, 0 });
      validOptions.put("name", new int[] { 1, 0 });
      validOptions.put("h", new int[] { 0, 0 });

      // The option metadata must be set before isValid is asked, since validity is judged against
      // it.
      argParser.setValidOptionMetaData(validOptions);

      // Invalid arguments or -h print the usage and return before anything is initialized.
      if (!argParser.isValid() || argParser.isOptionSet("h"))
      {
        System.out.println("Usage: java " + TestClient.class.getName() + CmdArgParser.generateValidSyntax(validOptions));
        return;
      }

      // The type defaults to "ClientEngine" and the name to null, while bootstrapDataFile has no
      // default here.
      String processType = argParser.getOptionValue("type", "ClientEngine");
      String processName = argParser.getOptionValue("name", null);
      XMLData bootstrapData = new XMLData(argParser.getOptionValue("bootstrapDataFile"));
      // GlobalSystem is initialized first, before ELTSystem.initialize and before the engine proxy
      // and user ticket are fetched below.
      GlobalSystem.initialize(bootstrapData, processType, processName);
      ELTSystem.initialize();

      TestClient testClient = new TestClient();
      // the client counts and prints the replies and connection events of all connections
      ELTSystem.getEngineProxy().subscribe(GlobalSystem.getUserTicket(), testClient, XMLData.valueOf(
          "<EngineListener connectionNames=\"*\" subscribeForAppMsgs=\"true\" subscribeForConnInfo=\"true\"/>"));
      GlobalSystem.getCmdInterpreter().setVersion(GlobalSystem.getVersion());
      TestUtils.registerSimpleSendTestCommandHandler();
      TestUtils.registerSpeedDetectorCommandHandler(false);
      TestUtils.registerGenerateConfirmationCommandHandler(false);

      TestUtils.registerBeginLoadCommandHandler();
      TestUtils.registerStopLoadCommandHandler();
      TestUtils.registerSendMessagesCommandHandler();

      
      ELTCmdGroupHandler engineCmdGroup = ELTCmdGroupHandler.getDefaultInstance();

      // The testLoad handler holds testClient so each run can reset the listener's countdown.
      TestLoadCmdHandler testLoadHandler = new TestLoadCmdHandler(testClient);
      testLoadHandler.registerInGroupHandler(engineCmdGroup);
      // multithreadSend is registered with alias "ms" and never calls initializeTest, so the
      // countdown keeps whatever value the last testLoad left.
      ELTCmdGroupHandler.getDefaultInstance().registerCmdHandler("multithreadSend", new ICmdHandler()
      {

        public int commandEntered(Writer writer, String command, String[] cmdArgs)
        {
          // With fewer than three arguments only a message is written and 0 is returned.
          if (cmdArgs == null || cmdArgs.length < 3)
            UtilityFunctions.writeln(writer, "Arguments for connectionName, number of orders and number of threads are expected.");
          else
          {
            String connectionName = cmdArgs[0];
            // A non-numeric argument makes the Integer constructor throw NumberFormatException,
            // which is not caught in this method.
            int numOrders = new Integer(cmdArgs[1]);
            int numThreads = new Integer(cmdArgs[2]);

            int brokerOption;
            // The fourth argument is optional, and the broker option defaults to 0.
            if (cmdArgs.length == 3)
              brokerOption = 0;
            else
              brokerOption = new Integer(cmdArgs[3]);
            
            String text = null;

            // The broker option picks the text for tag 58: 0 gives "NOCONFIRM", 1 leaves it unset
            // and 2 gives "FILL_400"; any other value is rejected before any thread starts.
            if (brokerOption == 0)
              text = "NOCONFIRM";
            else if (brokerOption == 1)
              text = null;
            else if (brokerOption == 2)
              text = "FILL_400";
            else
            {
              UtilityFunctions.writeln(writer, "Invalid Broker Option: " + brokerOption);
              UtilityFunctions.writeln(writer, "Should be one of 0(no reply), 1(confirm) or2(confirm and fill)");
              return 0;
            }
            // The constructor itself starts the sending threads, so the object is not kept.
            new MessageSender(connectionName, numOrders, numThreads, text);
          }
          return 0;
        }
      }, "Send test load to the counterparty from several threads concurently.\n" +
         "Usage: testLoad <connectionName> <# orders> <# of threads> [<broker option (0, 1, 2)>]",
         new String[] {"ms"});

      // The interpreter is started before the help is printed and before readiness is published.
      GlobalSystem.getCmdInterpreter().start();
      System.out.println(GlobalSystem.getCmdInterpreter().getHelp());

      GlobalSystem.publishProcessIsReady();
    }
    catch (Throwable e)
    {
      // Any startup failure is printed to standard output and main returns.
      e.printStackTrace(System.out);
    }
  }
  
  /**
   * A single Runnable is shared by all its threads, so each thread runs the same loop and sends
   * numberOfMessages + 2 orders with the same ClOrdIDs; for example 3 threads and 10 orders send
   * 36 messages.
   */
  private static class MessageSender implements Runnable
  {
    int numberOfMessages_;
    String connectionName_;
    String text_;
    
    public MessageSender(String connectionName, int numberOfMessages, int numberOfThreads, String text)
    {
      connectionName_ = connectionName;
      numberOfMessages_ = numberOfMessages;
      text_ = text;
      synchronized (this)
      {
        // Threads are daemons named "MultiThreadSender 0", "MultiThreadSender 1" and so on.
        for (int i = 0; i < numberOfThreads; i++)
          ELTThreadGroup.createThreadAsDaemon(this, "MultiThreadSender " + i).start();
      }
    }
    
    public void run()
    {
      try
      {
        ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
        
        ELTConnectionName connectionName = new ELTConnectionName(connectionName_);
        // The protocol version is looked up once per thread from the concrete connection name.
        String protocolVersion = ELTEngineUtil.getProtocolVersion(connectionName);
        
        // The base name is saved so each rename starts from it instead of stacking suffixes.
        String threadName = Thread.currentThread().getName();
        
        // fields are set by FIX tag numbers
        for (int i = 0; i < numberOfMessages_ + 2; i++) 
        {
          Thread.currentThread().setName(threadName + " sending msg # " + i);
          ELTFieldGroup fields = new ELTFieldGroup(ELT.msgOrderSingle, protocolVersion);
          // Tags follow FIX: 11 ClOrdID, 55 Symbol, 54 Side, 38 OrderQty, 15 Currency, 40 OrdType,
          // 60 TransactTime, 21 HandlInst, 58 Text.
          fields.setFieldValue(11, "Order." + i);
          fields.setFieldValue(55, "MSFT");
          fields.setFieldValue(54, ELT.SIDE_BUY);
          fields.setFieldValue(38, 400);
          fields.setFieldValue(15, "USD");
          fields.setFieldValue(40, ELT.ORDTYPE_MARKET);
          fields.setFieldValue(60, "20010505-11:25:00");
          fields.setFieldValue(21, ELT.HANDLINST_AUTOMATED_EXECUTION_ORDER_PRIVATE_NO_BROKER_INTERVENTION);
          // The first and last orders carry "TIMESTAMP"; with 10 orders these are i = 0 and i =
          // 11, and the ten in between carry the broker text if there is one.
          if (i == 0 || i == numberOfMessages_ + 1)
          {
            fields.setFieldValue(58, "TIMESTAMP");
          }
          else
            if (text_ != null)
              fields.setFieldValue(58, text_);

          // Sends one at a time on this thread; an exception ends this thread's loop and is
          // printed.
          engineProxy.sendMessage(GlobalSystem.getUserTicket(), connectionName, fields);
        }
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    }
    
  }
  
  /**
   * Handles "testLoad" (alias "t"), which builds the test orders and sends or posts them to a
   * connection or mask while timing the run.
   */
  protected static class TestLoadCmdHandler extends ELTCmdSelfRegistrar
  {
    private static final String COMMAND = "testLoad";
    private static final String USAGE =
        "Usage: " +
        "testLoad <connectionName> <# orders> [<broker option (0, 1, 2)>] [<sendAsMultipleMessages (0, 1)>] [<sendAsynchronously (0, 1)>] " +
        "[<sendMessageAsString (0, 1)>] [true|false - send Or post. By default is true (send)]";

    private static final String DESCRIPTION =
        "Send test load to the counterparty.\n" + USAGE;

    private static final String[] ALIASES = { "t" };


    private TestClient parentClient_;

    public TestLoadCmdHandler(TestClient instance)
    {
      parentClient_ = instance;
    }

    @Override
    public String getCommand()
    {
      return COMMAND;
    }

    @Override
    public String getDescription()
    {
      return DESCRIPTION;
    }

    @Override
    public String[] getCommandAliases()
    {
      return ALIASES;
    }

    /**
     * Method commandEntered is used to send test messages
     * to the counterparty
     * @see com.zalrizo.util.ICmdHandler#commandEntered(java.io.Writer, java.lang.String, java.lang.String[])
     */
    public int commandEntered(Writer writer, String command, String[] args)
    {
      // Fewer than two arguments returns -1, unlike the other rejections, which return 0.
      if (args == null || args.length < 2)
      {
        UtilityFunctions.writeln(writer, "Arguments for connectionName, number of orders, and broker option are expected.");
        return -1;
      }

      // Only with exactly seven arguments is the last one read; Boolean.valueOf gives true only
      // for "true" in any case, so "1" means post.
      boolean doSend = (args.length == 7) ? Boolean.valueOf(args[6]).booleanValue(): true;

      try
      {
        String connectionName = args[0];
        int numOrders = new Integer(args[1]);
        // if it is less than 0 we send constant messages
        if (numOrders < 0)
        {
          // A negative count becomes Integer.MAX_VALUE - 2, so the loop bound numOrders + 2
          // reaches Integer.MAX_VALUE without overflowing.
          numOrders = Integer.MAX_VALUE - 2;
        }
        
        // broker option:
        //   0 - no reply
        //   1 - complete order confirm
        //   2 - complete order confirm + fill 
        int brokerOption = (args.length == 2) ? 0: new Integer(args[2]).intValue();
        // Each optional flag is true only when its argument parses to exactly 1.
        boolean sendAsMultipleMessages = (args.length >= 4) ? new Integer(args[3]).intValue() == 1 : false;
        boolean sendAsynchronously = (args.length >= 5) ? new Integer(args[4]).intValue() == 1 : false;
        boolean sendMessageAsString = (args.length >= 6) ? new Integer(args[5]).intValue() == 1 : false;
        String text = null;
        
        // A mask can span connections, so no single protocol version is looked up and null is
        // passed to createTestOrder.
        String protocolVersion = !ELTAbstractConnectionVisitor.isItConnectionMask(connectionName) ? 
            ELTEngineUtil.getProtocolVersion(new ELTConnectionName(connectionName)) : null;

        // walk through all connection by mask to find out how many connections were affected
        ELTConnectionName[] connections = ELTAbstractConnectionVisitor.getConnectionNamesByMask(connectionName);
        
        // An invalid option returns 0 before the countdown is reset or anything is sent.
        switch (brokerOption)
        {
          case 0:
            text = "NOCONFIRM";
            break;
          case 1:
            text = null;
            break;
          case 2:
            text = "FILL_400";
            break;
          default:
            UtilityFunctions.writeln(writer, "Invalid Broker Option: " + brokerOption);
            UtilityFunctions.writeln(writer, "Should be one of 0(no reply), 1(confirm) or2(confirm and fill)");
            return 0;

        }

        // The countdown is reset before any message is sent, so replies are counted from this run.
        parentClient_.initializeTest(brokerOption, numOrders);

        // Without multiple mode only three distinct messages are built: TIMESTAMP at index 0, the
        // load order at 1 and TIMESTAMP at 2.
        int numDifferentOrders = sendAsMultipleMessages ? numOrders: 1;
        Object[] messages = new Object[numDifferentOrders + 2];
        for (int i = 0; i < numDifferentOrders + 2; i++)
        {
          // With numDifferentOrders 1: i = 0 gives "Order.0" with TIMESTAMP, i = 1 gives "Order.1"
          // with the broker text, and i = 2 gives "Order.2" with TIMESTAMP.
          ELTFieldGroup fields = (i == 0 || i == numDifferentOrders + 1) ? 
                                  TestUtils.createTestOrder("Order." + i, "TIMESTAMP", protocolVersion):
                                  TestUtils.createTestOrder("Order." + i, text, protocolVersion);
          // The string form is built here, before timing starts, so serialization is not counted
          // in the measured speed.
          messages[i] = sendMessageAsString ? (Object) fields.stringValueUnordered(): (Object) fields;
        }

        // The garbage collection and one-second pause happen before startedAt, so they fall
        // outside the measured time; an interrupt just cuts the pause short.
        System.gc();
        try
        {
          Thread.sleep(1000);
        }
        catch (InterruptedException ex)
        {
        }
        
        String actionUC = (doSend) ? "Sending": "Posting"; 
        long startedAt = System.currentTimeMillis();
        // For example this produces "Posting multiple messages asynchronously..." or "Sending
        // messages synchronously...".
        UtilityFunctions.writeln(writer,
                                 actionUC + (sendAsMultipleMessages ? " multiple" : "") +
                                 " messages " + (sendAsynchronously ? "a" : "") + "synchronously..." +
                                 "\n" + actionUC + " first message at: " + TestUtils.formatTime(startedAt));
        if (sendAsMultipleMessages)
        {
          if (sendAsynchronously)
          {
            sendOrPostMultipleMessagesAsynchronously(connectionName, messages, doSend);
          }
          else
          {
            sendOrPostMultipleMessages(connectionName, messages, doSend);
          }
        }
        else
        {
          // Maps each send to a prebuilt message; with numOrders 5, i = 0 uses index 0, i = 1 to 5
          // reuse index 1, and i = 6 uses index 2.
          for (int i = 0; i < numOrders + 2; i++)
          {
            int index = i;
            if (index == numOrders + 1)
            {
              index = 2;
            }
            else if (index > 1)
            {
              index = 1;
            }
            if (sendAsynchronously)
            {
              sendOrPostMessageAsynchronously(connectionName, messages[index], doSend);
            }
            else
            {
              sendOrPostMessage(connectionName, messages[index], doSend);
            }
          }
        }
        long endedAt = System.currentTimeMillis();
        UtilityFunctions.writeln(writer,
                                 actionUC + " last message at: " + TestUtils.formatTime(endedAt));
        UtilityFunctions.writeln(writer, "Test duration: " + (endedAt - startedAt) + " ms.");
        String actionLC = (doSend) ? "sending": "posting";
        // Both speed lines count numOrders + 2 messages per connection in either mode; with
        // several matched connections the count of connections is passed as well.
        if (connections.length > 1)
        {
          UtilityFunctions.writeln(writer,
                                   "Average " + actionLC + " speed for all connections was " +
                                   TestUtils.calculateSpeedPerSecondForAllConnections(startedAt, endedAt, numOrders + 2,
                                                                                      connections.length) +
                                   " msgs/sec.");
        }
        else
        {
          UtilityFunctions.writeln(writer,
                                   "Average " + actionLC + " speed was: " +
                                   TestUtils.calculateSpeedPerSecond(startedAt, endedAt, numOrders + 2) +
                                   " msgs/sec.");
        }

      }
      catch (Exception ex)
      {
        UtilityFunctions.writeln(writer,
                                 "Failed to " + ((doSend) ? "send": "post") + " message: ");
        // The stack trace goes to the command's writer with autoflush, so it appears right away on
        // the console.
        ex.printStackTrace(new PrintWriter(writer, true));
      }

      return 0;
    }

    /**
     * The visitor calls visitConnection for each connection matching the name; an exception on one
     * connection is printed and the walk goes on to the next.
     */
    private static void sendOrPostMessage(String connectionName, final Object message, final boolean doSend)
    {
      new ELTAbstractConnectionVisitor()
      {
        public void visitConnection(ELTConnectionName connection) throws ELTStopVisitingException
        {
          try
          {
            if (doSend)
            {
              getProxy().sendMessage(getUserTicket(), connection, message);
            }
            else
            {
              getProxy().postInternalMessage(getUserTicket(), connection, message);
            }
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }

      }.walkThroughConnectionsByMask(connectionName);
    }

    /**
     * Same walk as sendOrPostMessage, using the proxy's asynchronous send or post for each matched
     * connection.
     */
    private static void sendOrPostMessageAsynchronously(String connectionMask, final Object message, final boolean doSend)
    {
      new ELTAbstractConnectionVisitor()
      {
        public void visitConnection(ELTConnectionName connection) throws ELTStopVisitingException
        {
          try
          {
            if (doSend)
            {
              getProxy().sendMessageAsynchronously(getUserTicket(), connection, message);
            }
            else
            {
              getProxy().postInternalMessageAsynchronously(getUserTicket(), connection, message);
            }
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }

      }.walkThroughConnectionsByMask(connectionMask);
    }

    /**
     * Hands the whole message array to each matched connection in one asynchronous call, either
     * sending it or posting it as internal messages.
     */
    private static void sendOrPostMultipleMessagesAsynchronously(String connectionMask,
                                                                 final Object[] messages, final boolean doSend)
    {
      new ELTAbstractConnectionVisitor()
      {
        public void visitConnection(ELTConnectionName connection) throws ELTStopVisitingException
        {
          try
          {
            if (doSend)
            {
              getProxy().sendMultipleMessagesAsynchronously(getUserTicket(), connection, messages);
            }
            else
            {
              getProxy().postMultipleInternalMessagesAsynchronously(getUserTicket(), connection, messages);
            }
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }

      }.walkThroughConnectionsByMask(connectionMask);
    }

    /**
     * Hands the whole message array to each matched connection in one synchronous call; a failure
     * on one connection is printed and the next is still visited.
     */
    private static void sendOrPostMultipleMessages(String connectionMask,
                                                   final Object[] messages, final boolean doSend)
    {
      new ELTAbstractConnectionVisitor()
      {
        public void visitConnection(ELTConnectionName connection) throws ELTStopVisitingException
        {
          try
          {
            if (doSend)
            {
              getProxy().sendMultipleMessages(getUserTicket(), connection, messages);
            }
            else
            {
              getProxy().postMultipleInternalMessages(getUserTicket(), connection, messages);
            }
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }

      }.walkThroughConnectionsByMask(connectionMask);
    }

  }



}
