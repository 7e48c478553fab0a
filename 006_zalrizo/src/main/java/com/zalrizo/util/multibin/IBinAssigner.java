package com.zalrizo.util.multibin;

/**
 * Interface used for the bin assigning policy.
 */
public interface IBinAssigner
{

    /**
     * Set's multibin manager in the object
     */
    void setMultiBinManager(IMultiBinManager binManager);

    /**
     * @return The initial number of bins that will be allocated by the multibin manager instance. Must be smaller
     *         or equal to getMaxNumberOfBins().
     */
    public int getInitialNumberOfBins();

    /**
     * @return The maximum number of bins that can be allocated to the multibin manager instance. A MultiBinManager
     *         implementation which performs the dynamic allocation of the bins can ask this value before creating
     *         the new bin. If there is a limit to the number of bins being allocated then the MultiBinManager
     *         implementation will not allocate new bins when the number of bins it has currently allocated reaches
     *         the max bins value.
     */
    public int getMaxNumberOfBins();

    /**
     * Get's the bin weight.
     *
     * @param binKey bin key
     * @return int
     */
    public int getBinWeight(Object binKey);

    /**
     * Gets the bin key that corresponds to supplied object.
     *
     * @param binKey the object to find the bin key for
     * @return Object
     */
    public Object getBinKey(Object binKey);

    /**
     * Closes and cleans instance
     */
    void close();

}
