package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.message.filter.IELTMessageFilter;
import com.zalrizo.util.UserTicket;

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

    /**
     * Starts publishing the messages of the connection that pass the filter
     * (to the filtered topic of the connection).
     */
    void startFilteredPublishing(UserTicket userTicket, ELTConnectionName connectionName, IELTMessageFilter filter)
        throws ELTConnectionUnknownException, ELTConnectionUnavailableException, com.zalrizo.security.SecurityException;
}
