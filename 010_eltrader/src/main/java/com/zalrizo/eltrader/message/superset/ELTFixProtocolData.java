/*
 * Bundles one protocol version's metadata so it can be handed on as a single value. The version
 * element, the messages, the fields and the message descriptions are set once in the constructor
 * and are only read afterwards.
 */
package com.zalrizo.eltrader.message.superset;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.xml.XMLData;

/**
 * The metadata of one protocol version taken as a whole: its ProtocolVersion element, its
 * messages, its fields and the descriptions of its messages (e.g. to copy a version or to
 * import one).
 */
public class ELTFixProtocolData {

    private final XMLData versionData_;
    private final XMLData messagesData_;
    private final IFieldsMetaData fieldsData_;
    private final XMLData comments_;

    /**
     * No argument is checked, so any of them may be null, and each getter returns the very object
     * passed in here.
     */
    public ELTFixProtocolData(XMLData versionData, XMLData messagesData, IFieldsMetaData fieldsData,
                              XMLData comments) {
        versionData_ = versionData;
        messagesData_ = messagesData;
        fieldsData_ = fieldsData;
        comments_ = comments;
    }

    public XMLData getVersionData() {
        return versionData_;
    }

    public XMLData getMessagesData() {
        return messagesData_;
    }

    public IFieldsMetaData getFieldsData() {
        return fieldsData_;
    }

    public XMLData getComments() {
        return comments_;
    }
}
