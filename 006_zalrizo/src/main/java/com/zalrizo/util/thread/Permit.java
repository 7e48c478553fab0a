package com.zalrizo.util.thread;

import com.zalrizo.util.GlobalSystem;

/**
 * A lock allowing to lock a non-reentrant section of code.
 * With a "keeper" thread it re-implements Java lock monitors.
 */
public final class Permit
{
//                        *****************************
//                        *    CONSTRUCTION ---BEGIN  *
//                        *****************************

    public Permit()
    {
        setName("");
    }

    public Permit(String ps_permitName)
    {
        setName(ps_permitName);
    }

    public void setName(String ps_permitName)
    {
        // The identity hash keeps permits with equal names distinguishable. An existing keeper
        // thread is renamed to match.
        name_= "Permit [0x" + Integer.toHexString(System.identityHashCode(this))
                + "] " + ps_permitName;

        // The field is copied to a local, so the null check and the use see the same thread.
        Thread thread= lockKeeper_;
        if(thread != null)
        {
            thread.setName(name_);
        }
    }

//                        *****************************
//                        *    CONSTRUCTION ---END    *
//                        *****************************


//                        *****************************
//                        *        IMPLEMENTATION     *
//                        *****************************

    /*
     * Acquires the lock.  Blocks until the lock is available.
     */
    public void acquire()
    {
        synchronized(mtLock_)
        {
            Thread thread= Thread.currentThread();
            // A nested acquire by the owner returns at once. No count is kept, so a single release
            // frees the permit.
            if(thread == owner_)
            {
                // NB: do nothing; this is a reentrant action
            }
            else
            {
                try
                {
                    // All waiters are woken on release, so each one rechecks ownership.
                    while(owner_ != null)
                    {
                        mtLock_.wait();
                    }

                    // Create the keeper thread now, just before we're ready
                    // to return holding the lock:
                    lockKeeper_= new LockKeeper();
                    // lock() returns only once the keeper holds this Permit's monitor. A fresh
                    // thread is needed each time, because a Thread can be started only once.
                    lockKeeper_.lock();
                    owner_= thread;
                }
                catch(InterruptedException ex)
                {
                    // An interrupt while waiting leaves the permit untaken and surfaces as an
                    // unchecked exception.
                    throw new RuntimeException(ex);
                }
            }
        }
    }

    /*
     * Releases the lock.
     */
    public void release()
    {
        synchronized(mtLock_)
        {
            // Releasing a free permit is ignored. The caller is not checked against owner_.
            if(owner_ == null)
            {
                // NB: do nothing; this is an attempt to unlock an unlocked
                // lock --- make no guarantees as to behavior
            }
            else
            {
                // The keeper leaves its wait loop and exits, releasing the Permit's monitor.
                lockKeeper_.unlock();
                owner_= null;
                lockKeeper_= null;
                // wake up threads waiting in acquire()
                mtLock_.notifyAll();
            }
        }
        return;
    }

    public String toString()
    {
        return name_;
    }

//                        *****************************
//                        *     ATTRIBUTES ---BEGIN   *
//                        *****************************

    private final Object mtLock_ = new Object();
    private Thread owner_ = null;
    private LockKeeper lockKeeper_;
    private String name_;

//                        *****************************
//                        *     ATTRIBUTES ---END       *
//                        *****************************



    /**
     * Keeps the lock monitor as another thread.
     */
    class LockKeeper extends Thread
    {

        LockKeeper()
        {
            super(Permit.this.toString());
            // As a daemon, a keeper holding a permit does not keep the JVM running.
            setDaemon(true);
        }

        public synchronized void lock()
            throws InterruptedException
        {
            // wait releases this keeper's monitor, which lets run() enter its synchronized(this)
            // block and set locked_.
            start();
            while(!locked_)
            {
                this.wait();    // first we wait until the thread is ready
            }
        }

        public synchronized void unlock()
        {
            // Wakes the keeper, which then exits its loop and lets go of the Permit's monitor.
            locked_= false;
            this.notify();    // this will allow the thread to be complete
        }

        public void run()
        {
            // Permit is held by this thread.
            synchronized(Permit.this)
            {
                // The Permit's monitor is taken before the keeper's, so it is already held when
                // lock() returns.
                synchronized(this)
                {
                    // The thread has managed to obtain real monitor lock.
                    // So we can notify we're ready.
                    locked_= true;
                    // Wakes the thread blocked in lock().
                    this.notify();

                    try
                    {
                        // The loop guards against spurious wake-ups, so the monitor is held until
                        // unlock clears locked_.
                        while(locked_)
                        {
                            this.wait();
                        }
                    }
                    catch(InterruptedException ex)
                    {
                        // On interrupt, the keeper logs and exits. This releases the Permit's
                        // monitor while owner_ is still set.
                        GlobalSystem.getLogFacility().error().write(ex);
                    }
                }
            }
        }

        /**
         * Read and written only while holding this keeper's monitor.
         */
        boolean locked_= false;
    }
}
