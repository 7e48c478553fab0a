package com.zalrizo.util.configprovider;

import java.util.Iterator;

/**
 * The configurations of the inward adapters of one object.
 */
public interface IInwardAdapterListConfigProvider
{
    /**
     * @return the <code>IInwardAdapterConfigProvider</code>s
     */
    public Iterator iterator();
}
