package com.zalrizo.util.multibin;

/**
 * Interface which constructs the bins
 */
public interface IBinFactory
{

    /**
     * Constant which used for configuration data
     */
    String CFG_BIN_FACTORY = "BinFactory";

    /**
     * Set's multibin manager in the object
     */
    void setMultiBinManager(IMultiBinManager binManager);

    /**
     * Constructs new bin
     *
     * @param binKey                bin key
     * @param optimizeForPoppingAll optimize for popping all data from the queue
     */
    IBin createBin(Object binKey, boolean optimizeForPoppingAll);

    /**
     * Closes and cleans this factory instance.
     */
    void close();

}
