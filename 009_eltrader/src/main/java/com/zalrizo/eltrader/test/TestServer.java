/*
 * Starts a test process that attaches one responder to each engine connection and offers console
 * commands to drive it. main parses the options, initializes GlobalSystem and ELTSystem, and waits
 * for the engine proxy. It then builds the server from the bootstrap configuration and starts the
 * command interpreter. The constructor reads the mode once and, for each connection, subscribes an
 * ELTBrokerSimulator, an OFSBrokerSimulator, or a MessageHandler that forwards application
 * messages to a TestServerAppMessageObserver holding a MessageSender for the same connection.
 * mode_ also decides which commands initializeCmdInterpreter registers, and fillsPerOrder and
 * confirmOrders reach the observers through the shared messageObservers_ array.
 */
package com.zalrizo.eltrader.test;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.esevent.ELTAppMessageEvent;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.IELTMessageObserver;
import com.zalrizo.eltrader.ofs.components.simulator.OFSBrokerSimulator;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;
import com.objectspace.jgl.BinaryFunction;

import java.io.File;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Test server that answers application messages on every engine connection.
 * Depending on the configured mode it uses broker simulators ("broker"),
 * OFS broker simulators ("omsbroker") or message observers (any other mode).
 */
public class TestServer {
    /**
     * All three arrays are sized to the connection count, whatever the mode, and index i belongs
     * to connectionNameList[i]; only the array that matches the mode is filled, and the other two
     * keep null entries.
     */
    final TestServerAppMessageObserver[] messageObservers_;
    final OFSBrokerSimulator[] omsbrokerSimulators_;
    final ELTBrokerSimulator[] brokerSimulators_;

    /**
     * Compared ignoring case, so "Broker" selects the broker branch; any other value, including
     * the default "none", selects observer mode except "omsbroker".
     */
    final String mode_;

    /** Number of fill messages that need to get generated for each order. */
    public static final String CFG_FILLS_PER_ORDER = "fillsPerOrder";
    /** Operating mode of the server. */
    public static final String CFG_MODE = "mode";

    /**
     * Simulator reporting delay.
     */
    public static final String CFG_SIM_REPORT_DELAY = "reportDelay";

    public TestServer(XMLData testServerData) {
        // A missing attribute gives 0 fills; the value is only applied to observers, so it has no
        // effect in the two simulator modes.
        int fillsPerOrder = testServerData.getAttributeIntegerValue(CFG_FILLS_PER_ORDER, 0);
        mode_ = testServerData.getAttributeStringValue(CFG_MODE, "none");
        ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
        // Uses the system ticket; with an empty list all arrays have length zero, nothing is
        // subscribed and only the commands get registered.
        ELTConnectionName[] connectionNameList = engineProxy.getConnectionNameList(UserTicket.getSystemTicket());
        brokerSimulators_ = new ELTBrokerSimulator[connectionNameList.length];
        omsbrokerSimulators_ = new OFSBrokerSimulator[connectionNameList.length];
        messageObservers_ = new TestServerAppMessageObserver[connectionNameList.length];
        if (mode_.equalsIgnoreCase("broker")) {
            // reportDelay defaults to 1 when the attribute is absent, and each simulator of this
            // branch gets the same value.
            int delay = testServerData.getAttributeIntegerValue(CFG_SIM_REPORT_DELAY, 1);
            // Walks from the last connection to the first; the order only affects the order of
            // subscriptions, since each slot i is tied to connection i.
            for (int i = connectionNameList.length - 1; i >= 0; --i) {
                brokerSimulators_[i] = new ELTBrokerSimulator(delay);
                // The properties restrict the listener to this one connection and ask for
                // application messages, so each simulator sees only the traffic of its own
                // connection.
                XMLData messageListenerProperties = new XMLData();
                messageListenerProperties.setAttributeValue("connectionNames", connectionNameList[i].toString());
                messageListenerProperties.setAttributeValue("subscribeForAppMsgs", true);
                try {
                    ELTSystem.getEngineProxy().subscribe(UserTicket.getSystemTicket(), brokerSimulators_[i], messageListenerProperties);
                } catch (Exception e) {
                    ELTSystem.getLogFacility().error().write(e);
                }
            }
        } else if (mode_.equalsIgnoreCase("omsbroker")) {
            // Same delay default and per-connection subscription as the broker branch, but with
            // OFSBrokerSimulator instances.
            int delay = testServerData.getAttributeIntegerValue(CFG_SIM_REPORT_DELAY, 1);
            for (int i = connectionNameList.length - 1; i >= 0; --i) {
                omsbrokerSimulators_[i] = new OFSBrokerSimulator(delay);
                XMLData messageListenerProperties = new XMLData();
                messageListenerProperties.setAttributeValue("connectionNames", connectionNameList[i].toString());
                messageListenerProperties.setAttributeValue("subscribeForAppMsgs", true);
                try {
                    ELTSystem.getEngineProxy().subscribe(UserTicket.getSystemTicket(), omsbrokerSimulators_[i], messageListenerProperties);
                } catch (Exception e) {
                    ELTSystem.getLogFacility().error().write(e);
                }
            }
        } else {
            for (int i = connectionNameList.length - 1; i >= 0; --i) {
                // The observer and its MessageSender share the connection name, so whatever the
                // observer sends goes back out on the connection it listens to.
                messageObservers_[i] = new TestServerAppMessageObserver(new MessageSender(connectionNameList[i]));
                // No field keeps this handler; its constructor subscribes it to the engine proxy,
                // which is how it receives messages for this connection.
                new MessageHandler(connectionNameList[i], messageObservers_[i]);
                // Set after the handler has subscribed, so the configured fill count is applied
                // once the observer is already listening.
                messageObservers_[i].setFillsPerOrder(fillsPerOrder);
            }
        }
        // Runs after the arrays are filled; the observer-mode commands read messageObservers_ each
        // time they run, not when they are registered.
        initializeCmdInterpreter();
    }

