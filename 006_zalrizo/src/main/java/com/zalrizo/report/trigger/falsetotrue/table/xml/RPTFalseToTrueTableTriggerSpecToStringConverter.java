/*
 * Converts table false-to-true trigger specs to and from XML strings. Writing starts from a base
 * XML record made by the shared trigger utilities, then adds the common condition-trigger
 * attributes and this trigger's two expressions. Reading goes the other way: it parses the string,
 * pulls the shared fields through the same utilities, then reads both expressions. Both directions
 * use the same two attribute keys, so a written spec can be read back.
 */
package com.zalrizo.report.trigger.falsetotrue.table.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.trigger.falsetotrue.table.RPTFalseToTrueTableTriggerElementSpec;
import com.zalrizo.report.trigger.util.xml.RPTXmlTriggerSpecConversionUtilities;
import com.zalrizo.util.xml.XMLData;

public class RPTFalseToTrueTableTriggerSpecToStringConverter implements IRPTElementSpecToStringConverter {
   
    /**
     * {@inheritDoc}
     */
    public Class getElementSpecClass() {
        return RPTFalseToTrueTableTriggerElementSpec.class;
    }

    /**
     * {@inheritDoc}
     */
    public IRPTElementSpec createDefaultSpec() {
        // The default spec has empty strings for the id, expressions and templates, a null
        // metadata identifier and empty arrays, so it holds no nulls except the metadata.
        return new RPTFalseToTrueTableTriggerElementSpec("", "", "", "", "", "",
                null, new String[0], new int[0]);
    }

    /**
     * {@inheritDoc}
     */
    public String convertRPTElementSpecToString(IRPTElementSpec elementSpec) throws RPTCannotConvertSpecException {
        // Any other spec class is rejected with a bad-class error that names both the expected
        // class and the actual class.
        if (!(elementSpec instanceof RPTFalseToTrueTableTriggerElementSpec))
            throw new RPTCannotConvertSpecException(new RPTBadClassException(RPTFalseToTrueTableTriggerElementSpec.class.getName(),
                                                                  elementSpec.getClass().getName()));
        RPTFalseToTrueTableTriggerElementSpec triggerSpec =
            (RPTFalseToTrueTableTriggerElementSpec)elementSpec;

        XMLData data = RPTXmlTriggerSpecConversionUtilities.createTriggerSpecBase(getElementSpecClass(), triggerSpec.getTriggerId());
        // The shared utility writes the attributes common to condition triggers. Only the matching
        // and firing expressions are written here, under the keys that
        // convertStringToRPTElementSpec reads back.
        RPTXmlTriggerSpecConversionUtilities.addConditionTriggerAttributes(data, triggerSpec);
        data.setAttributeValue(MATCHING_CONDITION_ATTR, triggerSpec.getMatchedExpression());
        data.setAttributeValue(FIRING_CONDITION_ATTR, triggerSpec.getEvaluateExpression());
        return data.stringValue(true, false);

    }
    
    /**
     * {@inheritDoc}
     */
    public IRPTElementSpec convertStringToRPTElementSpec(String stringSpec) throws RPTCannotConvertSpecException {
        XMLData xmlSpecData = RPTXmlTriggerSpecConversionUtilities.createXMLTriggerSpec(stringSpec);
        String triggerId = RPTXmlTriggerSpecConversionUtilities.getTriggerId(xmlSpecData);
        String metadataName = RPTXmlTriggerSpecConversionUtilities.getMetaDataName(xmlSpecData);
        String triggerTemplate = RPTXmlTriggerSpecConversionUtilities.getTriggerTemplate(xmlSpecData);
        String firingTemplate = RPTXmlTriggerSpecConversionUtilities.getFiringTemplate(xmlSpecData);
        String matchingTemplate = RPTXmlTriggerSpecConversionUtilities.getMatchingTemplate(xmlSpecData);
        Object[] outputFields = RPTXmlTriggerSpecConversionUtilities.getOutputFields(xmlSpecData);
        int[] acceptedActions = RPTXmlTriggerSpecConversionUtilities.getAcceptedSourceActions(xmlSpecData);
        // A missing attribute yields an empty string rather than null. So a stored string without
        // expressions gives a spec with empty expressions.
        String matchingCondition = xmlSpecData.getAttributeStringValue(MATCHING_CONDITION_ATTR, "");
        String firingCondition = xmlSpecData.getAttributeStringValue(FIRING_CONDITION_ATTR, "");
        
        // The argument order follows the spec constructor. The matching template fills the
        // matched-entity template slot, the firing template fills the firing-info slot, and the
        // metadata name string is passed as the metadata identifier.
        return new RPTFalseToTrueTableTriggerElementSpec(triggerId, matchingCondition, firingCondition, triggerTemplate, matchingTemplate,
                firingTemplate, metadataName, outputFields, acceptedActions);
    }
    
    

    /**
     * Changing either key would stop strings written under the old key from yielding their
     * expressions.
     */
    private static final String MATCHING_CONDITION_ATTR = "matchingCondition";
    private static final String FIRING_CONDITION_ATTR = "firingCondition";
}
