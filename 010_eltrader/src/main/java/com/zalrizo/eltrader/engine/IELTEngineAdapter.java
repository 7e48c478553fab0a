package com.zalrizo.eltrader.engine;

/**
 * An engine as seen from an engine proxy: an engine of this process
 * (<code>ELTInprocessEngineAdapter</code>), a remote proxy reached through an outward
 * adapter, or a fault-tolerance cluster of such proxies.
 */
public interface IELTEngineAdapter extends IELTEngine
{
    /**
     * Returns the kind of the adapter (e.g. "Inprocess", "RMI").
     * @return adapter kind
     */
    String getAdapterKind();
}
