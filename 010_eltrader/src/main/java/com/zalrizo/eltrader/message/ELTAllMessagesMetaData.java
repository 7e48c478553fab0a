/*
 * Registry of per-type message metadata plus one shared header and one shared trailer metadata.
 * Header and trailer are stored separately and only reach the message entries when
 * `assignHeaderTrailerMetaData` is called. That call therefore has to follow the setters and the
 * additions; entries added or header/trailer changes made afterwards are not propagated until it
 * is called again.
 */
package com.zalrizo.eltrader.message;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ELTAllMessagesMetaData
{
    private Map<String, ELTMessageMetaData> messagesMetaData_;
    private ELTMessageMetaData headerMetaData_;
    private ELTMessageMetaData trailerMetaData_;

    public ELTAllMessagesMetaData()
    {
        messagesMetaData_ = new HashMap<String, ELTMessageMetaData>(17, 1.0f);

    }

    public ELTMessageMetaData getMessageMetaData(String msgType)
    {
        return messagesMetaData_.get(msgType);
    }

    public ELTMessageMetaData getHeaderMetaData()
    {
        return headerMetaData_;
    }

    public ELTMessageMetaData getTrailerMetaData()
    {
        return trailerMetaData_;
    }

    public void addMessageMetaData(String msgType, ELTMessageMetaData msgMetaData)
    {
        // Adding under an existing type replaces the earlier metadata.
        messagesMetaData_.put(msgType, msgMetaData);
    }

    /**
     * Returns the removed metadata, or null when the type was not registered.
     */
    public ELTMessageMetaData removeMessageMetaData(String msgType)
    {
        return messagesMetaData_.remove(msgType);
    }

    public void setHeaderMetaData(ELTMessageMetaData metaData)
    {
        headerMetaData_ = metaData;
    }

    public void setTrailerMetaData(ELTMessageMetaData metaData)
    {
        trailerMetaData_ = metaData;
    }

    public void assignHeaderTrailerMetaData()
    {
        Collection<ELTMessageMetaData> metadatas = messagesMetaData_.values();

        for (ELTMessageMetaData data : metadatas)
        {
            // Passes the current header and trailer, which may still be null if their setters were
            // not called.
            data.setHeaderTrailerMetaData(getHeaderMetaData(), getTrailerMetaData());
        }
    }

    public Iterator<String> getMessageTypeIterator()
    {
        return messagesMetaData_.keySet().iterator();
    }

    public String[] getAllMessageTypes()
    {
        // Returns a snapshot array whose order follows the hash map and is unspecified.
        return messagesMetaData_.keySet().toArray(new String[messagesMetaData_.size()]);
    }

    public Iterator<ELTMessageMetaData> getMessageMetaDataIterator()
    {
        // Returns a live view over the map values, which reflects later additions and removals.
        return messagesMetaData_.values().iterator();
    }

    public int size()
    {
        return messagesMetaData_.size();
    }
}
