package com.zalrizo.eltrader.ofs.components.merger;

/**
 * Receives merge and unmerge notifications pairing an execution id with the order id it joins or
 * leaves.
 */
public interface IMergingListener
{
    /**
     * Called when a TradeEntity identified as executionId is merged into the trade identified as orderId.
     *
     * @param executionId (not null)
     * @param orderId     (not null)
     */
    public void onMerge(String executionId, String orderId);

    /**
     * Called when a TradeEntity identified as executionId is unmerged from
     * the trade identified as orderId.
     *
     * @param executionId (not null)
     * @param orderId     (not null)
     */
    public void onUnmerge(String executionId, String orderId);
}
