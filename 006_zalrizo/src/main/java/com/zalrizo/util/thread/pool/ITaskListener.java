/*
 * Callback by which a worker thread reports that its task has finished.
 */
package com.zalrizo.util.thread.pool;

/**
 * Told by a worker thread when it has finished its task.
 */
public interface ITaskListener
{
    public void taskFinished(WorkerThread thread);
}
