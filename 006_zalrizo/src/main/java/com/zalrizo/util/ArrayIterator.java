package com.zalrizo.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * ArrayIterator iterates over array elements passed to the constructor. It's backed by array, specified in the
 * consructor. <br>
 * <br>
 * <b>
 * Access and representation is not synchronized !!</b>
 */
public final class ArrayIterator<E> implements Iterator<E> {
	/**
     * Constructs a new <code>ArrayIterator</code> based on the passed one-dimensional array
     * of objects.
     * 
     * @param array the one-dimensional objects array
     */
    public ArrayIterator( E[] array ) {
        // Keeps a reference to the array without copying it, so element changes show through. The
        // length is fixed here.
        data_ = array;
        if ( data_ != null ) {
            dataLength_ = data_.length;
        } else {
            dataLength_ = 0;
        }
    }

    /**
     * Constructs a new <code>ArrayIterator</code> based on the passed <code>Collection</code> object.
     * 
     * @param collection the Collection
     */
    public ArrayIterator( Collection<E> collection ) {
        // Copies the collection, so later changes to it are not seen.
        dataLength_ = collection.size();
        data_ = new Object[dataLength_];
        int index = 0;
        for( E item: collection ) {
            data_[index++] = item;
        }
    }
    
    /**
     * Returns true if iterator has more data in the array.
     * 
     * @return true if iterator has more data in the array false otherwise
     */
    public boolean hasNext() {
        // A null array gives an iterator with no elements.
        return ( currIndex_ < dataLength_ );
    }

    /**
     * Returns the next element of the array.
     * @return the next element of the array
     */
    public E next() {
        return (E)data_[currIndex_++];
    }

    /**
     * Removal is not supported because the data is held in an array.
     */
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private final Object[] data_;
    private final int dataLength_;
    private int currIndex_ = 0;
}
