/*
 * Keeps the list of WorkerThread objects for a pool, hands tasks to idle workers, grows the list
 * up to maxThreads_ on demand and trims idle workers on a timer. The constructor stores the
 * settings, creates max(initialThreads, minThreads) workers and schedules timerAction on
 * GlobalSystem's timer with both arguments set to 1000. unlockThread, timerAction and shutDown are
 * synchronized on the manager, and a worker counts as busy only while its task_ is non-null.
 */
package com.zalrizo.util.thread.pool;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.TimerTask;

import java.util.ArrayList;

public class ThreadManager
{
    protected ITaskListener taskListender_;
    protected Configurator config_;

    private int initialThreads_;
    private int maxThreads_;
    private int minThreads_;
    private long maxIdleTime_;
    private boolean daemonThreadsFlag_;


    private ThreadGroup threadGroup_;

    static final String DEFAULT_NAME = "ThreadPool";
    static final int DEFAULT_INIT_THREADS = 2;
    static final int DEFAULT_MIN_THREADS = 0;
    static final int DEFAULT_MAX_THREADS = 5;
    static final long DEFAULT_MAXIDLE_TIME = 3600;
    static final boolean DEFAULT_DAEMON_THREADS = true;

    /**
     * Holds WorkerThread instances only; every access goes through a synchronized method except
     * initialize, which runs from the constructor.
     */
    protected ArrayList threads_ = new ArrayList();

    protected TimerTask timerTask_;

    public ThreadManager(ITaskListener taskListender)
    {
        this(   taskListender,
        DEFAULT_NAME,
        DEFAULT_INIT_THREADS,
        DEFAULT_MIN_THREADS,
        DEFAULT_MAX_THREADS,
        DEFAULT_MAXIDLE_TIME,
        DEFAULT_DAEMON_THREADS);
    }
    /**
     * Creates a new ThreadManager
     */
    public ThreadManager(ITaskListener taskListender, String name, int initialThreads, int minThreads, int maxThreads, long maxIdleTime, boolean daemonThreadsFlag)
    {
        taskListender_ = taskListender;
        threadGroup_ = new ThreadGroup(name);
        setInitThreads(initialThreads);
        setMinThreads(minThreads);
        setMaxThreads(maxThreads);
        setMaxIdleTime(maxIdleTime);
        setDaemonThreads(daemonThreadsFlag);

        timerTask_ = new TimerTask()
        {
            protected void onTimerEvent()
            {
                timerAction();
            }
        };

        initialize();
        // Each timer call runs timerAction, and each timerAction call adds one to every visited
        // idle worker's idle count, so maxIdleTime is measured in timer calls.
        GlobalSystem.getTimer().scheduleAtFixedRate(timerTask_, 1000, 1000);
    }

    void initialize()
    {
        threads_.clear();
        // With the defaults 2 and 0 this creates two workers; each WorkerThread starts itself in
        // its constructor and then waits for a task.
        int count = Math.max(initialThreads_, minThreads_);
        for (int i=0; i<count; i++)
        {
            threads_.add(createWorkerThread());
        }
    }

    public void setInitThreads(int initialThreads)
    {
        initialThreads_ = initialThreads;
    }
    public int getInitThreads()
    {
        return initialThreads_;
    }

    public void setMinThreads(int minThreads)
    {
        minThreads_ = minThreads;
    }
    public int getMinThreads()
    {
        return minThreads_;
    }

    public void setMaxThreads(int maxThreads)
    {
        maxThreads_ = maxThreads;
    }
    public int getMaxThreads()
    {
        return maxThreads_;
    }

    public void setMaxIdleTime(long maxIdleTime)
    {
        maxIdleTime_ = maxIdleTime;
    }

    public long getMaxIdleTime()
    {
        return maxIdleTime_;
    }

    /**
     * Returns the first worker in list order that has no task, or null when every worker has one.
     */
    protected synchronized WorkerThread getAvailableThread()
    {
        for (int i=0; i<threads_.size(); i++)
        {
            WorkerThread thread = (WorkerThread)threads_.get(i);
            if (!thread.isRunning())
            {
                return thread;
            }
        }
        return null;
    }

    /**
     * Return number of currentlu running threads in the pool.
     */
    public synchronized int getRunningThreadsCount()
    {
        int count = 0;
        for (int i=0; i<threads_.size(); i++)
        {
            WorkerThread thread = (WorkerThread)threads_.get(i);
            if (thread.isRunning() && thread.task_ != null) count++;
        }
        return count;
    }

    /**
     * Return total number of threads in the pool.
     */
    public synchronized int getThreadsCount()
    {
        return threads_.size();
    }

    /**
     * Returns true if there are any threads available to run tasks.
     */
    public boolean hasAvailableThreads()
    {
        return getAvailableThread() != null;
    }

    /**
     * Gives the task to an idle worker, or to a new worker if the list is below maxThreads_, and
     * returns that worker; returns null when the list is full and every worker is busy. The worker
     * only holds the task here; it starts work when ThreadPool calls its runTask, which wakes it.
     */
    protected synchronized WorkerThread unlockThread(ITask task)
    {
        WorkerThread thread = getAvailableThread();

        if (thread == null) // no available threads
        {
            if (threads_.size() < maxThreads_)
            {
                thread = createWorkerThread();
                thread.setTask(task);
                threads_.add(thread);
            }
        }
        else
        {
            thread.setTask(task);
        }
        return thread; //return locked thread
    }

    protected synchronized void lockThread(WorkerThread thread)
    {
    }

    synchronized void timerAction()
    {
        int count = threads_.size();
        // Walks from the end so that removing index i leaves the unvisited indexes unchanged, and
        // stops once the size is down to minThreads_. With minThreads_ 1 and three workers past
        // the limit, indexes 2 and 1 are removed and index 0 is kept.
        for (int i=count-1; i>=0 && minThreads_ < threads_.size(); i--)
        {
            WorkerThread thread = (WorkerThread)threads_.get(i);
            // checkIdleTime raises the idle count of each task-free worker visited, so a worker is
            // removed on the call where its count reaches maxIdleTime_.
            if (thread.checkIdleTime(maxIdleTime_))
            {
                disposeWorkerThread(thread);
                threads_.remove(i);
            }
        }
    }

    /**
     * Asks each worker to leave its loop after its current task; the list is not cleared, so the
     * stopped threads stay counted.
     */
    public synchronized void shutDown()
    {
        for (int i=0; i<threads_.size(); i++)
        {
            WorkerThread thread = (WorkerThread)threads_.get(i);
            thread.stopRunning();
        }
    }

    public ThreadGroup getThreadGroup()
    {
        return threadGroup_;
    }

    public void setDaemonThreads(boolean flag)
    {
        daemonThreadsFlag_ = flag;
    }

    public boolean isDaemonThreads()
    {
        return daemonThreadsFlag_;
    }

    /**
     * Only stops the worker; the caller removes it from the list.
     */
    protected void disposeWorkerThread(WorkerThread thread)
    {
        thread.stopRunning();
    }

    /**
     * New workers take the daemon flag current at creation, so setDaemonThreads affects only
     * workers created after the call.
     */
    protected WorkerThread createWorkerThread()
    {
        return new WorkerThread(threadGroup_, taskListender_, daemonThreadsFlag_);
    }

}
