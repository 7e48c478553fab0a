/*
 * Creates RMI adapters for component operators in both directions. Outward ones wrap a remote
 * operator stub as a local IComponentOperator and are connected on creation. Inward ones export a
 * local operator and are cached per operator, so repeat requests reuse one exported adapter.
 */
package com.zalrizo.appadmin.rmi;

import com.zalrizo.appadmin.IComponentOperator;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.IMiddlewareAdapter;

import java.util.HashMap;
import java.util.Map;

/*package*/ class RMIComponentOperatorAdapterFactory
{
    public RMIComponentOperatorAdapterFactory()
    {
    }

    public IComponentOperator createOutwardRmiAdapter( IRMIComponentOperator operator ) throws CannotConnectException
    {
        RMIOutwardComponentOperatorAdapter adapter = new RMIOutwardComponentOperatorAdapter( operator );
        adapter.connect();
        return adapter;
    }

    /**
     * Synchronized so the check-then-put on the cache cannot export two adapters for one operator
     * under concurrent calls.
     */
    public synchronized RMIInwardComponentOperatorAdapter createInwardRmiAdapter( IComponentOperator operator ) throws CannotConnectException
    {
        RMIInwardComponentOperatorAdapter adapter = ( RMIInwardComponentOperatorAdapter )inwardAdapters_.get( operator );
        if ( adapter == null ) {
            // Create, connect and cache one adapter per operator.
            adapter = new RMIInwardComponentOperatorAdapter( operator );
            adapter.connect();
            inwardAdapters_.put( operator, adapter );
        }
        return adapter;
    }

    public void destroyInwardAdapter( IComponentOperator operator )
    {
    }
    
    public void destroyInwardAdapter( IMiddlewareAdapter adapter )
    {
    }
    
    /**
     * Maps each IComponentOperator to its connected inward adapter.
     */
    private Map inwardAdapters_ = new HashMap();
}
