/*
 * Registers console commands in the default ELTCmdGroupHandler that push test traffic into engine
 * connections, and supplies the helpers they share: a fixed single-order builder, speed arithmetic
 * and GMT time formatting. simpleSendTest sends a burst of identical orders, bracketed by two mark
 * orders, to every connection matching a mask and reports throughput. beginLoad and stopLoad start
 * and stop a background Loader thread per connection, tracked in a static map, and report its
 * count and speed, while sendMessages replays messages loaded from a file. Multi-connection sends
 * go through four static visitor instances whose public message_ field is set right before
 * walkThroughConnections is called, so that field is state shared by every caller. A separate
 * package-level routine times externalization against FIX formatting and parsing of one order.
 */
package com.zalrizo.eltrader.engine.test;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.cmd.ELTCmdGenerateConfirmation;
import com.zalrizo.eltrader.engine.cmd.ELTCmdGroupHandler;
import com.zalrizo.eltrader.engine.cmd.ELTCmdSpeedDetector;
import com.zalrizo.eltrader.engine.util.ELTAbstractConnectionVisitor;
import com.zalrizo.eltrader.engine.util.ELTStopVisitingException;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.fieldgroup.ELTFieldGroupContentIndexed;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFieldGroup;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixFormatter;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixParser;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.IHiddenCmdHandler;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Misc testing and debugging functions.
 */
public class TestUtils {

    /**
     * Shared formatter for formatTime. Output is year-month-day, 24-hour time with milliseconds,
     * then the zone, which is always GMT because createDataFormat fixes the time zone instead of
     * using the JVM default.
     */
    private static SimpleDateFormat DateFormater_ = createDataFormat();

    /**
     * Private constructor: the class only offers static members.
     */
    private TestUtils() {}

    private static final SimpleDateFormat createDataFormat() {
        SimpleDateFormat retVal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");
        retVal.setTimeZone(TimeZone.getTimeZone("GMT"));
        return retVal;
    }

    /**
     * Renders an epoch-millisecond value with the shared GMT formatter; simpleSendTest uses it for
     * its start and end lines.
     */
    public static final String formatTime(long time) {
        return DateFormater_.format(new Date(time));
    }

    /**
     * Returns messages per second rounded to two decimals, or NaN when both times are equal, so a
     * zero-length interval is never divided by. Example: 500 messages between 1000 and 3000 ms
     * gives 500*1000/2000 = 250.0. The product count*1000 is computed in long arithmetic before
     * the division by the double interval.
     */
    public static final double calculateSpeedPerSecond(long startingTime, long endingTime, long count) {
        double retVal = Double.NaN;
        if (endingTime != startingTime) {
            retVal = count * 1000/*msec*/ / ((double) (endingTime - startingTime)); // convert msec to sec.
            retVal = roundToPrecision(retVal, 2);
        }
        return retVal;
    }

    /**
     * Same as calculateSpeedPerSecond but multiplied by the connection count, because each counted
     * message went to every connection. Example: 102 messages to 2 connections in 4000 ms gives
     * 102*1000*2/4000 = 51.0; equal times again yield NaN.
     */
    public static final double calculateSpeedPerSecondForAllConnections(long startingTime, long endingTime, long count, long numberOfConnections) {
        double retVal = Double.NaN;
        if (endingTime != startingTime) {
            retVal = count * 1000/*msec*/ * numberOfConnections/*for this speed all connection are working simultaneously*/ / ((double) (endingTime - startingTime)); // convert msec to sec.
            retVal = roundToPrecision(retVal, 2);
        }
        return retVal;

    }

    /**
     * Rounds half up to the given number of decimals by scaling, rounding to a long and scaling
     * back: 12.3456 with 2 places becomes 1234.56, rounds to 1235, and returns 12.35. The result
     * is still a double, so it is only as exact as binary fractions allow.
     */
    private static final double roundToPrecision(double numberToRound, int numberOfPlacesToTheRightOfTheDecimal) {
        double shiftScalar = Math.pow(10.0, numberOfPlacesToTheRightOfTheDecimal);

        return Math.round(shiftScalar * numberToRound) / shiftScalar;
    }

