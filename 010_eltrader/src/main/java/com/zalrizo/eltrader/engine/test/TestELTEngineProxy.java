/*
 * Runs an interactive console harness that sets up the engine proxy, logs every event it
 * publishes, and lets an operator connect, disconnect and send messages from files. main parses
 * the options, initializes ELTSystem and then ELTEngineProxy, registers the proxy with ELTSystem,
 * and subscribes a MessageListener for all connections. It then registers three command handlers
 * with the shared command interpreter. Each handler reaches the engine only through
 * ELTSystem.getEngineProxy() with the system ticket, so the handlers work only after main has
 * called setEngineProxy.
 */
package com.zalrizo.eltrader.engine.test;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.esevent.ELTAdminMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTAppMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTConnectionInfoEvent;
import com.zalrizo.eltrader.engine.esevent.ELTConnectionStateEvent;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.File;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Simple test harness for the <code>ELTEngineProxy</code> functionality.
 */
public class TestELTEngineProxy {

    /**
     * Usage: vbj com.zalrizo.eltrader.engine.test.TestELTEngineProxy -name
     * <name> -bootstrapDataFile <bootstrap file name>
     * -propertiesResource <config properties resource name> -configDataResource
     * <config data resource name>.
     */
    public static void main(String[] args) {
        try {
            CmdArgParser cap = new CmdArgParser(args);
            // Capacity 5 with load factor 1 lets the five option entries fit without a rehash; "h"
            // gets {0, 0} while every other option gets {1, 1}.
            HashMap validOptions = new HashMap(5, (float)1);

            validOptions.put("name", new int[] { 1, 1 });
            validOptions.put("bootstrapDataFile", new int[] { 1, 1 });
            validOptions.put("propertiesResource", new int[] { 1, 1 });
            validOptions.put("configDataResource", new int[] { 1, 1 });
            validOptions.put("h", new int[] { 0, 0 });

            cap.setValidOptionMetaData(validOptions);

            // An invalid command line or the -h flag prints the generated syntax and ends main
            // before anything is initialized.
            if (!cap.isValid() || cap.isOptionSet("h")) {
                System.out.println("Usage: vbj "
                    + TestELTEngineProxy.class.getName()
                    + CmdArgParser.generateValidSyntax(validOptions));

                return;
            }

            //
            // Create the singletons.
            //
            System.out.println("Initializing...");

            String name = cap.getOptionValue("name");
            XMLData bootstrapConfigData =
                new XMLData(cap.getOptionValue("bootstrapDataFile"));
            Configurator configProps =
                new Configurator(cap.getOptionValue("propertiesResource"));
            XMLData configData =
                new XMLData(cap.getOptionValue("configDataResource"));
            // ELTSystem is initialized before the proxy, and the proxy is stored in ELTSystem
            // before the subscribe call below, because that call fetches it back through
            // ELTSystem.getEngineProxy().
            ELTSystem.initialize(configProps, configData);
            ELTEngineProxy.initialize(name, bootstrapConfigData);
            ELTSystem.setEngineProxy(ELTEngineProxy.getInstance());
            //
            // Attach listener.
            //
            XMLData messageListenerProperties = XMLData.valueOf(
                "<?xml version=\"1.0\"?>\n"
                    + "<EngineListener connectionNames=\"all\"></EngineListener>");
            // The inline XML asks for events from all connections, so the listener sees traffic on
            // every configured connection rather than a single named one.
            ELTSystem.getEngineProxy().subscribe(UserTicket.getSystemTicket(),
                new MessageListener(), messageListenerProperties);
            System.out.println("...done initializing");
            //
            // Start the command line interpreter.
            //
            CmdInterpreter cmdInterpreter =
                com.zalrizo.util.GlobalSystem.getCmdInterpreter();
            cmdInterpreter.setVersion(GlobalSystem.getVersion());
            // Each handler is registered with a one-letter alias, so "c", "d" and "s" work the
            // same as the full command names.
            cmdInterpreter.registerCmdHandler("connect",
                new ConnectCmdHandler(), "Establish a FIX connection.\n"
                    + "Usage: connect <connection name>", new String[] {
                    "c"
                });
            cmdInterpreter.registerCmdHandler("disconnect",
                new DisconnectCmdHandler(), "Drop a FIX connection.\n"
                    + "Usage: disconnect <connection name>", new String[] {
                    "d"
                });
            cmdInterpreter.registerCmdHandler("sendMessages",
                new SendMessagesCmdHandler(), "Load orders from file.\n"
                    + "Usage: sendMessages < file name>",
                new String[] { "s" });
            System.out.println(cmdInterpreter.getHelp());
            cmdInterpreter.start();
            // A thread joining itself never returns normally, so the main thread blocks here until
            // it is interrupted while the interpreter takes commands.
            Thread.currentThread().join();
        } catch (Throwable e) {
            // Any failure during setup or the wait is printed here, after which main returns.
            e.printStackTrace();
        }
    }

