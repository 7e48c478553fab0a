/*
 * Carries the per-message failures of a batch send as two parallel arrays, where index i pairs a
 * message id with its exception. The constructor rejects arrays of unequal length and keeps the
 * caller's arrays without copying them. getMessage and both printStackTrace overloads skip null
 * entries, while getExceptionCount counts every slot, null or not.
 */
package com.zalrizo.eltrader.engine;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Collects the exceptions raised while sending multiple messages.
 * Contains information about: exception type and message unique id.
 */
public class ELTSendMessagesException extends ELTEngineException
{
    private int[] msgIds_;
    private Throwable[] exceptions_;

    public ELTSendMessagesException(int[] msgIds, Throwable[] exceptions)
    {
        if (msgIds.length != exceptions.length)
            throw new IllegalArgumentException("msgIds and exceptions arrays must be the same size");

        msgIds_ = msgIds;
        exceptions_ = exceptions;
    }

    public int getMsgIdAt(int index)
    {
        return msgIds_[index];
    }

    public Throwable getExceptionAt(int index)
    {
        return exceptions_[index];
    }

    public int getExceptionCount()
    {
        return exceptions_.length;
    }

    /**
     * Joins the non-null entries as "Message at index i : text". For exceptions [a, null, b], the
     * result names indexes 0 and 2, separated by ", ".
     */
    public String getMessage()
    {
        StringBuilder result = new StringBuilder();

        int n = exceptions_.length;
        for (int i = 0; i < n; i++)
        {
            if (exceptions_[i] != null)
            {
                result.append("Message at index " + i + " : " + exceptions_[i].getMessage());
                if (i < n - 1)
                    result.append(", ");
            }
        }

        return result.toString();
    }

    public void printStackTrace(PrintWriter s)
    {
        // Locking the writer keeps all entries' traces together when other threads print to it
        // under the same lock.
        synchronized (s)
        {
            for (Throwable thr : exceptions_)
            {
                if (thr != null)
                    thr.printStackTrace(s);
            }
        }
    }

    public void printStackTrace(PrintStream s)
    {
        synchronized (s)
        {
            for (Throwable thr : exceptions_)
            {
                if (thr != null)
                    thr.printStackTrace(s);
            }
        }
    }
}
