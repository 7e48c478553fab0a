package com.zalrizo.util;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * This is a TimerTask that catches any exception thrown by subclass and
 * allows to choose whether the task is canceled on such an exception.
 */


public abstract class TimerTask extends java.util.TimerTask {

    private static final boolean DEFAULT_CANCEL_TASK_ON_ERROR = true;

    /** 
     * Specifies where to send error description if such occurs. 
     * If null then LogFacility.error() is used.
     */
    private Writer writer_;

    private boolean cancelTaskOnError_;
    
    protected TimerTask() {
        this(DEFAULT_CANCEL_TASK_ON_ERROR);
    }   

    protected TimerTask(Writer errorWriter) {
        this(errorWriter, DEFAULT_CANCEL_TASK_ON_ERROR);
    }   
    
    protected TimerTask(boolean cancelTaskOnError) {
        this(null, cancelTaskOnError);
    }
    
    protected TimerTask(Writer errorWriter, boolean cancelTaskOnError) {
        super();
        
        writer_ = errorWriter;
        cancelTaskOnError_ = cancelTaskOnError;
    }

    /**
     * Executes the given code
     */
    public final void run() {
        // Catching Throwable keeps any failure from reaching the java.util.Timer thread, which
        // would otherwise stop running all of its scheduled tasks.
        try {
            onTimerEvent();
        } catch (Throwable ex) {
            // Cancel task before we handle error
            if (cancelTaskOnError_) {
                // Cancelling first means the task will not run again even if handleError itself
                // throws.
                cancel();
            }   

            handleError(ex);
        }
    }

    /**
     * Handles error. 
     */
    protected void handleError(Throwable ex) {
        if (writer_ != null) {
            // The PrintWriter is flushed but not closed, so writer_ stays usable for later errors.
            ex.printStackTrace(new PrintWriter(writer_, true));
        } else {
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }
    
    protected abstract void onTimerEvent();
}