    /**
     * Message listener.
     */
    static class MessageListener implements IEventListener {

        public void onEvent(Object event) {
            // The null check must come first, because the final branch calls event.getClass() and
            // would throw on a null event.
            if (null == event) {
                ELTSystem.getLogFacility().error().write(
                    "TestELTEngineProxy received null event");
            } else if (event instanceof ELTAppMessageEvent) {
                ELTAppMessage m = ((ELTAppMessageEvent)event).getMessage();
                // The checks run in order and the first match decides the log line, so a message
                // that passes more than one predicate is logged under the earliest one.
                if (ELTAppMessage.isOriginalOrder(m)) {
                    ELTSystem.getLogFacility().info().write(
                        new Object[] { ">>> Sent order: ", m.clOrdID() });
                } else if (ELTAppMessage.isOrderConfirmation(m)) {
                    ELTSystem.getLogFacility().info().write(
                        new Object[] { ">>> Processed order confrimation: ",
                        m.clOrdID() });
                } else if (ELTAppMessage.isOrderFillReport(m)) {
                    ELTSystem.getLogFacility().info().write(
                        new Object[] { ">>> Processed order fill report: ",
                        m.clOrdID() });
                } else {
                    // Application messages that are not orders, confirmations or fill reports are
                    // logged through the protocol's message summary instead of a client order ID.
                    ELTSystem.getLogFacility().info().write(
                        new Object[] { ">>> Processed app message: ",
                        ELTSystem.protocol().userFunctions()
                        .messageSummary(m) });
                }
            } else if (event instanceof ELTAdminMessageEvent) {
                ELTSystem.getLogFacility().info().write(
                    new Object[] { ">>> Processed admin message: ",
                    ELTSystem.protocol().userFunctions()
                    .messageSummary(((ELTAdminMessageEvent)event)
                        .getMessage()) });
            } else if (event instanceof ELTConnectionInfoEvent) {
                ELTSystem.getLogFacility().info().write(
                    new Object[] { ">>> Processed connection info event: ",
                    (ELTConnectionInfoEvent)event });
            } else if (event instanceof ELTConnectionStateEvent) {
                ELTSystem.getLogFacility().info().write(
                    new Object[] { ">>> Processed connection state event: ",
                    (ELTConnectionStateEvent)event });
            } else {
                // Events of any other type are still logged, with their runtime class, instead of
                // being dropped.
                ELTSystem.getLogFacility().info().write(
                    new Object[] {
                        "--- unknown event occurred  [topic = ", event,
                        "; type = ", event.getClass(), "]" });
            }
        }
    }

    /**
     * Drop connection command handler.
     */
    static class DisconnectCmdHandler implements ICmdHandler {

        /**
         * @see com.zalrizo.util.ICmdHandler#commandEntered(Writer, String, String[])
         */
        public final int commandEntered(
            Writer writer, String command, String[] args) {
            // An empty argument array prints usage and returns, but a null array skips this check
            // and falls through to the branch that drops every connection.
            if (((null != args) && (0 == args.length))) {
                UtilityFunctions.writeln(
                    writer, "Usage: disconnect [<connectio name> "
                        + "[\"<logout text>\"]]");
                return 0;
            }
            UtilityFunctions.writeln(writer,
                "Trying to drop connection(s)...");
            try {
                // Only the first two arguments are used: the connection name and an optional
                // logout text, which defaults to "manual disconnect".
                if ((null != args) && (0 != args.length)) {
                    ELTConnectionName connectionName =
                        new ELTConnectionName(args[0]);
                    String logoutText = (((args.length > 1) ? args[1]
                        : "manual disconnect"));
                    ELTSystem.getEngineProxy().disconnect(
                        UserTicket.getSystemTicket(), connectionName,
                        logoutText);
                } else {
                    // With no arguments every connection the proxy lists is dropped with the
                    // default logout text.
                    ELTConnectionName[] connectionNameList =
                        ELTSystem.getEngineProxy().getConnectionNameList(
                            UserTicket.getSystemTicket());
                    // The whole loop sits inside one try, so an exception on one connection skips
                    // the disconnects for all the connections after it in the list.
                    for (int i = 0; i < connectionNameList.length; i++) {
                        ELTSystem.getEngineProxy().disconnect(
                            UserTicket.getSystemTicket(),
                            connectionNameList[i],
                            "manual disconnect");
                    }
                }
            } catch (Exception e) {
                // Autoflush is on so the stack trace reaches the console writer as soon as it is
                // printed.
                e.printStackTrace(new PrintWriter(writer, true));
            }
            UtilityFunctions.writeln(writer, "...done");
            // The handler returns 0 on every path, including usage and failure.
            return 0;
        }
    }

    /**
     * Establish connection(s).
     */
    static class ConnectCmdHandler implements ICmdHandler {

