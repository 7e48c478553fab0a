/*
 * Runs ITask objects asynchronously on pooled worker threads. runTask only posts the task to an
 * EventQueue, which starts dispatching in the constructor and passes each event back to
 * dispatchEvent, where ThreadManager picks a worker. When no worker can take a task, the task goes
 * back to the head of the queue and dispatching is paused. The worker's finish callback, routed
 * through the anonymous ITaskListener to taskFinished, resumes dispatching once a worker is free.
 * Sizing and idle settings are forwarded to the ThreadManager.
 */
package com.zalrizo.util.thread.pool;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.IEventDispatcher;

/**
 * This class serves as a facility to asynchronously execute tasks in separate threads.
 */
public class ThreadPool implements IEventDispatcher
{
    protected EventQueue eventQueue_;
    protected ThreadManager threadManager_;

    public static final String CONFIG_NAME = "name";
    public static final String CONFIG_INIT_THREADS = "initial_threads";
    public static final String CONFIG_MIN_THREADS = "minimal_threads";
    public static final String CONFIG_MAX_THREADS = "maximal_threads";
    public static final String CONFIG_MAXIDLE_TIME = "max_idle_time";
    public static final String CONFIG_DAEMON_THREADS = "daemon_threads";

    /**
     * Reads each setting from the configurator with the manager's defaults, except the minimum,
     * which defaults to 1 here rather than 0.
     */
    public ThreadPool(Configurator config)
    {
        this(
            config.getPropertyStringValue(CONFIG_NAME, ThreadManager.DEFAULT_NAME),
            config.getPropertyIntValue(CONFIG_INIT_THREADS, ThreadManager.DEFAULT_INIT_THREADS),
            config.getPropertyIntValue(CONFIG_MIN_THREADS, 1),
            config.getPropertyIntValue(CONFIG_MAX_THREADS, ThreadManager.DEFAULT_MAX_THREADS),
            config.getPropertyLongValue(CONFIG_MAXIDLE_TIME, ThreadManager.DEFAULT_MAXIDLE_TIME),
            config.getPropertyBooleanValue(CONFIG_DAEMON_THREADS, ThreadManager.DEFAULT_DAEMON_THREADS) );
    }

    /**
     * Creates a new ThreadPool
     */
    public ThreadPool(String name, int initialThreads, int minThreads, int maxThreads, long maxIdleTime)
    {
        this(name, initialThreads, minThreads, maxThreads, maxIdleTime, ThreadManager.DEFAULT_DAEMON_THREADS);
    }

    public ThreadPool(String name, int initialThreads, int minThreads, int maxThreads, long maxIdleTime, boolean daemonThreads)
    {
        // The listener forwards to taskFinished through ThreadPool.this, so a subclass that
        // overrides taskFinished receives the callbacks.
        threadManager_ = createThreadManager(
                new ITaskListener()
               {
                   public void taskFinished(WorkerThread thread)
                   {
                       ThreadPool.this.taskFinished(thread);
                   }
               },
               name,
               initialThreads,
               minThreads,
               maxThreads,
               maxIdleTime,
               daemonThreads);
        // The manager is created first because dispatchEvent uses it as soon as a posted task is
        // dispatched.
        eventQueue_ = createEventQueue();
        eventQueue_.startDispatching();
    }

    public void setInitThreads(int initialThreads)
    {
        getThreadManager().setInitThreads(initialThreads);
    }
    public int getInitThreads()
    {
        return getThreadManager().getInitThreads();
    }

    public void setMinThreads(int minThreads)
    {
        getThreadManager().setMinThreads(minThreads);
    }
    public int getMinThreads()
    {
        return getThreadManager().getMinThreads();
    }

    public void setMaxThreads(int maxThreads)
    {
        getThreadManager().setMaxThreads(maxThreads);
    }
    public int getMaxThreads()
    {
        return getThreadManager().getMaxThreads();
    }

    public void setMaxIdleTime(long maxIdleTime)
    {
        getThreadManager().setMaxIdleTime(maxIdleTime);
    }

    public long getMaxIdleTime()
    {
        return getThreadManager().getMaxIdleTime();
    }

    /**
     * Returns at once; the task runs later on a worker thread, in posting order except where a
     * task is requeued at the head.
     */
    public void runTask(ITask task)
    {
        eventQueue_.postEvent(task);
    }

    /**
     * Implements IEventDispatcher
     */
    public void dispatchEvent(Object event)
    {
        // Events that are not ITask instances are ignored.
        if (event instanceof ITask)
        {
            ITask task = (ITask)event;
            // A non-null result already holds the task; null means the pool is at maxThreads_ with
            // every worker busy.
            WorkerThread thread = threadManager_.unlockThread(task);
            if (thread == null) //no aveiable threads
            {
                // Delay dispatching.
                delayDispatching(event);
            }
            else
            {
                runTask(thread, task);
            }
        }
    }



    /**
     * Called on the worker's own thread right after its task returns and before the worker clears
     * its task.
     */
    protected void taskFinished(WorkerThread thread)
    {
        threadManager_.lockThread(thread);

        if (eventQueue_.isPaused() && threadManager_.hasAvailableThreads())
        {
            eventQueue_.resumeDispatching();
        }
    }

    public void shutDown()
    {
        threadManager_.shutDown();
    }

    public ThreadManager getThreadManager()
    {
        return threadManager_;
    }

    public void setDaemonThreads(boolean flag)
    {
        threadManager_.setDaemonThreads(flag);
    }

    public boolean isDaemonThreads()
    {
        return threadManager_.isDaemonThreads();
    }

    /**
     * Return total number of threads in the pool.
     */
    public int getThreadsCount()
    {
        return threadManager_.getThreadsCount();
    }

    /**
     * Return number of currentlu running threads in the pool.
     */
    public int getRunningThreadsCount()
    {
        return threadManager_.getRunningThreadsCount();
    }

    /**
     * The task was already set by unlockThread, so only the worker is woken here, and the task
     * argument is not passed on.
     */
    protected void runTask(WorkerThread thread, ITask task)
    {
        thread.runTask();
    }

    /**
     * Putting the event back at the head keeps it ahead of later tasks while dispatching is
     * paused.
     */
    protected void delayDispatching(Object event)
    {
        eventQueue_.postEventAtHead(event);
        eventQueue_.pauseDispatching();
    }

    protected EventQueue createEventQueue()
    {
        return new EventQueue(this, "Tasks Queue");
    }

    protected ThreadManager createThreadManager(ITaskListener taskListener, String name, int initialThreads, int minThreads, int maxThreads, long maxIdleTime, boolean daemonThreadsFlag)
    {
        return new ThreadManager(taskListener, name, initialThreads, minThreads, maxThreads, maxIdleTime, daemonThreadsFlag);
    }

}
