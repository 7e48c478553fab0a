/*
 * Stamps each alert at construction with a number from a static counter and the handle of the
 * current process; together they let a receiver recognise a delivery it has already seen. The
 * coalesce flag is the only mutable state.
 */
package com.zalrizo.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * An alert a process sends to the alert consoles of users: the alert of util.esevent with the
 * process that sent it and a sequence number, so that a receiver drops repeated deliveries, and
 * whether the console may coalesce it with alerts of its type.
 */
public class AlertEvent extends com.zalrizo.util.esevent.AlertEvent
{
    private static final long serialVersionUID = 1L;

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private final int seqNum_;
    private final String sourceProcessHandle_;
    private boolean shouldCoalesce_;

    public AlertEvent(String type, String description)
    {
        this(type, description, null, false);
    }

    public AlertEvent(String type, String description, String details, boolean isUrgent)
    {
        super(type, description, details, isUrgent);
        // incrementAndGet makes the first alert 1 and keeps numbers distinct across threads; past
        // Integer.MAX_VALUE the counter wraps to negative.
        seqNum_ = SEQUENCE.incrementAndGet();
        sourceProcessHandle_ = currentProcessHandle();
    }

    private static String currentProcessHandle()
    {
        // A null handle or a RuntimeException from GlobalSystem both yield an empty string, so the
        // source handle is never null.
        try
        {
            String handle = GlobalSystem.getProcessHandle();
            return handle != null ? handle : "";
        }
        catch (RuntimeException ex)
        {
            return "";
        }
    }

    /**
     * @return the number of the alert among the alerts of its process, from 1
     */
    public int getSeqNum()
    {
        return seqNum_;
    }

    public String getSourceProcessHandle()
    {
        return sourceProcessHandle_;
    }

    public boolean shouldCoalesce()
    {
        return shouldCoalesce_;
    }

    public void setShouldCoalesce(boolean shouldCoalesce)
    {
        shouldCoalesce_ = shouldCoalesce;
    }
}
