/*
 * Wraps an ELTAppMessage in an event for the engine proxy. Construction and serialization are
 * inherited from ELTMessageEvent, and getMessage casts the stored base message back to the
 * application type.
 */
package com.zalrizo.eltrader.engine.esevent;

import com.zalrizo.eltrader.message.ELTAppMessage;

/**
 * The event that ELTrader appliation or ELTrader recordis notify ELTrader engine proxy.
 * This event is designed for application messages.
 *
 *
 */
public final class ELTAppMessageEvent extends ELTMessageEvent
{
    /**
     * Default constructor, required for message deserialization.
     */
    public ELTAppMessageEvent() {}

    /**
     * Create a new <code>ELTAppMessageEvent</code> with a message.
     * @param message the message
     */
    public ELTAppMessageEvent(ELTAppMessage message)
    {
        super(message);
    }

    /**
     * Get the application message of this event.
     * @return the application message
     */
    public final ELTAppMessage getMessage()
    {
        // The cast succeeds when the event holds an application message, either given to the
        // constructor or created by the factory from the stored msgType during readExternal.
        return (ELTAppMessage)getBaseMessage();
    }

    /** {@inheritDoc} */
    public int getImplId()
    {
        // The first call stores the parent's id in a static field that every instance of this
        // class shares. The value -2 marks it as not yet fetched, so later calls skip the parent
        // lookup.
        if (-2 == ImplId_)
        {
            ImplId_ = super.getImplId();
        }
        return ImplId_;
    }
    private static int ImplId_ = -2;
}
