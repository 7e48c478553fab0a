package com.zalrizo.appadmin;

import java.util.Map;

/**
 * Defines an entity which is able to provide a current status information about processing system
 */
public interface IProcessInfoProvider
{
    /**
     * Get an identifier. Generally this identifier useed to yield a pair (this, identifier)
     * to access information which this object may expose
     */
    public Object getIdentifier();

    /**
     * Update a map which presumably contains status information about progress of processing pair (this, identifier)
     * @param infoMap
     */
    public void updateProcessInfo(Map infoMap);
}
