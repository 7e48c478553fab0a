package com.zalrizo.eventsrvc;

import com.zalrizo.util.multibin.IBinAssigner;

/**
 * Bin assigner which also handles Event Service administrative events.
 * @see IBinAssigner
 */
public interface IESBinAssigner
    extends IESAdminEventHandler, IBinAssigner
{
    /**
     * Called to initialize the object.
     */
    void initialize(ESEventBroker eventBroker, String binManagerName);
    /**
     * Called to shutdown & clean-up the object.
     */
    void close();
}