        /**
         * @see com.zalrizo.util.ICmdHandler#commandEntered(Writer, String, String[])
         */
        public final int commandEntered(Writer writer, String command,
            String[] args) {
            UtilityFunctions.writeln(writer,
                "Trying to establish connection(s)...");
            // A null or empty argument list connects every listed connection; otherwise only
            // args[0] is used and any further arguments are ignored.
            if ((null == args) || (0 == args.length)) {
                connect(writer);
            } else {
                connect(writer, new ELTConnectionName(args[0]));
            }
            UtilityFunctions.writeln(writer,
                "\n...done establishing connections");
            return 0;
        }

        /**
         * Connect to all configured connections.
         */
        public static void connect(Writer writer) {
            // An exception from getConnectionNameList is not caught in this method and propagates
            // out of commandEntered.
            ELTConnectionName[] connectionNameList =
                ELTSystem.getEngineProxy().getConnectionNameList(
                    UserTicket.getSystemTicket());
            for (int i = 0; i < connectionNameList.length; i++) {
                // Each connection's failure is caught inside the single-name connect, so one
                // failed connection does not stop the loop from trying the rest.
                connect(writer, connectionNameList[i]);
            }
        }

        /**
         * Connect to connection.
         */
        public static void connect(
            Writer writer, ELTConnectionName connectionName) {
            try {
                // A connection that already reports as connected is skipped, so running connect
                // twice does not open it again.
                if (ELTSystem.getEngineProxy().isConnected(
                    UserTicket.getSystemTicket(), connectionName)) {
                    UtilityFunctions.writeln(writer,
                        "\nAlready connected to " + connectionName
                            + "; skipping...");
                } else {
                    UtilityFunctions.writeln(writer,
                        "\nAttempting to connect to " + connectionName
                            + "...");
                    ELTSystem.getEngineProxy().connect(
                        UserTicket.getSystemTicket(), connectionName);
                    UtilityFunctions.writeln(writer, "...Done.");
                }
            } catch (Exception e) {
                // The failure is reported to the console writer with the connection name and stack
                // trace, and the caller carries on.
                UtilityFunctions.writeln(writer, "Failed to connect to "
                    + connectionName + ":");
                e.printStackTrace(new PrintWriter(writer, true));
            }
        }
    }

    /**
     * Send orders from file using connection.
     */
    public static class SendMessagesCmdHandler implements ICmdHandler {

        /**
         * @see com.zalrizo.util.ICmdHandler#commandEntered(Writer, String, String[])
         */
        public final int commandEntered(
            Writer writer, String command, String[] args) {
            // Null or empty arguments print usage and return before any file is read.
            if (((null == args) || (0 == args.length))) {
                UtilityFunctions.writeln(
                    writer, "Usage: sendMessages [<connection name>] "
                        + "< file name>");
                return 0;
            }
            try {
                // With two arguments the first is the connection name and the second the file, and
                // every message in the file goes out in one sendMultipleMessages call on that
                // connection.
                if (args.length == 2) {
                    ELTConnectionName connectionName =
                        new ELTConnectionName(args[0]);
                    // The loader returns a raw ArrayList whose elements are passed to the proxy
                    // unchanged as an Object array.
                    ArrayList messages =
                        ELTEngineUtil.loadMessagesFromFile(new File(args[1]));
                    ELTSystem.getEngineProxy().sendMultipleMessages(
                        UserTicket.getSystemTicket(),
                        connectionName, messages.toArray());
                } else if (args.length == 1) {
                    // With one argument it is the file name, and each message is sent on its own,
                    // on the connection named inside the message.
                    ArrayList messages =
                        ELTEngineUtil.loadMessagesFromFile(new File(args[0]));
                    Iterator iter = messages.iterator();
                    while (iter.hasNext()) {
                        // The cast assumes every loaded element is an ELTAppMessage; any other
                        // type throws ClassCastException, which the catch below reports.
                        ELTAppMessage request = (ELTAppMessage)iter.next();
                        // Each message carries its own connection name.
                        ELTConnectionName connectionName =
                            new ELTConnectionName(
                                request.getFieldValue(16576)
                                    .stringValue());
                        // Because messages are sent one at a time, a failure stops the loop and
                        // messages after the failing one are not sent, while those already sent
                        // stay sent.
                        ELTSystem.getEngineProxy().sendMessage(
                            UserTicket.getSystemTicket(), connectionName,
                            request);
                    }
                } else {
                    // Three or more arguments print the usage text instead of sending anything.
                    UtilityFunctions.writeln(
                        writer, "Usage: sendMessages [<connection name>] "
                            + "< file name>");
                }
            } catch (Exception ex) {
                // Errors from loading, parsing or sending are written to the console and the
                // command still returns 0.
                UtilityFunctions.writeln(writer, "Failed to send messages: ");
                ex.printStackTrace(new PrintWriter(writer, true));
            }
            return 0;
        }
    }
}
