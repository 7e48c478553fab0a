package com.zalrizo.report.trigger.delta.table.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.trigger.delta.RPTDeltaTriggerElementSpec;
import com.zalrizo.report.trigger.delta.table.RPTDeltaTableTriggerElementSpec;
import com.zalrizo.report.trigger.util.xml.RPTXmlTriggerSpecConversionUtilities;
import com.zalrizo.util.xml.XMLData;

/**
 * Converts table delta trigger specs to and from XML. The attribute names below are the stored
 * format, so renaming one stops existing specs from being read.
 */
public class RPTDeltaTableTriggerSpecToStringConverter implements IRPTElementSpecToStringConverter{

    private static final String MATCHING_CONDITION_ATTR = "matchingCondition";
    private static final String DELTA_FIELD_ATTR = "deltaField";
    private static final String DELTA_OPERATION_ATTR = "deltaOperation";
    private static final String DELTA_VALUE_ATTR = "deltaValue";
    private static final String CALCULATE_DELTA_MODE_ATTR = "calculateDeltaMode";
    private static final String FILTER_EXPRESSION = "filterExpression";

    /**
     * Gets the spec class that this converter handles.
     *
     * @return The spec class that this converter handles.
     */
    public Class getElementSpecClass(){
        return RPTDeltaTableTriggerElementSpec.class;
    }


    /**
     * Creates a spec object with (mostly empty) default values.
     *
     * @return A new spec object with default values.
     */
    public IRPTElementSpec createDefaultSpec(){
        // The defaults are empty strings, no metadata id, no output fields or accepted actions, a
        // delta of 0 and delta since last change. The same defaults are used when reading a spec
        // that lacks those attributes.
        return new RPTDeltaTableTriggerElementSpec("","","","","","",
                "", RPTDeltaTableTriggerElementSpec.DEFAULT_OPERATION, 0, RPTDeltaTriggerElementSpec.CALCULATE_DELTA_SINCE_LAST_CHANGE, (String)null, new String[0], new int[0]);
    }


    /**
     * Converts the specified spec to a String representation, usually XML, that can be
     * converted back via {@link #convertStringToRPTElementSpec(String)}.
     *
     * @param elementSpec The object to convert to a String representation
     * @return A representation of the specifed object
     * @throws RPTCannotConvertSpecException if the specified object cannot be converted into XML.  This usually occurs because the input
     *                                       object is the wrong type, or the input object contains illegal values.
     */
    public String convertRPTElementSpecToString(IRPTElementSpec elementSpec) throws RPTCannotConvertSpecException{
        // Any other spec type is rejected here, including tree delta specs, which do not extend
        // the table spec.
        if (!(elementSpec instanceof RPTDeltaTableTriggerElementSpec)){
            throw new RPTCannotConvertSpecException(new RPTBadClassException(
                    RPTDeltaTableTriggerElementSpec.class.getName(), elementSpec.getClass().getName()));
        }
        RPTDeltaTableTriggerElementSpec triggerSpec = (RPTDeltaTableTriggerElementSpec)elementSpec;
        XMLData data = RPTXmlTriggerSpecConversionUtilities.createTriggerSpecBase(getElementSpecClass(),
                triggerSpec.getTriggerId());

        RPTXmlTriggerSpecConversionUtilities.addConditionTriggerAttributes(data, triggerSpec);
        data.setAttributeValue(MATCHING_CONDITION_ATTR, triggerSpec.getMatchedExpression());
        // The delta field name is held as an Object but stored as its toString(), so a spec read
        // back always carries a String name.
        data.setAttributeValue(DELTA_FIELD_ATTR, triggerSpec.getDeltaFieldName().toString());
        // The operation is written as its numeric code, which is the form the reader tries first.
        data.setAttributeValue(DELTA_OPERATION_ATTR, triggerSpec.getDeltaOperation().getCode());
        data.setAttributeValue(DELTA_VALUE_ATTR, String.valueOf(triggerSpec.getDeltaValue()));
        data.setAttributeValue(CALCULATE_DELTA_MODE_ATTR, triggerSpec.getDeltaCalculationMode());
        String filterExpression = triggerSpec.getFilterExpression();
        // The filter is written only when it is not blank. On read, a missing filter becomes "",
        // so a null or blank filter comes back as "".
        if (filterExpression != null && filterExpression.trim().length() > 0){
            data.setAttributeValue(FILTER_EXPRESSION, filterExpression);
        }
        return data.stringValue(true,false);
    }


