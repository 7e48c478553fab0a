/*
 * Carries the result of one message table read as three arrays kept side by side: timestamps,
 * message texts and their non-metadata fields, stored as given without copying. toString lists
 * each array with a space separator, or the text null where an array is missing.
 */
package com.zalrizo.eltrader.engine.filedb;

import com.zalrizo.util.UtilityFunctions;

/**
 * Object that represents data from DB rows containing a ELTMessage.
 */
public class ELTFdbMessagesData {
    long[]          timestamps_;
    String[]        messages_;
    String[]        messagesNonMetadataFields_;

    /**
     * Create a instance of ELTFdbMessagesData and associates parameters with
     * according field
     */
    public ELTFdbMessagesData(long[] timestamps, String[] msgs, String[] nonMetadataFields) {
        timestamps_ = timestamps;
        messages_ = msgs;
        messagesNonMetadataFields_ = nonMetadataFields;
    }

    public long[] getTimestamps() {
        return timestamps_;
    }    
    
    public String[] getMessages() {
        return messages_;
    }
    

    public String[] getMessagesNonMetadataFields() {
        return messagesNonMetadataFields_;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer().append(getClass()).append("=[");
        
        // The long timestamps are first converted to a string array, because the joining helper
        // takes strings; a null array falls through to string concatenation and prints as null.
        sb.append("timestamps_={" + (timestamps_ != null ? UtilityFunctions.arrayToString(UtilityFunctions.toStringArray(timestamps_), " ") : null)).append('}');
        
        sb.append("\nmessages={" + (messages_ != null ? UtilityFunctions.arrayToString(messages_, " ") : null)).append('}');

        sb.append("\nmessagesNonMetadataFields_={"
                + (messagesNonMetadataFields_ != null ? UtilityFunctions.arrayToString(messagesNonMetadataFields_, " ") : null)).append('}');

        return sb.append(']').toString();
    }
    
}
