/*
 * Turns tree map sub view settings into an XML string and parses such a string back. Writing
 * serializes the tree map settings, then adds the sub view name and the tab settings to the same
 * XML. Reading rebuilds the chart settings against the fields metadata that initialize stored. So
 * initialize must be called before parsing, and XML errors come out as configuration exceptions.
 */
package com.zalrizo.report.view.util.mditable.treemap.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.util.chart.xml.RPTXmlRecordSetTreeMapSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.treemap.RPTTableSubViewTreeMapSettings;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * Converts tree map table sub view settings to string representation and vice versa
 * @see RPTTableSubViewTreeMapSettings 
 */
public class RPTXmlTableSubViewTreeMapSettingsToStringConverter implements IRPTTableSubViewSettingsToStringConverter {
    /**
     * Set only by initialize and read when parsing a string, so it stays null until initialize
     * runs.
     */
    private IFieldsMetaData fieldsMetaData;

    public void initialize(IFieldsMetaData fieldsMetaData, Object arg) {
        this.fieldsMetaData = fieldsMetaData;
    }

    public String convert(IRPTTableSubViewSettings settings) {
        // Only tree map settings can be written; anything else gets an IllegalArgumentException.
        if(!(settings instanceof RPTTableSubViewTreeMapSettings))
            throw new IllegalArgumentException("Settings should be " + RPTTableSubViewTreeMapSettings.class.getName());
        
        RPTTableSubViewTreeMapSettings toStore = (RPTTableSubViewTreeMapSettings) settings;
        XMLData res = new RPTXmlRecordSetTreeMapSettings(toStore.getTreeMapSettings()).toXML();
        // The name and tab settings are stored on the element that the tree map settings produced,
        // so the one string holds all three.
        res.setAttributeValue("name", toStore.getName());
        RPTVXmlUtilityFunctions.storeTabSettingsToXml(res, toStore.getTabSettings());
        return res.stringValue();
    }

    public IRPTTableSubViewSettings convert(String str) throws RPTConfigurationException {
        try {
            XMLData xmlData = XMLData.valueOf(str);
            RPTXmlRecordSetTreeMapSettings chartSettings = new RPTXmlRecordSetTreeMapSettings(xmlData, fieldsMetaData);
        	// The name and tab settings are read from the TreeMapSettings part; the name falls
        	// back to "Map" when its attribute is absent.
        	XMLData treeMapSettings = xmlData.getDocumentPart("TreeMapSettings");
        	String name = treeMapSettings.getAttributeStringValue("name", "Map");
            return new RPTTableSubViewTreeMapSettings(name, chartSettings, RPTVXmlUtilityFunctions.createTabSettingsFromXml(treeMapSettings));
        } catch (XMLException e) {
            throw new RPTConfigurationException(e);
        }
    }

}
