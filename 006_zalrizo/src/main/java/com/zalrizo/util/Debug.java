package com.zalrizo.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Debug class is a basic class for diagnostic output with level
 * settings and automatic date/thread information generation.
 * Each Debug instance has several output levels and can be
 * turned on/off during program execution.
 */
public class Debug
{
    /**
     * Valid range for the output level; setLevel clamps to it. A message is written when its level
     * is at most the current level, so level 5 shows everything.
     */
    public static final int MIN_LEVEL = 1;
    public static final int MAX_LEVEL = 5;

    public static final String CFG_DEBUG_LEVEL =
        "debug_level";
    public static final String CFG_DEBUG_OUTPUT_FILE =
        "debug_output_file";
    public static final String CFG_DEBUG_OUTPUT_TIMESTAMP =
        "debug_output_timestamp";
    public static final String CFG_DEBUG_OUTPUT_THREAD_INFO =
        "debug_output_thread_info";
    public static final String CFG_DEBUG_QUEUE_OUTPUT =
        "debug_queue_output";
    public static final String CFG_DEBUG_LEVEL_FOR_EXCEPTION_STACK_TRACE =
        "debug_level_for_exception_stack_trace";

    /**
     * Flags kept in state_. Each is a distinct bit, so they can be set and cleared independently.
     */
    public static final int STATE_OUTPUT_TIMESTAMP = 1;
    public static final int STATE_OUTPUT_THREAD_INFO = 2;
    public static final int STATE_QUEUE_OUTPUT = 4;

    /**
     * Event ids read by OutputEventDispatcher. Any id other than PRINTLN or PRINT is treated as a
     * flush.
     */
    private static final int EVENT_PRINTLN = 0;
    private static final int EVENT_PRINT = 1;
    private static final int EVENT_FLUSH = 3;

    /**
     * Shared by all instances. SimpleDateFormat keeps mutable state, so getCurrentTimestamp locks
     * on it.
     */
    private static DateFormat DateFormatter_ =
        new SimpleDateFormat("MMM d HH:mm:ss.SSS z");

    /**
     * Number of instances that currently have queued output enabled. The shared queue is stopped
     * and dropped when this returns to zero.
     */
    private static int EventQueueUsageCounter_ = 0;

    static EventQueue EventQueue_;

    protected boolean debug_;
    protected PrintWriter debugWriter_;
    protected int debugLevel_ = MAX_LEVEL;
    protected State state_ = new State();
    protected boolean usingSystemOut_;
    /**
     * With 0, every Throwable passed to out is written with its stack trace, even when debug_ is
     * off, because debugLevel_ never drops below MIN_LEVEL.
     */
    protected int levelForExceptionStackTrace_ = 0;

    /**
     * Runs on the queue thread and writes each posted event to the Debug that posted it. Timestamp
     * and thread name come from the event, so lines show the caller's time and thread, not the
     * dispatcher's.
     */
    static class OutputEventDispatcher implements IEventDispatcher
    {
        public final void dispatchEvent(Object event)
        {
            OutputEvent theEvent = (OutputEvent)event;
            if (EVENT_PRINTLN == theEvent.getId())
                ((Debug)theEvent.getSource()).println(theEvent.getDataSource(),
                                                      theEvent.getData(),
                                                      theEvent.getTimestamp(),
                                                      theEvent.getThreadInfo());
            else if (EVENT_PRINT == theEvent.getId())
                ((Debug)theEvent.getSource()).print(theEvent.getData());
            else ((Debug)theEvent.getSource()).debugWriter().flush();
        }
    }
    
    /**
     * Carries an output request to the queue thread. dataSource, timestamp and threadInfo are set
     * only by the six-argument constructor and stay null otherwise.
     */
    static class OutputEvent extends Event
    {
        Object dataSource_;
        String timestamp_;
        String threadInfo_;

