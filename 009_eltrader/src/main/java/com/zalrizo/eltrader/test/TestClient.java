/*
 * Runs a console test client for the trading engine: it boots the global and engine systems from a
 * bootstrap XML file, waits for engine activation, and subscribes a listener that prints incoming
 * messages and connection-state events. It then registers interpreter commands that act on named
 * connections through the engine proxy: connect, disconnect, send messages from a file, generate a
 * test order load, force a resend, reset and ping. GlobalSystem must be initialized before
 * ELTSystem, and activation is awaited before the proxy is fetched and used. Every handler is
 * registered before the interpreter starts, and the help text is printed after the start call.
 */
package com.zalrizo.eltrader.test;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.esevent.ELTAdminMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTAppMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTConnectionStateEvent;
import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.File;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * An instance of this class is handed to the engine proxy in main as the subscriber, so every
 * subscribed event is delivered to onEvent.
 */
public class TestClient implements IEventListener {

    /**
     * Null events are logged and dropped. App and admin messages print the carried message, and
     * connection-state events print the event itself under the same banner. Any other event type
     * prints only its class name, under a distinct banner.
     */
    public void onEvent(Object event) {
        if (null == event) {
            ELTSystem.getLogFacility().error().write("Received null event");
            return;
        }

        if (event instanceof ELTAppMessageEvent) {
            ELTAppMessage m = ((ELTAppMessageEvent) event).getMessage();
            System.out.println("\n-------------------- Received event: \n");
            System.out.println(m);
        }
        else if (event instanceof ELTAdminMessageEvent) {
            ELTAdminMessage m = ((ELTAdminMessageEvent) event).getMessage();
            System.out.println("\n-------------------- Received event: \n");
            System.out.println(m);
        }
        else if (event instanceof ELTConnectionStateEvent) {
            System.out.println("\n-------------------- Received event: \n");
            System.out.println(event.toString());
        }
        else {
            System.out.println("\n%%%%%%%%%%%%%%%%%%%%%%%% Received " + event.getClass().getName());
        }
    }

