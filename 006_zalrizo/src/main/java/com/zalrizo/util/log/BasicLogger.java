/*
 * Base for loggers that filter messages by level and hand each accepted one to a subclass's
 * println, either directly or through one event queue shared by all queued loggers. Every write
 * overload funnels into the four-argument write. That method checks enablement and level, captures
 * the timestamp and thread name at call time, and then either prints or posts an OutputEvent. The
 * static queue is created on first use and reference-counted through useEventQueue, so it stops
 * only after the last logger leaves queued mode. Option flags are bits in one State object and are
 * changed by setters that hold the instance lock.
 */
package com.zalrizo.util.log;

import com.zalrizo.util.Event;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.State;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BasicLogger implements IConfigurableLogger {
    /**
     * Shared by every logger that keeps the default format; it is only read through
     * getCurrentTimestamp, which locks on the formatter because SimpleDateFormat is not safe for
     * concurrent use.
     */
    private static final DateFormat DEFAULT_DATE_FORMATTER = new SimpleDateFormat("MMM d HH:mm:ss.SSS z");
	/**
	 * Distinct bit values, so each option can be switched on or off in state_ without affecting
	 * the others.
	 */
	private static final int STATE_OUTPUT_TIMESTAMP = 1;
	private static final int STATE_OUTPUT_THREAD_INFO = 2;
	private static final int STATE_QUEUE_OUTPUT = 4;
	private static final int STATE_TO_STANDARD_OUTPUT = 8;
	private static final int STATE_TO_STANDARD_ERROR = 16;

    /**
     * Leaves enabled_ false, sets no flags and does not register with the queue; a subclass using
     * this constructor has to configure these itself.
     */
    public BasicLogger() {
    }

    /**
     * state_ has already been built by its field initializer, so the setters can run here;
     * setQueuedOutputEnabled(true) also registers this logger with the shared queue.
     */
    public BasicLogger(String outputFileName) {
		fileName_ = outputFileName;

		enabled_ = true;
        setTimeStampEnabled(true);
        setThreadInfoEnabled(true);
		setQueuedOutputEnabled(true);    //all the true and false are their default values, and can changed later thru setxxx
		setAlsoToStandardOutput(false);
		setAlsoToStandardError(false);
    }

	protected void finalize() throws Throwable {
        // only release the shared queue if this logger registered with it
        if (state_.isStateActive(STATE_QUEUE_OUTPUT)) {
            useEventQueue(false);
        }
	}

    public synchronized void setPrefix(String prefix) {
        prefix_ = prefix;
    }

    public synchronized void setOutputLevel(int level) {
        // Out-of-range levels are clamped rather than rejected: 5 becomes 2 and -1 becomes 0.
        if (level < MIN_OUTPUT_LEVEL) {
            level = MIN_OUTPUT_LEVEL;
        } else if (level > MAX_OUTPUT_LEVEL) {
            level = MAX_OUTPUT_LEVEL;
        }
        outputLevel_ = level;
    }

    public synchronized void setEnabled(boolean state) {
        enabled_ = state;
    }

    public synchronized void setQueuedOutputEnabled(boolean value) {
        // The early return counts each logger at most once. If two loggers enable queued output
        // the counter is 2; when one disables it drops to 1 and the queue keeps running, and when
        // the second disables it reaches 0 and the queue stops.
        if (state_.isStateActive(STATE_QUEUE_OUTPUT) == value) {
            return;
        }
        state_.changeState(STATE_QUEUE_OUTPUT, value);
        useEventQueue(value);
    }

    public synchronized void setAlsoToStandardOutput(boolean value) {
        state_.changeState(STATE_TO_STANDARD_OUTPUT, value);
    }

    public synchronized void setAlsoToStandardError(boolean value) {
        state_.changeState(STATE_TO_STANDARD_ERROR, value);
    }

    public synchronized void setTimeStampEnabled(boolean value) {
        state_.changeState(STATE_OUTPUT_TIMESTAMP, value);
    }

    public synchronized void setTimeStampFormat(DateFormat format) {
        if (format == null) {
            // Null restores the shared default format.
            dateFormatter_ = DEFAULT_DATE_FORMATTER;
        } else {
            dateFormatter_ = format;
        }
    }

    public synchronized void setThreadInfoEnabled(boolean value) {
        state_.changeState(STATE_OUTPUT_THREAD_INFO, value);
    }

	/**
	 * Does nothing in this class.
	 */
	public void setTopicArguments(Object[] topicArguments) {
	}

    public final boolean isEnabled() {
        return enabled_;
    }

    public final int getOutputLevel() {
        return outputLevel_;
    }

    /**
     * Both writeAdv variants have empty bodies in this class.
     */
    public void writeAdv(Object source, int outputLevel, Object data, boolean alsoToStandardOutput, boolean delayDataConversionToString) {
    }

    public void writeAdv(Object source, int outputLevel, String formatStr, Object[] params,
                      boolean alsoToStandardOutput, boolean delayDataConversionToString) {
	}


    /**
     * A message passes when the logger is enabled, the logger's level is at or above the message's
     * level, and data is non-null. For example, a logger at level 1 prints level 0 and level 1
     * messages but skips level 2.
     */
    public final synchronized void write(Object source, int outputLevel, Object data, boolean alsoToStandardOutput) {
		// exceptions are written even when the logger is disabled
		if (enabled_ && outputLevel_ >= outputLevel && data != null ||
            (data instanceof Throwable) && (outputLevel_ >= levelForExceptionStackTrace_)) {
			// Timestamp and thread name are taken here on the writing thread, so a queued line
			// shows when and from which thread it was written, not when the queue printed it.
			if (state_.isStateActive(STATE_QUEUE_OUTPUT)) {
				// A write made on the dispatch thread itself is printed at once instead of being
				// posted back to the queue.
				if (Thread.currentThread() == EventQueue_.getThread()) {
					println(source,
						data,
						(state_.isStateActive(STATE_OUTPUT_TIMESTAMP))? getCurrentTimestamp(): null,
						(state_.isStateActive(STATE_OUTPUT_THREAD_INFO))? Thread.currentThread().getName(): null,
						true);
				} else {
					EventQueue_.postEvent(new OutputEvent(this,
						EVENT_PRINTLN,
						source,
						data,
						(state_.isStateActive(STATE_OUTPUT_TIMESTAMP))? getCurrentTimestamp(): null,
						(state_.isStateActive(STATE_OUTPUT_THREAD_INFO))? Thread.currentThread().getName(): null,
						alsoToStandardOutput));
				}
			} else {
				// Without queued output, the subclass prints synchronously while this logger's
				// lock is held.
				println(source,
					data,
                    (state_.isStateActive(STATE_OUTPUT_TIMESTAMP))? getCurrentTimestamp(): null,
                    (state_.isStateActive(STATE_OUTPUT_THREAD_INFO))? Thread.currentThread().getName(): null,
					alsoToStandardOutput);
			}
		}
	}

    public final void write(Object source, Object data, boolean alsoToStandardOutput) {
        write(source, DEFAULT_OUTPUT_LEVEL, data, alsoToStandardOutput);
    }

    public final void write(Object source, int outputLevel, Object data) {
		// Overloads that omit the flag use the configured standard-output option, those without a
		// level use DEFAULT_OUTPUT_LEVEL, and those without a source pass null.
		write(source, outputLevel, data, state_.isStateActive(STATE_TO_STANDARD_OUTPUT));
	}

    public final void write(Object source, Object data) {
		write(source, DEFAULT_OUTPUT_LEVEL, data, state_.isStateActive(STATE_TO_STANDARD_OUTPUT));
	}

    public final void write(int outputLevel, Object data, boolean alsoToStandardOutput) {
		write(null, outputLevel, data, alsoToStandardOutput);
	}

    public final void write(Object data, boolean alsoToStandardOutput) {
		write(null, DEFAULT_OUTPUT_LEVEL, data, alsoToStandardOutput);
	}

    public final void write(int outputLevel, Object data) {
		write(null, outputLevel, data, state_.isStateActive(STATE_TO_STANDARD_OUTPUT));
	}

    public final void write(Object data) {
		write(null, DEFAULT_OUTPUT_LEVEL, data, state_.isStateActive(STATE_TO_STANDARD_OUTPUT));
	}

    public final void write(Object source, int outputLevel, String formatStr, Object[] params, boolean alsoToStandardOutput) {
        // MessageFormat runs before the level check, so the string is built even when the message
        // is then filtered out.
        write(source, outputLevel, MessageFormat.format(formatStr, params), alsoToStandardOutput);
	}

    public final void write(Object source, String formatStr, Object[] params, boolean alsoToStandardOutput) {
        write(source, DEFAULT_OUTPUT_LEVEL, formatStr, params, alsoToStandardOutput);
	}

    public final void write(Object source, int outputLevel, String formatStr, Object[] params) {
        write(source, outputLevel, formatStr, params, state_.isStateActive(STATE_TO_STANDARD_OUTPUT));
	}

    public final void write(Object source, String formatStr, Object[] params) {
        write(source, DEFAULT_OUTPUT_LEVEL, formatStr, params, state_.isStateActive(STATE_TO_STANDARD_OUTPUT));
	}

    public final void write(int outputLevel, String formatStr, Object[] params, boolean alsoToStandardOutput) {
        write(null, outputLevel, formatStr, params, alsoToStandardOutput);
	}

    public final void write(String formatStr, Object[] params, boolean alsoToStandardOutput) {
        write(null, DEFAULT_OUTPUT_LEVEL, formatStr, params, alsoToStandardOutput);
	}

    public void write(String formatStr, Object param) {
        // Wraps the single value in a one-element array for MessageFormat; unlike its neighbouring
        // overloads this one is not final.
        write(formatStr, new Object[] {param});
	}

    public final void write(String formatStr, Object[] params) {
        write(null, DEFAULT_OUTPUT_LEVEL, formatStr, params, state_.isStateActive(STATE_TO_STANDARD_OUTPUT));
	}

    public final void write(int outputLevel, String formatStr, Object[] params) {
        write(null, outputLevel, formatStr, params, state_.isStateActive(STATE_TO_STANDARD_OUTPUT));
	}

    /**
     * Subclasses provide the actual output; println can be invoked from the queue thread through
     * OutputEventDispatcher rather than from the caller's thread.
     */
    protected abstract void print(Object data);

    protected abstract void println(Object source,
						    		Object data,
						    		String timestamp,
						    		String threadName,
						    		boolean alsoToStandardOutput);

    /**
     * Gives the full stack trace when the logger's level reaches levelForExceptionStackTrace_,
     * otherwise only the throwable's toString line. With the default threshold of 0, any level set
     * through setOutputLevel yields the full trace.
     */
    protected final String exceptionToString(Throwable t) {
    	StringWriter sw = new StringWriter();
    	PrintWriter pw = new PrintWriter(sw);

        if (outputLevel_ >= levelForExceptionStackTrace_) {
		    t.printStackTrace(pw);
        } else {
            pw.println(t);
        }

    	// Flushing before reading ensures nothing buffered in the PrintWriter is missing from the
    	// returned string.
    	pw.flush();
    	return sw.toString();
    }

    /**
     * Static synchronized, so the counter and queue are guarded by the class lock, separate from
     * each logger's own lock. The queue is created and started on first need. When the count
     * reaches 0 it is stopped and dropped, so the next user starts a fresh one.
     */
    private static final synchronized void useEventQueue(boolean flag) {
        if (null == EventQueue_) {
            IEventDispatcher dispatcher = new OutputEventDispatcher();
            EventQueue_ = new EventQueue(dispatcher, "Logger Output");
            EventQueue_.startDispatching();
        }

        if (flag) {
            EventQueueUsageCounter_++;
        } else {
            EventQueueUsageCounter_--;
            if (0 == EventQueueUsageCounter_) {
                EventQueue_.stopDispatching();
                EventQueue_ = null;
            }
        }
    }

    private final String getCurrentTimestamp() {
        String s;
        // Locks the formatter instance, which may be the default shared by all loggers.
        synchronized (dateFormatter_) {
            s = dateFormatter_.format(new Date());
        }
        return s;
    }

    protected String prefix_;
    protected boolean enabled_;
    protected String fileName_;
    protected PrintWriter writer_;
    /**
     * Starts at DEFAULT_OUTPUT_LEVEL (1) until setOutputLevel stores a clamped value.
     */
    protected int outputLevel_ = DEFAULT_OUTPUT_LEVEL;
    protected State state_ = new State();
    private DateFormat dateFormatter_ = DEFAULT_DATE_FORMATTER;
    protected boolean usingSystemOut_;
    protected boolean usingSystemErr_;
	/**
	 * Logger level at or above which a Throwable passes write even when the logger is disabled,
	 * and at which exceptionToString gives a full stack trace.
	 */
	protected int levelForExceptionStackTrace_ = 0;

    /**
     * Needs at least one logger in queued mode, since otherwise the static queue reference is
     * null.
     */
    public static final Thread getEventQueueThread() {
	    return EventQueue_.getThread();
    }

    /**
     * Snapshot of one write for the queue. The logger is the event source, so the dispatcher knows
     * whose println to call. The timestamp and thread name were captured by the writing thread.
     */
    private static class OutputEvent extends Event {
        OutputEvent(BasicLogger eventSource,
                    int eventId,
                    Object dataSource,
                    Object data,
                    String timestamp,
                    String threadInfo,
                    boolean alsoToStandardOutput) {
			super(eventSource, eventId, data);

			dataSource_ = dataSource;
			timestamp_ = timestamp;
			threadInfo_ = threadInfo;
			alsoOutputToStandardOutput_ = alsoToStandardOutput;
        }

		final Object getDataSource() {
			return dataSource_;
		}

        final String getTimestamp() {
			return timestamp_;
		}

        final String getThreadInfo() {
			return threadInfo_;
		}

        final boolean getAlsoOutputToStandardOutput() {
			return alsoOutputToStandardOutput_;
		}

    	Object dataSource_;
    	String timestamp_;
    	String threadInfo_;
    	boolean alsoOutputToStandardOutput_;
    }

    private static class OutputEventDispatcher implements IEventDispatcher {
        /**
         * Runs on the queue thread: println events go to println, print events go to print, and
         * any other id flushes the logger's writer_.
         */
        public final void dispatchEvent(Object event) {
            OutputEvent theEvent = (OutputEvent) event;
            if (EVENT_PRINTLN == theEvent.getId()) {
                ((BasicLogger) theEvent.getSource()).println(theEvent.getDataSource(),
                                                             theEvent.getData(),
                                                             theEvent.getTimestamp(),
                                                             theEvent.getThreadInfo(),
                                                             theEvent.getAlsoOutputToStandardOutput());
            } else if (EVENT_PRINT == theEvent.getId()) {
                ((BasicLogger) theEvent.getSource()).print(theEvent.getData());
            } else {
                ((BasicLogger) theEvent.getSource()).writer_.flush();
            }
        }
	}

    /**
     * Event ids read by OutputEventDispatcher; EVENT_FLUSH is handled only by falling through the
     * other two checks.
     */
    private final static int EVENT_PRINTLN = 0;
    private final static int EVENT_PRINT = 1;
    private final static int EVENT_FLUSH = 3;
    /**
     * Number of loggers currently in queued mode; the queue exists while this is above 0.
     */
    private static int EventQueueUsageCounter_ = 0;
    private static EventQueue EventQueue_;
}
