package com.zalrizo.util.multibin;

/**
 * Default assigner for bins. Its implementation always map the same bin to some object
 */
public class DefaultBinAssigner
    implements IBinAssigner
{

    /**
     * @see com.zalrizo.util.multibin.IBinAssigner#setMultiBinManager(IMultiBinManager)
     */
    public void setMultiBinManager(IMultiBinManager binManager)
    {
    }

    /**
     * @see com.zalrizo.util.multibin.IBinAssigner#getInitialNumberOfBins()
     */
    public int getInitialNumberOfBins()
    {
        return 1;
    }

    /**
     * @see com.zalrizo.util.multibin.IBinAssigner#getMaxNumberOfBins()
     */
    public int getMaxNumberOfBins()
    {
        // With a maximum of one, the manager never creates a second bin.
        return 1;
    }

    /**
     * @see com.zalrizo.util.multibin.IBinAssigner#getBinWeight(Object)
     */
    public int getBinWeight(Object binKey)
    {
        return 1;
    }

    /**
     * @see com.zalrizo.util.multibin.IBinAssigner#getBinKey(Object)
     */
    public Object getBinKey(Object obj)
    {
        // Every object maps to this assigner itself as the key, so all objects share the same
        // single bin.
        return this;
    }

    public void close()
    {
    }

}
