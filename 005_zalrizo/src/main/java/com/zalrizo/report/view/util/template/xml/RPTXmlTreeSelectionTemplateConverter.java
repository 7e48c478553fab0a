/*
 * Converts between tree selection templates and XML. The selected tree paths go through the
 * inherited strings conversion as TreePath elements, and the optional search and update options go
 * into a separate TreeSelectionSettings element. Reading lets the superclass build the strings
 * template, reads the settings element if it is present, and combines both into an
 * RPTTreeSelectionTemplate. Writing stores the strings first and then appends the settings
 * element, but only when the template has settings.
 */
package com.zalrizo.report.view.util.template.xml;

import com.zalrizo.report.view.util.basetree.RPTTreeSelectionSettings;
import com.zalrizo.report.view.util.template.RPTTreeSelectionTemplate;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.common.StringsTemplate;
import com.zalrizo.util.template.common.xml.XmlStringsTemplateConverter;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlTreeSelectionTemplateConverter extends XmlStringsTemplateConverter {

    private static final String ELEMENT_TREE_PATH = "TreePath";
    private static final String ELEMENT_TREE_SELECTION_SETTINGS = "TreeSelectionSettings";

    private static final String ATTRIBUTE_LEVEL_INDEX = "levelIndex";
    private static final String ATTRIBUTE_NODE_NAME_SUBSTRING = "nodeNameSubstring";
    private static final String ATTRIBUTE_MATCH_CASE = "matchCase";
    private static final String ATTRIBUTE_FOLLOW_UPDATES = "followUpdates";
    private static final String ATTRIBUTE_LOOK_INTO_SELECTED_SUBTREES = "lookIntoSelectedSubtrees";

    
    /* (non-Javadoc)
     * @see com.zalrizo.util.template.ITemplateConverter#getType()
     */
    public Object getType() {
        return "Tree Selection";
    }


    /* (non-Javadoc)
     * @see com.zalrizo.util.template.common.xml.XmlStringsTemplateConverter#getStringElementName()
     */
    @Override
    protected String getStringElementName() {
        // Supplies TreePath as the string element name to the inherited strings conversion.
        return ELEMENT_TREE_PATH;
    }


    /* (non-Javadoc)
     * @see com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter#storeTemplateData(com.zalrizo.util.xml.XMLData, com.zalrizo.util.template.ITemplate)
     */
    @Override
    protected void storeTemplateData(XMLData documentData, ITemplate template) throws CannotConvertTemplateException {
        if (!(template instanceof RPTTreeSelectionTemplate)) {
            throw new IllegalArgumentException("Template is not an instance of " + RPTTreeSelectionTemplate.class);
        }
        // The type check runs first, so nothing is written for a wrong template; the paths are
        // stored before the settings element is appended.
        super.storeTemplateData(documentData, template);
        storeSettingsToXml(documentData, ((RPTTreeSelectionTemplate)template).getTreeSelectionSettings());
    }


    @Override
    protected ITemplate createTemplate(String type, XMLData documentData,
        String identifier) throws CannotConvertTemplateException {
        // identifier.toString() throws NullPointerException for a null identifier. A null result
        // from the superclass yields a template with a null path array instead of failing.
        StringsTemplate t = (StringsTemplate)super.createTemplate(type, documentData, identifier.toString());
        RPTTreeSelectionSettings settings = createSettingsFromXML(documentData);
        if (t == null) {
            return new RPTTreeSelectionTemplate(null, identifier, settings);
        } else {
            return new RPTTreeSelectionTemplate(t.getStringArray(), identifier, settings);
        }
    }


    /**
     * Null settings write nothing, and createSettingsFromXML returns null when the element is
     * absent, so a template without settings reads back without settings.
     */
    protected void storeSettingsToXml(XMLData documentData, RPTTreeSelectionSettings settings) {
        if (settings != null) {
            XMLData settingsData = new XMLData();
            settingsData.setDocumentRoot(settingsData.createNewElement(ELEMENT_TREE_SELECTION_SETTINGS));
            settingsData.setAttributeValue(ATTRIBUTE_FOLLOW_UPDATES, settings.isFollowUpdates());
            settingsData.setAttributeValue(ATTRIBUTE_LEVEL_INDEX, settings.getLevelIndex());
            settingsData.setAttributeValue(ATTRIBUTE_LOOK_INTO_SELECTED_SUBTREES, settings.isSelectedSubtreesChecked());
            settingsData.setAttributeValue(ATTRIBUTE_MATCH_CASE, settings.isMatchCase());
            settingsData.setAttributeValue(ATTRIBUTE_NODE_NAME_SUBSTRING, settings.getSubstringToLookFor());
            documentData.addData(settingsData);
        }
    }


    protected RPTTreeSelectionSettings createSettingsFromXML(XMLData docData) {
       XMLData settingsData =  docData.getDocumentPart(ELEMENT_TREE_SELECTION_SETTINGS);
       if (settingsData != null) {
           // Each missing attribute falls back to a default: level index 0, match case off, follow
           // updates off, and look into selected subtrees off. For example, <TreeSelectionSettings
           // levelIndex="2" matchCase="true"/> gives level index 2, match case on, and the other
           // two flags off.
           return new RPTTreeSelectionSettings(
               settingsData.getAttributeIntegerValue(ATTRIBUTE_LEVEL_INDEX, 0),
               settingsData.getAttributeStringValue(ATTRIBUTE_NODE_NAME_SUBSTRING, ""),
               settingsData.getAttributeBooleanValue(ATTRIBUTE_MATCH_CASE, false),
               settingsData.getAttributeBooleanValue(ATTRIBUTE_FOLLOW_UPDATES, false),
               settingsData.getAttributeBooleanValue(ATTRIBUTE_LOOK_INTO_SELECTED_SUBTREES, false));
       } else {
           return null;
       }
    }


}
