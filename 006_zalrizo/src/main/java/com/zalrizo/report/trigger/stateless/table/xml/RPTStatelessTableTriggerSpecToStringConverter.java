/*
 * Turns a stateless table trigger spec into an XML string and back. Writing builds a base XML node
 * from the spec class and trigger id through the shared trigger conversion utilities, adds the
 * common condition-trigger attributes, then stores the expression under the "condition" attribute.
 * Reading parses the string with the same utilities, pulls each field back out and rebuilds the
 * spec, so both directions must agree on attribute names.
 */
package com.zalrizo.report.trigger.stateless.table.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.trigger.stateless.table.RPTStatelessTableTriggerElementSpec;
import com.zalrizo.report.trigger.util.xml.RPTXmlTriggerSpecConversionUtilities;
import com.zalrizo.util.xml.XMLData;

/**
 * Converter for {@link IRPTElementSpecToStringConverter} interface to support
 * {@link RPTStatelessTableTriggerElementSpec spec}.
 */
public class RPTStatelessTableTriggerSpecToStringConverter implements IRPTElementSpecToStringConverter {
    /** Property name for storing condition in XML */
    private static final String CONDITION_ATTR = "condition";

    @Override
    public Class getElementSpecClass() {
        return RPTStatelessTableTriggerElementSpec.class;
    }

    @Override
    public IRPTElementSpec createDefaultSpec() {
        // Default spec has an empty trigger id, expression and both templates, a null metadata
        // identifier, and empty output-field and accepted-action arrays, following the argument
        // order used when a spec is read back.
        return new RPTStatelessTableTriggerElementSpec("", "", "", "", null, new String[0], new int[0]);
    }

    @Override
    public String convertRPTElementSpecToString(final IRPTElementSpec elementSpec) throws RPTCannotConvertSpecException {
        // A spec of any other class is rejected by wrapping an RPTBadClassException that carries
        // the expected and actual class names.
        if (!(elementSpec instanceof RPTStatelessTableTriggerElementSpec)) {
            throw new RPTCannotConvertSpecException(
                new RPTBadClassException(RPTStatelessTableTriggerElementSpec.class.getName(),
                    elementSpec.getClass().getName())
            );
        }
        final RPTStatelessTableTriggerElementSpec spec = (RPTStatelessTableTriggerElementSpec) elementSpec;
        final XMLData data = RPTXmlTriggerSpecConversionUtilities.createTriggerSpecBase(getElementSpecClass(),
                spec.getTriggerId());
        RPTXmlTriggerSpecConversionUtilities.addConditionTriggerAttributes(data, spec);
        // The expression goes in its own attribute after the shared ones; reading looks it up by
        // the same CONDITION_ATTR name.
        data.setAttributeValue(CONDITION_ATTR, spec.getExpression());
        return data.stringValue(true, false);
    }

    @Override
    public IRPTElementSpec convertStringToRPTElementSpec(final String stringSpec)
            throws RPTCannotConvertSpecException {
        final XMLData xmlSpecData = RPTXmlTriggerSpecConversionUtilities.createXMLTriggerSpec(stringSpec);
        final String triggerId = RPTXmlTriggerSpecConversionUtilities.getTriggerId(xmlSpecData);
        final String metadataName = RPTXmlTriggerSpecConversionUtilities.getMetaDataName(xmlSpecData);
        final String triggerTemplate = RPTXmlTriggerSpecConversionUtilities.getTriggerTemplate(xmlSpecData);
        final String firingTemplate = RPTXmlTriggerSpecConversionUtilities.getFiringTemplate(xmlSpecData);
        final int[] acceptedActions = RPTXmlTriggerSpecConversionUtilities.getAcceptedSourceActions(xmlSpecData);
        final Object[] outputFields = RPTXmlTriggerSpecConversionUtilities.getOutputFields(xmlSpecData);
        // A missing condition attribute yields an empty expression rather than null.
        final String expression = xmlSpecData.getAttributeStringValue(CONDITION_ATTR, "");
        // Fields are read in a different order than the constructor takes them; the expression is
        // the second argument, right after the trigger id.
        return new RPTStatelessTableTriggerElementSpec(triggerId, expression, triggerTemplate, firingTemplate,
            metadataName, outputFields, acceptedActions
        );
    }
}
