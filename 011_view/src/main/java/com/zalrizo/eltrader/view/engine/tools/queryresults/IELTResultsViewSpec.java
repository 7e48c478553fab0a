package com.zalrizo.eltrader.view.engine.tools.queryresults;

import java.io.Serializable;

/**
 * Specs are Serializable, and clone() is public so callers can copy them.
 */
public interface IELTResultsViewSpec extends Serializable, Cloneable {

    /**
     * Returns the type Id of this instance
     * 
     * @return type Id
     */
    public String getTypeId();

    /**
     * Returns cloned instance
     * 
     * @return clone of this instance
     */
    public Object clone();
}
