package com.zalrizo.eltrader.ofs.components.merger;

import com.zalrizo.eltrader.oms.OMSExecution;

/**
 * Decides whether an incoming execution request may merge with an existing one.
 */
public interface IOFSMergingRequestComparator
{
    /**
     * Called when newRequest is coming in.
     */
    public boolean canBeMerged(OMSExecution newRequest, OMSExecution existingRequest);
}