        OutputEvent(Debug eventSource, int eventId)
        {
            super(eventSource, eventId);
        }

        OutputEvent(Debug eventSource, int eventId, Object data)
        {
            super(eventSource, eventId, data);
        }

        OutputEvent(Debug eventSource, int eventId, Object dataSource,
                    Object data, String timestamp, String threadInfo)
        {
            super(eventSource, eventId, data);
            dataSource_ = dataSource;
            timestamp_ = timestamp;
            threadInfo_ = threadInfo;
        }

        final Object getDataSource() { return dataSource_; }
        final String getTimestamp() { return timestamp_; }
        final String getThreadInfo() { return threadInfo_; }
    }

    /**
     * Constructs a Debug instance that receives its output data to the
     * System.out and that is initially turned on.
     */
    public Debug()
    {
        this(System.out, true);
    }

    /**
     * Constructs a Debug instance that receives its output data to the
     * <code>out</code> print stream. Debug output is initially turned
     * on if the parameter <code>state</code> is true.
     *
     * @param out The print stream to receive the successor output.
     * @param state The debug output is initially turned on if
     *   <code>state</code> true.
     */
    public Debug(PrintStream out, boolean state)
    {
        this(out, state, true);
    }

    /**
     * Constructs a Debug instance that receives its output data to the
     * <code>out</code> print stream. Debug output is initially turned
     * on if the parameter <code>state</code> is true.
     *
     * @param out The print stream to receive the successor output.
     * @param state The debug output is initially turned on if
     *   <code>state</code> true.
     * @param queuedOutputEnabled The debug output is initially queued 
     *   if <code>queuedOutputEnabled</code> true.
     */
    public Debug(PrintStream out, boolean state, boolean queuedOutputEnabled)
    {
        // A null stream falls back to System.out. Autoflush is on here, unlike in the file-name
        // constructor.
        this(new PrintWriter(new BufferedWriter(new OutputStreamWriter(out != null ? out : System.out)), true),
             state, queuedOutputEnabled);
        // True only when the caller passed System.out itself.
        usingSystemOut_ = (out == System.out);
    }

    /**
     * Constructs a Debug instance that receives its output data to the
     * <code>out</code> print writer. Debug output is initially turned
     * on if the parameter <code>state</code> is true.
     *
     * @param out The print writer to receive the successor output.
     * @param state The debug output is initially turned on if
     *   <code>state</code> true.
     */
    public Debug(PrintWriter out, boolean state)
    {
        this(out, state, true);
    }

    /**
     * Constructs a Debug instance that receives its output data to the
     * <code>out</code> print writer. Debug output is initially turned
     * on if the parameter <code>state</code> is true.
     *
     * @param out The print writer to receive the successor output.
     * @param state The debug output is initially turned on if
     *   <code>state</code> true.
     * @param queuedOutputEnabled The debug output is initially queued
     * if <code>queuedOutputEnabled</code> true.
     */
    public Debug(PrintWriter out, boolean state, boolean queuedOutputEnabled)
    {
        debugWriter_ = out;
        debug_ = state;
        state_.enterState(STATE_OUTPUT_TIMESTAMP);
        state_.enterState(STATE_OUTPUT_THREAD_INFO);
        // The queue flag starts cleared so that enableQueuedOutput(true) gets past its
        // early-return check and registers with the shared queue counter.
        state_.leaveState(STATE_QUEUE_OUTPUT);

        // also registers this instance with the shared output queue when enabled
        enableQueuedOutput(queuedOutputEnabled);
    }

    /**
     * Constructs a Debug instance that receives its output data to the
     * <code>outputFileName</code> print writer. Debug output is initially
     * turned on if the parameter <code>state</code> is true. The file
     * contents remains if it exists.
     *
     * @param outputFileName The name of the print writer to receive the
     *   successor output. If <code>outputFileName</code> is an empty string
     *   or <code>outputFileName</code> cannot be opened then the standard
     *   output stream (System.out) will be used.
     * @param state The debug output is initially turned on if
     *   <code>state</code> true.
     */
    public Debug(String outputFileName, boolean state)
    {
        this(outputFileName, state, true);
    }