    /**
     * Any Throwable from parsing, initialization or handler registration is caught at the end and
     * printed to standard output, so a failed start ends main quietly instead of propagating.
     */
    public static void main(String[] args) {
        try {
            CmdArgParser argParser = new CmdArgParser(args);
            // Each option maps to a two-int array read by CmdArgParser. The map is sized for three
            // entries with load factor 1 but holds four, so it may grow once.
            HashMap validOptions = new HashMap(3, 1);
            validOptions.put("bootstrapDataFile", new int[] { 1, 1 });
            validOptions.put("type", new int[] { 1, 0 });
            validOptions.put("name", new int[] { 1, 0 });
            validOptions.put("h", new int[] { 0, 0 });
            argParser.setValidOptionMetaData(validOptions);

            // An invalid command line or the h flag prints the generated usage and exits before
            // any system component is initialized.
            if (!argParser.isValid() || argParser.isOptionSet("h")) {
                System.out.println("Usage: vbj " + TestClient.class.getName() + CmdArgParser.generateValidSyntax(validOptions));
                return;
            }

            // The process type falls back to "TestClient" and the name to null when those options
            // are absent.
            String processType = argParser.getOptionValue("type", "TestClient");
            String processName = argParser.getOptionValue("name", null);
            
            // Initialize a few core components
            XMLData bootstrapData = new XMLData(argParser.getOptionValue("bootstrapDataFile"));
            // The order matters: the global system is set up from the bootstrap data first, the
            // engine system second, and the proxy is used only after activation has been awaited.
            GlobalSystem.initialize(bootstrapData, processType, processName);
            ELTSystem.initialize();
            ELTEngineProxy.waitForActivation();
            ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
            XMLData listenerProps = new XMLData();
            // Both connection names go in one comma-separated attribute. Only app-message and
            // connection-info subscriptions are requested, although onEvent also handles admin
            // messages.
            listenerProps.setAttributeValue("connectionNames", "ServerToClient, ClientToServer");
            listenerProps.setAttributeValue("subscribeForAppMsgs", true);
            listenerProps.setAttributeValue("subscribeForConnInfo", true);
            
            // The subscription uses the global user ticket, while every command handler below acts
            // with the system ticket.
            engineProxy.subscribe(GlobalSystem.getUserTicket(), new TestClient(), listenerProps);

            // Initialize command line interpreter
            GlobalSystem.getCmdInterpreter().setVersion(GlobalSystem.getVersion());
            // connect takes exactly one argument, the connection name, and any other count prints
            // usage. Like every handler here, it returns 0 whatever the outcome.
            GlobalSystem.getCmdInterpreter().registerCmdHandler("connect", new ICmdHandler() {
                public int commandEntered(Writer writer, String command, String[] cmdArgs) {
                    if (cmdArgs == null || cmdArgs.length != 1) {
                        UtilityFunctions.writeln(writer, "Usage: connect <connectionName>");
                    } else {
                        ELTConnectionName connectionName = new ELTConnectionName(cmdArgs[0]);
                        connect(writer, connectionName);
                    }
                    return 0;
                }

                // The connection is attempted only when the proxy reports it as not connected.
                // Failures are printed to the command's own writer through an auto-flushing
                // PrintWriter.
                void connect(Writer writer, ELTConnectionName connectionName) {
                    ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                    try {
                        if (!engineProxy.isConnected(UserTicket.getSystemTicket(), connectionName)) {
                            UtilityFunctions.writeln(writer, "Trying to establish connection " + connectionName + "...");
                            engineProxy.connect(UserTicket.getSystemTicket(), connectionName);
                            UtilityFunctions.writeln(writer, "...done");
                        } else {
                            UtilityFunctions.writeln(writer, connectionName + " is already connected.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace(new PrintWriter(writer, true));
                    }
                }
            }, "Establish connection.\nUsage: connect <connectionName>", new String[] { "c" });

            // With no arguments (cmdArgs null), every known connection is dropped. With exactly
            // one argument, only that connection is dropped, and any other count prints usage.
            GlobalSystem.getCmdInterpreter().registerCmdHandler("disconnect", new ICmdHandler() {
                public int commandEntered(Writer writer, String command, String[] cmdArgs) {
                    if (cmdArgs == null) {
                        disconnect(writer);
                    } else if (cmdArgs == null || cmdArgs.length != 1) {
                        UtilityFunctions.writeln(writer, "Usage: disconnect <connectionName>");
                    } else {
                        ELTConnectionName connectionName = new ELTConnectionName(cmdArgs[0]);
                        disconnect(writer, connectionName);
                    }
                    return 0;
                }

                // The connection list is fetched with the global user ticket and walked from last
                // to first, and each entry is passed to the single-connection disconnect. An empty
                // list does nothing.
                void disconnect(Writer writer) {
                    ELTConnectionName[] connections = ELTEngineProxy.getInstance().getConnectionNameList(GlobalSystem.getUserTicket());
                    for (int i = connections.length - 1; i >= 0; i--) {
                        disconnect(writer, connections[i]);
                    }
                }

                // Only connected links are stopped, with the reason "manual disconnect". Unlike
                // the other handlers, exceptions here are printed to standard output rather than
                // the command writer.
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
                        e.printStackTrace(System.out);
                    }
                }
            }, "Drop a connection.\nUsage: disconnect <connectionName>", new String[] { "d" });


            // Exactly one argument, a file path, is required. Every element loaded from the file
            // is cast to ELTAppMessage, so an element of another type throws ClassCastException,
            // which is reported below and stops the remaining sends. Messages sent before the
            // failure stay sent.
            GlobalSystem.getCmdInterpreter().registerCmdHandler("sendMessages", new ICmdHandler() {
                public int commandEntered(Writer writer, String command, String[] cmdArgs) {
                    if (cmdArgs == null || cmdArgs.length != 1) {
                        UtilityFunctions.writeln(writer, "One argument as a file name is expected.");
                    } else {
                        try {
                            ArrayList groups = ELTUtilityFunctions.loadMessagesFromFile(new File(cmdArgs[0]));
                            ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                            for (Iterator iter = groups.iterator(); iter.hasNext();) {
                                ELTAppMessage request = (ELTAppMessage) iter.next();
                                // field 16576 holds the target connection name
                                String connectionName = ((ELTMessage) request).getFieldValue(16576).stringValue();
                                
                                // Each message is routed by its own field value, so a single file
                                // can feed several connections. A missing field or an unknown name
                                // fails at that message and aborts the rest.
                                engineProxy.sendMessage(UserTicket.getSystemTicket(),
                                                         new ELTConnectionName(connectionName), request);
                            }
                        } catch (Exception ex) {
                            UtilityFunctions.writeln(writer, "Failed to send message: ");
                            ex.printStackTrace(new PrintWriter(writer, true));
                        }
                    }
                    return 0;
                }
            }, "Load orders from file.\nUsage: sendMessages < file name>", new String[] { "s" });


            // At least two arguments are required, the connection name and the order count. A
            // third selects the broker option and defaults to 0. Non-numeric counts or options
            // throw NumberFormatException, which the catch below reports.
            GlobalSystem.getCmdInterpreter().registerCmdHandler("testLoad", new ICmdHandler() {
                public int commandEntered(Writer writer, String command, String[] cmdArgs) {
                    if (cmdArgs == null || cmdArgs.length < 2) {
                        UtilityFunctions.writeln(writer, "Arguments for connectionName, number of orders, and broker option are expected.");
                    } else {
                        try {
                            String connectionName = cmdArgs[0];
                            int numOrders = new Integer(cmdArgs[1]);
                            int brokerOption;
                            
                            if (cmdArgs.length == 2) {
                                brokerOption = 0;
                            }
                            else {
                                brokerOption = new Integer(cmdArgs[2]); 
                            }
                            
                            String handlingInstructions;
                            ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                            
                            // The option sets the Text carried by the body orders: 0 leaves Text
                            // unset, 1 uses "PARTIAL_100_0" and 2 uses "FILL_400". Any other value
                            // prints an error and returns before anything is sent.
                            if (brokerOption == 0) {
                                handlingInstructions = null;
                            }
                            else if (brokerOption == 1) {
                                handlingInstructions = "PARTIAL_100_0";
                            }                           
                            else if (brokerOption == 2) {
                                handlingInstructions = "FILL_400";
                            }
                            else {
                               UtilityFunctions.writeln(writer, "Invalid Broker Option: " + brokerOption);
                               UtilityFunctions.writeln(writer, "Should be one of 0(no reply), 1(confirm) or" +
                               					"2(confirm and fill)");
                               return 0;
                            }
                            
                            // The wall-clock times printed before and after the loop bracket the
                            // whole send loop, so their difference gives the elapsed send time.
                            UtilityFunctions.writeln(writer, "Sending first message at: " +
                            					new java.util.Date(System.currentTimeMillis()));
                            // The loop sends numOrders + 2 orders: the first and last are
                            // TIMESTAMP markers, and the numOrders in between carry the option
                            // text. For example, numOrders 3 sends Order.0 to Order.4, with
                            // Order.0 and Order.4 marked TIMESTAMP. A count of 0 sends only two
                            // markers, -1 sends only Order.0, and -2 or less sends nothing.
                            for (int i = 0; i < numOrders + 2; i++) {
                                ELTFieldGroup fields;
                                // A fresh field group per iteration keeps fields from leaking
                                // between orders. ClOrdID is derived only from i, so repeated runs
                                // reuse the same IDs.
                                fields = new ELTFieldGroup();
                                fields.setFieldValue(35, ELT.msgOrderSingle); // MsgType
                                fields.setFieldValue(11, "Order." + i); // ClOrdID
                                fields.setFieldValue(55, "MSFT"); // Symbol
                                fields.setFieldValue(54, ELT.SIDE_BUY); // Side
                                // Every order is a 400-quantity market buy of the same symbol, and
                                // only ClOrdID and Text vary across the load.
                                fields.setFieldValue(38, 400); // OrderQty
                                fields.setFieldValue(15, "USD"); // Currency
                                fields.setFieldValue(40, ELT.ORDTYPE_MARKET); // OrdType
                                fields.setFieldValue(21, ELT.HANDLINST_AUTOMATED_EXECUTION_ORDER_PRIVATE_NO_BROKER_INTERVENTION); // HandlInst
                                // field 58 is Text
                                if ((i == 0) || (i == numOrders + 1)) {
                                    fields.setFieldValue(58, "TIMESTAMP");
                                }
                                else {
	                                if (handlingInstructions != null) { 
	                                    fields.setFieldValue(58, handlingInstructions);
	                                }
                                }
                                    
                                engineProxy.sendMessage(UserTicket.getSystemTicket(),
                                                         new ELTConnectionName(connectionName), fields);
                            }
                            UtilityFunctions.writeln(writer, "Sending last message at: " + 
                            					new java.util.Date(System.currentTimeMillis()));
                        } catch (Exception ex) {
                            UtilityFunctions.writeln(writer, "Failed to send message: ");
                            ex.printStackTrace(new PrintWriter(writer, true));
                        }
                    }
                    return 0;
                }
            }, "Send test load to the counterparty.\nUsage: testLoad <connectionName> <# orders> [<broker option (0, 1, 2)>]", new String[] { "t" });


            // Only the connection name is required. Optional second and third arguments give the
            // start and end dates, and whichever is missing is passed as null.
            GlobalSystem.getCmdInterpreter().registerCmdHandler("forceResend", new ICmdHandler() {
                public int commandEntered(Writer writer, String command, String[] cmdArgs) {
                    if (cmdArgs == null || cmdArgs.length < 1) {
                        UtilityFunctions.writeln(writer, "Argument for connectionName is expected.");
                    } else {
                        try {
                            ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                            String connectionName = cmdArgs[0];
                            Date startDate = null;
                            Date endDate = null;
                            // DateFormat.getInstance uses the default locale's SHORT date and time
                            // style, so date arguments must match that pattern. Quoting lets the
                            // space inside a value survive argument splitting.
                            DateFormat format = DateFormat.getInstance();
                            
                            try {
								// Unparseable text makes parse throw java.text.ParseException,
								// which the surrounding catch does not take, so it reaches the
								// outer catch and is reported as a resend failure.
								if (cmdArgs.length >= 2) {
									startDate = format.parse(cmdArgs[1]);
								}
								if (cmdArgs.length >= 3) {
									endDate = format.parse(cmdArgs[2]);
								}
						    } catch(IllegalArgumentException ex) {
								UtilityFunctions.writeln(writer, "Illegal date format");
								return 0;
							}
                                                 
                            // The trailing null is passed unchanged for the proxy's last
                            // parameter, whose meaning is defined by the proxy.
                            engineProxy.resendMessages(UserTicket.getSystemTicket(),
                                                   new ELTConnectionName(connectionName),
                                                   startDate, // start date
                                                   endDate,   // end Date
                                                   null);
                        } catch (Exception ex) {
                            UtilityFunctions.writeln(writer, "Failed to resend messages: ");
                            ex.printStackTrace(new PrintWriter(writer, true));
                        }
                    }
                    return 0;
                }
            }, "Resend all messages sent so far.\nUsage: forceResend [<\'startDate\'>] [<\'endDate\'>]", new String[] { "f" });


            // Requires a connection name as the first argument; any further arguments are ignored.
            GlobalSystem.getCmdInterpreter().registerCmdHandler("resetConnection", new ICmdHandler() {
                public int commandEntered(Writer writer, String command, String[] cmdArgs) {
                    if (cmdArgs == null || cmdArgs.length < 1) {
                        UtilityFunctions.writeln(writer, "Argument for connectionName is expected.");
                    } else {
                        try {
                            ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                            String connectionName = cmdArgs[0];
                                                 
                            engineProxy.resetConnection(UserTicket.getSystemTicket(),
                                                   new ELTConnectionName(connectionName));
                        } catch (Exception ex) {
                            UtilityFunctions.writeln(writer, "Failed to reset connection: ");
                            ex.printStackTrace(new PrintWriter(writer, true));
                        }
                    }
                    return 0;
                }
            }, "Reset connection by sending new logon with SequenceReset set to 1.\nUsage: resetConnection <connectionName>", new String[] { "r" });


            // Requires a connection name as the first argument. The handler is reachable by the
            // alias "ping" as well.
            GlobalSystem.getCmdInterpreter().registerCmdHandler("pingConnection", new ICmdHandler() {
                public int commandEntered(Writer writer, String command, String[] cmdArgs) {
                    if (cmdArgs == null || cmdArgs.length < 1) {
                        UtilityFunctions.writeln(writer, "Argument for connectionName is expected.");
                    } else {
                        try {
                            ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                            String connectionName = cmdArgs[0];
                                                 
                            // The fixed 3000 value is passed as the ping timeout, and any failure
                            // reported by the proxy lands in the catch below.
                            engineProxy.pingConnection(UserTicket.getSystemTicket(),
                                                       new ELTConnectionName(connectionName),
                                                       3000); // timeout
                        } catch (Exception ex) {
                            UtilityFunctions.writeln(writer, "Failed to ping connection: ");
                            ex.printStackTrace(new PrintWriter(writer, true));
                        }
                    }
                    return 0;
                }
            }, "Ping connection by sending test request.\nUsage: pingConnection <connectionName>", new String[] { "ping" });

            
            // The interpreter is started only after all seven handlers are registered, so every
            // command and alias is available from the first input.
            GlobalSystem.getCmdInterpreter().start();
            System.out.println(GlobalSystem.getCmdInterpreter().getHelp());
            
        } catch (Throwable e) {
            // Output goes to standard output because the interpreter and its writers may not exist
            // yet when an early step fails.
            e.printStackTrace(System.out);
        }
    }
}
