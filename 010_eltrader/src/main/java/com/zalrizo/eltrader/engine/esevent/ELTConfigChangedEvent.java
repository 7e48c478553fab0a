/*
 * Carries no data of its own: the arrival of this event type alone tells subscribers that the
 * engine's configuration changed. getImplId fetches the parent's id once and caches it in a static
 * field.
 */
package com.zalrizo.eltrader.engine.esevent;

import com.zalrizo.eventsrvc.event.ESEventBase;

/**
 * The event that notifies ELTrader engine has changed the configuration data.
 */
public final class ELTConfigChangedEvent extends ESEventBase
{
    /** Default constructor required to allow event deserialization. */
    public ELTConfigChangedEvent() {}

    /** {@inheritDoc} */
    public int getImplId()
    {
        if (-2 == ImplId_)
        {
            ImplId_ = super.getImplId();
        }
        return ImplId_;
    }
    private static int ImplId_ = -2;
}
