/*
 * Runs an interactive test client for the order management system. main parses the command-line
 * options and sets the default protocol version. It then installs an OMS component: a local one,
 * or in satellite mode a local component plus an ORB-bound main component that it registers with.
 * Next it registers connect, disconnect, exit and loadOrders handlers with the global command
 * interpreter and starts it. The connect and disconnect handlers walk the target broker IDs from
 * the routing information and act on the peer returned by OMSystem.getPeer(). Any Throwable
 * escaping setup is printed to standard output.
 */
package com.zalrizo.eltrader.test;

import com.zalrizo.corba.Orb;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.orb.IOMSComponentHelper;
import com.zalrizo.eltrader.oms.orb.OMSComponent;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.orb.OrbException;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.Command;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UtilityFunctions;

import java.io.File;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TestClientOMSComponent {

    /**
     * Nothing from cmdArgs is kept. The instance only serves as the enclosing object that the
     * inner classes LoadOrdersHandler and QuitCmdHandler need.
     */
    public TestClientOMSComponent(CmdArgParser cmdArgs) throws OrbException {

    }

    /**
     * Each of these getters builds a new handler on every call; main calls each once while
     * registering commands.
     */
    ICmdHandler getConnectCmdHandler() {
        return new ConnectCmdHandler();
    }

    ICmdHandler getDisconnectCmdHandler() {
        return new DisconnectCmdHandler();
    }

    ICmdHandler getQuitCmdHandler() {
        return new QuitCmdHandler();
    }

    ICmdHandler getLoadOrdersHandler() {
        return new LoadOrdersHandler();
    }

    public static void main(String[] args) {
        try {
            CmdArgParser cmdArgs = new CmdArgParser(args);

            // The first array element is 1 for every option whose value main reads and 0 for h,
            // which main only tests for presence.
            HashMap validOptions = new HashMap(5, 1f);
            validOptions.put("cfgfile", new int[]{1, 0});
            validOptions.put("engine", new int[]{1, 0});
            validOptions.put("omsname", new int[]{1, 0});
            validOptions.put("satellite", new int[]{1, 0});
            validOptions.put("protocolver", new int[]{1, 0});
            validOptions.put("h", new int[]{0, 0});
            cmdArgs.setValidOptionMetaData(validOptions);

            // The class name in the usage text comes from testClientClass. It is loaded through
            // loadClass on first use and cached, giving "Usage: vbj
            // com.zalrizo.eltrader.test.TestClientOMSComponent" followed by the generated syntax.
            if (!cmdArgs.isValid() || cmdArgs.isOptionSet("h")) {
                System.out.println(
                        "Usage: vbj "
                        + (testClientClass == null
                        ? (testClientClass = loadClass("com.zalrizo.eltrader.test.TestClientOMSComponent"))
                        : testClientClass).getName()
                        + CmdArgParser.generateValidSyntax(validOptions));
                return;
            }

            String cfgFile = cmdArgs.getOptionValue("cfgfile", "ocs.cfg");
            System.out.println("Initializing OMS...");

            boolean simulation = true;
            // Any engine value other than "local" yields true. An absent option defaults to
            // "remote", so only "-engine local" makes this false.
            boolean isRemoteEngine = !cmdArgs.getOptionValue("engine", "remote").equals("local");

            String protocolVersion = cmdArgs.getOptionValue("protocolver", "FIX.4.0");
            // The protocol default, "FIX.4.0" unless protocolver is given, is set before any OMS
            // component is constructed.
            ELTSystem.protocol().setDefaultVersion(protocolVersion);

            String omsName = cmdArgs.getOptionValue("omsname", "TestClientOMS");

            
            // In this branch the satellite value names the local component and the registration,
            // and omsname names the main component bound through the ORB.
            if (cmdArgs.isOptionSet("satellite"))
            {
            	// create satellite
            	String name = cmdArgs.getOptionValue("satellite");
            	// The local component is created before binding and registering, so it exists by
            	// the time registerOMSComponent receives its name.
            	new OMSComponent(name); // initialize SatelliteOMS
            	
            	// main OMS component
        	    OMSystem.setOMSComponent(IOMSComponentHelper.bind(Orb.getORB(), omsName));
        	        
        	    // register with main component
        	    OMSystem.getOMSComponent().registerOMSComponent(name);
            }
            else
            	OMSystem.setOMSComponent(new OMSComponent(omsName));
            
            System.out.println("...done initializing OMS");

            // configure command interpretor
            TestClientOMSComponent testClient = new TestClientOMSComponent(cmdArgs);
            // Handlers are registered under the names c, d, exit and loadOrders. The description
            // strings feed the help text printed just before start.
            CmdInterpreter cmdInterpreter = GlobalSystem.getCmdInterpreter();
            cmdInterpreter.setVersion(GlobalSystem.getVersion());
            cmdInterpreter.registerCmdHandler("c", testClient.getConnectCmdHandler(), "connect");
            cmdInterpreter.registerCmdHandler("d", testClient.getDisconnectCmdHandler(), "disconnect");
            cmdInterpreter.registerCmdHandler("exit", testClient.getQuitCmdHandler(), "Quit command interpreter", Command.CMDALIAS_EXIT);
            cmdInterpreter.registerCmdHandler("loadOrders", testClient.getLoadOrdersHandler(), "Load orders from file. Usage: loadTrades FILE_NAME");
            System.out.println(cmdInterpreter.getHelp());

            // start is called only after every handler is registered and the help is shown.
            cmdInterpreter.start();
        } catch (Throwable t) {
            // This also catches the NoClassDefFoundError that loadClass can throw and any
            // OrbException from binding.
            t.printStackTrace(System.out);
        }
    }

    /**
     * This is an inner class, so it needs the enclosing TestClientOMSComponent instance that main
     * creates.
     */
    private class LoadOrdersHandler implements ICmdHandler {
        public int commandEntered(Writer writer, String cmdline, String[] cmdLineArg) {
            int ret = -1;
            // It returns 0 only when exactly one argument is given and both loading and sending
            // succeed. For example, "loadOrders a b" has two arguments, so it prints the message
            // and returns -1.
            if (cmdLineArg != null && cmdLineArg.length == 1) {
                try {
                    ArrayList trades = ELTUtilityFunctions.loadMessagesFromFile(new File(cmdLineArg[0]));
                    // Sending starts only after the whole file has loaded. A load failure
                    // therefore sends nothing and lands in the catch below.
                    OMSUtilityFunctions.sendMessages(trades);
                    ret = 0;
                } catch (Exception ex) {
                    UtilityFunctions.writeln(writer, "Cannot send orders: " + ex.getMessage());
                }
            } else {
                UtilityFunctions.writeln(writer, "One argument as a file name is expacted.");
            }
            return ret;
        }
    }

    private class QuitCmdHandler implements ICmdHandler {
        public int commandEntered(Writer writer, String cmdline, String[] cmdLineArg) {
            // Quitting first runs the full disconnect from every broker, including OMSystem.stop,
            // before returning -1.
            DisconnectCmdHandler.disconnect(writer);
            return -1;
        }
    }

    private static class DisconnectCmdHandler implements ICmdHandler {
        public int commandEntered(Writer writer, String cmdline, String[] cmdLineArg) {
            // With one argument it disconnects that broker, and with "forced NAME" (forced matched
            // case-insensitively) it forces the disconnect. Any other shape, including no
            // arguments or two arguments not led by forced, disconnects every broker.
            if (cmdLineArg != null && cmdLineArg.length == 1) {
                disconnect(writer, cmdLineArg[0]);
            } else if (cmdLineArg != null && cmdLineArg.length == 2 && cmdLineArg[0].equalsIgnoreCase("forced")) {
                disconnectForced(writer, cmdLineArg[1]);
            } else {
                disconnect(writer);
            }
            return 0;
        }

        /**
         * A failure for one broker is printed to the writer and the loop moves on to the next.
         * OMSystem.stop runs after the loop whatever the individual results.
         */
        public static void disconnect(Writer writer) {
            UtilityFunctions.writeln(writer, "Trying to disconnect from brokers...");
            for (Iterator i = ELTSystem.getRoutingInfo().getTargetCompIdList().iterator(); i.hasNext();) {
                String brokerId = (String) i.next();
                try {
                    if (OMSystem.getPeer().isConnectedTo(brokerId)) {
                        UtilityFunctions.writeln(writer, "\nAttempting to disconnect from " + brokerId + "...");
                        OMSystem.getPeer().disconnect(brokerId);
                        UtilityFunctions.writeln(writer, "...Done.");
                    } else {
                        UtilityFunctions.writeln(writer, "\nAlready disconnected from " + brokerId);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace(new PrintWriter(writer, true));
                }
            }
            OMSystem.stop();
            UtilityFunctions.writeln(writer, "Completed disconnecting from brokers.");
        }

        /**
         * The target is matched case-insensitively against the routing list, and the list's
         * spelling is used afterward. For example, "b1" finds "B1". Only the first match is
         * handled, and no match prints the not-recognized message.
         */
        public static void disconnect(Writer writer, String targetBroker) {
            for (Iterator i = ELTSystem.getRoutingInfo().getTargetCompIdList().iterator(); i.hasNext();) {
                String brokerId = (String) i.next();
                if (brokerId.equalsIgnoreCase(targetBroker)) {
                    try {
                        if (OMSystem.getPeer().isConnectedTo(brokerId)) {
                            UtilityFunctions.writeln(writer, "\nAttempting to disconnect from " + brokerId + "...");
                            OMSystem.getPeer().disconnect(brokerId);
                            UtilityFunctions.writeln(writer, "...Done.");
                        } else {
                            UtilityFunctions.writeln(writer, "\nAlready disconnected from " + brokerId);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace(new PrintWriter(writer, true));
                    }
                    return;
                }
            }
            UtilityFunctions.writeln(writer, targetBroker + " is not a recognized broker.");
        }

        /**
         * Unlike disconnect, this skips the isConnectedTo check and calls disconnect on the peer
         * even when it reports no connection.
         */
        public static void disconnectForced(Writer writer, String targetBroker) {
            for (Iterator i = ELTSystem.getRoutingInfo().getTargetCompIdList().iterator(); i.hasNext();) {
                String brokerId = (String) i.next();
                if (brokerId.equalsIgnoreCase(targetBroker)) {
                    try {
                        UtilityFunctions.writeln(writer, "\nAttempting to disconnect from " + brokerId + "...");
                        OMSystem.getPeer().disconnect(brokerId);
                        UtilityFunctions.writeln(writer, "...Done.");
                    } catch (Exception ex) {
                        ex.printStackTrace(new PrintWriter(writer, true));
                    }
                    return;
                }
            }
            UtilityFunctions.writeln(writer, targetBroker + " is not a recognized broker.");
        }
    }

    private static class ConnectCmdHandler implements ICmdHandler {
        public int commandEntered(Writer writer, String cmdline, String[] cmdLineArg) {
            // Any argument count of one or more selects a single broker, and extra arguments are
            // ignored; no arguments connects to all.
            if (cmdLineArg != null && cmdLineArg.length >= 1)
            {
                connect(writer, cmdLineArg[0]);
            } else
            {
                connect(writer);
            }
            return 0;
        }

        /**
         * Brokers already connected are skipped. Exceptions, including from reading the next ID,
         * are printed per broker and the loop continues.
         */
        public static void connect(Writer writer) {
            UtilityFunctions.writeln(writer, "Trying to connect to brokers...");
            for (Iterator i = ELTSystem.getRoutingInfo().getTargetCompIdList().iterator(); i.hasNext();) {
                try {
                    String brokerId = (String) i.next();
                    if (!OMSystem.getPeer().isConnectedTo(brokerId)) {
                        UtilityFunctions.writeln(writer, "\nAttempting to connect to " + brokerId + "...");
                        OMSystem.getPeer().connect(brokerId);
                        UtilityFunctions.writeln(writer, "...Done.");
                    } else {
                        UtilityFunctions.writeln(writer, "\nAlready connected to " + brokerId + ", skipping...");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace(new PrintWriter(writer, true));
                }
            }
            UtilityFunctions.writeln(writer, "Completed connecting to brokers.");
        }

        /**
         * Matching works as in the single-broker disconnect: case-insensitive, first match only,
         * and the not-recognized message if nothing matches.
         */
        public static void connect(Writer writer, String targetBroker) {
            for (Iterator i = ELTSystem.getRoutingInfo().getTargetCompIdList().iterator(); i.hasNext();) {
                String brokerId = (String) i.next();
                if (brokerId.equalsIgnoreCase(targetBroker)) {
                    try {
                        if (!OMSystem.getPeer().isConnectedTo(brokerId)) {
                            UtilityFunctions.writeln(writer, "\nAttempting to connect to " + brokerId + "...");
                            OMSystem.getPeer().connect(brokerId);
                            UtilityFunctions.writeln(writer, "...Done.");
                        } else {
                            UtilityFunctions.writeln(writer, "\nAlready connected to " + brokerId);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace(new PrintWriter(writer, true));
                    }
                    return;
                }
            }
            UtilityFunctions.writeln(writer, targetBroker + " is not a recognized broker.");
        }
    }

    /**
     * This stays null until the usage message is first printed.
     */
    static Class testClientClass;

    /**
     * A ClassNotFoundException is rethrown as NoClassDefFoundError with the same message, an Error
     * that main's Throwable catch prints.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
