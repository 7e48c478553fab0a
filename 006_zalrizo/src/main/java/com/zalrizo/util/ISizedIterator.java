package com.zalrizo.util;

import java.util.Iterator;

/**
 * An iterator that also tells how many items it walks over in total.
 */
public interface ISizedIterator<T> extends Iterator<T>
{
    /**
     * @return the number of items of the whole iteration
     */
    public int size();
}
