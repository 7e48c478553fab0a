/*
 * A one-shot result holder. The first call of set, setException or cancel marks it done and wakes
 * every thread waiting in get; later calls return false and change nothing. All state is guarded
 * by the object's own monitor, which the waits in get also use.
 */
package com.zalrizo.util;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future whose result (or failure) another thread sets once.
 */
public class SettableFuture<V> implements Future<V>
{
    private V value_;
    private Throwable exception_;
    private boolean done_;
    private boolean cancelled_;

    /**
     * @return false when the future was already done
     */
    public synchronized boolean set(V value)
    {
        if (done_)
        {
            return false;
        }
        value_ = value;
        done_ = true;
        notifyAll();
        return true;
    }

    public synchronized boolean setException(Throwable exception)
    {
        if (done_)
        {
            return false;
        }
        exception_ = exception;
        done_ = true;
        notifyAll();
        return true;
    }

    /**
     * mayInterruptIfRunning is not used; cancelling only marks the future as cancelled and done.
     */
    public synchronized boolean cancel(boolean mayInterruptIfRunning)
    {
        if (done_)
        {
            return false;
        }
        cancelled_ = true;
        done_ = true;
        notifyAll();
        return true;
    }

    public synchronized boolean isCancelled()
    {
        return cancelled_;
    }

    public synchronized boolean isDone()
    {
        return done_;
    }

    public synchronized V get() throws InterruptedException, ExecutionException
    {
        // Waits in a loop, so a wakeup while done_ is still false simply waits again.
        while (!done_)
        {
            wait();
        }
        return result();
    }

    public synchronized V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException
    {
        // The deadline is fixed once, so each timed wait gets only the time left. A 100 ms timeout
        // allows 100,000,000 ns in total across all wakeups.
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (!done_)
        {
            long left = deadline - System.nanoTime();
            if (left <= 0)
            {
                throw new TimeoutException();
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return result();
    }

    private V result() throws ExecutionException
    {
        // The result is resolved in this order: cancelled throws CancellationException, a stored
        // failure is wrapped in ExecutionException, and otherwise the value is returned, which may
        // be null.
        if (cancelled_)
        {
            throw new CancellationException();
        }
        if (exception_ != null)
        {
            throw new ExecutionException(exception_);
        }
        return value_;
    }
}
