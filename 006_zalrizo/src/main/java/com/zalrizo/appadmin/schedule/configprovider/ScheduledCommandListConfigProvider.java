/*
 * Turns each child element of a list element into a ScheduledCommandConfigProvider and keeps them
 * in document order. Calling save passes the call on to every stored provider.
 */
package com.zalrizo.appadmin.schedule.configprovider;

import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScheduledCommandListConfigProvider
    implements IScheduledCommandListConfigProvider
{

    public ScheduledCommandListConfigProvider()
    {
    }

    public ScheduledCommandListConfigProvider(XMLData commandListProperties)
    {
        // A null element leaves the list empty rather than failing.
        if(commandListProperties != null)
        {
            Iterator schedIt = commandListProperties.getChildElements();
            // The loop ends only through the break, once the child iterator is exhausted.
            do
            {
                if(!schedIt.hasNext())
                    break;
                XMLData scheduledCommandProperties = (XMLData)schedIt.next();
                ScheduledCommandConfigProvider scheduledCommand;
                scheduledCommand = new ScheduledCommandConfigProvider(scheduledCommandProperties);
                addProvider(scheduledCommand);
            } while(true);
        }
    }

    public int addProvider(IScheduledCommandConfigProvider schedule)
    {
        providers_.add(schedule);
        // indexOf returns the first match, so re-adding a provider already in the list reports its
        // earlier index, not the last slot.
        return providers_.indexOf(schedule);
    }

    public void removeProvider(int index)
    {
        // Removing shifts every later provider down by one, so indexes returned earlier may no
        // longer match.
        providers_.remove(index);
    }

    public void save()
    {
        for(Iterator it = providers_.iterator(); it.hasNext();)
            ((IScheduledCommandConfigProvider)it.next()).save();

    }

    public Iterator getIterator()
    {
        return providers_.iterator();
    }

    public String toString()
    {
        return (new StringBuilder()).append("[ providers_: ").append(providers_).append(" ]").toString();
    }

    public static final String CFG_SCHEDULED_COMMAND_LIST = "ScheduledCommandList";
    private List providers_ = new ArrayList();
}
