/*
 * Carries a source, an integer id and an optional payload, plus a link to the event that triggered
 * it. dispatch routes the event to its source's process method when the source implements
 * IEventHandler, and otherwise does nothing.
 */
package com.zalrizo.util;

import java.util.EventObject;

/**
 * Base of the events that an <code>EventQueue</code> carries: a source, an id and a payload.
 * When the queue dispatches it, the event is handed to its source if the source is an
 * <code>IEventHandler</code>.
 */
public class Event extends EventObject
{
    protected int id_;
    protected Object data_;

    public Event(Object source)
    {
        // Id 0 and null data.
        this(source, 0, null);
    }

    public Event(Object source, int id)
    {
        this(source, id, null);
    }

    /** An event carrying data, with id 0. */
    public Event(Object source, Object data)
    {
        this(source, 0, data);
    }

    public Event(Object source, int id, Object data)
    {
        super(source);
        id_   = id;
        data_ = data;
    }

    public int getId()
    {
        return id_;
    }

    public Object getData()
    {
        return data_;
    }

    /** The event that caused this one (null when it was not caused by another event). */
    protected transient Event triggeringEvent_;

    public Event getTriggeringEvent()
    {
        return triggeringEvent_;
    }

    /**
     * No constructor sets this link; the field is transient, so it is dropped when the event is
     * serialized.
     */
    public void setTriggeringEvent(Event triggeringEvent)
    {
        triggeringEvent_ = triggeringEvent;
    }

    /**
     * Hands the event to its source when that is an <code>IEventHandler</code>.
     */
    public void dispatch()
    {
        // Sources that are not handlers are skipped silently.
        if (getSource() instanceof IEventHandler)
        {
            ((IEventHandler) getSource()).process(this);
        }
    }
}
