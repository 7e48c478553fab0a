package com.zalrizo.eltrader.ofs.components.merger;

import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;

/**
 * Decides whether an OMS trade may join an existing merged trade entity.
 */
public interface IMergingCriteria
{
    /**
     * Tells whether the trade can be merged into the merged entity.
     */
    public boolean canBeMerged(OMSTrade trade, TradeEntity mergedEntity);
}
