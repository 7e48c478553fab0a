package com.zalrizo.util.thread.pool;

/**
 * A task that a <code>ThreadPool</code> runs on one of its threads.
 */
public interface ITask extends Runnable
{
}
