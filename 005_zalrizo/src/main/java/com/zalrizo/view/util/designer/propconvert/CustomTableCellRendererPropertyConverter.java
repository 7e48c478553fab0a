/*
 * Stores a table cell renderer proxy as a TableCellRenderer child element under the Property
 * element and recreates it from that element. Saving lets the proxy write its own settings into a
 * fresh element; loading finds that element and hands it to UtilityFunctions.instantiateObject,
 * casting the result to the proxy interface.
 */
package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.IXMLStorableTableCellRendererProxy;

/**
 * Converter for custom table cell renderer property.
 * 
 * 
 */
public class CustomTableCellRendererPropertyConverter extends
        AbstractXMLPropertyConverter<IXMLStorableTableCellRendererProxy> {
    
    
    /**
     * Shared by saving and loading; renaming it stops already stored data from being found.
     */
    private static final String TABLE_CELL_RENDERER_ELEMENT = "TableCellRenderer";

    
    @Override
    protected XMLData propertyValueToXmlSubSection(IXMLStorableTableCellRendererProxy tableCellRendererProxy, String metaDataName) {
        
        XMLData tableCellRendererProxyData = XMLData.newInstance(TABLE_CELL_RENDERER_ELEMENT);
        // The proxy fills the element itself, so its save format decides what loading can rebuild.
        tableCellRendererProxy.save(tableCellRendererProxyData);
        return tableCellRendererProxyData;
    }

  
    /* (non-Javadoc)
     * @see com.zalrizo.view.util.designer.propconvert.AbstractXMLPropertyConverter#xmlSubSectionToPropertyValue(com.zalrizo.util.xml.XMLData, java.lang.String)
     */
    @Override
    protected IXMLStorableTableCellRendererProxy xmlSubSectionToPropertyValue(XMLData propertyXml, String metaDataName) {
        
        XMLData tableCellRendererProxyData = null;
        if (propertyXml != null) {
            tableCellRendererProxyData = propertyXml.getDocumentPart(TABLE_CELL_RENDERER_ELEMENT, false);
        }
        // Reached both when no section is passed and when the lookup finds no TableCellRenderer
        // element.
        if (tableCellRendererProxyData == null) {
            throw new IllegalArgumentException("Empty table cell renderer settings");
        }
        
        // The cast fails if the element describes an object that is not a proxy of this interface.
        return (IXMLStorableTableCellRendererProxy) UtilityFunctions.instantiateObject(tableCellRendererProxyData);
    }
    
    
    
}// class
