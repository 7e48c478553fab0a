package com.zalrizo.eltrader.view.engine.tools.query;

import com.zalrizo.eltrader.message.ELTMessage;

/**
 * This is an interface that will provide a way for the 'standard' and 'chained' query executors
 * to be able to "communicate" with the dynamic views in the <em>ELT Trader</em>.
 * 
 */
public interface IELTMessageConsumer 
{
    /**
     * Invoked from the query executors to pass on the retrieved messages.
     */
    void processMessages( ELTMessage[] messages );
}
