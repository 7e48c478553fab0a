package com.zalrizo.util.thread;

/**
 *  Anticipant class, similar to Win32 Semaphore.
 *  Allows using Java threads to emulate the Windows synchronization kernel objects and functions.
 *  NOTE: this is extreemly simplified implementation of Win32 semaphore/anticiapant
 *  emulator! It actually calls java wait on itself ...
 *
 *  Waiters are released once the lock count drops to zero.
 *  You need to have only one thread waiting for it!
 */
public class Anticipant implements IBlockable 
{
//  *********************************************************************************  
  
    /**
     * Creates the anticipant with the given number of locks.
     */
    public Anticipant(int pi_initialLocks)
    {
        super();
        // Waiters proceed only when the count is exactly zero. Releasing more times than the
        // initial count drives it negative, and waiters then stay blocked.
        currentLocks_= pi_initialLocks;
    }

//  *********************************************************************************  

    /** Waits without timeout.
    *   @return 0 when all locks are released, 3 if interrupted.
    */
    public int waitForSingleObject()
    {
        return waitForSingleObject(-1);
    }

//  *********************************************************************************  
       
    /**
    *   Waits until all locks are released; -1 waits forever.
    *   @return 0 when all locks are released, 1 on timeout, 3 if interrupted.
    */
    public synchronized int waitForSingleObject(long pl_millis)
    {
        int rc= 0;
        long    pl_startTime= System.currentTimeMillis();
        long    pl_waitTime= 0;

        try
        {
            // The count is rechecked after every wake-up, so spurious wake-ups and early
            // notifications just loop again.
            while(currentLocks_ != 0)
            {
                // Any negative timeout other than -1 makes wait throw IllegalArgumentException.
                if( -1 == pl_millis )
                {
                    wait();
                }
                else
                {
                    // Waits only for the remaining time. For example, with a 1000 ms timeout and a
                    // wake-up after 300 ms, the next wait is 700 ms.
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
            // The thread's interrupt status was cleared by the InterruptedException and is not set
            // again here.
            rc= 3;  // interrupted
        }
        return rc;
    }

//  *********************************************************************************  
    /**
        Releases one lock of this anticipant.
        @return always 0.
    */
    public synchronized int releaseAnticipant()
    {
        int rc= 0;

        // notify wakes a single waiter, so only one thread is released when the count reaches
        // zero.
        if( (--currentLocks_) == 0)
            notify();   // SINGLE notification

        return rc;
    }

//  *********************************************************************************  
    /** Number of outstanding locks; zero lets the waiter proceed.
     */
    private int currentLocks_;

}
