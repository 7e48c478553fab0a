package com.zalrizo.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Collected exception is used to wrap more than one exception in some context. For example some exception occurred 
 * while writing error message. It is needed to wrap both exceptions.  
 */
public class CollectedException extends Exception {
    /**
     * Delimiter of the collected exception messages.
     */
    public static final String MESSAGE_DELIMITER = ", ";
    
    /**
     * List of all wrapped exceptions.
     */
    protected List<Throwable> exceptions_ = new ArrayList<Throwable>();

    /**
     * Creates new collected exception with concrete exceptions.
     *
     * @param exceptions - collection of wrapped exceptions.
     */
    public CollectedException(Throwable exceptions[]) {
        // A CollectedException passed here is kept as one element, unlike addException, which
        // flattens it.
        Collections.addAll(exceptions_, exceptions);
    }

    /**
     * Creates new collected exception without any defined exceptions.
     */
    public CollectedException() {
    }

    /**
     * @return array of wrapped exceptions.
     */
    public Throwable[] getExceptions() {
        // Returns a new array on each call, so changing it does not affect the wrapped list.
        return exceptions_.toArray(new Throwable[exceptions_.size()]);
    }

    /**
     * Adds wrapped exception to collection of exceptions.
     *
     * @param exception - wrapped exception.
     */
    public void addException(Throwable exception) {
        if (exception instanceof CollectedException) {
            // Nested collections are flattened, so messages and stack traces show their members
            // rather than the wrapper.
            exceptions_.addAll(((CollectedException)exception).exceptions_);
        } else {
            exceptions_.add(exception);
        }
    }

    /**
     * @return concatenated messages of all exceptions separated with <code>MESSAGE_DELIMITER</code>.
     */
    @Override
    public String getMessage() {
        StringBuilder result = new StringBuilder();
        for (Iterator<Throwable> iterator = exceptions_.iterator(); iterator.hasNext();) {
            // An empty collection gives an empty message, and a null message is appended as
            // "null".
            result.append(iterator.next().getMessage());

            if (iterator.hasNext()) {
                result.append(MESSAGE_DELIMITER);
            }
        }
        return result.toString();
    }

    /**
     * Calls printStackTrace on all wrapped exceptions.
     *
     * @param s - print writer to print to.
     */
    @Override
    public void printStackTrace(PrintWriter s) {
        // Holding the writer's lock keeps the wrapped traces together against other code that
        // locks the same writer. This exception's own trace is not printed.
        synchronized (s) {
            for (Throwable thr : exceptions_) {
                thr.printStackTrace(s);
            }
        }
    }

    /**
     * Calls printStackTrace on all wrapped exceptions.
     *
     * @param s - print stream to print to.
     */
    @Override
    public void printStackTrace(PrintStream s) {
        synchronized (s) {
            for (Throwable thr : exceptions_) {
                thr.printStackTrace(s);
            }
        }
    }
}
