/*
 * Puts a whole protocol version on the clipboard: text made of four labeled sections (version,
 * messages, fields, descriptions), separated by blank lines, and an ELTFixProtocolData built from
 * the same four inputs under VERSION_DATA. The fields set is converted to XML through
 * ELTMetadataUtil for the text only; the object keeps the fields set itself. getData returns that
 * object for VERSION_DATA and null otherwise, so the base class serves the text.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.clipboard;

import com.zalrizo.eltrader.message.superset.ELTFixProtocolData;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTMetadataUtil;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.xml.XMLData;

import java.awt.datatransfer.DataFlavor;

/**
 * Version transporter
 */
public class ELTVersionsTransporter 
    extends ELTAbstractTransporter {

    public static final DataFlavor VERSION_DATA = createFlavor();
    private ELTFixProtocolData fixProtocolData = null;
    
    public ELTVersionsTransporter(XMLData version,
            						XMLData messages,
            						IFieldsMetaData fields,
            						XMLData messagesDetails) {
        // version, messages and messagesDetails are read with stringValue here, so none of them
        // may be null.
        super("Version:\n" + version.stringValue(true, true) + "\n\n" +
              "Messages" + ":\n" + messages.stringValue(true, true) + "\n\n" +
              "Fields" + ":\n" + ELTMetadataUtil.convertFieldsMetadataToXml(fields).stringValue(true, true)+ "\n\n" +
              "Descriptions" + ":\n" + messagesDetails.stringValue(true, true) );
        // Built from the same inputs as the text, so both flavors describe the same version.
        fixProtocolData = new ELTFixProtocolData(version, messages, fields, messagesDetails);
    }
    
    protected DataFlavor[] getTransporterFlavors() {
        return new DataFlavor[]{ VERSION_DATA };
    }
    
    protected Object getData(DataFlavor flavor) {
        Object result = null;
        
        if (flavor.equals(VERSION_DATA)) {
            result = fixProtocolData;
        }
        
        return result;
    }
    
    private static DataFlavor createFlavor() {
        try {
            // JVM-local object flavor for ELTFixProtocolData, so the object is passed by reference
            // inside this JVM.
            return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + 
                                  ";class=" + ELTFixProtocolData.class.getName());
        } catch (ClassNotFoundException exc) {
            throw new RuntimeException(exc);
        }
    }
}