    /**
     * Converts a String create metadata that represents an object of the type specified by
     * {@link #getElementSpecClass()}.
     *
     * @param stringSpec the String representation of the metadata that represents the spec object.
     * @return An object of the type specified by {@link #getElementSpecClass()}.
     * @throws RPTCannotConvertSpecException if the specifed String does not represent an object of the expected type or the specified
     *                                       String is invalid in some other way. Exception defers for different classes and might wrap other exceptions.
     */

    public IRPTElementSpec convertStringToRPTElementSpec(String stringSpec) throws RPTCannotConvertSpecException{
        XMLData xmlSpecData = RPTXmlTriggerSpecConversionUtilities.createXMLTriggerSpec(stringSpec);

        String triggerId = RPTXmlTriggerSpecConversionUtilities.getTriggerId(xmlSpecData);
        String metaDataName = RPTXmlTriggerSpecConversionUtilities.getMetaDataName(xmlSpecData);
        String triggerTemplate = RPTXmlTriggerSpecConversionUtilities.getTriggerTemplate(xmlSpecData);
        String firingTemplate = RPTXmlTriggerSpecConversionUtilities.getFiringTemplate(xmlSpecData);
        String matchingTemplate = RPTXmlTriggerSpecConversionUtilities.getMatchingTemplate(xmlSpecData);
        Object[] outputFields = RPTXmlTriggerSpecConversionUtilities.getOutputFields(xmlSpecData);
        int[] acceptedActions = RPTXmlTriggerSpecConversionUtilities.getAcceptedSourceActions(xmlSpecData);

        // Missing string attributes read as "".
        String matchingCondition = xmlSpecData.getAttributeStringValue(MATCHING_CONDITION_ATTR,"");
        String deltaFieldName = xmlSpecData.getAttributeStringValue(DELTA_FIELD_ATTR,"");
        String filterExpression = xmlSpecData.getAttributeStringValue(FILTER_EXPRESSION, "");

        RPTDeltaTriggerElementSpec.DeltaOperation deltaOperation;
        String deltaOperationStr = xmlSpecData.getAttributeStringValue(DELTA_OPERATION_ATTR,"");
        // The numeric code is tried first. Text that is not a number, including a missing
        // attribute read as "", falls back to the lookup by presentation text.
        try{
            deltaOperation = RPTDeltaTriggerElementSpec.DeltaOperation.valueOfCode(Integer.parseInt(deltaOperationStr));
        }catch (NumberFormatException ex){
            deltaOperation = RPTDeltaTriggerElementSpec.DeltaOperation.valueOfPresentation(deltaOperationStr);
        }
        // A missing delta value defaults to 0 and a missing mode to delta since last change,
        // matching createDefaultSpec().
        double deltaValue = xmlSpecData.getAttributeDoubleValue(DELTA_VALUE_ATTR,0);
        int calculateDeltaMode = xmlSpecData.getAttributeIntegerValue(CALCULATE_DELTA_MODE_ATTR,RPTDeltaTriggerElementSpec.CALCULATE_DELTA_SINCE_LAST_CHANGE);
        // The matching template fills the matched-entity output slot and the firing template fills
        // the firing-info slot; this order must match the constructor.
        return new RPTDeltaTableTriggerElementSpec(triggerId, matchingCondition, filterExpression,
                triggerTemplate, matchingTemplate, firingTemplate, deltaFieldName, deltaOperation, deltaValue,
                calculateDeltaMode, metaDataName, outputFields, acceptedActions);
    }
}