    /**
     * Constructs a Debug instance that receives its output data to the
     * <code>outputFileName</code> print writer. Debug output is initially
     * turned on if the parameter <code>state</code> is true. The file
     * contents remains if it exists.
     *
     * @param outputFileName The name of the print writer to receive the
     *   successor output. If <code>outputFileName</code> is an empty string
     *   or <code>outputFileName</code> cannot be opened then the standard
     *   output stream (System.out) will be used.
     * @param state The debug output is initially turned on if
     *   <code>state</code> true.
     * @param queuedOutputEnabled The debug output is initially queued
     * if <code>queuedOutputEnabled</code> true.
     */
    public Debug(String outputFileName, boolean state, boolean queuedOutputEnabled)
    {
        // outputFileName must be non-null. An empty name, or a file that cannot be opened, falls
        // through to System.out below. The file is opened in append mode.
        if (outputFileName.length() > 0)
        {
            try
            {
                debugWriter_ = new PrintWriter(
                    new BufferedWriter(new FileWriter(outputFileName, true)),
                        false);
            }
            catch (IOException ex) { }
        }
        // Also replaces a writer that is already in an error state.
        if ((null == debugWriter_) || debugWriter_.checkError())
        {
            debugWriter_ = new PrintWriter(
                new BufferedWriter(new OutputStreamWriter(System.out)),
                    false);
        }
        debug_ = state;
        state_.enterState(STATE_OUTPUT_TIMESTAMP);
        state_.enterState(STATE_OUTPUT_THREAD_INFO);
        state_.leaveState(STATE_QUEUE_OUTPUT);

        // also registers this instance with the shared output queue when enabled
        enableQueuedOutput(queuedOutputEnabled);
    }
    
    /**
     * Releases this instance's hold on the shared queue. Does nothing if queueing was already off.
     */
    protected void finalize() throws Throwable
    {
        // decrement Event queue usage counter
        enableQueuedOutput(false);
    }

    /**
     * Sets the level of debug output. Messages
     * with lower level will be displayed.
     *
     *  @param level New level of debug output.
     */
    public synchronized void setLevel(int level)
    {
        // Out-of-range values are clamped, e.g. 0 becomes 1 and 9 becomes 5.
        if (level < MIN_LEVEL)
            level = MIN_LEVEL;
        else if (level > MAX_LEVEL)
            level = MAX_LEVEL;
        debugLevel_ = level;
    }

    /**
     * Sets state of debug output. If debug output is
     * not turned on, then no messages will be
     * displayed.
     *
     *  @param state New state of debug output.
     */
    public synchronized void setDebug(boolean state)
    {
        debug_ = state;
    }

    /**
     * Enables/disables timestamp (date and time)
     * output. If enabled, all messages will be
     * labelled with creation date and time.
     *
     *  @param value Timestamp output value.
     */
    public synchronized void enableTimestampOutput(boolean value)
    {
        state_.changeState(STATE_OUTPUT_TIMESTAMP, value);
    }

    /**
     * Enables/disables thread information
     * output. If enabled, all messages will be
     * labelled with the name of the creating thread.
     *
     *  @param value Thread information output value.
     */
    public synchronized void enableThreadInfoOutput(boolean value)
    {
        state_.changeState(STATE_OUTPUT_THREAD_INFO, value);
    }

    /**
     * Enables/disables output queueing. If enabled, a shared
     * debug output event queue is used for event queueing.
     *
     *  @param value Boolean value represents the state.
     */
    public synchronized void enableQueuedOutput(boolean value)
    {
        // Each instance counts at most once in the shared queue counter, so repeated calls with
        // the same value change nothing.
        if (isQueuedOutputEnabled() == value) return;
        state_.changeState(STATE_QUEUE_OUTPUT, value);
        useEventQueue(value);
    }

