package com.zalrizo.util.thread;

/**
 *  Mutex class, similar to Win32 mutex.
 *  Allows using Java threads to emulate the Windows synchronization kernel objects and functions.
 */
public abstract class BaseMutex
{

//  *********************************************************************************  
    /** Creates BaseMutex in manual or auto mode
        with the given initial state.
    */
    public BaseMutex(boolean pb_manual, boolean pb_signaled)
    {
        super();
        signaled_= pb_signaled;
        // Manual mode keeps the signal set until reset(). Auto mode consumes it on each successful
        // wait.
        auto_= !pb_manual;
    }

//  *********************************************************************************  
    /** Returns immediately if this object is signaled,
        otherwise blocks the calling thread until it is signaled
        or the timeout elapses; -1 waits forever.
        In auto mode a successful wait resets the signaled state.
        @return 0 on success, 1 on timeout, 3 if interrupted.
    */
    public synchronized int waitForSingleObject(long pl_millis)
    {
        int rc= 0;

        // Already signaled: return at once. In auto mode the signal is consumed so the next waiter
        // blocks.
        if(signaled_)
        {
            if(auto_)
                reset();
            return rc;
        }

        try
        {
            long pl_waitTime= 0;
            long pl_startTime= System.currentTimeMillis();

            // The loop covers spurious wake-ups and the case where another auto-mode waiter
            // consumed the signal first.
            while(!signaled_)
            {
                if(-1 == pl_millis)
                    wait();
                else
                {
                    // Waits only for the remaining time. For example, with a 500 ms timeout and a
                    // wake-up after 200 ms, the next wait is 300 ms.
                    wait(pl_millis - pl_waitTime);
                    // Either reached the time out, or just woke up spontaniously:
                    pl_waitTime= System.currentTimeMillis() - pl_startTime;
                    if(pl_waitTime >= pl_millis)
                    {
                        rc= 1;  // timeout
                        break;
                    }
                }
            }
        }
        catch(InterruptedException ex)
        {
                    rc= 3;  // interrupted
        }
        // The signal is consumed only on success. A timeout or an interrupt leaves the state
        // unchanged. Holding the monitor here keeps another thread from taking the same signal.
        if(0 == rc && auto_)
            reset();
        return rc;
    }

//  *********************************************************************************

    /** Puts this object into signaled state and wakes up waiting threads.
        For auto mutex it signals one thread, for manual mutex it signals all threads.
    */
    protected synchronized void signal()
    {
        signaled_= true;
        // In auto mode only one thread can consume the signal, so one is woken. In manual mode the
        // signal stays set, so every waiter may proceed.
        if(auto_)
            notify();
        else
            notifyAll();
    }

//  *********************************************************************************

    /** Resets this mutex to unsignaled state.
    */
    protected synchronized void reset()
    {
        signaled_= false;
    }

//  *********************************************************************************

    /**
        defines if this objects is in signaled state.
        The semanings dependends on use.
    */
    protected boolean   signaled_;
    
    /**
        True if a successful wait resets the signaled state automatically.
    */
    protected boolean   auto_;

}
