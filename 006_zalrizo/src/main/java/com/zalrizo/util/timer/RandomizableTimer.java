/*
 * Runs scheduled tasks one at a time on a single daemon thread started by the constructor.
 * schedule and cancel change a priority queue under the queue's monitor and notify the thread.
 * mainLoop waits on that same monitor until the earliest task is due, updates the task under the
 * task's own lock, and then runs it with no lock held. Both places take the queue lock first and
 * the task lock second.
 */
package com.zalrizo.util.timer;

import java.util.PriorityQueue;

/**
 * Runs <code>RandomizableTimerTask</code>s on one background thread, like
 * <code>java.util.Timer</code>; a repeating task runs again after its randomized period (fixed
 * delay).
 */
public class RandomizableTimer
{
    /**
     * The head is the task with the smallest nextExecutionTime; PriorityQueue gives equal times no
     * defined order.
     */
    private final PriorityQueue<RandomizableTimerTask> queue_ = new PriorityQueue<RandomizableTimerTask>(11,
        new java.util.Comparator<RandomizableTimerTask>()
        {
            public int compare(RandomizableTimerTask t1, RandomizableTimerTask t2)
            {
                return Long.compare(t1.nextExecutionTime, t2.nextExecutionTime);
            }
        });

    /** False once the timer is cancelled. */
    private boolean newTasksMayBeScheduled_ = true;

    public RandomizableTimer(String name)
    {
        Thread thread = new Thread(name)
        {
            public void run()
            {
                mainLoop();
            }
        };
        // As a daemon, the thread does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Runs the task once after the delay (a negative delay runs it at once).
     */
    public void schedule(RandomizableTimerTask task, long delay)
    {
        schedule(task, delay, 0);
    }

    /**
     * Runs the task after the delay and then again each (randomized) period after the end of a run;
     * a period of 0 or less runs it once.
     */
    public void schedule(RandomizableTimerTask task, long delay, long period)
    {
        synchronized (queue_)
        {
            if (!newTasksMayBeScheduled_)
            {
                throw new IllegalStateException("Timer already cancelled.");
            }
            synchronized (task.lock)
            {
                // A task object can be scheduled only once; scheduling again requires a new task.
                if (task.state != RandomizableTimerTask.VIRGIN)
                {
                    throw new IllegalStateException("Task already scheduled or cancelled");
                }
                task.nextExecutionTime = System.currentTimeMillis() + Math.max(0, delay);
                // A negative period marks fixed-delay repetition, as in java.util.Timer.
                task.period = period > 0 ? -period : 0;
                task.state = RandomizableTimerTask.SCHEDULED;
            }
            queue_.add(task);
            // Wakes the loop so that it re-examines the head, which the new task may now be.
            queue_.notify();
        }
    }

    /**
     * Stops the timer: no task runs any more.
     */
    public void cancel()
    {
        // Drops the pending tasks. The woken loop then finds an empty queue with scheduling closed
        // and returns, ending the thread; a task that is already running finishes.
        synchronized (queue_)
        {
            newTasksMayBeScheduled_ = false;
            queue_.clear();
            queue_.notify();
        }
    }

    private void mainLoop()
    {
        while (true)
        {
            RandomizableTimerTask task;
            boolean fire;
            try
            {
                synchronized (queue_)
                {
                    // Waits while there is nothing to run and scheduling is still open.
                    while (queue_.isEmpty() && newTasksMayBeScheduled_)
                    {
                        queue_.wait();
                    }
                    if (queue_.isEmpty())
                    {
                        return;
                    }
                    task = queue_.peek();
                    long now;
                    long due;
                    synchronized (task.lock)
                    {
                        // Cancelled tasks are removed lazily, only when they reach the head.
                        if (task.state == RandomizableTimerTask.CANCELLED)
                        {
                            queue_.poll();
                            continue;
                        }
                        now = System.currentTimeMillis();
                        due = task.nextExecutionTime;
                        fire = due <= now;
                        if (fire)
                        {
                            queue_.poll();
                            if (task.period == 0)
                            {
                                task.state = RandomizableTimerTask.EXECUTED;
                            }
                            else
                            {
                                // The task is put back in the queue before run is called, with its
                                // next time derived from now and getRandomizedPeriod.
                                task.nextExecutionTime = now - task.getRandomizedPeriod();
                                queue_.add(task);
                            }
                        }
                    }
                    if (!fire)
                    {
                        // Here due is later than now, so the wait is positive. A notify from
                        // schedule or cancel cuts it short, and the loop then reconsiders the
                        // head.
                        queue_.wait(due - now);
                    }
                }
                if (fire)
                {
                    // Runs outside both locks, so scheduling is not blocked while a task runs.
                    // Tasks still never overlap, because only this thread runs them.
                    task.run();
                }
            }
            catch (InterruptedException ex)
            {
                // An interrupt ends the thread.
                return;
            }
        }
    }
}