    /**
     * Sets minimal Debug level for that a stack trace of filtered
     * exceptions will be output to Debug stream.
     *
     *  @param level New value of level.
     */
    public synchronized void setLevelForExceptionStackTrace(int level)
    {
        // The range is 0..MAX_LEVEL; unlike setLevel, 0 is allowed here.
        if (level < 0)
            level = 0;
        else if (level > MAX_LEVEL)
            level = MAX_LEVEL;
        levelForExceptionStackTrace_ = level;
    }

    /**
     * Determines if debug output is turned on.
     * @return <true> if debug output is turned on,
     *      <false> otherwise.
     */
    final public boolean isDebugOn()
    {
        return debug_;
    }

    /**
     * Determines the debug output level.
     *
     *  @return Current level of debug output.
     */
    final public int getLevel()
    {
        return debugLevel_;
    }

    /**
     * Check if timestamp output is enabled.
     *
     *  @return <true> if timestamp output is enabled.
     */
    final public boolean isTimestampOutputEnabled()
    {
        return state_.isStateActive(STATE_OUTPUT_TIMESTAMP);
    }

    /**
     * Check if thread information output is enabled.
     *
     *  @return <true> if thread information output is enabled.
     */
    final public boolean isThreadInfoOutputEnabled()
    {
        return state_.isStateActive(STATE_OUTPUT_THREAD_INFO);
    }

    /**
     * Check if output queueing is enabled.
     *
     *  @return <true> if output queueing is enabled.
     */
    final public boolean isQueuedOutputEnabled()
    {
        return state_.isStateActive(STATE_QUEUE_OUTPUT);
    }

    /**
     * Returns minimal Debug level for that a stack trace of filtered
     * exceptions will be output to Debug stream.
     * 
     * @return minimal Debug level for that a stack trace of filtered
     *      exceptions will be output to Debug stream.
     */
    final public int getLevelForExceptionStackTrace()
    {
        return levelForExceptionStackTrace_;
    }

    /**
     * Determines if SystemOut is used.
     *
     * @return <true> if SystemOut is used,
     *      <false> otherwise.
     */
    final public boolean isUsingSystemOut()
    {
        return usingSystemOut_;
    }

    /**
     * Returns Debug's PrintWriter.
     * @return Debug's PrintWriter.
     */
    final public PrintWriter debugWriter()
    {
        return debugWriter_;
    }

    /**
     * Conditionally outputs message to debug file.
     * @param data Message to output.
     */
    final public void out(Object data)
    {
        out(null, 1, data);
    }

    /**
     * Conditionally outputs message to debug file.
     * @param debuglevel Debug level of the message.
     * @param data Message to output.
     */
    final public void out(int debuglevel, Object data)
    {
        out(null, debuglevel, data);
    }

    /**
     * Conditionally outputs message to debug file.
     * @param dataSource Source of message to output
     * @param data Message to output.
     */
    final public void out(Object dataSource, Object data)
    {
        out(dataSource, 1, data);
    }
    
