package com.zalrizo.eltrader.ofs.components.merger;

import java.util.List;
import java.util.Map;

/**
 * Responsible for the matching of fills produced for a market order to the client orders
 * that were merged into this order.
 */
public interface IFillAllocator
{
    /**
     * Invoked to match fills to orders
     *
     * @param orders            (List)                  - orders from which those fills could come
     * @param lastShares        (double)                - last shares received
     * @return (Map) - shares allocated to each order
     */
    public Map allocate(List orders, double lastShares);
}
