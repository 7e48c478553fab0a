package com.zalrizo.eltrader.view.engine.tools.query;

/**
 * Base interface for all types of queries defined within the <em>ELT Trader</em> environment.
 *
 */
public interface IELTQuery
{
    /**
     * @return a value that identifies this query's type.
     */
    Object getType();
}
