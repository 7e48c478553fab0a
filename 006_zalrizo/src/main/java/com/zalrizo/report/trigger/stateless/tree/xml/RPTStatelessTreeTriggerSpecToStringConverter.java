/*
 * Turns a stateless tree trigger spec into an XML string and back. Besides the shared base node
 * and the condition-trigger attributes written through the trigger conversion utilities, it stores
 * the main expression under "condition", the node-matching expression under "matchedCondition",
 * and the actual level id through a dedicated utility call. Reading mirrors each write with the
 * same names and helpers, so a change to one side must be made on the other.
 */
package com.zalrizo.report.trigger.stateless.tree.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.trigger.stateless.tree.RPTStatelessTreeTriggerElementSpec;
import com.zalrizo.report.trigger.util.xml.RPTXmlTriggerSpecConversionUtilities;
import com.zalrizo.util.xml.XMLData;

/**
 * Converter for {@link IRPTElementSpecToStringConverter} interface to support
 * {@link RPTStatelessTreeTriggerElementSpec spec}.
 */
public class RPTStatelessTreeTriggerSpecToStringConverter implements IRPTElementSpecToStringConverter {
    /** Property name for storing condition in XML */
    private static final String CONDITION_ATTR = "condition";

    /** Property name for storing matching condition in XML */
    private static final String MATCHED_CONDITION_ATTR = "matchedCondition";
    
    public Class getElementSpecClass() {
        return RPTStatelessTreeTriggerElementSpec.class;
    }

    public IRPTElementSpec createDefaultSpec() {
        // Default spec is empty throughout, with a null metadata identifier and an empty string,
        // not null, as the level identifier.
        return new RPTStatelessTreeTriggerElementSpec("", "", "", "", null, new String[0], new int[0], "", "");
    }

    public String convertRPTElementSpecToString(final IRPTElementSpec elementSpec) throws RPTCannotConvertSpecException {
        // Specs of any other class are rejected, with the expected and actual class names wrapped
        // in the conversion exception.
        if (!(elementSpec instanceof RPTStatelessTreeTriggerElementSpec)) {
            throw new RPTCannotConvertSpecException(
                new RPTBadClassException(RPTStatelessTreeTriggerElementSpec.class.getName(),
                    elementSpec.getClass().getName())
            );
        }
        final RPTStatelessTreeTriggerElementSpec triggerSpec = (RPTStatelessTreeTriggerElementSpec) elementSpec;
        final XMLData data = RPTXmlTriggerSpecConversionUtilities.createTriggerSpecBase(getElementSpecClass(),
                triggerSpec.getTriggerId());
        RPTXmlTriggerSpecConversionUtilities.addConditionTriggerAttributes(data, triggerSpec);
        data.setAttributeValue(CONDITION_ATTR, triggerSpec.getExpression());
        // The matched expression is kept in its own attribute so it round-trips separately from
        // the main condition.
        data.setAttributeValue(MATCHED_CONDITION_ATTR, triggerSpec.getMatchedExpression());
        // The level id is held as an Object in the spec, but reading takes it back as a String.
        RPTXmlTriggerSpecConversionUtilities.setActualLevelId(data, triggerSpec.getLevelIdentifier());
        return data.stringValue(true, false);
    }

    public IRPTElementSpec convertStringToRPTElementSpec(final String stringSpec) throws RPTCannotConvertSpecException {
        final XMLData xmlSpecData = RPTXmlTriggerSpecConversionUtilities.createXMLTriggerSpec(stringSpec);
        final String triggerId = RPTXmlTriggerSpecConversionUtilities.getTriggerId(xmlSpecData);
        final String metadataName = RPTXmlTriggerSpecConversionUtilities.getMetaDataName(xmlSpecData);
        final String triggerTemplate = RPTXmlTriggerSpecConversionUtilities.getTriggerTemplate(xmlSpecData);
        final String firingTemplate = RPTXmlTriggerSpecConversionUtilities.getFiringTemplate(xmlSpecData);
        final Object[] outputFields = RPTXmlTriggerSpecConversionUtilities.getOutputFields(xmlSpecData);
        final int[] acceptedActions = RPTXmlTriggerSpecConversionUtilities.getAcceptedSourceActions(xmlSpecData);
        final String expression = xmlSpecData.getAttributeStringValue(CONDITION_ATTR, "");
        // Missing condition or matchedCondition attributes read as empty strings.
        final String matchedExpression = xmlSpecData.getAttributeStringValue(MATCHED_CONDITION_ATTR, "");
        final String levelId = RPTXmlTriggerSpecConversionUtilities.getActualLevelId(xmlSpecData);
        // The two expressions go second and eighth, with the level id last, matching the spec
        // constructor's order.
        return new RPTStatelessTreeTriggerElementSpec(triggerId, expression, triggerTemplate, firingTemplate,
                metadataName, outputFields, acceptedActions, matchedExpression, levelId);
    }
}
