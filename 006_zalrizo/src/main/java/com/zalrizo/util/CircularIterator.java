package com.zalrizo.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * {@link IResettableIterator} implementation that iterates over collection cyclically.
 * {@link java.util.NoSuchElementException} will never be thrown from method {@link #next()} while
 * collection is not empty. {@link CircularIterator} doesn't provide methods prev(), 
 * nextIndex() and prevIndex() because there are no first and last element. 
 */
public class CircularIterator<T> implements IResettableIterator<T> {
    /**
     * Collection to iterator over
     */
    protected Collection<T> collection_;
    
    /**
     * Actual iterator 
     */
    protected Iterator<T> iterator_;
    
    /**
     * Index of the element last returned by {@link #next()}
     */
    protected int currentIndex_;
    
    /**
     * Creates a new instance of {@link CircularIterator}
     * @param collection Collection to iterator over
     */
    public CircularIterator(Collection<T> collection) {  
        this.collection_ = collection;
        // -1 means next() has not been called yet.
        currentIndex_ = -1;
    }
    
    public boolean hasNext() {
        // Always true for a non-empty collection, because next() wraps around to the first
        // element.
        return !collection_.isEmpty();
    }

    public T next() {
        // increment the current index
        ++currentIndex_;

        // When the underlying iterator is exhausted, it is recreated from the start and the index
        // set to 0. The element after the last one is therefore the first.
        validateIterator();
        return iterator_.next();
    }

    public void remove() {
        currentIndex_--;

        validateIterator();
        iterator_.remove();
    }

    /**
     * Checks for iterator consistency and modifies if necessary.
     */
    private void validateIterator() {
        if (iterator_ == null || !iterator_.hasNext()) {
            reset();
        }
    }

    /**
     * Resets iterator to the beginning.
     */
    public void reset() {
        // A fresh iterator reflects the collection's contents at the moment of the reset.
        iterator_ = collection_.iterator();
        currentIndex_ = 0;
    }

    final public int size() {
        return collection_.size();
    }

    final public int getCurrentIndex() {
        return currentIndex_;
    }
}