    /**
     * Values placed in the Text field (58) through the mode argument of createTestOrder. The code
     * here uses TIMESTAMP for the mark orders that bracket a run and DO_NOT_TRACK for the bulk
     * orders between them.
     */
    public static final String TIMESTAMP = "TIMESTAMP";
    public static final String NOCONFIRM = "NOCONFIRM";
    public static final String FILL = "FILL_";
    public static final String DO_NOT_TRACK = "0";
    public static final String REJECT = "REJECT";
    public static final String CANCEL = "CANCEL";

    /**
     * Registers simpleSendTest with alias st. Its handler resolves the mask to connection names
     * and requires one protocol version across all of them. It then builds one mark order and one
     * test order and sends or posts mark, N test orders, mark to every connection, then prints the
     * combined speed.
     */
    public static final void registerSimpleSendTestCommandHandler() {
        final String USAGE_STR = "Usage: simpleSendTest <connectionName|*> <numOfOrders> [true|false - send Or post. By default true (send)]";
        ELTCmdGroupHandler.getDefaultInstance().registerCmdHandler("simpleSendTest",
                new ICmdHandler() {
                    public int commandEntered(Writer writer, String command, String[] args) {
                        // Accepts two or three arguments; any other count, or null, prints the
                        // usage and returns 0.
                        if (null == args || args.length < 2 || args.length > 3) {
                            UtilityFunctions.writeln(writer, USAGE_STR);
                            return 0;
                        }
                        String stringConnectionName = args[0];
                        final int numberOfMessages = Integer.parseInt( args[1] );
                        // The third argument picks send (true) or internal post (false);
                        // Boolean.parseBoolean treats anything other than "true", ignoring case,
                        // as false.
                        final boolean doSend = ( 3 == args.length ) ? Boolean.parseBoolean( args[2] ) : true; // send by default
                        // A mask such as "*" can match several connections; no match returns -1
                        // before any message is built.
                        final ELTConnectionName[] connections = ELTAbstractConnectionVisitor.getConnectionNamesByMask(stringConnectionName);
                        if (null == connections || 0 == connections.length) {
                            UtilityFunctions.writeln(writer, "No connections match mask '" + stringConnectionName + "'");
                            return -1;
                        }
                        // The first connection's protocol version is used to build both orders, so
                        // the rest must match it. The loop compares every connection against it,
                        // and any mismatch returns -1.
                        String protocolVersion = ELTEngineUtil.getProtocolVersion( connections[0] );
                        final int connectionCount = connections.length;
                        if( connectionCount >= 2 ) {
                            // check if all connections the same protocol version
                            boolean isProtocolVersionConsistent = true;
                            for( int i = 0; i < connectionCount; i++ ) {
                                if( !protocolVersion.equals( ELTEngineUtil.getProtocolVersion( connections[ i ] ) ) ) {
                                    isProtocolVersionConsistent = false;
                                    break;
                                }
                            }
                            if( !isProtocolVersionConsistent ) {
                                UtilityFunctions.writeln(writer, "All connections for simpleSendTest command should have the same protocol version." );
                                return -1;
                            }
                        }
                        // Both message objects are built once and reused for every send: the mark
                        // order carries Text TIMESTAMP and the test order Text "0". Only ClOrdID
                        // is rewritten per send, by sendOrPostMessage.
                        ELTMessage markMessage = ELTMessage.valueOf( createTestOrder("SimpleTestOrder", TIMESTAMP, protocolVersion) );
                        ELTMessage testMessage = ELTMessage.valueOf( createTestOrder("SimpleTestOrder", DO_NOT_TRACK, protocolVersion) );
                        // The garbage collection and the one-second pause run before the start
                        // time is taken, which keeps both, and the message building, outside the
                        // timed interval.
                        System.gc();
                        try{
                            Thread.currentThread();
                            Thread.sleep(1000L);
                        }catch(InterruptedException ex){
                        }
                        long startedAt = System.currentTimeMillis();
                        UtilityFunctions.writeln(writer, "Start sending at: " + formatTime(startedAt));
                        try {
                            // send/post mark message
                            sendOrPostMessage( connections, markMessage, doSend, "M" );
                            // Each call visits every connection, so with C connections the loop
                            // issues numberOfMessages*C sends between the two mark rounds.
                            for (int i = 0; i < numberOfMessages; i++) {
                                sendOrPostMessage( connections, testMessage, doSend, "T" );
                            }

                            // send/post mark message
                            sendOrPostMessage( connections, markMessage, doSend, "M" );

                            long endedAt = System.currentTimeMillis();
                            UtilityFunctions.writeln(writer, "End sending at: " + formatTime(endedAt));
                            // Counts numberOfMessages plus the two mark rounds, multiplied by the
                            // connection count: 1000 orders to 3 connections in 2000 ms gives
                            // 1002*1000*3/2000 = 1503.0 msgs/sec.
                            double speed = calculateSpeedPerSecondForAllConnections(startedAt, endedAt, numberOfMessages + 2 /* mark messages are also accounted*/, connections.length);
                            if (connections.length > 1) {
                                UtilityFunctions.writeln(writer, "Average posting speed for all connections was " + speed + " msgs/sec.");
                            } else {
                                UtilityFunctions.writeln(writer, "Average posting speed was: " + speed + " msgs/sec.");
                            }
                            UtilityFunctions.writeln(writer, "Test duration: " + (endedAt - startedAt) + " ms.");

                        } catch (Exception ex) {
                            // A failure while sending is only printed to standard error; the
                            // handler still returns 0.
                            ex.printStackTrace();
                        }
                        return 0;
                    }

                    // Overwrites ClOrdID on the shared message with the mode letter followed by
                    // the current millisecond time, so M marks and T test orders can be told
                    // apart. Orders sent within the same millisecond get the same ClOrdID. The
                    // message then goes out through SimpleTestMessageSender_ or MessagePoster_,
                    // and both clear the session fields first.
                    private void sendOrPostMessage( ELTConnectionName[] connections, ELTMessage message, final boolean doSend, final String mode ) throws Exception {
                        // mark messages with 'T' or 'M'
                        message.setFieldValue( 11 /*ClOrdID*/, mode + System.currentTimeMillis() );
                        if( doSend )
                            sendSimpleTestMessage( connections, message );
                        else
                            postMessage( connections, message );
                    }
                },
                "Sends/Posts messages.\n" + USAGE_STR, new String[]{"st"}
        );
    }

