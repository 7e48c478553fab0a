package com.zalrizo.report.view.util.mditable.pivot.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.chart.xml.RPTXmlBasePivotViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.pivot.RPTTableSubViewPivotSettings;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * Class using for converting pivot sub-view settings to XML string and visa-versa.
 */
public class RPTXmlTableSubViewPivotSettingsToStringConverter extends RPTXmlBasePivotViewSettingsToStringConverter
    implements IRPTTableSubViewSettingsToStringConverter {

    /**
     * Convert settings object to XML string
     * @param subViewSettings Settings object to converting
     * @return Pivot sub-view settings as XML string
     */
    public String convert(IRPTTableSubViewSettings subViewSettings) {
        // Null or any other settings type throws IllegalArgumentException.
        if (subViewSettings instanceof RPTTableSubViewPivotSettings) {
            RPTTableSubViewPivotSettings pivotSettings = (RPTTableSubViewPivotSettings) subViewSettings;
            // Name and tab settings are added to the same XML element as the pivot settings, which
            // is where convert(String) reads them back.
            XMLData result = getXMLSettings(pivotSettings.getPivotSettings());
            storeName(result, pivotSettings.getName());
            storeTabSettings(result, subViewSettings.getTabSettings());
            return result.stringValue();
        } else throw new IllegalArgumentException("Settings should be " + RPTTableSubViewPivotSettings.class.getName());
    }

    /**
     * Convert XML string to pivot sub-view settings object
     * @param xmlSettings XML string with settings
     * @return Pivot sub-view settings
     * @throws RPTConfigurationException If unable to performed convert
     */
    public IRPTTableSubViewSettings convert(String xmlSettings) throws RPTConfigurationException {
        // Parsing happens outside the try, so anything thrown here is not wrapped in
        // RPTConfigurationException.
        XMLData xml = getPivotXMLSettings(XMLData.valueOf(xmlSettings));
        try {
            // An XMLException from building the pivot settings is rethrown as
            // RPTConfigurationException.
            return new RPTTableSubViewPivotSettings(loadName(xml), createPivotTableViewSettings(xml), loadTabSettings(xml));
        } catch (XMLException e) {
            throw new RPTConfigurationException(e);
        }
    }

    /**
     * Method to create RPT internal tab settings from xml format
     * Calls the static method from class RPTVXmlUtilityFunctions
     *
     * @param xml - Settings object in xml format
     * @return - TAB settings object
     */
    private IRPTTabSettings loadTabSettings(XMLData xml) {
        return RPTVXmlUtilityFunctions.createTabSettingsFromXml(xml);
    }

    /**
     * Method to store RPT internal tab settings data in xml format
     * Calls the static method from class RPTVXmlUtilityFunctions
     *
     * @param xml - Settings object in xml format
     * @param tabSettings - TAB settings object to store
     */
    private void storeTabSettings(XMLData xml, IRPTTabSettings tabSettings) {
        RPTVXmlUtilityFunctions.storeTabSettingsToXml(xml, tabSettings);
    }

    /**
     * Parse XML for getting sub-view name
     * @param xml Pivot sub-view settings in xml format
     * @return Sub-view name
     */
    private String loadName(XMLData xml) {
        // A missing "name" attribute yields "Pivot", the settings IDENTIFIER.
        return xml.getAttributeStringValue("name", RPTTableSubViewPivotSettings.IDENTIFIER);
    }

    /**
     * Store sub-view name to XML
     * @param xml Pivot sub-view settings in xml format
     * @param name Sub-view name
     */
    private void storeName(XMLData xml, String name) {
        xml.setAttributeValue("name", name);
    }
}
