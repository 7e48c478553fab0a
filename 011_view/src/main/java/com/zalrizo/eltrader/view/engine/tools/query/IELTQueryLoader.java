package com.zalrizo.eltrader.view.engine.tools.query;

import com.zalrizo.util.expr.ExprException;

/**
 * Loads and saves queries from and to a location.
 *
 */
public interface IELTQueryLoader
{
    /**
     * @param location
     * @throws ELTQueryTypeException if the query type(s) exhibited by the location are not supported.
     * @throws ExprException if the loader does not support the location.
     */
    IELTQuery load( String location ) throws ELTQueryTypeException, ExprException;
    
    /**
     * Unlike load, save declares no checked exceptions, so failures cannot be reported as
     * ELTQueryTypeException.
     */
    void save( IELTQuery query, String location );
}
