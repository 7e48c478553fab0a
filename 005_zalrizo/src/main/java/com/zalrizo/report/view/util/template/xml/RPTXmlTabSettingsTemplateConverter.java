/*
 * Converts between tab settings templates and an XML node whose TabSettings child holds the
 * settings. Reading requires that child and passes it to RPTVXmlUtilityFunctions to build the
 * settings. Writing creates a TabSettings element, lets the same utility class fill it from the
 * template's settings, and appends it to the node.
 */
package com.zalrizo.report.view.util.template.xml;

import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.template.RPTTabSettingsTemplate;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.IXmlTemplateConfigConstants;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * A template converter class to convert xml data node to RPTTabSettingsTemplate
 * instance and vice versa.
 * The tab settings are kept in a TabSettings child element of the xml node.
 */

public class RPTXmlTabSettingsTemplateConverter extends XmlAbstractTemplateConverter implements IXmlTemplateConfigConstants {

    protected static final String ELEMENT_TAB_SETTINGS = "TabSettings";

 

    /* (non-Javadoc)
     * @see com.zalrizo.util.template.ITemplateConverter#getType()
     */
    @Override
    public Object getType() {
        return "Tab Settings";
    }

    
    protected ITemplate createTemplate(String type, XMLData documentData, String identifier) throws CannotConvertTemplateException {
        XMLData tabSettingsData = null;
        RPTTabSettings tabSettings = null;
        
        tabSettingsData = documentData.getDocumentPart(ELEMENT_TAB_SETTINGS);
        
        if (tabSettingsData == null) {
            // A node without a TabSettings child fails conversion with an element-not-found error,
            // before any settings are built.
            throw new CannotConvertTemplateException(XMLException.createElementNotFound(ELEMENT_TAB_SETTINGS));
        }
        tabSettings = RPTVXmlUtilityFunctions.createTabSettingsFromXml(tabSettingsData);
        
        return new RPTTabSettingsTemplate(tabSettings, identifier);
    }


    protected void storeTemplateData(XMLData documentData, ITemplate template) throws CannotConvertTemplateException {
        // Any other template type is rejected as a caller error before anything is written to
        // documentData.
        if (!(template instanceof RPTTabSettingsTemplate)) {
            throw new IllegalArgumentException("Template is not an instance of " + RPTTabSettingsTemplate.class);
        }

        XMLData tabSettingsData = new XMLData();
        // The root element is created through the target document's createNewElement. The utility
        // call fills this element before the whole part is appended.
        tabSettingsData.setDocumentRoot(documentData.createNewElement(ELEMENT_TAB_SETTINGS));
        RPTTabSettings settings = 
            ((RPTTabSettingsTemplate)template).getTabSettings();
        RPTVXmlUtilityFunctions.storeTabSettingsToXml(tabSettingsData, settings);
        documentData.addData(tabSettingsData);
    }

}
