package com.zalrizo.util.thread;

/**
 * A synchronization object a thread can wait for, like a Win32 waitable object.
 */
public interface IBlockable
{
    /**
     * Waits without timeout.
     * @return 0 on success, 3 if interrupted
     */
    public int waitForSingleObject();

    /**
     * @param millis the timeout, -1 for none
     * @return 0 on success, 1 on timeout, 3 if interrupted
     */
    public int waitForSingleObject(long millis);
}
