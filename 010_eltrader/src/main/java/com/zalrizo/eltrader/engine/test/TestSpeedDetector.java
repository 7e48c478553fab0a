/*
 * Measures message throughput and trip times for one connection between a start mark and a stop
 * mark, and aggregates totals across all detector instances through static counters.
 * processMessage accepts only new order singles or execution reports. The first accepted message
 * of a run fixes whether the measurement is one way or round trip. Field 11 carries a mode
 * character followed by a sending time in milliseconds: every message with a nonempty field 11
 * updates the trip time statistics, while an M mark either starts a run or ends it and prints a
 * report. When the last open run across all instances ends, a combined report is printed and the
 * static trip time totals are cleared.
 */
package com.zalrizo.eltrader.engine.test;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.message.ELTMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Speed detector measures elapsed time between receiving first 
 * (Order Single or ExecutionReport depending on test mode) and last message.
 * 
 * The first and last messages are marked with special signature (M) in field 11,
 * which holds a one-character mode followed by the sending time stamp.
 */
public class TestSpeedDetector {

    
    /**
     * Only MODE_START_STOP_MARK is tested in processMessage. A field 11 value beginning with any
     * other character, such as this one, counts as an ordinary test message.
     */
    public static final String MODE_TEST_ORDER = "T";
    public static final String MODE_START_STOP_MARK = "M";


    /**
     * Label used in debug output and reports. ONE_WAY and ROUND_TRIP are compared by identity, so
     * the name strings serve only for display.
     */
    public static final class Type {
        private final String name_;
        public Type(String name) {
            name_ = name;
        }
        @Override
        public String toString() {
            return name_;
        }
    }
    
    private final static Type ONE_WAY = new Type("ONE WAY");
    private final static Type ROUND_TRIP = new Type("TWO WAY");
    
    /**
     * Message types that select the mode: a new order single means one way, and an execution
     * report means round trip.
     */
    private final String ONE_WAY_MSG_TYPE = ELT.MSGTYPE_NEW_ORDER_SINGLE;
    private final String ROUND_TRIP_MSG_TYPE = ELT.MSGTYPE_EXECUTION_REPORT;
    
    
    // Counters
    private Type type_;
    private boolean wasFirstMessageReceived_ = false;
    private boolean isItRoundTripDetector_;
    /**
     * Start time of the current run in epoch milliseconds. For round trips it is the send time
     * embedded in the reply; otherwise it is the local receive time.
     */
    private long firstMessageReceivedAt_ = 0;
    private long lastMessageReceivedAt_ = 0;
    private long messagesCount_ = 0;
    /**
     * Starts at Long.MAX_VALUE so the first trip time always replaces it, and is reset to the same
     * value after each run.
     */
    private long minTripTime_ = Long.MAX_VALUE;
    private long maxTripTime_ = 0;
    private long overAllTripTime_ = 0;

    // Total Counters
    private static long MeasuredConnectionsCount_ = 0;
    /**
     * These static totals are shared by every detector instance, which is why processMessage locks
     * on the class. MeasuredConnectionsCount_ counts the runs currently open across connections.
     */
    private static long TotalMessagesCount_ = 0;
    private static long VeryFirstMessageReceivedAt_ = 0;
    private static long VeryLastMessageReceivedAt_ = 0;
    private static long TotalMinTripTime_ = Long.MAX_VALUE;
    private static long TotalMaxTripTime_ = 0;
    private static long TotalOverAllTripTime_ = 0;

    private ELTConnectionName connectionName_;
    private SimpleDateFormat dateFormater_;
    
    /**
     * Constructor.
     * @param connectionName - connection name used for marking origin of report
     */
    public TestSpeedDetector(ELTConnectionName connectionName) {
        // Report timestamps are formatted in GMT with milliseconds. The formatter belongs to this
        // instance and is used only under the class lock.
        dateFormater_ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");
        dateFormater_.setTimeZone(TimeZone.getTimeZone("GMT"));
        connectionName_ = connectionName;
    }
    
