package com.zalrizo.eltrader.view.engine.config.metadata.clipboard;

import com.zalrizo.util.xml.XMLData;

import java.awt.datatransfer.DataFlavor;

/**
 * Puts an array of message entries on the clipboard both as text ("Messages:" followed by XML) and
 * as the array itself under MESSAGES_DATA. The constructor builds the XML from each entry's
 * message node, tagged with its description and info. getData returns the stored array only for
 * MESSAGES_DATA and null otherwise, so the base class serves the text.
 */
public class ELTMessagesTransporter extends ELTAbstractTransporter {
    /**
     * Data flavor of the transported messages
     */
    public static final DataFlavor MESSAGES_DATA = createFlavor();
    /**
     * Name of xml node attributes
     */
	public static final String INFO = "info";
    public static final String DESCRIPTION = "description";
    
    /**
     * Returned as is for MESSAGES_DATA, so the receiver gets the same entry objects.
     */
    private ELTMessagesTransport[] messagesTransports = null;
    
    public ELTMessagesTransporter(ELTMessagesTransport[] messagesTransports_) {
        // toXml runs inside the super call, before the field is set, so a null array fails at its
        // length check.
        super("Messages:\n" + toXml(messagesTransports_).stringValue(true, true));
		messagesTransports = messagesTransports_;
    }
    
    protected DataFlavor[] getTransporterFlavors() {
        return new DataFlavor[]{ MESSAGES_DATA };
    }
    
    protected Object getData(DataFlavor flavor) {
        Object result = null;
        
        if (flavor.equals(MESSAGES_DATA)) {
            result = messagesTransports;
        }
        
        return result;
    }
    
    private static XMLData toXml(ELTMessagesTransport[] messagesTransports_){
        
		// Root element named "Messages"; children follow array order.
		XMLData xmlMessages = new XMLData(new XMLData().createNewElement("Messages"));
		XMLData xmlMessage;	
        
        for (int i = 0; i < messagesTransports_.length; i++) {
			// Uses the node returned by getMessageData directly and sets the two attributes on it
			// before appending it under the root.
			xmlMessage = messagesTransports_[i].getMessageData();
			xmlMessage.setAttributeValue(DESCRIPTION, messagesTransports_[i].getDescription());
			xmlMessage.setAttributeValue(INFO, messagesTransports_[i].getMessageInfo());
            xmlMessages.addData(xmlMessage);
        }
        
		return xmlMessages;
    }
    
    
    /**
     * JVM-local object flavor, so the array is handed over by reference inside this JVM.
     */
    private static DataFlavor createFlavor() {
        try {
            return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" +
                    ELTMessagesTransport[].class.getName() + "\"");
        } catch (ClassNotFoundException ex) {
            // The failure is rethrown unchecked during static initialization, which keeps the
            // class from loading.
            throw new RuntimeException(ex);
        }
    }
}
