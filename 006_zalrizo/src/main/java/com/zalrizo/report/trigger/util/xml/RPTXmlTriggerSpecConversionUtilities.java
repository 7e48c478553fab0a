package com.zalrizo.report.trigger.util.xml;

import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.xml.RPTXmlCannotConvertSpecException;
import com.zalrizo.report.trigger.IRPTTriggerSourceActions;
import com.zalrizo.report.trigger.RPTConditionTriggerElementSpec;
import com.zalrizo.report.trigger.RPTEntityTriggerElementSpec;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

/**
 * Utility class for common operations with XML representation of trigger specification conversion;
 * @see IRPTTriggerElementSpec, IRPTEntityTriggerElementSpec, IRPTConditionTriggerElementSpec.
 */
public class RPTXmlTriggerSpecConversionUtilities {

    /**
     * Name of the root tag of the original XML specification.
     */
    private static final String ELEMENT_SPEC_TAG = "ReportElement";

    /**
     * Name of the 'type' attribute of the root tag of the original XML specification.
     */
    private static final String TYPE_ATTR = "type";

    /**
     * Name of the 'id' attribute in XML representation.
     */
    private static final String TRIGGER_ID_ATTR = "id";

    /**
     * Name of the attribute that contains tigger output template.
     */
    private static final String TRIGGER_TEMPLATE_ATTR = "triggerTemplate";

    /**
     * Name of the attribute that contains trigger firing info output template.
     */
    private static final String FIRING_TEMPLATE_ATTR = "firingTemplate";

    /**
     * Name of the metadata name attribute.
     */
    private static final String METADATA_NAME_ATTR = "metadataName";

    /**
     * For backward compatibility.
     */
    private static final String TABLE_METADATA_NAME_ATTR = "tableTriggerMetaDataName";

    /**
     * For backward compatibility.
     */
    private static final String TREE_METADATA_NAME_ATTR = "treeTriggerMetaDataName";

    /**
     * Name of the attribute for trigger condition specification.
     */
    private static final String CONDITION_ATTR = "condition";

    /**
     * Name of the attribute that contaitns output fields ids.
     */
    private static final String OUTPUT_FIELDS_ATTR = "outputFieldIds";

    /**
     * Name of the attribute that contains mathing template for IRPTEntityTriggerElementSpec.
     */
    private static final String MATCHING_TEMPLATE_ATTR = "matchingTemplate";

    /**
     * Name of the attribute that contains actual level id.
     */
    private static final String LEVEL_ID_ATTR = "levelId";

    /**
     * Name of the attribute that contains accepted source actions ids.
     */
    private static final String ACCEPTED_ACTIONS_ATTR = "actions";

    /**
     * Comma.
     */
    private static final String COMMA = ",";

    /**
     * Creates an empty XML data in  the trigger specification format for the given trigger element class and id.
     * @param triggerClass trigger element class.
     * @param triggerId trigger IRPTElementSpec ID
     * @return XMLData populated just with the element name and element id.
     */
    public static XMLData createTriggerSpecBase(Class triggerClass, Object triggerId) {
        // The document root is set first so the attribute calls that follow land on the
        // ReportElement tag.
        XMLData data = new XMLData();
        data.setDocumentRoot(data.createNewElement(ELEMENT_SPEC_TAG));
        // The type written here is whatever the registry maps the class to; createXMLTriggerSpec
        // later rejects a spec whose root lacks this attribute.
        data.setAttributeValue(TYPE_ATTR, RPTElementTypeRegistry.getInstance().getElementType(triggerClass));
        // A null id is stored as an empty string, so getTriggerId returns "" whether the id was
        // null or never written.
        data.setAttributeValue(TRIGGER_ID_ATTR, triggerId != null ? triggerId.toString() : "");
        return data;
    }

