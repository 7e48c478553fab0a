package com.zalrizo.util.multibin;

import com.zalrizo.util.IQueue;

/**
 * Internal interface for bins.
 */
public interface IBin
    extends IQueue
{

    /**
     * Set's multibin manager in the object
     */
    void setMultiBinManager(IMultiBinManager binManager);

    /**
     * Gets multibin manager.
     *
     * @return IMultiBinManager
     */
    IMultiBinManager getMultiBinManager();

    /**
     * Performs a given activity specific for the bin when the corresponding bin wrapping thread is empty. This
     * method is called by IMultiBinManager.
     */
    void onMultiBinEventThreadIsEmpty();

    /**
     * Returns the number of objects posted to the bin.
     *
     * @return count
     */
    long getCountPosted();

    /**
     * Returns the number of objects popped from the bin.
     *
     * @return count
     */
    long getCountPopped();

    /**
     * Closes and cleans bin instance
     */
    void close();

}
