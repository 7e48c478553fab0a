/*
 * Wraps an ELTAdminMessage in an event for the engine proxy. Construction and serialization are
 * inherited from ELTMessageEvent, and getMessage casts the stored base message back to the admin
 * type.
 */
package com.zalrizo.eltrader.engine.esevent;

import com.zalrizo.eltrader.message.ELTAdminMessage;

/**
 * The event that ELTrader application and ELTrader RecordIs notify ELTrader engine proxy.
 * This event is designed for admin messages.
 *
 *
 */
public final class ELTAdminMessageEvent extends ELTMessageEvent
{
    /**
     * Default constructor, required for message deserialization.
     */
    public ELTAdminMessageEvent() {}

    /**
     * Create a new <code>ELTAdminMessageEvent</code> with a message.
     * @param message the message
     */
    public ELTAdminMessageEvent(ELTAdminMessage message)
    {
        super(message);
    }

    /**
     * Get the admin message of this event.
     * @return the admin message
     */
    public final ELTAdminMessage getMessage()
    {
        // The cast succeeds when the event holds an admin message, either given to the constructor
        // or created by the factory from the stored msgType during readExternal.
        return (ELTAdminMessage)getBaseMessage();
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
