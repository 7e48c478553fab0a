package com.zalrizo.view.sync;

/**
 * Basic interface to implement by view that must be sync-able.
 * 
 * 
 * @see ISynchronizationParameters
 * @see ISynchronousViewData
 */
public interface ISynchronousView {
    /**
     * Specify parameters that must be used for this view.
     * If any other parameters for this view have already been specified,
     * they must be changed.
     * If it is impossible to specify parameters, this method can throw
     * an exception.
     * @param params - Parameters for synchronization.
     */
    public void setSynchronizationParameters(ISynchronizationParameters params);

    /**
     * Get parameters for synchronization.
     * @return Specified parameters of synchronization. If parameters are not specified,
     * method should return null.
     */
    public ISynchronizationParameters getSynchronizationParameters();

    /**
     * Specify data for synchronization.
     * If synchronization parameters have been specified, this data must be matched them.
     * Method can throw exception if it is impossible to specify data.
     * @param data - Data that should be synchronized. If data of some different
     * kind synchronization parameters are already specified, they must be replaced by
     * needed one.
     */
    public void setSynchronousData(ISynchronousViewData data);

    /**
     * Get synchronized data.
     * @return Synchronous data. If data are not specified, return null.
     */
    public ISynchronousViewData getSynchronousData();
}