    /**
     * Creates an XML representation of the trigger specification after it was converted from a string representation.
     * @param stringSpec string representation.
     * @return XMLData with an XML representation of the trigger specification.
     * @throws RPTCannotConvertSpecException in case if string cannot be converted.
     */
    public static XMLData createXMLTriggerSpec(String stringSpec) throws RPTCannotConvertSpecException {
        // Null and empty input are rejected before parsing, with the "string is null" error in
        // both cases.
        if (stringSpec == null || stringSpec.length() <= 0) {
            throw RPTCannotConvertSpecException.createStringIsNull();
        }
        XMLData xmlSpecData = null;
        try {
            xmlSpecData = XMLData.valueOfWithException(stringSpec);
        } catch (XMLBadDataException ex) {
            throw RPTCannotConvertSpecException.createStringCannotBeConverted(stringSpec, ex);
        }
        // Narrows to the ReportElement part; all attribute getters in this class are meant to be
        // given this narrowed data, not the whole document.
        xmlSpecData = xmlSpecData.getDocumentPart(ELEMENT_SPEC_TAG);
        if (xmlSpecData == null) {
            throw new RPTXmlCannotConvertSpecException(ELEMENT_SPEC_TAG);
        }
        // Only the presence of the type attribute is checked here; its value is not compared with
        // the registry.
        String type = xmlSpecData.getAttributeStringValue(TYPE_ATTR, null);
        if (type == null) {
            throw new RPTXmlCannotConvertSpecException(TYPE_ATTR, ELEMENT_SPEC_TAG);
        }
        return xmlSpecData;
    }

    /**
     * Retrieves trigger element ID from the given XML trigger specification.
     * @param xmlSpec XML representation of the trigger specification.
     * @return ID of the trigger element, value of the TRIGGER_ID_ATTR attribute.
     */
    public static String getTriggerId(XMLData xmlSpec) {
        // Never returns null; a missing id reads as "".
        return xmlSpec.getAttributeStringValue(TRIGGER_ID_ATTR, "");
    }

    /**
     * Returns a value of the METADATA_NAME_ATTR, TABLE_METADATA_NAME_ATTR or TREE_METADATA_NAME_ATTR attribute if exist;
     * @param xmlSpec XML representation of the trigger specification.
     * @return name of the metadata iff any.
     */
    public static String getMetaDataName(XMLData xmlSpec) {
        // Lookup order matters: metadataName wins over the two legacy names, and the table name
        // wins over the tree name. Returns null when none is present. The writer only ever sets
        // metadataName, so the legacy names are only read.
        String metaDataName = xmlSpec.getAttributeStringValue(METADATA_NAME_ATTR, null);
        if (metaDataName == null) {
            metaDataName = xmlSpec.getAttributeStringValue(TABLE_METADATA_NAME_ATTR, null);
        }
        if (metaDataName == null) {
            metaDataName = xmlSpec.getAttributeStringValue(TREE_METADATA_NAME_ATTR, null);
        }
        return metaDataName;
    }

    /**
     * Retrieves trigger element output template id from the given XML trigger specification.
     * @param xmlSpec XML representation of the trigger specification.
     * @return Template ID of the trigger element, value of the TRIGGER_TEMPLATE_ATTR attribute.
     */
    public static String getTriggerTemplate(XMLData xmlSpec) {
        // A missing attribute reads as "", not null, as in the other template getters.
        return xmlSpec.getAttributeStringValue(TRIGGER_TEMPLATE_ATTR, "");
    }

    /**
     * Retrieves firing information template id from the given XML trigger specification.
     * @param xmlSpec XML representation of the trigger specification.
     * @return Template ID of the trigger element, value of the FIRING_TEMPLATE_ATTR attribute.
     */
    public static String getFiringTemplate(XMLData xmlSpec) {
        return xmlSpec.getAttributeStringValue(FIRING_TEMPLATE_ATTR, "");
    }

    /**
     * Retrieves matching template id from the given XML trigger specification.
     * @param xmlSpec XML representation of the trigger specification.
     * @return Template ID of the trigger element, value of the MATCHING_TEMPLATE_ATTR attribute.
     */
    public static String getMatchingTemplate(XMLData xmlSpec) {
        return xmlSpec.getAttributeStringValue(MATCHING_TEMPLATE_ATTR, "");
    }

    /**
     * Retrieves an array of the  trigger element output fields ids from the given XML trigger specification.
     * @param xmlSpec XML representation of the trigger specification.
     * @return array of fields id.
     */
    public static Object[] getOutputFields(XMLData xmlSpec) {
        String xmlOutputFields = xmlSpec.getAttributeStringValue(OUTPUT_FIELDS_ATTR, null);
        // A missing attribute gives an empty array. Ids are split on commas because
        // addConditionTriggerAttributes joins them with commas, so an id that itself contains a
        // comma does not read back as one id.
        return xmlOutputFields != null ? UtilityFunctions.getTokens(xmlOutputFields, COMMA, true) : new Object[0];
    }

