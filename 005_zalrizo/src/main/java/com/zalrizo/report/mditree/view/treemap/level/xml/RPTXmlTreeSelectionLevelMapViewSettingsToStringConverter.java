/*
 * Turns level-map settings into an XML string and back. Writing serializes the tree-map settings
 * to XMLData, then adds the settings name as an attribute and stores the tab settings in the same
 * element. Reading parses the string and rebuilds the tree-map settings against the field metadata
 * given to initialize. It then takes the name and tab settings from the TreeMapSettings part.
 * initialize must run before parsing, since the metadata field starts out null. XML parse errors
 * surface as RPTConfigurationException.
 */
package com.zalrizo.report.mditree.view.treemap.level.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.mditree.view.treemap.level.RPTTreeSelectionLevelMapViewSettings;
import com.zalrizo.report.view.util.chart.xml.RPTXmlRecordSetTreeMapSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettingsToStringConverter;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class RPTXmlTreeSelectionLevelMapViewSettingsToStringConverter 
implements IRPTTreeSelectionViewSettingsToStringConverter {

    public void initialize(IFieldsMetaData fieldsMetaData, Object identifier) {
        this.fieldsMetaData = fieldsMetaData;
    }
    
    public String convert(IRPTTreeSelectionViewSettings settings) {
        if (!(settings instanceof RPTTreeSelectionLevelMapViewSettings)) {
            // Rejects other settings types up front with a message naming the expected class,
            // instead of a ClassCastException.
            throw new IllegalArgumentException("Settings should be " + 
                    RPTTreeSelectionLevelMapViewSettings.class.getName());
        }
        
        RPTTreeSelectionLevelMapViewSettings mapSettings =
            (RPTTreeSelectionLevelMapViewSettings) settings;
        
        RPTXmlRecordSetTreeMapSettings treeMapSettings = new RPTXmlRecordSetTreeMapSettings(
                mapSettings.getTreeMapSettings());
        
        XMLData xmlData = treeMapSettings.toXML();        

        // The name attribute goes on the element returned by toXML, next to the tab settings
        // stored below.
        xmlData.setAttributeValue("name", mapSettings.getName());
        
        RPTVXmlUtilityFunctions.storeTabSettingsToXml(xmlData, 
                mapSettings.getTabSettings());
        
        return xmlData.stringValue();
    }

    public IRPTTreeSelectionViewSettings convert(String str) throws RPTConfigurationException {
        try {
            XMLData xmlData = XMLData.valueOf(str);

            // Uses the metadata captured by initialize to resolve field references in the stored
            // map settings.
            RPTXmlRecordSetTreeMapSettings treeMapSettings = new RPTXmlRecordSetTreeMapSettings(
                    xmlData, fieldsMetaData);
            
            XMLData mapSettingsData = xmlData.getDocumentPart("TreeMapSettings");
            
            // A missing name attribute falls back to "Level Map", the same identifier the creator
            // registers.
            String name = mapSettingsData.getAttributeStringValue("name", 
                    "Level Map");
            
            return new RPTTreeSelectionLevelMapViewSettings(name, treeMapSettings,
                    RPTVXmlUtilityFunctions.createTabSettingsFromXml(mapSettingsData));
            
        } catch (XMLException ex) {
            // Wraps parse and structure errors so callers handle only configuration exceptions.
            throw new RPTConfigurationException(ex);
        }
    }
    
    
    /**
     * Set only by initialize and read only when parsing.
     */
    private IFieldsMetaData fieldsMetaData;
}