    public void processMessage(ELTMessage m) {
        // One class-wide lock guards both the instance fields and the static totals, so concurrent
        // connections update the totals one at a time.
        synchronized(TestSpeedDetector.class) {
            String msgType = m.msgType();
            if (!isMsgTypeAcceptable(msgType)) {
                ELTSystem.getLogFacility().debug().write(">>>>>>>>>>>>>>>>>>Speed detector for "+connectionName_+": ignoring message '"+msgType+"'");
                return;
            }
            
            // looks like we have the first message
            if (!wasFirstMessageReceived_) {
                // While no run is open, each accepted message selects the type again. The type
                // stays fixed once the start mark sets wasFirstMessageReceived_.
                type_ = (msgType.equals(ONE_WAY_MSG_TYPE)) ? ONE_WAY : ROUND_TRIP;
                isItRoundTripDetector_ = type_ == ROUND_TRIP;
                ELTSystem.getLogFacility().debug().write(">>>>>>>>>>>>>>>>>>Speed detector for "+connectionName_+": type changed to "+type_);
            }

            // field 11 of tag message is processed
            String mode = m.getFieldValue(11).stringValue();
            if (mode == null || mode.length() < 1) {
                // this message is not part of the test
                return;
            }
            
            long originalSendingTime = 0;
            try {
                // Everything after the one-character mode is parsed as the sending time in
                // milliseconds, so M12345 gives 12345. On a parse error the stack trace and the
                // value are printed, and the time stays 0.
                originalSendingTime = Long.parseLong(mode.substring(1));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                System.out.println("mode: '"+mode+"'");
            }
            
            // Counting happens only inside a run; the start mark itself sets the count to 1
            // below.
            if (wasFirstMessageReceived_) {            
                messagesCount_++;
            }
            // Trip time is the local clock minus the embedded send time: sent at 1000 and received
            // at 1025 gives 25 ms. Only positive values enter the sums, while min and max take any
            // value.
            long tripTime = System.currentTimeMillis() - originalSendingTime;
            if (tripTime > 0) {
                overAllTripTime_ += tripTime;
                TotalOverAllTripTime_ += tripTime;
            }
            if (minTripTime_ > tripTime) {
                minTripTime_ = tripTime;
            }
            if (maxTripTime_ < tripTime) {
                maxTripTime_ = tripTime;
            }
            // Total trip times    
            if (MeasuredConnectionsCount_ > 0) {
                // The global message count grows only while at least one run is open on some
                // connection.
                TotalMessagesCount_++;
            }
            // Totals are taken from this connection's updated min and max rather than from the raw
            // trip time.
            if (TotalMinTripTime_ > minTripTime_) {
                TotalMinTripTime_ = minTripTime_;
            }
            if (TotalMaxTripTime_ < maxTripTime_) {
                TotalMaxTripTime_ = maxTripTime_;
            }
            
            if (!mode.startsWith(MODE_START_STOP_MARK)) {
                // this is neither the first nor the last message of the trance
                return;
            }
            
            String sendingTime = m.getFieldValue(52).stringValue();
            if (!wasFirstMessageReceived_) {
                // A round trip run starts at the moment the request was sent, recovered from the
                // reply. A one way run starts on local receipt.
                firstMessageReceivedAt_ = isItRoundTripDetector_ ? originalSendingTime : System.currentTimeMillis();
                wasFirstMessageReceived_ = true;
                messagesCount_ = 1;
                if (isItRoundTripDetector_) {
                    System.out.println(connectionName_+" - received first reply message at " + dateFormater_.format(new Date(System.currentTimeMillis())) 
                        + ". It was sent at " + dateFormater_.format(new Date(originalSendingTime)));
                } else {
                    System.out.println(connectionName_+" - received first message at " + dateFormater_.format(new Date(firstMessageReceivedAt_)) 
                        + ". It was sent at " + sendingTime);
                }
                // The first connection to open a run sets the global start time and restarts the
                // global count at 1.
                if (MeasuredConnectionsCount_ == 0) {
                    VeryFirstMessageReceivedAt_ = firstMessageReceivedAt_;
                    TotalMessagesCount_ = 1;
                }
                // incrementing number of connections being measured
                MeasuredConnectionsCount_++;
            } else {
                lastMessageReceivedAt_ = System.currentTimeMillis();
                // Speed comes from TestUtils, using this run's first and last times and its
                // message count.
                double speedPerSecond = TestUtils.calculateSpeedPerSecond(firstMessageReceivedAt_, 
                        lastMessageReceivedAt_, messagesCount_);
                // Clearing the flag ends the run, so the next accepted message may pick a new type
                // and the next mark starts a fresh run.
                wasFirstMessageReceived_ = false;
                StringBuffer report = new StringBuffer(1000);
                report.append(connectionName_+" - received last message at " 
                        + dateFormater_.format(new Date(lastMessageReceivedAt_)) + ". It was sent at " 
                        + sendingTime + "\n");

                report.append(connectionName_ + (isItRoundTripDetector_ ? " - Total sent messages: " : " - Total recieved messages: ")
                        + messagesCount_ + ".\n");
                report.append(connectionName_ + " - Total test time: " 
                        + (lastMessageReceivedAt_ - firstMessageReceivedAt_) + " ms.\n");
                report.append(connectionName_ + " - average " + type_ +  " speed: " + speedPerSecond + " msgs/sec.\n");
                report.append(connectionName_ + " - MIN " + type_ + " trip time: " + minTripTime_ + " ms.\n");
                report.append(connectionName_ + " - MAX " + type_ + " trip time: " + maxTripTime_ + " ms.\n");
                // Long division truncates: 250 ms over 3 messages prints 83 ms.
                report.append(connectionName_ + " - AVG " + type_ + " trip time: " + (overAllTripTime_ / messagesCount_) + " ms.\n");

                // dropping counters
                dropTripTimeCounters();
                // This run no longer counts as open. When it was the last one, the combined report
                // follows.
                MeasuredConnectionsCount_--;
                
                if (MeasuredConnectionsCount_ == 0) {
                    VeryLastMessageReceivedAt_ = lastMessageReceivedAt_;
                    speedPerSecond = TestUtils.calculateSpeedPerSecond(VeryFirstMessageReceivedAt_, 
                            VeryLastMessageReceivedAt_, TotalMessagesCount_);
                    report.append((isItRoundTripDetector_ ? "Total sent messages: " : "Total recieved messages: ")
                            + TotalMessagesCount_ + ".\n");
                    report.append("Total test time: " 
                            + (VeryLastMessageReceivedAt_ - VeryFirstMessageReceivedAt_) + " ms.\n");
                    report.append("Total average " + type_ + " speed: " + speedPerSecond + " msgs/sec.\n");
                    report.append("Total MIN " + type_ + " trip time: " + TotalMinTripTime_ + " ms.\n");
                    report.append("Total MAX " + type_ + " trip time: " + TotalMaxTripTime_ + " ms.\n");
                    report.append("Total AVG " + type_ + " trip time: " + (TotalOverAllTripTime_ / TotalMessagesCount_) + " ms.\n");
                    // Only the trip time totals are cleared here. The global start time and
                    // message count are reset when the next first run opens.
                    dropTotalTripTimeCounters();
                }
                System.out.println(report);
            }
        }
    }
    
    /**
     * Before a run, both message types pass; during a run, only the type that opened it does.
     */
    private boolean isMsgTypeAcceptable(String msgType) {
        if (!wasFirstMessageReceived_) {
            // type was neither assigned nor recognized as it is
            return msgType.equals(ONE_WAY_MSG_TYPE) || msgType.equals(ROUND_TRIP_MSG_TYPE);
        }
        // if type was already assigned, it is clear what we are doing
        return isItRoundTripDetector_ ? msgType.equals(ROUND_TRIP_MSG_TYPE) :
            msgType.equals(ONE_WAY_MSG_TYPE);
    }
    
    /**
     * Per-run statistics are reset after each report. The message count is reset at the next start
     * mark instead.
     */
    private void dropTripTimeCounters() {
        minTripTime_ = Long.MAX_VALUE;
        maxTripTime_ = 0;
        overAllTripTime_ = 0;
    }

    private void dropTotalTripTimeCounters() {
        TotalMinTripTime_ = Long.MAX_VALUE;
        TotalMaxTripTime_ = 0;
        TotalOverAllTripTime_ = 0;
    }
    
}
