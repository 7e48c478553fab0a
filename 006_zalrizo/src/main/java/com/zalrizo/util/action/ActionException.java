package com.zalrizo.util.action;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Used to wrap all checked exceptions that can occur during action execution.
 *
 */
public class ActionException extends Exception {
    //******************************************** Variables ******************************************

    /** The wrapped exception */
    private Throwable cause_;

    //****************************************** Constructors *****************************************

    /**
     * Creates new action exception wrapping the given one.
     *
     * @param cause Actually occurred exception or error.
     */
    public ActionException(Throwable cause) {
        // Null is rejected because getMessage and every printStackTrace variant delegate to the
        // cause.
        if (cause == null) throw new NullPointerException("cause");

        // Nesting collapses by one level. Wrapping an ActionException that wraps an IOException
        // gives a cause of the IOException, not the inner wrapper.
        if (cause instanceof ActionException) {
            cause_ = ((ActionException) cause).getCause();
        } else {
            cause_ = cause;
        }
    }

    //************************************ Overriding base methods ************************************

    public Throwable getCause() {
        return cause_;
    }

    public String getMessage() {
        return cause_.getMessage();
    }

    /**
     * The trace printed is the cause's own, not the point where this wrapper was created.
     */
    public void printStackTrace() {
        cause_.printStackTrace();
    }

    public void printStackTrace(PrintStream s) {
        cause_.printStackTrace(s);
    }

    public void printStackTrace(PrintWriter s) {
        cause_.printStackTrace(s);
    }
}
