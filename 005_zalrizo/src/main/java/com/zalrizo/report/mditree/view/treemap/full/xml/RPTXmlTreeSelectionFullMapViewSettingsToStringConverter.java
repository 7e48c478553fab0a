/*
 * Turns full map tree selection settings into an XML string and back. Writing starts from the
 * shared tree map XML built by RPTXmlTreeMapSettingsBase and adds the name, an optional last level
 * id, the leaf flag, the filter info and the tab settings. Reading does the reverse: the shared
 * properties come from the same base class and the rest from the TreeMapSettings part. initialize
 * supplies the field metadata that parsing passes on to filter reconstruction, so call it before
 * convert(String).
 */
package com.zalrizo.report.mditree.view.treemap.full.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.mditree.view.treemap.full.RPTTreeSelectionFullMapViewSettings;
import com.zalrizo.report.view.util.chart.xml.RPTXmlTreeMapSettingsBase;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettingsToStringConverter;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class RPTXmlTreeSelectionFullMapViewSettingsToStringConverter implements IRPTTreeSelectionViewSettingsToStringConverter
{
    protected static final String ATTRIBUTE_LAST_LEVEL_ID = "lastLevelId";
    protected static final String ATTRIBUTE_PROVIDE_LEAFS_IN_SELECTION = "provideLeafsInSelection";

    /**
     * Set only by initialize and null until then; it is used only when filters are rebuilt from
     * XML.
     */
    private IFieldsMetaData fieldsMetaData;

    public void initialize(IFieldsMetaData fieldsMetaData, Object sourceViewId)
    {
        this.fieldsMetaData = fieldsMetaData;
    }

    public String convert(IRPTTreeSelectionViewSettings settings)
    {
        // Rejects foreign settings types, and null, before the cast, with the same message the
        // creator uses.
        if(!(settings instanceof RPTTreeSelectionFullMapViewSettings))
        {
            throw new IllegalArgumentException("Settings should be " + RPTTreeSelectionFullMapViewSettings.class.getName());
        }

        RPTTreeSelectionFullMapViewSettings settings_ = (RPTTreeSelectionFullMapViewSettings) settings;

        XMLData xmlData = (new RPTXmlTreeMapSettingsBase(settings_)).toXML();

        // The name is written on every conversion; when it is missing on reading, the name falls
        // back to "Full Map".
        xmlData.setAttributeValue("name", settings_.getName());

        Object lastLevelId = settings_.getLastLevelId();
        // The attribute is left out when the id is null, and the null default on reading then
        // restores null.
        if(lastLevelId != null)
        {
            xmlData.setAttributeValue(ATTRIBUTE_LAST_LEVEL_ID, lastLevelId.toString());
        }

        // Only true is written; false is the reading default, so a missing attribute round-trips
        // to false.
        if(settings_.getProvideLeafsInSelection())
        {
            xmlData.setAttributeValue(ATTRIBUTE_PROVIDE_LEAFS_IN_SELECTION, settings_.getProvideLeafsInSelection());
        }
        
        RPTVXmlUtilityFunctions.storeFilterInfoToXml(xmlData, settings_.getFilterInfo());
        RPTVXmlUtilityFunctions.storeTabSettingsToXml(xmlData, settings_.getTabSettings());

        return xmlData.stringValue();
    }

    public IRPTTreeSelectionViewSettings convert(String xmlString) throws RPTConfigurationException
    {
        try
        {
            XMLData xmlData = XMLData.valueOf(xmlString);
            RPTXmlTreeMapSettingsBase treeMapProperties = new RPTXmlTreeMapSettingsBase(xmlData);

            // The name, level id, leaf flag, filter and tab settings are looked up in this part,
            // while the shared tree map properties are parsed by the base class from the whole
            // document.
            XMLData data = xmlData.getDocumentPart("TreeMapSettings");

            String name = data.getAttributeStringValue("name", "Full Map");
            String lastLevelId = data.getAttributeStringValue(ATTRIBUTE_LAST_LEVEL_ID, null);
            boolean provideLeafsInSelection = data.getAttributeBooleanValue(ATTRIBUTE_PROVIDE_LEAFS_IN_SELECTION, false);

            // lastLevelId arrives here as the string written by toString, not as the original
            // object type; the argument order must match the settings constructor.
            return new RPTTreeSelectionFullMapViewSettings(                    
                    name,
                    lastLevelId,
                    treeMapProperties.getSizingFieldId(),
                    treeMapProperties.getFirstVolatileLevelId(),
                    treeMapProperties.getColoringFieldId(),                    
                    treeMapProperties.getHighlightingFieldId(),
                    treeMapProperties.getLegendFormat(),
                    treeMapProperties.getLabelFormat(),
                    treeMapProperties.getColorScheme(),
                    treeMapProperties.getHighlightScheme(),
                    treeMapProperties.getTreeMapProperties(),
                    RPTVXmlUtilityFunctions.createFilterInfoFromXml(data, fieldsMetaData),
                    treeMapProperties.getSynchronizationParameters(),
                    provideLeafsInSelection,
                    RPTVXmlUtilityFunctions.createTabSettingsFromXml(data)
            );
        }
        catch(XMLException e)
        {
            // Failures to parse the XML or find its parts surface as the configuration exception
            // that the interface method declares.
            throw new RPTConfigurationException(e);
        }
    }
}
