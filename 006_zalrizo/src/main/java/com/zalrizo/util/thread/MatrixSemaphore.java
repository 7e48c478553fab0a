package com.zalrizo.util.thread;

import java.util.Arrays;

/**
 * Rich semaphore implementation, based on
 * semaphore compatibility matrix.
 * Allows various semaphore groups to lock each other.
 */
public class MatrixSemaphore
{
    /**
     * Creates new matrix semaphore.
     * Semaphore matrix must be square.
     * @param p_compatibility boolean matrix defining semaphores which can lock each other.
     */
    public MatrixSemaphore(boolean[][] p_compatibility)
    {
        super();
        // The matrix is deep-copied, so later changes to the caller's array have no effect. A row
        // of a different length is rejected. A null row throws NullPointerException.
        matrix_= p_compatibility.clone();
        for(int i = 0;i < p_compatibility.length;i++)
        {
            if(p_compatibility.length != p_compatibility[i].length)
                throw new IllegalArgumentException("Matrix should be square");
            matrix_[i]= p_compatibility[i].clone();
        }
        counters_= new int[p_compatibility.length];
        Arrays.fill(counters_, 0);
    }

    /**
     * Acquire the semaphore. If semaphore is incompatible with current semaphore, blocks thread until semaphore is no longer used.
     * @param p_number number of semaphore to acquire.
     */
    public void acquire(int p_number)
    {
        boolean ps_continue= true;
        while(ps_continue)
        {
            synchronized(lockObj_)
            {
                boolean p_conflicting= false;
                // A true entry at [p_number][i] means p_number cannot be acquired while group i is
                // held. A true diagonal entry lets a group have only one holder at a time. An
                // out-of-range number throws ArrayIndexOutOfBoundsException.
                boolean[] p_vector= matrix_[p_number];
                for(int i = 0;i < p_vector.length;i++)
                {
                    if(p_vector[i] && counters_[i] > 0)
                    {
                        p_conflicting= true;
                        break;
                    }
                }

                if(p_conflicting)
                {
                    try
                    {
                        // Interrupts are swallowed and the check repeats, so an interrupt cannot
                        // abort acquire.
                        lockObj_.wait();
                    }
                    catch(InterruptedException ex)
                    {
                    }
                    continue;
                }
                else
                {
                    // counters_ holds the number of current holders of each group.
                    counters_[p_number]++;
                    ps_continue= false;
                    continue;
                }

            }
        }
    }

    /**
     * Release semaphore.
     * @param p_number number of semaphore to release.
     */
    public void release(int p_number)
    {
        synchronized(lockObj_)
        {
            if(counters_[p_number] == 0)
                throw new IllegalStateException("Semaphore is not acquired.");

            counters_[p_number]--;

            // While a group that conflicts with every group is still held, no waiter can proceed,
            // so waking them is skipped. In every other case all waiters wake up and recheck.
            if(counters_[p_number] == 0 || !doesBlockEverything(p_number))
            {
                lockObj_.notifyAll();
            }
        }
    }

    /**
     * True when the row is all true, meaning the group conflicts with every group, itself
     * included.
     */
    private boolean doesBlockEverything(int p_number)
    {
        boolean[] p_vector= matrix_[p_number];
        for(int i = 0;i < p_vector.length;i++)
        {
            if(!p_vector[i])
                return false;
        }
        return true;
    }

    protected Object lockObj_= new Object();
    protected int[] counters_;
    protected boolean[][] matrix_;
}