    /**
     * Creates the speed detector command with the given flag and registers it with the default
     * group handler; the confirmation command below follows the same pattern.
     */
    public static final void registerSpeedDetectorCommandHandler(boolean isTurnedOn) {
        ELTCmdSpeedDetector cmd = new ELTCmdSpeedDetector(isTurnedOn);
        cmd.registerInGroupHandler(ELTCmdGroupHandler.getDefaultInstance());
    }

    public static final void registerGenerateConfirmationCommandHandler(boolean isTurnedOn) {
        ELTCmdGenerateConfirmation cmd = new ELTCmdGenerateConfirmation(isTurnedOn);
        cmd.registerInGroupHandler(ELTCmdGroupHandler.getDefaultInstance());
    }

    /**
     * Registers the hidden beginLoad command. It starts one Loader per connection name and refuses
     * a second while the first is still in ConnectionToLoader_, returning 1 in that case and 0
     * otherwise.
     */
    public static final void registerBeginLoadCommandHandler() {
        ELTCmdGroupHandler.getDefaultInstance().registerCmdHandler("beginLoad",
                new IHiddenCmdHandler() {
                    public int commandEntered(Writer writer, String command, String[] args) {
                        if (null == args || args.length != 2) {
                            UtilityFunctions.writeln(writer, "Usage: Usage: beginLoad <connectionName> <msToSleepBetweenSends>");
                            return 0;
                        }
                        try {
                            String stringConnectionName = args[0];
                            final ELTConnectionName eltConnectionName = new ELTConnectionName(stringConnectionName);
                            final long msToSleep = Long.parseLong(args[1]);

                            // The lookup key is a freshly built ELTConnectionName, so finding an
                            // existing loader depends on that class's equals and hashCode. The
                            // loader is stored in the map before it starts, and stopLoad removes
                            // it.
                            Loader loader = (Loader) ConnectionToLoader_.get(eltConnectionName);
                            if (null == loader /*not started*/) {
                                loader = new Loader();
                                ConnectionToLoader_.put(eltConnectionName, loader);
                                loader.startLoad(eltConnectionName, msToSleep);
                                UtilityFunctions.writeln(writer, "Loading connection '" + stringConnectionName + "' started.");
                                return 0;
                            } else {
                                UtilityFunctions.writeln(writer, "This connection already loaded.");
                                return 1;
                            }
                        } catch (Exception ex) {
                            // Parse errors, such as a non-numeric sleep value, land here and are
                            // printed, and the command returns 0.
                            ex.printStackTrace();
                        }
                        return 0;
                    }
                },
                "Starts sending messages to connection.\nUsage: beginLoad <connectionName> <msToSleepBetweenSends>",
                null
        );
    }

