/*
 * Registry of message information, keyed by the type each info object reports.
 */
package com.zalrizo.eltrader.message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stores information about all messages, keyed by message type.
 */
public class ELTAllMessagesInfo
{
    protected Map<String, ELTMessageInfo>  messagesInfo_;

    public ELTAllMessagesInfo()
    {
        messagesInfo_ = new HashMap<String, ELTMessageInfo>(1, 1.0f);
    }

    public void putMessageInfo(ELTMessageInfo info)
    {
        // The key comes from the info itself; a second info with the same type replaces the first.
        messagesInfo_.put(info.getMessageType(), info);
    }

    public ELTMessageInfo getMessageInfo(String msgType)
    {
        return messagesInfo_.get(msgType);
    }

    /**
     * Returns null when the type is not registered.
     */
    public String getMessageClass(String msgType)
    {
        String msgClass = null;
        ELTMessageInfo msgInfo = messagesInfo_.get(msgType);
        if(msgInfo != null)
            msgClass = msgInfo.getMessageClass();
        return msgClass;
    }

    public int getMessageInfoCount()
    {
        return messagesInfo_.size();
    }

    /**
     * Iterates a live key view, so removing through the iterator also removes the entry from the
     * map.
     */
    public Iterator getMessageTypeIterator()
    {
        return messagesInfo_.keySet().iterator();
    }

    @Override
    public String toString()
    {
        return messagesInfo_.toString();
    }
}
