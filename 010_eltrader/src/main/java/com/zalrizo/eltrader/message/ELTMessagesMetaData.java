/*
 * Stores field-group metadata for each message type in one map keyed by message id, with the
 * header and trailer entries kept in the same map under two reserved keys. Adding under an id that
 * is already present replaces the earlier entry, and lookups for ids never added return null.
 */
package com.zalrizo.eltrader.message;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This class represents the list of messages meta-data.
 * Internally it uses a HashMap keyed by message id to store the meta-data of the messages.
 * 
 * @see com.zalrizo.eltrader.message.ELTMessageMetaData
 */
public class ELTMessagesMetaData {
    
    protected HashMap messagesMetaData_ = new HashMap();
    
    /**
     * These reserved keys share the map with real message ids, so a message id equal to either one
     * would replace the header or trailer entry.
     */
    public static final String HEADER_ID = "_HeaderMetaData_";
    public static final String TRAILER_ID = "_TrailerMetaData_";
    
    public void addMessageMetaData(String msgId, final ELTFieldGroupMetaData metaData_) {
        messagesMetaData_.put(msgId, metaData_);
    }
    
    public void addHeaderMetaData(final ELTFieldGroupMetaData metaData_) {
        addMessageMetaData(HEADER_ID, metaData_);
    }  

    public void addTrailerMetaData(final ELTFieldGroupMetaData metaData_) {
        addMessageMetaData(TRAILER_ID, metaData_);
    }  
    
    public void removeMessageMetaData(String msgId) {
        messagesMetaData_.remove(msgId);

    }

    /**
     * The returned ids include HEADER_ID and TRAILER_ID whenever those were added, so callers
     * wanting only message types must skip them.
     */
    public Object[] getMessagesId() {
        return messagesMetaData_.keySet().toArray();
    }
    
    public Iterator getMessagesIdIterator() {
        return messagesMetaData_.keySet().iterator();
    }
    
    public ELTFieldGroupMetaData getHeaderMetaData() {
        return (ELTFieldGroupMetaData)messagesMetaData_.get(HEADER_ID);
    }  

    public ELTFieldGroupMetaData getTrailerMetaData() {
        return (ELTFieldGroupMetaData)messagesMetaData_.get(TRAILER_ID);
    }  
    
    /**
     * Returns null for an id that was never added or has been removed.
     */
    public ELTFieldGroupMetaData getMessageMetaData(String msgId) {
        return (ELTFieldGroupMetaData)messagesMetaData_.get(msgId);
    }

}
