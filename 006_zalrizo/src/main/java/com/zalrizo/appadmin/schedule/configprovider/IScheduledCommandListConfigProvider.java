package com.zalrizo.appadmin.schedule.configprovider;

import java.util.Iterator;

/**
 * Configuration of a list of scheduled commands.
 */
public interface IScheduledCommandListConfigProvider
{
    /**
     * @return iterator over the IScheduledCommandConfigProvider of each command
     */
    public Iterator getIterator();
}