    /**
     * Retrieves an array of the ids of accepted trigger source actions from the given XML trigger specification.
     * @param xmlSpec XML representation of the trigger specification.
     * @return int array with trigger source actions ids.
     */
    public static int[] getAcceptedSourceActions(XMLData xmlSpec) {
        String actionsStr = xmlSpec.getAttributeStringValue(ACCEPTED_ACTIONS_ATTR, null);
        // A missing attribute means every source action is accepted. addConditionTriggerAttributes
        // always writes this attribute, even as "" for a null or empty array, so this default
        // applies only to specs that never went through that writer.
        return actionsStr != null ? UtilityFunctions.getIntTokens(actionsStr, COMMA) : IRPTTriggerSourceActions.ALL_SOURCE_ACTIONS;
    }

    /**
     * Stores the given trigger specification in a conterained condition-sensetive trigger specification.
     * @param xmlSpec the given XML document.
     * @param triggerSpec trigger specification.
     */
    public static void addConditionTriggerAttributes(XMLData xmlSpec, RPTConditionTriggerElementSpec triggerSpec) {
        xmlSpec.setAttributeValue(TRIGGER_TEMPLATE_ATTR, triggerSpec.getTriggerOutputTemplate());
        xmlSpec.setAttributeValue(FIRING_TEMPLATE_ATTR, triggerSpec.getFiringInfoOutputTemplate());
        // The metadata name is written only when present; with a null identifier any metadataName
        // already on the element is left as it is.
        Object metaDataId = triggerSpec.getMetaDataIdentifier();
        if (metaDataId != null) {
            xmlSpec.setAttributeValue(METADATA_NAME_ATTR, metaDataId.toString());
        }
        // Output field ids are turned into strings and joined with commas, the form
        // getOutputFields splits.
        String fields = UtilityFunctions.arrayToString(UtilityFunctions.toStringArray(triggerSpec.getOutputFieldIds()), COMMA);
        xmlSpec.setAttributeValue(OUTPUT_FIELDS_ATTR, fields);
        xmlSpec.setAttributeValue(ACCEPTED_ACTIONS_ATTR, intArrayToString(triggerSpec.getAcceptedSourceActions()));
    }

    /**
     * Converts an array of int values into String representation. Value parts are separated by the comma.
     * @param array array of int values.
     * @return String reprezentation of the array.
     */
    private static String intArrayToString(int[] array) {
        // For example, {1, 2, 3} gives "1,2,3". A null or empty array gives "".
        StringBuffer result = new StringBuffer();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                result.append(array[i]);
                // The comma goes only between elements, so there is no trailing separator.
                if (i != array.length - 1) {
                    result.append(COMMA);
                }
            }
        }
        return result.toString();
    }

    /**
     * Stores the given trigger specification in a conterained xml-base trigger specification.
     * @param xmlSpec the given XML document.
     * @param triggerSpec trigger specification.
     */
    public static void addEntityTriggerAttributes(XMLData xmlSpec, RPTEntityTriggerElementSpec triggerSpec) {
        // The entity spec is written as a condition spec first, then the matching template is
        // added, so an entity spec carries every condition attribute plus this one.
        addConditionTriggerAttributes(xmlSpec, triggerSpec);
        xmlSpec.setAttributeValue(MATCHING_TEMPLATE_ATTR, triggerSpec.getMatchedEntityOutputTemplate());
    }

    /**
     * Retrieves a value of the level id attribute from the original specification if any.
     * @param xmlSpec original XML specification.
     * @return the level id as a string.
     */
    public static String getActualLevelId(XMLData xmlSpec) {
        // Returns null when absent, unlike the template getters, which return "".
        return xmlSpec.getAttributeStringValue(LEVEL_ID_ATTR, null);
    }

    /**
     * Saves the given actual level id to the original specification.
     * @param xmlSpec original XML specification.
     * @param levelId the level id.
     */
    public static void setActualLevelId(XMLData xmlSpec, Object levelId) {
        // A null level id writes nothing, so an existing levelId attribute is kept.
        if (levelId != null) {
            xmlSpec.setAttributeValue(LEVEL_ID_ATTR, levelId.toString());
        }
    }
}
