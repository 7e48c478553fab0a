package com.zalrizo.util.multibin;

import com.zalrizo.util.Queue;

import java.util.List;

/**
 * Default IBin implementation.
 */
public class DefaultBin
    extends Queue
    implements IBin
{

    /**
     * Creates the DefaultBin object.
     */
    public DefaultBin()
    {
        // Defaults to the plain queue layout, not the one optimized for popping all data at once.
        this(false);
    }

    /**
     * Creates the DefaultBin object.
     *
     * @param optimizeForPoppingAll optimize for popping all data from the queue
     * @see com.zalrizo.util.Queue#Queue(boolean)
     */
    public DefaultBin(boolean optimizeForPoppingAll)
    {
        super(optimizeForPoppingAll);
    }

    /**
     * Constructs this DefaultBin with the backing List implementation provided by the user. NOTE: the
     * List is not copied, it's backed directly by reference. DefaultBin will provide thread safety
     * for the List.
     *
     * @param list a List implementation
     */
    public DefaultBin(List list)
    {
        super(list);
    }

    /**
     * @see com.zalrizo.util.multibin.IBin#close()
     */
    public void close()
    {
        // Closing only empties the queue; the bin and its counters stay usable.
        clear();
    }

    /**
     * Adds an object to the queue.
     *
     * @param object the object to add.
     * @return true if the object was added successfully
     */
    public synchronized boolean add(Object object)
    {
        // The counters are only changed inside synchronized methods, so they stay consistent with
        // the queue contents under concurrent use.
        ++countPosted_;
        return super.add(object);
    }

    /**
     * Push the object to front of the queue.
     *
     * @param object the object to push.
     */
    public synchronized void pushFront(Object object)
    {
        ++countPosted_;
        super.pushFront(object);
    }

    /**
     * Removes an object from queue.
     *
     * @return an object
     */
    public synchronized Object pop()
    {
        // An empty queue yields null, which is not counted as a pop.
        Object obj = super.pop();
        if (null != obj)
        {
            ++countPopped_;
        }
        return obj;
    }

    /**
     * Removes and returns the entire contents of the queue.
     *
     * @return Object
     */
    public synchronized Object popAll()
    {
        // The size is read before super.popAll() drains the list, since afterwards it would be
        // zero. Draining three items adds 3 here.
        if (!list_.isEmpty())
        {
            countPopped_ += list_.size();
        }
        return super.popAll();
    }

    /**
     * Gets the first object from the queue.
     *
     * @return Object
     */
    public synchronized Object front()
    {
        Object obj = super.front();
        if (null != obj)
        {
            ++countPopped_;
        }
        return obj;
    }

    /**
     * Gets the last object in the queue.
     *
     * @return object
     */
    public synchronized Object back()
    {
        Object obj = super.back();
        if (null != obj)
        {
            ++countPopped_;
        }
        return obj;
    }

    /**
     * Returns a String representation of this DefaultBin
     *
     * @return a String representation of this DefaultBin
     */
    public synchronized String toString()
    {
        return "DefaultBin ( " + list_.toString() + " )";
    }

    /**
     * @see com.zalrizo.util.multibin.IBin#setMultiBinManager(IMultiBinManager)
     */
    public void setMultiBinManager(IMultiBinManager binManager)
    {
        binManager_ = binManager;
    }

    /**
     * @see com.zalrizo.util.multibin.IBin#getMultiBinManager()
     */
    public IMultiBinManager getMultiBinManager()
    {
        return binManager_;
    }

    /**
     * NOOP
     *
     * @see com.zalrizo.util.multibin.IBin#onMultiBinEventThreadIsEmpty()
     */
    public void onMultiBinEventThreadIsEmpty()
    {
        // nothing done here; bin implementations may override this method
    }

    /**
     * @see com.zalrizo.util.multibin.IBin#getCountPosted()
     */
    public long getCountPosted()
    {
        return countPosted_;
    }

    /**
     * @see com.zalrizo.util.multibin.IBin#getCountPopped()
     */
    public long getCountPopped()
    {
        return countPopped_;
    }

    protected IMultiBinManager binManager_;

    /**
     * Nothing in this class resets these counters; getStatistics() compares them for each bin.
     */
    protected long countPosted_;
    protected long countPopped_;

}