    public static void main(String[] args) {
        try {
            // Parse command parameters
            //
            CmdArgParser argParser = new CmdArgParser(args);
            // bootstrapDataFile is read below without a default, type and name fall back to
            // defaults, and h only selects the usage text.
            HashMap validOptions = new HashMap(3, 1.0F);
            validOptions.put("bootstrapDataFile", new int[] {1, 1});
            validOptions.put("type", new int[] {1, 0});
            validOptions.put("name", new int[] {1, 0});
            validOptions.put("h", new int[] {0, 0});
            argParser.setValidOptionMetaData(validOptions);
            // Bad options or -h print the generated syntax and return before anything is
            // initialized.
            if (!argParser.isValid() || argParser.isOptionSet("h")) {
                System.out.println("Usage: vbj " + TestServer.class.getName() + CmdArgParser.generateValidSyntax(validOptions));
                return;
            }
            // The process type defaults to "TestServer" and the process name to null when the
            // options are absent.
            String processType = argParser.getOptionValue("type", "TestServer");
            String processName = argParser.getOptionValue("name", null);

            // Get bootstrap file
            //
            XMLData bootstrapData = new XMLData(argParser.getOptionValue("bootstrapDataFile"));

            // Initialize the system
            //
            GlobalSystem.initialize(bootstrapData, processType, processName);

            // ELTSystem is initialized after GlobalSystem, and waitForActivation comes before the
            // constructor, which asks the engine proxy for its connections right away.
            ELTSystem.initialize();
            ELTEngineProxy.waitForActivation();

            // Create the test server
            //
            GlobalSystem.getBootstrapConfigData().getDocumentPart(new XMLDataPathElement("GlobalSystem"));
            // The server object is not stored; it stays in use through the subscriptions and
            // command handlers it registers.
            new TestServer(GlobalSystem.getBootstrapConfigData());

            // Start listening to command interpreter.
            //
            GlobalSystem.getCmdInterpreter().start();
            // The help text is printed after the interpreter starts, listing the commands the
            // constructor registered for the chosen mode.
            System.out.println(GlobalSystem.getCmdInterpreter().getHelp());

        } catch (Throwable e) {
            // Any Throwable during startup, including a bad bootstrap file, is printed to standard
            // output, and main then returns.
            e.printStackTrace(System.out);
        }
    }

