/*
 * Event object guarded by its own monitor: setEvent raises a flag and wakes waiters, and the wait
 * methods block until the flag is up. On an auto-reset event, consume lowers the flag as soon as
 * one waiter gets through, so each setEvent releases at most one waiter. A manual-reset event
 * stays up for every waiter until resetEvent is called.
 */
package com.zalrizo.util.thread;

/**
 * An event in the manner of a Win32 event object: threads wait until it is set. A manual-reset
 * event stays set (releasing every waiter) until resetEvent; an auto-reset event releases one
 * waiter and resets itself.
 */
public class MutexEvent
{
    private final boolean manualReset_;
    private boolean signalled_;

    public MutexEvent(boolean initialState, boolean manualReset)
    {
        signalled_ = initialState;
        manualReset_ = manualReset;
    }

    public synchronized void setEvent()
    {
        signalled_ = true;
        if (manualReset_)
        {
            notifyAll();
        }
        else
        {
            // One notify is enough for auto-reset, since only the first waiter through finds the
            // flag still up.
            notify();
        }
    }

    public synchronized void resetEvent()
    {
        signalled_ = false;
    }

    public synchronized boolean isSet()
    {
        return signalled_;
    }

    /**
     * Waits until the event is set. An interrupt does not end the wait; the thread's interrupt
     * flag is set again when it returns.
     */
    public synchronized void waitForSingleObject()
    {
        boolean interrupted = false;
        // The loop absorbs spurious wakeups and wakeups whose signal another waiter has already
        // consumed.
        while (!signalled_)
        {
            try
            {
                wait();
            }
            catch (InterruptedException ex)
            {
                interrupted = true;
            }
        }
        consume();
        if (interrupted)
        {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * @return false when the time ran out before the event was set
     */
    public synchronized boolean waitForSingleObject(long timeoutMillis) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!signalled_)
        {
            // Each pass recomputes the time left, so an early wakeup resumes with only the
            // remainder. For example, with a 100 ms timeout, a wakeup at 40 ms leads to a further
            // wait of about 60 ms.
            long left = deadline - System.currentTimeMillis();
            if (left <= 0)
            {
                return false;
            }
            wait(left);
        }
        consume();
        return true;
    }

    private void consume()
    {
        if (!manualReset_)
        {
            signalled_ = false;
        }
    }
}