    /**
     * Conditionally outputs a message distinguished by debug
     * level to debug file.
     * @param dataSource Source of message to output
     * @param debugLevel Debug level of the message.
     * @param data Message to output.
     */
    public void out(Object dataSource, int debugLevel, Object data)
    {
        // Normal messages need debug_ on, a level no higher than debugLevel_, and non-null data. A
        // Throwable skips the debug_ and message-level checks and is written whenever debugLevel_
        // reaches levelForExceptionStackTrace_.
        if ((debug_ && (debugLevel_ >= debugLevel) && (data != null)) ||
            ((data instanceof Throwable) && (debugLevel_ >= levelForExceptionStackTrace_)))
        {
            // Timestamp and thread name are captured here, in the calling thread, for both direct
            // and queued output.
            if (isQueuedOutputEnabled())
            {
                // On the queue's own thread the line is written at once instead of being posted
                // back to the queue that this thread is draining.
                if (Thread.currentThread() == EventQueue_.getThread())
                {
                    synchronized(this)
                    {
                        println(dataSource, data,
                                isTimestampOutputEnabled() ? getCurrentTimestamp() : null,
                                isThreadInfoOutputEnabled() ? Thread.currentThread().getName() : null);
                    }
                }
                else
                    EventQueue_.postEvent(new OutputEvent(this, EVENT_PRINTLN, dataSource, data,
                                               isTimestampOutputEnabled() ? getCurrentTimestamp() : null,
                                               isThreadInfoOutputEnabled() ? Thread.currentThread().getName() : null));
            }
            else
            {
                synchronized(this)
                {
                    println(dataSource, data,
                            isTimestampOutputEnabled() ? getCurrentTimestamp() : null,
                            isThreadInfoOutputEnabled() ? Thread.currentThread().getName() : null);
                }
            }
        }
    }

    /**
     * Outputs a message without any formating to debug file.
     *
     * @param data Message to output.
     */
    public void write(Object data)
    {
        // Only debug_ is checked. There is no level filtering and no timestamp, thread or source
        // prefix.
        if (debug_)
        {
            if (isQueuedOutputEnabled())
            {
                EventQueue_.postEvent(new OutputEvent(this, EVENT_PRINT, data));
            }
            else
            {
                synchronized(this)
                {
                    print(data);
                }
            }
        }
    }

    /**
     * Flushes output buffer, if any.
     */
    final synchronized public void flushOutput()
    {
        // When queued, the flush is posted as an event, so it runs after the writes already in the
        // queue.
        if (isQueuedOutputEnabled())
        {
            EventQueue_.postEvent(new OutputEvent(this, EVENT_FLUSH));
        }
        else
        {
            debugWriter_.flush();
        }
    }

    /**
     * Informs the developer when an assertion fails.
     * Example usage:
     * <pre>
     * Debug debugOut =
     *   new Debug(System.out, true);
     * int sum = x + y;
     * debugOut.ASSERT(sum >= x);
     * debugOut.ASSERT(sum >= y);
     * </pre>
     *  @param condition This is the condition that
     *      needs to be checked.
     */
    public void ASSERT(boolean condition)
    {
        // Does nothing while debug_ is off. The exception goes to the debug stream at level 1 and
        // its stack trace to System.err.
        if (debug_ && !condition)
        {
            synchronized(this)
            {
                // display error message and stack trace:
                Exception e = new Exception("*** assertion failed ***");
                out(e);
                // as well redirect it to the System.err:
                System.err.println("*** error:\b");
                e.printStackTrace(System.err);
            }
        }
    }

    /**
     * Outputs a message to debug file without new line symbol.
     *
     * @param data Message to output.
     */
    protected final void print(Object data)
    {
	    // data must be non-null, since toString is called on it.
	    debugWriter_.print(data.toString());
    }

