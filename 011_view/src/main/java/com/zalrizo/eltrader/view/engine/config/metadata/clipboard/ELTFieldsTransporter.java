package com.zalrizo.eltrader.view.engine.config.metadata.clipboard;

import com.zalrizo.eltrader.view.engine.config.metadata.ELTMetadataUtil;
import com.zalrizo.util.xml.XMLData;

import java.awt.datatransfer.DataFlavor;

/**
 * Puts an array of field entries on the clipboard in two forms: as text, "Fields:" followed by an
 * XML rendering, and as the array itself under FIELDS_DATA. The XML is built once, in the
 * constructor, by a static helper that converts each entry's metadata and tags it with its
 * description. getData hands back the stored array only for FIELDS_DATA and null otherwise, which
 * lets the base class serve the text.
 */
public class ELTFieldsTransporter extends ELTAbstractTransporter {
    /**
     * Data flavor of the transported fields
     */
    public static final DataFlavor FIELDS_DATA = createFlavor();
	/**
	 * Name of xml node attributes
	 */
    public static final String DESCRIPTION = "description";
    
    /**
     * Kept so a paste through FIELDS_DATA gets the entries themselves rather than re-parsing the
     * text.
     */
    private ELTFieldsTransport[] fieldsTransports = null;
    
    public ELTFieldsTransporter(ELTFieldsTransport[] fieldsTransports_) {
        // toXml runs inside the super call, before the field is set, so the argument must not be
        // null or reading its length fails.
        super("Fields:\n" + toXml(fieldsTransports_).stringValue(true, true));
		fieldsTransports = fieldsTransports_;
    }
    
    protected DataFlavor[] getTransporterFlavors() {
        return new DataFlavor[]{ FIELDS_DATA };
    }
    
    protected Object getData(DataFlavor flavor) {
        Object result = null;
        
        if (flavor.equals(FIELDS_DATA)) {
            result = fieldsTransports;
        }
        
        return result;
    }
    
    private static XMLData toXml(ELTFieldsTransport[] fieldsTransports_){
        
		// Root element named "Fields"; each entry becomes one child, in array order.
		XMLData xmlMetadata = new XMLData(new XMLData().createNewElement("Fields"));
		XMLData xmlSingleFieldMetaData;
        
        for (int i = 0; i < fieldsTransports_.length; i++) {
			xmlSingleFieldMetaData = ELTMetadataUtil.convertFieldMetadataToXml(fieldsTransports_[i].getFieldMetadata());
			// Adds the description as an attribute named by DESCRIPTION on each field's node.
			xmlSingleFieldMetaData.setAttributeValue(DESCRIPTION, fieldsTransports_[i].getDescription());
            xmlMetadata.addData(xmlSingleFieldMetaData);
        }
        
		return xmlMetadata;
    }
    
    
    /**
     * Builds a JVM-local object flavor, so the array is handed over by reference within this JVM
     * instead of being serialized.
     */
    private static DataFlavor createFlavor() {
        try {
            return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" +
                    ELTFieldsTransporter[].class.getName() + "\"");
        } catch (ClassNotFoundException ex) {
            // A missing class is rethrown unchecked; since this runs in a static initializer, the
            // class itself then fails to load.
            throw new RuntimeException(ex);
        }
    }
}
