package com.zalrizo.eltrader.ofs.components.simulator;

import com.zalrizo.eltrader.test.ELTBrokerSimulator;

/**
 * Counterparty simulator for the orders the OFS routes to a connection: answers each original
 * order with the broker simulator's stream of reports, one every secondsDelay seconds.
 */
public class OFSBrokerSimulator extends ELTBrokerSimulator
{
    public OFSBrokerSimulator(int secondsDelay)
    {
        super(secondsDelay);
    }
}
