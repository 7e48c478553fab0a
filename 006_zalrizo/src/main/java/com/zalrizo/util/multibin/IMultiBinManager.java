package com.zalrizo.util.multibin;

import com.zalrizo.util.IQueue;

/**
 * Interface for the class that manages multibin queues.
 */
public interface IMultiBinManager
    extends IQueue
{

    /**
     * Initializes a single bin.
     *
     * @param singleDedicatedBin the bin which is to be used as a single bin
     */
    void initialize(IBin singleDedicatedBin);

    /**
     * Initializes multibin manager
     *
     * @param binAssigner           a strategy for bin assigning
     * @param binFactory            a factory for new bins
     * @param optimizeForPoppingAll optimize for popping all data from the queue
     */
    void initialize(IBinAssigner binAssigner, IBinFactory binFactory, boolean optimizeForPoppingAll);

    /**
     * Returns true if a single dedicated bin is used to store all the queued items instead of multiple
     * actual bins.
     *
     * @return boolean
     */
    boolean hasSingleDedicatedBin();

    /**
     * Gets single dedicated bin.
     *
     * @return single dedicated bin
     */
    IBin getSingleDedicatedBin();

    /**
     * Closes and cleans multibin manager instance
     */
    void close();

    /**
     * Set's multibin event thread which reference is encapsulated in the multibin manager.
     *
     * @param eventThread event thread
     */
    public void setMultiBinEventThread(MultiBinEventThread eventThread);

    /**
     * Returns the reference to multibin event thread the manager uses.
     *
     * @return MultiBinEventThread
     */
    public MultiBinEventThread getMultiBinEventThread();

    /**
     * Removes bin identified by the key object.
     *
     * @param binKey bin key
     * @return IBin
     */
    IBin removeBin(Object binKey);

    /**
     * Adjusts the general multibin counter by the given offset.
     *
     * @param offset offset
     */
    public void adjustSize(int offset);

    /**
     * Returns the number of bins currently managed.
     *
     * @return int
     */
    public int getBinCount();

    /**
     * Performs the manager activity when the multibin event thread is empty. The call to onMultiBinEventThreadIsEmpty
     * is thus propagated to the bins.
     */
    void onMultiBinEventThreadIsEmpty();

}
