package com.zalrizo.util.thread;

/**
 *  Mutex class, similar to Win32 mutex.
 *  Allows using Java threads to emulate the Windows synchronization kernel objects and functions.
 */
public class Mutex extends BaseMutex implements IBlockable 
{
    /**
    *   Constructor. \param pb_isInitialOwner TRUE specifies that the calling thread 
    *   obtains initial ownership of the mutex object.
    */
    public Mutex(boolean pb_isInitialOwner)
    {
        // The mutex uses auto mode, so each successful wait consumes the signal. It starts
        // signaled only when there is no initial owner.
        super(false, !pb_isInitialOwner);
        if( pb_isInitialOwner )
        {
            count_= 1;
            thread_= Thread.currentThread();
        }
        else
        {
            count_= 0;
            thread_= null;
        }
    }

//  *********************************************************************************    
    /** Waits without timeout.
    *   @return 0 on success, 3 if interrupted.
    */
    public int waitForSingleObject()
    {
        return waitForSingleObject(-1);
    }
    
//  *********************************************************************************    

    /** Acquires the mutex; reentrant for the owning thread.
    *   @return 0 on success, 1 on timeout, 3 if interrupted.
    */
    public synchronized int waitForSingleObject(long pl_millis)
    {
        int rc= 0;

        // Free mutex: ownership is recorded first, then the base wait consumes the signal. Both
        // methods lock this object, so a base wait releases the mutex's monitor while blocked.
        if(0 == count_)
        {
            count_= 1;
            thread_= Thread.currentThread();
            return super.waitForSingleObject(pl_millis);
        }
        
        // Reentrant acquire by the owner: only the count rises, and the signal is left untouched.
        if(thread_ == Thread.currentThread() )
        {
            count_++;
            return rc;
        }

        // Another thread owns the mutex, so this thread blocks until releaseMutex signals.
        rc= super.waitForSingleObject(pl_millis);
        if( 0 == rc )
        {
            count_= 1;
            thread_= Thread.currentThread();
        }

        return rc;
    }

//  *********************************************************************************  
    
    /**
        Releases this mutex.
        @return 0 on success, 2 if the calling
        thread does not own the mutex.
    */
    public synchronized int releaseMutex()
    {
        int rc= 2;  // release failed

        // Only the owning thread may release. Each acquire needs a matching release before other
        // threads are woken.
        if( null != thread_ && thread_ == Thread.currentThread() )
        {
            count_--;
            if( 0 == count_ )
            {
                thread_= null;
                // Auto mode, so signal wakes at most one waiter.
                super.signal(); // SINGLE notification
            }
            rc= 0;
        }
        
        return rc;
    }
//  *********************************************************************************

    /** Number of times the owning thread has acquired this mutex.
    */
    
    private int     count_;

    /**
        Thread currently owning this mutex, or null.
    */
    private Thread   thread_;


}
