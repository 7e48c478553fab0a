/*
 * Pairs a message with the OMS message dictionary that raised it. The dictionary is the event
 * source, and getMessageDictionary casts it back, which holds because the only constructor
 * requires one.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.oms.OMSMessageDictionary;
import com.zalrizo.util.Event;

public class ProcessMessageEvent extends Event
{
    public ProcessMessageEvent( OMSMessageDictionary md, ELTAppMessage m )
    {
        super( md );
        m_ = m;
    }

    public OMSMessageDictionary getMessageDictionary()
    {
        return (OMSMessageDictionary)getSource();
    }

    public ELTAppMessage getMessage()
    {
        return m_;
    }

    protected ELTAppMessage m_;
}