    /**
     * Registers the hidden stopLoad command. It stops and joins the connection's loader, removes
     * it from the map so beginLoad may start a new one, and prints sent count, elapsed ms and
     * speed. An unknown connection returns 0 with no output.
     */
    public static final void registerStopLoadCommandHandler() {
        ELTCmdGroupHandler.getDefaultInstance().registerCmdHandler("stopLoad",
                new IHiddenCmdHandler() {
                    public int commandEntered(Writer writer, String command, String[] args) {
                        if (null == args || args.length != 1) {
                            UtilityFunctions.writeln(writer, "Usage: Usage: stopLoad <connectionName>");
                            return 0;
                        }
                        try {
                            String stringConnectionName = args[0];
                            final ELTConnectionName eltConnectionName = new ELTConnectionName(stringConnectionName);

                            Loader loader = (Loader) ConnectionToLoader_.get(eltConnectionName);
                            if (null == loader /*not started*/) {
                                return 0;
                            } else {
                                UtilityFunctions.writeln(writer, "Stopping loading on connection: '" + stringConnectionName + "' ...");
                                loader.stopLoad();
                                ConnectionToLoader_.remove(eltConnectionName);
                                StringBuffer msg = new StringBuffer("Loading connection '");
                                msg.append(stringConnectionName);
                                msg.append("' stopped.\n");
                                msg.append("Sent messages: ");
                                // The count includes both mark orders. Elapsed time runs from the
                                // recorded start to the moment the stop flag was set, so the
                                // closing mark is counted but its send time is not.
                                msg.append(loader.getSentMessagesCount());
                                msg.append("\n");
                                msg.append("Elapsed time: ");
                                msg.append((loader.getStopTime() - loader.getStartTime()));
                                msg.append("\n");
                                msg.append("Posting speed: ");
                                msg.append(calculateSpeedPerSecond(loader.getStartTime(), loader.getStopTime(), loader.getSentMessagesCount()));
                                msg.append(" msgs/sec");
                                UtilityFunctions.writeln(writer, msg.toString());
                                return 1;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return 0;
                    }
                },
                "Stops sending messages to connection.\nUsage: stopLoad <connectionName>",
                null
        );
    }

    /**
     * Registers a command that loads messages from a file and sends them to a connection.
     * Application messages are sent as regular messages, all others as admin messages.
     */
    public static final void registerSendMessagesCommandHandler() {
        ELTCmdGroupHandler.getDefaultInstance().registerCmdHandler("sendMessages",
                new ICmdHandler() {
                    public int commandEntered(Writer writer, String command, String[] args) {
                        if (null == args || args.length != 2 /*connection, file name*/) {
                            UtilityFunctions.writeln(writer, "Usage: sendMessages <connectionName> <fileName>");
                            return 0;
                        }
                        try {
                            String connectionName = args[0];
                            // Each loaded entry is cast to ELTMessage below, so a non-message
                            // entry fails with ClassCastException and is reported like any other
                            // error.
                            ArrayList groups = ELTUtilityFunctions.loadMessagesFromFile( new File( args[1] /*message file name*/));

                            ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                            // Messages are sent in file order with the system ticket. The first
                            // exception ends the loop, leaving earlier messages sent, and its
                            // stack trace goes to the command's writer; every path returns 0.
                            for (Iterator iter = groups.iterator(); iter.hasNext();) {
                                ELTMessage request = (ELTMessage) iter.next();
                                if( request instanceof ELTAppMessage ) {
                                    engineProxy.sendMessage(UserTicket.getSystemTicket(), new ELTConnectionName(connectionName), request);
                                } else {
                                    engineProxy.sendAdminMessage(UserTicket.getSystemTicket(), new ELTConnectionName(connectionName), request);
                                }
                            }


                        } catch (Exception ex) {
                            UtilityFunctions.writeln(writer, "Failed to send message: ");
                            ex.printStackTrace(new PrintWriter(writer, true));
                        }
                        return 0;
                    }
                },
                "Load and send orders from file.\nUsage: sendMessages <connectionName> < file name>", new String[]{"s"}
        );
    }

    /**
     * Creates a test single order.
     * @param orderId Order ID
     * @param mode if not null, it is set as the Text field of the order
     * @param protocolVersion FIX protocol version (like, FIX.4.4) to construct corresponding message;
     *                        if null, a plain field group with the order message type is created
     */
    public static final ELTFieldGroup createTestOrder(String orderId, String mode, String protocolVersion){

        ELTFieldGroup retVal = null;
        if( null != protocolVersion )
            retVal = new ELTFieldGroup( ELT.msgOrderSingle, protocolVersion );
        else {
            retVal = new ELTFieldGroup();
            retVal.setFieldValue(35 /*MsgType*/, ELT.msgOrderSingle);
        }
        // All remaining fields are fixed, so orders built here differ only in message type setup,
        // ClOrdID and the optional Text. Callers such as sendOrPostMessage and the loader
        // overwrite ClOrdID afterwards.
        retVal.setFieldValue(11 /*ClOrdID*/, orderId);
        retVal.setFieldValue(55 /*Symbol*/, "MSFT");
        retVal.setFieldValue(54 /*Side*/, ELT.SIDE_BUY); // 1 - Buy  2 - Sell
        retVal.setFieldValue(38 /*OrderQty*/, 400);
        retVal.setFieldValue(15 /*Currency*/, "USD");
        retVal.setFieldValue(40 /*OrdType*/,  ELT.ORDTYPE_MARKET /*"Market"*/);
        retVal.setFieldValue(60 /*TransactTime*/, "20010505-11:25:00.123");
        retVal.setFieldValue(21 /*HandlInst*/,
                  ELT.HANDLINST_AUTOMATED_EXECUTION_ORDER_PRIVATE_NO_BROKER_INTERVENTION );// "Automated execution order, private, no Broker intervention"
        retVal.setFieldValue(18 /*ExecInst*/, "1");
        if (null != mode)
            retVal.setFieldValue(58 /*Text*/, mode);

        return retVal;
    }

    /**
     * Sends a message asynchronously to several CONNECTIONS at once.
     */
    public static final void sendMessageAsynchronously(final ELTConnectionName[] connections, final Object message)
            throws Exception {
        // Stores the message on the shared visitor and then walks the connections. visitConnection
        // reads message_ for each connection, so the field must be set before the walk, and
        // concurrent callers share that single field.
        AsyncMessageSender_.message_ = message;
        AsyncMessageSender_.walkThroughConnections(connections);
    }

    /**
     * Sends a message to several CONNECTIONS at once.
     */
    public static final void sendMessage(final ELTConnectionName[] connections, final Object message)
            throws Exception {
        // Same pattern with the synchronous sender. Per-connection failures are printed inside the
        // visitor and do not reach the caller.
        SyncMessageSender_.message_ = message;
        SyncMessageSender_.walkThroughConnections(connections);
    }

    /**
     * Clears session level fields and sends a message to several connections at once.
     */
    public static final void sendSimpleTestMessage(final ELTConnectionName[] connections, final ELTMessage message)
            throws Exception {
        // The message object itself is modified: its session-level fields are cleared on every
        // connection visit before it is sent.
        SimpleTestMessageSender_.message_ = message;
        SimpleTestMessageSender_.walkThroughConnections(connections);
    }

    /**
     * Clears session level fields and posts a message internally to several connections at once.
     */
    public static final void postMessage(final ELTConnectionName[] connections, final ELTMessage message)
            throws Exception {
        // Each connection gets postInternalMessage instead of sendMessage, after the same
        // session-level fields are cleared.
        MessagePoster_.message_ = message;
        MessagePoster_.walkThroughConnections(connections);
    }

    /**
     * ELTAbstractConnectionVisitor implementation that sends messages synchronously
     * to several connections at once.
     * To be used by {@link #sendMessage} method.
     */
    public static class SyncMessageSender extends ELTAbstractConnectionVisitor {
        /**
         * Message to send.
         */
        public Object message_;

        /**
         * Template method of {@link ELTAbstractConnectionVisitor}.
         */
        public void visitConnection(ELTConnectionName connection)
                throws ELTStopVisitingException {
            // Each connection's send is wrapped separately, so an exception is printed and does
            // not leave visitConnection; the remaining connections are still visited.
            try {
                getProxy().sendMessage(getUserTicket(), connection, message_);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * ELTAbstractConnectionVisitor implementation that sends messages synchronously
     * to several connections at once.
     * To be used by {@link #sendSimpleTestMessage} method.
     */
    public static class SimpleTestMessageSender extends ELTAbstractConnectionVisitor {
        /**
         * Message to send.
         */
        public ELTMessage message_;

        /**
         * Template method of {@link ELTAbstractConnectionVisitor}.
         */
        public void visitConnection(ELTConnectionName connection)
                throws ELTStopVisitingException {
            // Clearing happens on every visit, not once per walk. Each connection therefore
            // receives the same object with its four session fields cleared again just before its
            // send.
            try {
                // clear session level fields
                TestUtils.clearSessionLevelFields( message_ );
                getProxy().sendMessage(getUserTicket(), connection, message_);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * ELTAbstractConnectionVisitor implementation that sends messages synchronously
     * to several connections at once.
     * To be used by {@link #sendMessage} method.
     */
    public static final SyncMessageSender SyncMessageSender_ = new SyncMessageSender();

    /**
     * Single shared instance used by sendSimpleTestMessage; its message_ field is reassigned on
     * every call.
     */
    public static final SimpleTestMessageSender SimpleTestMessageSender_ = new SimpleTestMessageSender();


    /**
     * ELTAbstractConnectionVisitor implementation that posts messages
     * to several connections at once.
     * To be used by {@link #postMessage} method.
     */
    public static class MessagePoster extends ELTAbstractConnectionVisitor {
        /**
         * Message to send.
          */
        public ELTMessage message_;

        /**
         * Template method of {@link ELTAbstractConnectionVisitor}.
         */
        public void visitConnection(ELTConnectionName connection)
                throws ELTStopVisitingException {
            // Same error handling as the senders: failures are printed per connection and do not
            // escape visitConnection.
            try {
                TestUtils.clearSessionLevelFields( message_ );
        		getProxy().postInternalMessage(getUserTicket(), connection, message_);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * ELTAbstractConnectionVisitor implementation that posts messages
     * to several connections at once.
     * To be used by {@link #postMessage} method.
     */
    public static final MessagePoster MessagePoster_ = new MessagePoster();

    /**
     * ELTAbstractConnectionVisitor implementation that sends messages asynchronously
     * to several connections at once.
     * To be used by {@link #sendMessageAsynchronously} method.
     */
    public static class AsyncMessageSender extends ELTAbstractConnectionVisitor {
        /**
         * Message to send.
         */
        public Object message_;

        /**
         * Template method of {@link ELTAbstractConnectionVisitor}.
         */
        public void visitConnection(ELTConnectionName connection) {
            // Unlike the synchronous visitors, this override declares no ELTStopVisitingException;
            // exceptions from the proxy are printed and swallowed.
            try {
                getProxy().sendMessageAsynchronously(getUserTicket(), connection, message_);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * ELTAbstractConnectionVisitor implementation that sends messages asynchronously
     * to several connections at once.
     * To be used by {@link #sendMessageAsynchronously} method.
     */
    public static final AsyncMessageSender AsyncMessageSender_ = new AsyncMessageSender();

    /**
     * Maps ELTConnectionName to its running Loader. beginLoad adds entries only when none exists
     * for an equal name, and stopLoad removes them.
     */
    private static final HashMap ConnectionToLoader_ = new HashMap(10);

    /**
     * Owns one WorkerThread per started load and exposes its counters. startLoad must run before
     * any other method, since all of them dereference worker_.
     */
    private static class Loader {

        WorkerThread worker_;

        public void startLoad(ELTConnectionName connectionName, long msToSleep) {
            worker_ = new WorkerThread(connectionName, msToSleep);
            worker_.start();
            // startedAt_ is written here on the calling thread, right after the worker has begun
            // running.
            worker_.startedAt_ = System.currentTimeMillis();
        }

        /**
         * Signals worker thread to stop and wait for it to stop.
         */
        public void stopLoad() {
            // Setting the volatile flag makes the worker's loop exit after its current send and
            // sleep. The stop time is recorded before waiting, then join blocks until the worker
            // has sent its closing mark and finished.
            worker_.stopped_ = true;
            worker_.stoppedAt_ = System.currentTimeMillis();
            if (worker_.isAlive()) {
                try {
                    worker_.join();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Read after stopLoad has joined the worker, so the final count is visible even though
         * msgNumber_ is not volatile; it includes the opening and closing marks.
         */
        public int getSentMessagesCount() {
            return worker_.msgNumber_;
        }

        public long getStartTime() {
            return worker_.startedAt_;
        }

        public long getStopTime() {
            return worker_.stoppedAt_;
        }

        /**
         * Sends an opening mark order, then numbered test orders until stopped_ is set, then a
         * closing mark. All of them go through the engine proxy with the system ticket.
         */
        class WorkerThread extends Thread {
            ELTConnectionName connectionName_;
            long msToSleep_;
            public int msgNumber_ = 0;
            long startedAt_;
            long stoppedAt_;
            /**
             * Volatile, so the loop sees the flag that stopLoad writes from another thread.
             */
            public volatile boolean stopped_ = false;

            public WorkerThread(ELTConnectionName connectionName, long msToSleep) {
                super("Loader for connection: " + connectionName.getName());
                connectionName_ = connectionName;
                msToSleep_ = msToSleep;
            }

            @Override
            public void run() {
                ELTEngineProxy proxy_ = ELTSystem.getEngineProxy();
                // Both orders use the connection's protocol version. The test order is one object
                // reused for every send, with only ClOrdID changed.
                ELTFieldGroup markMsg = createTestOrder("Mark", TIMESTAMP, ELTEngineUtil.getProtocolVersion(connectionName_));
                ELTFieldGroup msg = createTestOrder("", DO_NOT_TRACK, ELTEngineUtil.getProtocolVersion(connectionName_));
                try {
                    String strConnName = connectionName_.getName();
                    // msgNumber_ counts every send including the marks, so three test orders
                    // followed by a stop give a count of 5.
                    msgNumber_++;
                    proxy_.sendMessage(UserTicket.getSystemTicket(), connectionName_, markMsg);

                    while (!stopped_) {
                        msgNumber_++;
                        // Renaming the thread each iteration shows progress in thread dumps, as
                        // the connection name followed by " sending msg #" and the current count.
                        this.setName(strConnName + " sending msg #" + msgNumber_);

                        // ClOrdID is the counter as a string, so the first test order after the
                        // mark gets "2".
                        msg.setFieldValue(11 /*ClOrdID*/, "" + msgNumber_);
                        proxy_.sendMessage(UserTicket.getSystemTicket(), connectionName_, msg);

                        // sleep a little between iterations if user instructed us to
                        if (0 != msToSleep_)
                            try {
                                // A zero delay skips sleeping entirely. An interrupt during sleep
                                // is ignored, and the loop simply checks stopped_ again.
                                sleep(msToSleep_);
                            } catch (InterruptedException ex) {
                            }
                    }

                    msgNumber_++;
                    proxy_.sendMessage(UserTicket.getSystemTicket(), connectionName_, markMsg);
                } catch (Throwable ex) {
                    // Any failure, including an Error, ends the loop and is printed, and the
                    // thread finishes, so a later join in stopLoad returns promptly.
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Tags cleared by clearSessionLevelFields: sender comp and sub ID and target comp and sub ID,
     * per the inline comments.
     */
    private static final int[] SESSION_LEVEL_FIELDS = {49 /*SenderCompID*/,
                                                       50 /*SenderSubID*/,
                                                       56 /*TargetCompID*/,
                                                       57 /*TargetSubID*/};

    /**
     * Clears session level fields.
     * @param msg ELTMessage
     */
    private static final void clearSessionLevelFields( ELTMessage msg ){
        // Calls clear on the value object returned for each of the four tags, changing the message
        // in place.
        final int icount = SESSION_LEVEL_FIELDS.length;
        for( int i = 0; i < icount; i++ )
                msg.getFieldValue(SESSION_LEVEL_FIELDS[ i ]).clear();
    }

    /**
     * Prints timings for 30000 rounds each of writeExternal, readExternal, FIX formatting with
     * body length and checksum, and FIX parsing of one FIX.4.1 test order. It also prints the
     * encoded size of each form; any exception is printed and ends the run.
     */
    static void compareSerializationAndFIXFormatting(){
        try{
            final int COUNTER = 30000;
            com.zalrizo.eltrader.message.ELTMessage msg = com.zalrizo.eltrader.message.ELTMessage.valueOf( TestUtils.createTestOrder( "SimpleTestMessage", TestUtils.DO_NOT_TRACK, "FIX.4.1" ) );
            // 1. Externalization
            ByteArrayOutputStream out = new ByteArrayOutputStream( 1000 );
            ObjectOutputStream objOut = new ObjectOutputStream( out );
            long start = System.currentTimeMillis();
            for( int i = 0; i < COUNTER; i++ ){
                // Resetting the byte buffer each round discards prior output, so the buffer does
                // not keep growing. The object stream header written by the constructor is
                // discarded as well.
                out.reset();
                msg.writeExternal( objOut );
                objOut.flush();
            }
            long end = System.currentTimeMillis();
            long elapsed = end - start;
            System.out.println( "Externalization: " + COUNTER + " times took " + elapsed + " ms. = " + COUNTER/elapsed + " times/ms." );
            out.reset();
            // A new ObjectOutputStream on the reset buffer writes a fresh header, so the measured
            // size covers one header plus one externalized message.
            objOut = new ObjectOutputStream( out );
            msg.writeExternal( objOut );
            objOut.flush();
            objOut.close();
            out.close();
            byte[] data = out.toByteArray();
            System.out.println( "Size of externalized data: " + data.length + " (" + out.toString() + ")" );
            ByteArrayInputStream in = new ByteArrayInputStream( data );
            ObjectInputStream objIn = new ObjectInputStream( in );
            // The ObjectInputStream constructor has already consumed the header, so the mark sits
            // at the first message byte. Each reset rewinds there, and readExternal decodes the
            // same record again; ByteArrayInputStream ignores the mark limit.
            in.mark(1);
            start = System.currentTimeMillis();
            StringBuilder reusableBuffer = new StringBuilder();
            for( int i = 0; i < COUNTER; i++ ){
                in.reset();
                msg.readExternal( objIn, reusableBuffer );
            }
            end = System.currentTimeMillis();
            elapsed = end - start;
            // times/ms uses integer division: 30000 rounds in 600 ms prints 50.
            System.out.println( "DE Externalization: " + COUNTER + " times took " + elapsed + " ms. = " + COUNTER/elapsed + " times/ms." );
            // 2. FIX formatting
            ELTIndexedFixFormatter formatter = new ELTIndexedFixFormatter();
            start = System.currentTimeMillis();
            for( int i = 0; i < COUNTER; i++ ){
                out.reset();
                // The cast requires the message's internal content to be an ELTIndexedFieldGroup.
                // Formatting and writing both happen inside the loop, so the timing covers both.
                formatter.formatMessageWithBodyLengthAndCheckSumGeneration( (ELTIndexedFieldGroup)msg.getFields().getInternalContent(), true );
                formatter.writeMessage( out );
                out.flush();
            }
            end = System.currentTimeMillis();
            elapsed = end - start;
            System.out.println( "FIXternalization: " + COUNTER + " times took " + elapsed + " ms. = " + COUNTER/elapsed + " times/ms." );
            // Size
            out.reset();
            // Writes the last formatted message once more to measure its size; the formatter is
            // not run again.
            formatter.writeMessage( out );
            out.flush();
            data = out.toByteArray();
            System.out.println( "Size of FIXxternalized data: " + data.length + " (" + out.toString() + ")" );
            in = new ByteArrayInputStream( data );
            // The new ByteArrayInputStream has its mark at position 0, so each reset before parse
            // rewinds to the start of the FIX bytes.
            ELTIndexedFixParser parser = new ELTIndexedFixParser( ELTFieldGroupContentIndexed.createCachingFactory() );
            start = System.currentTimeMillis();
            for( int i = 0; i < COUNTER; i++ ){
                in.reset();
                parser.parse( in );
            }
            end = System.currentTimeMillis();
            elapsed = end - start;
            System.out.println( "DE FIXternalization: " + COUNTER + " times took " + elapsed + " ms. = " + COUNTER/elapsed + " times/ms." );

        } catch( Exception ex ){
            ex.printStackTrace();
        }
    }
}