    /**
     *  Outputs a message to debug file with the following
     *  format:
     *  [<DateTimeStamp>] [<Thread Info>] <Source>: message
     *  Where:
     *  <DateTimeStamp> represents current date and time
     *        in the following format:
     *        MMM d HH:mm:ss.SSS z
     *  <Thread Info> represents the name of the
     *        thread that generated the message
     *  <Source> is the data source, if any.
     */
    protected final void println(Object dataSource, Object data,
                                 String timestamp, String threadInfo)
    {
        // Produces, e.g., "[<timestamp>] [main] MySource: text". Each bracketed part is left out
        // when its argument is null.
        if (timestamp != null)
        {
            debugWriter_.print('[');
            debugWriter_.print(timestamp);
            debugWriter_.print("] ");
        }
        if (threadInfo != null)
        {
            debugWriter_.print('[');
            debugWriter_.print(threadInfo);
            debugWriter_.print("] ");
        }
        if (null != dataSource)
        {
            debugWriter_.print(dataSource.toString());
            debugWriter_.print(": ");
        }

        // Array elements are printed back to back with no separator, followed by one line break.
        // Throwable elements are expanded the same way as a single Throwable.
        if (data instanceof Object[])
        {
            Object[] objects = (Object[])data;
            for (int i = 0; i < objects.length; i++)
            {
                if (objects[i] instanceof Throwable)
                {
                    debugWriter_.print(exceptionToString((Throwable)objects[i]));
                }
                else debugWriter_.print(objects[i]);
            }
            debugWriter_.println();
        }
        else if (data instanceof Throwable)
            debugWriter_.println(exceptionToString((Throwable)data));
        else debugWriter_.println(data);
        // Flushes on every line, since writers from the file-name constructor do not autoflush.
        debugWriter_.flush();
    }

    protected final String exceptionToString(Throwable t)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // A full stack trace is written only at or above the threshold; otherwise just the
        // Throwable's toString.
        if (debugLevel_ >= levelForExceptionStackTrace_)
            t.printStackTrace(pw);
        else pw.println(t);
        pw.flush();
        return sw.toString();
    }

    /**
     * Reference-counted shared queue. It is created and started lazily on first use, and stopped
     * and cleared when the counter drops back to zero. Static synchronized, so all instances
     * update the counter under one lock.
     */
    protected static final synchronized void useEventQueue(boolean flag)
    {
        if (null == EventQueue_)
        {
            OutputEventDispatcher dispatcher = new OutputEventDispatcher();
            EventQueue_ = new EventQueue(dispatcher, "Debug Output");
            EventQueue_.startDispatching();
        }
        if (flag) EventQueueUsageCounter_++;
        else
        {
            EventQueueUsageCounter_--;
            if (0 == EventQueueUsageCounter_)
            {
                EventQueue_.stopDispatching();
                EventQueue_ = null;
            }
        }
    }

    public static Debug createInstance(Configurator config)
    {
        // debug_level defaults to 0, which turns output off; setLevel then clamps it to 1. For
        // example, 3 gives output on at level 3, and 8 gives output on at level 5.
        int debugLevel = config.getPropertyIntValue(CFG_DEBUG_LEVEL, 0);
        boolean isDebugOn = debugLevel > 0;
        String outputFileName = config.getPropertyStringValue(
                                    CFG_DEBUG_OUTPUT_FILE, "");
        boolean outputTimestamp = config.getPropertyBooleanValue(
                                      CFG_DEBUG_OUTPUT_TIMESTAMP,
                                      true);
        boolean outputThreadInfo = config.getPropertyBooleanValue(
                                       CFG_DEBUG_OUTPUT_THREAD_INFO,
                                       true);
        boolean queueOutput = config.getPropertyBooleanValue(
                                  CFG_DEBUG_QUEUE_OUTPUT,
                                  true);        
        int levelForExceptionStackTrace = config.getPropertyIntValue(
                                  CFG_DEBUG_LEVEL_FOR_EXCEPTION_STACK_TRACE,
                                  0);
        // Queueing defaults to on, so the instance joins the shared queue unless configured
        // otherwise.
        Debug debug = new Debug(outputFileName, isDebugOn, queueOutput);
        debug.setLevel(debugLevel);
        debug.enableTimestampOutput(outputTimestamp);
        debug.enableThreadInfoOutput(outputThreadInfo);
        debug.setLevelForExceptionStackTrace(levelForExceptionStackTrace);
        return debug;
    }

    public static final String getCurrentTimestamp()
    {
        // Concurrent callers would corrupt the formatter's internal state without this lock.
        synchronized(DateFormatter_)
        {
            return DateFormatter_.format(new Date());
        }
    }
}
