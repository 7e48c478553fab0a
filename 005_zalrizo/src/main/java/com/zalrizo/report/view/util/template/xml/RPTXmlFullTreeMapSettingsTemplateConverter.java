/*
 * Converts between a template that wraps full tree-map view settings and an XML node that must
 * contain a TreeMapSettings child. Reading builds the settings from that child:
 * RPTXmlTreeMapSettingsBase supplies the base map options, and the optional lastLevelId attribute
 * and the filter info are read next to them. The settings are then wrapped in a tree-selection
 * view settings template typed with this converter's type string. Writing lets the superclass
 * store its part first, serializes the base map options to a new element, adds the last level id
 * and filter info onto it, and appends it to the node.
 */
package com.zalrizo.report.view.util.template.xml;

import com.zalrizo.report.mditree.view.treemap.full.RPTTreeSelectionFullMapViewSettings;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.chart.xml.RPTXmlTreeMapSettingsBase;
import com.zalrizo.report.view.util.mditable.RPTMDITableTreeSelectionViewSettingsTemplate;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class RPTXmlFullTreeMapSettingsTemplateConverter extends RPTXmlBaseViewSettingsTemplateConverter {

    protected static final String ATTR_LAST_LEVEL_ID = "lastLevelId";
    

    @Override
    public Object getType() {
        return "Full Map View Settings";
    }
    
    
    protected ITemplate createTemplate(String type, XMLData documentData, String identifier) throws CannotConvertTemplateException {
        XMLData treeMapSettingsData = documentData.getDocumentPart("TreeMapSettings");
        // Without TreeMapSettings there is nothing to build from, so conversion fails, naming the
        // missing element and the node's root element.
        if (treeMapSettingsData == null) {
            throw new CannotConvertTemplateException(XMLException.createElementNotFoundInElement("TreeMapSettings", documentData.getDocumentRoot().getNodeName()));
        }
        try {
            return new RPTMDITableTreeSelectionViewSettingsTemplate(
                (String)getType(),
                new RPTTreeSelectionFullMapViewSettings(
                    null,
                    readLastLevelId(treeMapSettingsData),
                    readFilterInfo(treeMapSettingsData),
                    new RPTXmlTreeMapSettingsBase(treeMapSettingsData),
                    false,
                    null),
                identifier);
        } catch (XMLException e) {
            // An XMLException raised while the settings are built reaches callers only as
            // CannotConvertTemplateException.
            throw new CannotConvertTemplateException(e);
        }
    }


    @Override
    protected void storeTemplateData(XMLData documentData, ITemplate template) throws CannotConvertTemplateException {
        super.storeTemplateData(documentData, template);
        // The cast assumes the wrapped settings are full-map settings; any other settings type
        // fails here with ClassCastException.
        RPTTreeSelectionFullMapViewSettings settings = (RPTTreeSelectionFullMapViewSettings)getSettings(template);
        XMLData treeMapSettingsData = new RPTXmlTreeMapSettingsBase(settings).toXML();
        storeLastLevelId(treeMapSettingsData, settings.getLastLevelId());
        storeFilterInfo(treeMapSettingsData, settings.getFilterInfo());
        documentData.addData(treeMapSettingsData);
    }


    private IRPTCompositeFilterInfo readFilterInfo(XMLData treeMapSettingsData) {
        return RPTVXmlUtilityFunctions.createFilterInfoFromXml(treeMapSettingsData, null);
    }


    private void storeFilterInfo(XMLData treeMapSettingsData, IRPTCompositeFilterInfo filterInfo) {
        RPTVXmlUtilityFunctions.storeFilterInfoToXml(treeMapSettingsData, filterInfo);
    }


    private void storeLastLevelId(XMLData treeMapSettingsNode, Object lastLevelId) {
        // A null id writes no attribute, and readLastLevelId returns null when the attribute is
        // absent, so a null id survives a round trip; a non-null id is written with toString and
        // read back as a String.
        if (lastLevelId != null) {
            treeMapSettingsNode.setAttributeValue(ATTR_LAST_LEVEL_ID, lastLevelId.toString());
        }
    }


    private String readLastLevelId(XMLData treeMapSettingsNode) {
        return treeMapSettingsNode.getAttributeStringValue(ATTR_LAST_LEVEL_ID, null);
    }

}
