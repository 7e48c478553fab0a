/*
 * Groups a Vector of message ids with a type code. The Vector is both the event source and msgs_,
 * so getIds and getSource return the same object.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.util.Event;

import java.util.Vector;

public class MessageGroupChangedEvent extends Event
{
    public MessageGroupChangedEvent( Vector messageIds, int type )
    {
        super( messageIds );
        type_ = type;
        msgs_ = messageIds;
    }

    public Vector getIds()
    {
        return msgs_;
    }

    public int type()
    {
        return type_;
    }

    protected Vector  msgs_;
    int             type_;
}
