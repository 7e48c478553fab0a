package com.zalrizo.util.action.pool;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.thread.pool.ITaskListener;
import com.zalrizo.util.thread.pool.ThreadManager;
import com.zalrizo.util.thread.pool.WorkerThread;

/**Extension of very simple thread pool manager which is intended to be used
 * together with advanced action pooler.
 */
class ActionThreadManager extends ThreadManager
{
    /**Constructor.
     * @param taskListender Task listener.
     * @param name Name of the manager.
     * @param initialThreads Initial worker threads number.
     * @param minThreads Minimal worker threads number.
     * @param maxThreads Maximal worker threads number.
     * @param maxIdleTime Maximal idle time.
     * @param daemonThreadsFlag Daemon threads flag.
     */
    public ActionThreadManager(ITaskListener taskListender, String name,
            int initialThreads, int minThreads, int maxThreads,
            long maxIdleTime, boolean daemonThreadsFlag)
    {
        // All arguments go to the base pool unchanged. Only thread creation and disposal are
        // overridden, to add logging.
        super(taskListender, name, initialThreads, minThreads, maxThreads, maxIdleTime, daemonThreadsFlag);
    }

    /**Disposes given worker thread. Logs a message to global log. Subclass should not
     * do heavy operations here.
     * @param thread Worker thread to dispose.
     */
    protected void disposeWorkerThread(WorkerThread thread)
    {
        // The counts are read before the base class disposes the thread, so they describe the pool
        // just before removal. The message goes to the debug channel.
        GlobalSystem.getLogFacility().debug().write("ActionThreadPoolManager: disposing unused action thread; " +
                "current threads number: " + getThreadsCount() + ", " +
                "running threads number: " + getRunningThreadsCount() + ", " +
                "min threads number: " + getMinThreads());
        super.disposeWorkerThread(thread);
    }

    /**Creates new worker thread. Logs a message to global log. Subclass should not
     * do heavy operations here.
     * @return New worker thread for this executor.
     */
    protected WorkerThread createWorkerThread()
    {
        // The counts are logged before the base class creates the thread, so the new thread is not
        // yet included.
        GlobalSystem.getLogFacility().debug().write("ActionThreadPoolManager: creating new action thread; " +
                "current threads number: " + getThreadsCount() + ", " +
                "running threads number: " + getRunningThreadsCount() + ", " +
                "max threads number: " + getMaxThreads());
        return super.createWorkerThread();
    }
}
