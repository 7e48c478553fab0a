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
        this(source, 0, null);
    }

    public Event(Object source, int id)
    {
        this(source, id, null);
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

    /**
     * Hands the event to its source when that is an <code>IEventHandler</code>.
     */
    public void dispatch()
    {
        if (getSource() instanceof IEventHandler)
        {
            ((IEventHandler) getSource()).process(this);
        }
    }
}
