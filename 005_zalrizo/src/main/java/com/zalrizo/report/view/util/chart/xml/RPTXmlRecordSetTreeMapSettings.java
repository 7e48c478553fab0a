/*
 * Reads and writes record-set tree map settings as a TreeMapSettings element. The shared tree map
 * attributes and children come from RPTXmlTreeMapSettingsBase. This class adds the tree metadata
 * name, the grouper ids and the filter info to that same element. The XML constructor stores the
 * fields metadata before calling load, because filter parsing needs it.
 */
package com.zalrizo.report.view.util.chart.xml;

import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.chart.RPTRecordSetTreeMapSettings;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class RPTXmlRecordSetTreeMapSettings extends RPTRecordSetTreeMapSettings
{
    public static final String ELEMENT_TREEMAP_SETTINGS        = "TreeMapSettings";
    protected static final String ATTRIBUTE_TREE_METADATA_NAME = "treeMetaDataName";
    protected static final String ATTRIBUTE_GROUPER_IDS        = "grouperIds";

    /**
     * Set only by the XML constructor and passed to filter parsing in load. After the copying
     * constructor it stays null.
     */
    private IFieldsMetaData       metaData;

    public RPTXmlRecordSetTreeMapSettings(RPTRecordSetTreeMapSettings baseSettings)
    {
        super(baseSettings);
    }

    public RPTXmlRecordSetTreeMapSettings(XMLData data, IFieldsMetaData metaData) throws XMLException
    {
        this.metaData = metaData;
        load(data);
    }

    /**
     * Expects data to be the parent of TreeMapSettings, and throws XMLException when that child is
     * absent. Grouper ids are split on commas, and all values read are handed to initialize in a
     * single call together with the base settings and the filter info.
     */
    public void load(XMLData data) throws XMLException
    {
        XMLData settingsData = data.getDocumentPart(ELEMENT_TREEMAP_SETTINGS);
        if (settingsData == null)
        {
            throw XMLException.createElementNotFoundInElement(ELEMENT_TREEMAP_SETTINGS, data.getDocumentRoot()
                    .getNodeName());
        }

        String treeMetaDataId = settingsData.getAttributeStringValue(ATTRIBUTE_TREE_METADATA_NAME, null);
        String[] grouperIds = UtilityFunctions.getTokens(settingsData.getAttributeStringValue(
                ATTRIBUTE_GROUPER_IDS, null), ",", true);

        RPTXmlTreeMapSettingsBase baseSettings = new RPTXmlTreeMapSettingsBase(settingsData);
        IRPTCompositeFilterInfo filterInfo = RPTVXmlUtilityFunctions.createFilterInfoFromXml(settingsData, metaData);
        initialize(treeMetaDataId, grouperIds, baseSettings, filterInfo);
    }

    public void save(XMLData data)
    {
        data.addData(toXML());
    }

    /**
     * Starts from the element built by the base class, so both sets of attributes share one
     * TreeMapSettings element. Grouper ids are joined with ", ", which load splits again on ",".
     * save appends the result to data, making data the parent that load expects.
     */
    public XMLData toXML()
    {
        XMLData treeMapSettings = new RPTXmlTreeMapSettingsBase(this).toXML();
        treeMapSettings.setAttributeValue(ATTRIBUTE_TREE_METADATA_NAME, getTreeMetaDataId().toString());
        treeMapSettings.setAttributeValue(ATTRIBUTE_GROUPER_IDS, UtilityFunctions.objectArrayToString(getGrouperIds(),
                ", ", null));
        RPTVXmlUtilityFunctions.storeFilterInfoToXml(treeMapSettings, getFilterInfo());
        return treeMapSettings;
    }
}
