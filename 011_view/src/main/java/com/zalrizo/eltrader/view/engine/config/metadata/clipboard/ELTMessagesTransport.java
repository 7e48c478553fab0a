/*
 * Bundles one message's XML data, an info string, a description and a fields set, with no setters,
 * as one entry of a copied set of messages.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.clipboard;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.xml.XMLData;

public class ELTMessagesTransport {

	private XMLData messageData = null;
	private String messageInfo = null;
    private String description = null;
	private IFieldsMetaData fieldsData = null;
    
    public ELTMessagesTransport(XMLData messageData_, String messageInfo_, String description_, IFieldsMetaData fieldsData_) {
        super();

        messageData = messageData_;
		messageInfo = messageInfo_;
        description = description_;
		fieldsData = fieldsData_;
    }

	public XMLData getMessageData() {
		return this.messageData;
	}
	public String getMessageInfo() {
		return this.messageInfo;
	}
    
    public String getDescription() {
        return description;
    }

	public IFieldsMetaData getFieldsData() {
		return this.fieldsData;
	}
}
