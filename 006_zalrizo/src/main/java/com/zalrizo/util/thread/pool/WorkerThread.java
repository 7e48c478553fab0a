/*
 * Runs one ITask at a time on a thread that starts in its constructor and then loops. Each pass
 * runs the current task, reports to the listener, clears the task, and then waits on its own
 * monitor until a new task is set and runTask or stopRunning wakes it. The pool treats a worker as
 * free while task_ is null.
 */
package com.zalrizo.util.thread.pool;

import com.zalrizo.util.GlobalSystem;

/**
 * Worker thread for thread pool
 */
public class WorkerThread extends Thread
{
    protected ITask task_;

    protected ITaskListener taskListener_;

    protected boolean running_;

    protected long idleTime_;

    private static int threadInitNumber = 1;

    private static synchronized int nextThreadNum()
    {
        return threadInitNumber++;
    }

    public WorkerThread(ThreadGroup group, ITaskListener taskListener, boolean daemonThreadsFlag)
    {
        super(group, (Runnable)null);

        // Numbers come from one static counter shared by all groups, so names look like
        // ThreadPool.thread-3.
        setName(group.getName() + ".thread-" + nextThreadNum());
        taskListener_ = taskListener;
        running_ = true;
        idleTime_ = 0;
        setDaemon(daemonThreadsFlag);
        start();
    }

    public void runTask(ITask task)
    {
        task_ = task;
        runTask();
    }

    public synchronized void runTask()
    {
        idleTime_ = 0;
        notify();
    }

    public synchronized void setTask(ITask task)
    {
        task_ = task;
    }

    public synchronized ITask getTask()
    {
        return task_;
    }

    public void run()
    {
        while (running_)
        {
            if (getTask() != null)
            {
                try
                {
                    // Exceptions from the task are logged at debug level; Errors are not caught
                    // and end the thread.
                    task_.run();
                }
                catch (Exception e)
                {
                    GlobalSystem.getLogFacility().debug().write(e);
                }
                taskListener_.taskFinished(this);
                setTask(null);
            }
            synchronized (this)
            {
                // The null check is repeated after every wakeup, and a task set before the thread
                // reaches this loop runs without needing a notify.
                while (task_ == null && running_)
                {
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public boolean isRunning()
    {
        return task_ != null;
    }

    public synchronized void stopRunning()
    {
        running_ = false;
        // wake the thread if it is waiting for a task so it can exit
        notify();
    }

    public boolean checkIdleTime(long maxIdleTime)
    {
        boolean isIdle = false;
        if (!isRunning())
        {
            // Adds one per call while no task is set, and runTask resets it to 0; with maxIdleTime
            // 3, the third consecutive idle call returns true.
            idleTime_++;
            isIdle = idleTime_ >= maxIdleTime;
        }
        return isIdle;
    }
}
