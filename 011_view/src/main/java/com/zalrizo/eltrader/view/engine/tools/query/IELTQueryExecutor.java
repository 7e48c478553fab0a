package com.zalrizo.eltrader.view.engine.tools.query;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.view.engine.tools.ELTRetrieveException;

/**
 * Executes queries of a given type and delivers the results to an {@link IELTMessageConsumer}.
 *
 */
public interface IELTQueryExecutor
{
    /**
     * ELTQueryExecutorRegistry.registerExecutor(executor) uses this value as the registry key.
     */
    Object getType();
    
    void executeQuery( IELTQuery query, IELTMessageConsumer messageConsumer ) throws ELTRetrieveException;
    
    ELTConnectionName[] getUnavailableConnections( IELTQuery query ) throws ELTRetrieveException;
}
