/*
 * Wraps a separate MultiBinQueue: each constructor builds a delegate from its arguments and a
 * BasicThresholdQueue around that same delegate. Add, push, pushFront, pop and popAll go through
 * the threshold controller, while reads, clear, removeBin and the bin helpers go straight to the
 * delegate. Most public methods synchronize on this object, so callers sharing an instance are
 * serialized by its monitor. The overrides here read and write only the delegate, not the queue
 * state this object inherits.
 */
package com.zalrizo.util;

import java.util.Iterator;
import java.util.List;

/**
 * Thread safe MultiBinQueue.
 */
public class ThresholdMultiBinQueue extends MultiBinQueue implements IThresholdQueue {

    /**
     * Holds the elements; thresholdController_ wraps this same object, so changes made through
     * either one are seen by the other.
     */
    MultiBinQueue delegate_;
    BasicThresholdQueue thresholdController_;
    
    public ThresholdMultiBinQueue()
    {
        this(new MultiBinQueue() );
    }   

    public ThresholdMultiBinQueue(List list)
    {
        this(new MultiBinQueue(list) );
    }   
    
    public ThresholdMultiBinQueue(IBinAssigner binAssigner)
    {
        this(new MultiBinQueue(binAssigner) );
    }
    
    public ThresholdMultiBinQueue(IBinAssigner binAssigner, boolean optimizeForPoppingAll)
    {
        this(new MultiBinQueue(binAssigner, optimizeForPoppingAll) );
    }   

    protected ThresholdMultiBinQueue(MultiBinQueue delegate)
    {
        this.delegate_ = delegate;
        // Must come after the assignment above: the controller is built around delegate_, which
        // would still be null before it.
        this.thresholdController_ = new BasicThresholdQueue(delegate_);
    }   
    
    /*
     * @see java.lang.Object#toString()
     */
    public synchronized String toString() {
        return this.delegate_.toString();
    }

    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object object) {
        // Compares the delegate, not this wrapper, with the argument.
        return this.delegate_.equals(object);
    }

    /*
     * @see com.zalrizo.util.MultiBinQueue#equals(com.zalrizo.util.MultiBinQueue)
     */
    public synchronized boolean equals(MultiBinQueue queue) {
        return this.delegate_.equals(queue);
    }
    

    /*
     * @see com.zalrizo.util.Queue#clear()
     */
    public synchronized void clear() {
        this.delegate_.clear();
    }

    /*
     * @see com.zalrizo.util.Queue#isEmpty()
     */
    public synchronized boolean isEmpty() {
        return this.delegate_.isEmpty();
    }

    /*
     * @see com.zalrizo.util.Queue#size()
     */
    public synchronized int size() {
        return this.delegate_.size();
    }

    /*
     * @see com.zalrizo.util.Queue#front()
     */
    public synchronized Object front() {
        return this.delegate_.front();
    }

    /*
     * @see com.zalrizo.util.Queue#back()
     */
    public synchronized Object back() {
        return this.delegate_.back();
    }

    /*
     * @see com.zalrizo.util.Queue#add(java.lang.Object)
     */
    public synchronized boolean add(Object object) {
        // Routed through the controller rather than the delegate, which the controller was built
        // around.
        return this.thresholdController_.add(object);
    }

    /*
     * @see com.zalrizo.util.Queue#push(java.lang.Object)
     */
    public void push(Object object) {
        this.thresholdController_.push(object);
    }

    /*
     * @see com.zalrizo.util.Queue#pushFront(java.lang.Object)
     */
    public synchronized void pushFront(Object object) {
        this.thresholdController_.pushFront(object);
    }

    /*
     * @see com.zalrizo.util.Queue#pop()
     */
    public synchronized Object pop() {
        return this.thresholdController_.pop();
    }

    /*
     * @see com.zalrizo.util.Queue#popAll()
     */
    public synchronized Object popAll() {
        return this.thresholdController_.popAll();
    }

    /*
     * @see com.zalrizo.util.Queue#iterator()
     */
    public synchronized Iterator iterator() {
        // Iterates the values of the delegate's bins_ map directly; the lock is held only while
        // the iterator is created, not while the caller walks it.
        return this.delegate_.bins_.values().iterator();
    }

    /*
     * @see com.zalrizo.util.MultiBinQueue#removeBin(java.lang.Object)
     */
    public synchronized List removeBin(Object binKey) {
        return this.delegate_.removeBin(binKey);
    }

    /*
     * @see com.zalrizo.util.IThresholdQueue#setThreshold(int)
     */
    public void setThreshold(int value) {
        this.thresholdController_.setThreshold(value);
    }

    /*
     * @see com.zalrizo.util.MultiBinQueue#getBin(java.lang.Object)
     */
    protected List getBin(Object key) {
        // Bin lookup and switching act on the delegate's bins, not on this object's inherited
        // ones.
        return this.delegate_.getBin(key);
    }

    /*
     * @see com.zalrizo.util.MultiBinQueue#switchToNextBin()
     */
    protected void switchToNextBin() {
        this.delegate_.switchToNextBin();
    }

}