    /**
     * Add all server specific commands.
     *
     */
    protected void initializeCmdInterpreter() {
        // The version is set first, so it is in place before any command exists.
        GlobalSystem.getCmdInterpreter().setVersion(GlobalSystem.getVersion());
        // Broker mode gets disconnect, sendMessages, resetConnection and pingConnection. Every
        // other mode, omsbroker included, gets fillsPerOrder, confirmOrders, sendMessages and
        // disconnect.
        if (mode_.equalsIgnoreCase("broker")) {
            GlobalSystem.getCmdInterpreter().registerCmdHandler("disconnect", new ICmdHandler() {
                public int commandEntered(Writer writer, String command, String[] args) {
                    // With null args every connection is dropped, one argument drops that
                    // connection, and anything else prints usage; for example "disconnect A B"
                    // only prints the usage line.
                    if (args == null) {
                        disconnect(writer);
                    } else if (args != null && args.length == 1) {
                        disconnect(writer, new ELTConnectionName(args[0]));
                    } else {
                        UtilityFunctions.writeln(writer, "Usage: disconnect <connectionName>");
                    }
                    return 0;
                }

                void disconnect(Writer writer) {
                    // Lists connections with the GlobalSystem user ticket, whereas the connection
                    // checks and disconnects below use the system ticket.
                    ELTConnectionName[] connections = ELTEngineProxy.getInstance().getConnectionNameList(GlobalSystem.getUserTicket());
                    for (int i = connections.length - 1; i >= 0; --i) {
                        disconnect(writer, connections[i]);
                    }
                }

                void disconnect(Writer writer, ELTConnectionName connectionName) {
                    ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                    try {
                        // Checking first means an idle connection only yields a "not connected"
                        // line; exceptions are logged, not written to the console.
                        if (engineProxy.isConnected(UserTicket.getSystemTicket(), connectionName)) {
                            UtilityFunctions.writeln(writer, "Trying to stop the connection " + connectionName + "...");
                            engineProxy.disconnect(UserTicket.getSystemTicket(), connectionName, "manual disconnect");
                            UtilityFunctions.writeln(writer, "...done");
                        } else {
                            UtilityFunctions.writeln(writer, connectionName + " is not connected.");
                        }
                    } catch (Exception e) {
                        ELTSystem.getLogFacility().error().write(e);
                    }
                }
            }, "Drop a connection.\nUsage: disconnect <connectionName>");

            GlobalSystem.getCmdInterpreter().registerCmdHandler("sendMessages", new ICmdHandler() {
                public int commandEntered(Writer writer, String command, String[] args) {
                    if (args != null && args.length == 1) {
                        try {
                            // Each loaded entry is cast to ELTAppMessage; a failed cast or an
                            // unknown connection ends up in the catch below.
                            ArrayList groups = ELTUtilityFunctions.loadMessagesFromFile(new File(args[0]));
                            ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                            for (Iterator iter = groups.iterator(); iter.hasNext();) {
                                ELTAppMessage request =  (ELTAppMessage) iter.next();
                                // Field 16576 holds the connection name the message is sent on
                                String connectionName = ((ELTMessage) request).getFieldValue(16576).stringValue();
                                // Messages go out in file order; the first failure stops the loop,
                                // and messages already sent are not undone.
                                engineProxy.sendMessage(UserTicket.getSystemTicket(), new ELTConnectionName(connectionName), request);
                            }
                            return 0;
                        } catch (Exception ex) {
                            UtilityFunctions.writeln(writer, "Failed to send message: ");
                            ex.printStackTrace(new PrintWriter(writer, true));
                        }
                    } else {
                        UtilityFunctions.writeln(writer, "One argument as a file name is expected.");
                    }
                    return 0;
                }
            }, "Load orders from file.\nUsage: sendMessages < file name>", new String[] {"s"});

            GlobalSystem.getCmdInterpreter().registerCmdHandler("resetConnection", new ICmdHandler() {
                public int commandEntered(Writer writer, String command, String[] args) {
                    // Only the first argument is used; any further arguments are ignored.
                    if (args != null && args.length >= 1) {
                        try {
                            ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                            String connectionName = args[0];
                            engineProxy.resetConnection(UserTicket.getSystemTicket(), new ELTConnectionName(connectionName));
                        } catch (Exception ex) {
                            UtilityFunctions.writeln(writer, "Failed to reset connection: ");
                            ex.printStackTrace(new PrintWriter(writer, true));
                        }
                    } else {
                        UtilityFunctions.writeln(writer, "Argument for connectionName is expected.");
                    }
                    return 0;
                }
            }, "Reset connection by sending new logon with SequenceReset set to 1.\nUsage: resetConnection <connectionName>", new String[] {"r"});

            GlobalSystem.getCmdInterpreter().registerCmdHandler("pingConnection", new ICmdHandler() {
                public int commandEntered(Writer writer, String command, String[] args) {
                    if (args != null && args.length >= 1) {
                        try {
                            ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                            String connectionName = args[0];
                            // The connection name comes from the first argument; a failure is
                            // reported on the console together with its stack trace.
                            engineProxy.pingConnection(UserTicket.getSystemTicket(), new ELTConnectionName(connectionName), 3000);
                        } catch (Exception ex) {
                            UtilityFunctions.writeln(writer, "Failed to reset connection: ");
                            ex.printStackTrace(new PrintWriter(writer, true));
                        }
                    } else {
                        UtilityFunctions.writeln(writer, "Argument for connectionName is expected.");
                    }
                    return 0;
                }
            }, "Ping connection by sending test request.\nUsage: pingConnection <connectionName>", new String[] {"ping"});
        } else {
            // Number of fills per order command
            //
            GlobalSystem.getCmdInterpreter().registerCmdHandler("fillsPerOrder", new ICmdHandler() {
                public int commandEntered(Writer writer, String command, String[] args) {
                    int fillsPerOrder;
                    // With no argument nothing changes; a non-numeric argument makes
                    // Integer.valueOf throw NumberFormatException, which is not caught here.
                    if (args.length >= 1) {
                        fillsPerOrder = Integer.valueOf(args[0]).intValue();
                        for (int j = messageObservers_.length - 1; j >= 0; --j) {
                            // Null slots are skipped; in omsbroker mode every slot is null, so the
                            // command changes nothing but still prints the new value.
                            if (messageObservers_[j] != null) {
                                messageObservers_[j].setFillsPerOrder(fillsPerOrder);
                            }
                        }
                        // All observers were just given the same value, so that value is printed
                        // directly.
                        UtilityFunctions.writeln(writer, "Changed fillsPerOrder to " + fillsPerOrder);
                    } else {
                        return 0;
                    }
                    return 0;
                }
            }, "Set number of fills per order (0 or more).\nUsage: fillsPerOrder #");

            // Set confirm orders command
            //
            GlobalSystem.getCmdInterpreter().registerCmdHandler("confirmOrders", new ICmdHandler() {
                public int commandEntered(Writer writer, String command, String[] args) {
                    boolean confirmOrders;
                    if (args.length >= 1) {
                        // Boolean.valueOf gives true only for "true" in any letter case, so "yes"
                        // or "1" set confirmOrders to false.
                        confirmOrders = Boolean.valueOf(args[0]).booleanValue();
                        for (int j = messageObservers_.length - 1; j >= 0; --j) {
                            if (messageObservers_[j] != null) {
                                messageObservers_[j].setConfirmOrders(confirmOrders);
                            }
                        }
                        UtilityFunctions.writeln(writer, "Changed confirmOrders to " + confirmOrders);
                    } else {
                        return 0;
                    }
                    return 0;
                }
            }, "Set number of fills per order (0 or more).\nUsage: confirmOrders <true|false>");

            // Send orders from file
            //
            GlobalSystem.getCmdInterpreter().registerCmdHandler("sendMessages", new ICmdHandler() {
                public int commandEntered(Writer writer, String command, String[] args) {
                    // Same loading and sending as the broker-mode sendMessages, including stopping
                    // at the first failed message.
                    if (args != null && args.length == 1) {
                        try {
                            ArrayList groups = ELTUtilityFunctions.loadMessagesFromFile(new File(args[0]));
                            ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                            for (Iterator iter = groups.iterator(); iter.hasNext();) {
                                ELTAppMessage request =  (ELTAppMessage) iter.next();
                                // Field 16576 holds the connection name the message is sent on
                                String connectionName = ((ELTMessage) request).getFieldValue(16576).stringValue();
                                engineProxy.sendMessage(UserTicket.getSystemTicket(), new ELTConnectionName(connectionName), request);
                            }
                            return 0;
                        } catch (Exception ex) {
                            UtilityFunctions.writeln(writer, "Failed to send message: ");
                            ex.printStackTrace(new PrintWriter(writer, true));
                        }
                    } else {
                        UtilityFunctions.writeln(writer, "One argument as a file name is expected.");
                    }
                    return 0;
                }
            }, "Load orders from file.\nUsage: sendMessages < file name>", new String[] {"s"});

            // Drop(disconnect)
            //
            GlobalSystem.getCmdInterpreter().registerCmdHandler("disconnect", new ICmdHandler() {
                public int commandEntered(Writer writer, String command, String[] args) {
                    // As in broker mode: null args drop every connection, one argument drops one
                    // connection, and more arguments print usage.
                    if (args == null) {
                        disconnect(writer);
                    } else if (args != null && args.length == 1) {
                        disconnect(writer, new ELTConnectionName(args[0]));
                    } else {
                        UtilityFunctions.writeln(writer, "Usage: disconnect <connectionName>");
                    }
                    return 0;
                }

                void disconnect(Writer writer) {
                    // Each connection is checked and dropped on its own, so one failure is logged
                    // and the loop goes on to the next connection.
                    ELTConnectionName[] connections = ELTEngineProxy.getInstance().getConnectionNameList(GlobalSystem.getUserTicket());
                    for (int i = connections.length - 1; i >= 0; --i) {
                        disconnect(writer, connections[i]);
                    }
                }

                void disconnect(Writer writer, ELTConnectionName connectionName) {
                    ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                    try {
                        if (engineProxy.isConnected(UserTicket.getSystemTicket(), connectionName)) {
                            UtilityFunctions.writeln(writer, "Trying to stop the connection " + connectionName + "...");
                            engineProxy.disconnect(UserTicket.getSystemTicket(), connectionName, "manual disconnect");
                            UtilityFunctions.writeln(writer, "...done");
                        } else {
                            UtilityFunctions.writeln(writer, connectionName + " is not connected.");
                        }
                    } catch (Exception e) {
                        ELTSystem.getLogFacility().error().write(e);
                    }
                }
            }, "Drop a connection.\nUsage: disconnect <connectionName>");
        }
    }

