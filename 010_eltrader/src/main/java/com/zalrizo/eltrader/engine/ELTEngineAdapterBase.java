/*
 * Base for engine adapters: it fixes the component type to "Engine" and makes subscribe and
 * unsubscribe final methods that do nothing, so subclasses cannot override them.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

public abstract class ELTEngineAdapterBase implements IELTEngineAdapter
{
    /**
     * Returns the component type of engine adapters.
     * @return component type
     */
    public final String getComponentType()
    {
        return "Engine";
    }

    // Just stubs
    public final void subscribe(UserTicket userTicket, IEventListener listener, XMLData listenerProperties)
    {
    }

    public final void unsubscribe(UserTicket userTicket, IEventListener listener, XMLData listenerProperties)
    {
    }
}