    /**
     * Subscribes itself to one connection in its constructor and hands each application message it
     * receives to the observer it was given.
     */
    private static class MessageHandler implements IEventListener {
        IELTMessageObserver messageObserver_;

        MessageHandler(ELTConnectionName connectionName, IELTMessageObserver messageObserver) {
            messageObserver_ = messageObserver;
            // The XML carries the same two attributes that the simulator branches set through
            // setAttributeValue: the one connection name and the request for application messages.
            String xmlStr = "<?xml version=\"1.0\"?>\n<EngineListener connectionNames=\"" +
                            connectionName + "\" subscribeForAppMsgs=\"true\"></EngineListener>";
            XMLData messageListenerProperties = XMLData.valueOf(xmlStr);
            try {
                // A failed subscribe is only logged; the handler then receives nothing and the
                // observer never gets messages for this connection.
                ELTSystem.getEngineProxy().subscribe(UserTicket.getSystemTicket(), this, messageListenerProperties);
            } catch (Exception e) {
                ELTSystem.getLogFacility().error().write(e);
            }
        }

        public void onEvent(Object event) {
            // Null events are logged and dropped; any event that is not an ELTAppMessageEvent is
            // ignored without a log entry.
            if (null == event) {
                ELTSystem.getLogFacility().error().write("TestELTEngineProxy received null event");
                return;
            }

            if ( event instanceof ELTAppMessageEvent )
            {
                ELTAppMessageEvent msgEvt = (ELTAppMessageEvent)event;
                ELTAppMessage message  = msgEvt.getMessage();
                messageObserver_.process(message);
            }
        }
    }

    /**
     * Adapts the engine proxy's send call to the BinaryFunction shape, so an observer can send
     * messages without knowing which connection it serves.
     */
    private static class MessageSender implements BinaryFunction {
        ELTConnectionName connectionName_;

        MessageSender(ELTConnectionName connectionName) {
            connectionName_ = connectionName;
        }

        /**
         * dest is ignored; fields is sent as the message on the connection fixed at construction,
         * and null is returned whether the send works or fails.
         */
        public Object execute(Object dest, Object fields) {
            try {
                ELTSystem.getEngineProxy().sendMessage(UserTicket.getSystemTicket(), connectionName_, fields);
            } catch (Exception e) {
                // Send failures are logged rather than thrown, so the caller cannot tell from the
                // return value whether the message went out.
                ELTSystem.getLogFacility().error().write(e);
            }
            return null;
        }
    }
}
