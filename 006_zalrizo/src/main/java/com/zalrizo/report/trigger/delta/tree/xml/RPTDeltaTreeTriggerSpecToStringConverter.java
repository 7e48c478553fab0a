/*
 * Converts delta tree trigger specs to and from an XML string and supplies a default spec. Writing
 * starts from a base XML record that holds this converter's spec class and the trigger id. Shared
 * utilities then add the common condition-trigger attributes, and this class adds its own delta
 * attributes. Reading parses the string back, collects the common values through the same
 * utilities and reads the delta attributes with fallbacks. It then passes everything to the spec
 * constructor in the same slot order that createDefaultSpec uses.
 */
package com.zalrizo.report.trigger.delta.tree.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.trigger.delta.RPTDeltaTriggerElementSpec;
import com.zalrizo.report.trigger.delta.tree.RPTDeltaTreeTriggerElementSpec;
import com.zalrizo.report.trigger.util.xml.RPTXmlTriggerSpecConversionUtilities;
import com.zalrizo.util.xml.XMLData;

public class RPTDeltaTreeTriggerSpecToStringConverter implements IRPTElementSpecToStringConverter {

	/**
	 * Attribute names are the only link between the writer and the reader; renaming one makes
	 * stored specs read back with the fallback values.
	 */
	private static final String MATCHING_CONDITION_ATTR = "matchingCondition";
	private static final String DELTA_FIELD_ATTR        = "deltaField";
	private static final String DELTA_OPERATION_ATTR    = "deltaOperation";
	private static final String DELTA_VALUE_ATTR        = "deltaValue";
	private static final String CALCULATE_DELTA_MODE_ATTR        = "calculateDeltaMode";
	private static final String FILTER_EXPRESSION       = "filterExpression";
	
	public Class getElementSpecClass() {
		return RPTDeltaTreeTriggerElementSpec.class;
	}

	/**
	 * Default spec: empty strings, the default operation, delta value 0, delta since last change,
	 * no metadata, no output fields and no accepted actions.
	 */
	public IRPTElementSpec createDefaultSpec() {
		// The first six strings fill the trigger id, matching condition, filter expression and the
		// three templates, and the seventh is the delta field name, as in the read-side
		// constructor call.
		return new RPTDeltaTreeTriggerElementSpec("", "", "", "", "", "",
																						  "",
																						  RPTDeltaTreeTriggerElementSpec.DEFAULT_OPERATION, 0D, RPTDeltaTriggerElementSpec.CALCULATE_DELTA_SINCE_LAST_CHANGE,
																						  null,
																						  new String[0], new int[0],
																						  "");
	}
	
	public String convertRPTElementSpecToString( IRPTElementSpec elementSpec ) throws RPTCannotConvertSpecException {
		// Any other spec type is refused, with the expected and actual class names wrapped in the
		// conversion exception.
		if ( !(elementSpec instanceof RPTDeltaTreeTriggerElementSpec) )
			throw new RPTCannotConvertSpecException( new RPTBadClassException(RPTDeltaTreeTriggerElementSpec.class.getName(),
																																				elementSpec.getClass().getName()) );
		RPTDeltaTreeTriggerElementSpec triggerSpec = (RPTDeltaTreeTriggerElementSpec)elementSpec;
		XMLData data = RPTXmlTriggerSpecConversionUtilities.createTriggerSpecBase( getElementSpecClass(),
																															                 triggerSpec.getTriggerId() );
		// The reader recovers the metadata name, templates, output fields and accepted actions
		// through the matching utility getters.
		RPTXmlTriggerSpecConversionUtilities.addConditionTriggerAttributes( data, triggerSpec );															                 
		data.setAttributeValue( MATCHING_CONDITION_ATTR, triggerSpec.getMatchedExpression() );															                 
		data.setAttributeValue( DELTA_FIELD_ATTR, triggerSpec.getDeltaFieldName().toString() );															                 
		// The operation is stored by its code; the reader parses that code first.
		data.setAttributeValue( DELTA_OPERATION_ATTR, (triggerSpec.getDeltaOperation()).getCode() );															                 
		data.setAttributeValue( DELTA_VALUE_ATTR, String.valueOf(triggerSpec.getDeltaValue()) );															                 
		data.setAttributeValue( CALCULATE_DELTA_MODE_ATTR, triggerSpec.getDeltaCalculationMode() );
		RPTXmlTriggerSpecConversionUtilities.setActualLevelId( data, triggerSpec.getLevelIdentifier() );
		String filterExpression = triggerSpec.getFilterExpression();
		// A null or blank filter writes no attribute, and the reader then gets an empty string, so
		// a whitespace-only filter reads back as "".
		if (filterExpression != null && filterExpression.trim().length() > 0) {
			data.setAttributeValue(FILTER_EXPRESSION, filterExpression);
		}
		return data.stringValue( true, false );
	}
	public IRPTElementSpec convertStringToRPTElementSpec( String stringSpec ) throws RPTCannotConvertSpecException {
		XMLData xmlSpecData = RPTXmlTriggerSpecConversionUtilities.createXMLTriggerSpec( stringSpec );
		String    triggerId              = RPTXmlTriggerSpecConversionUtilities.getTriggerId( xmlSpecData );
		String    metaDataName           = RPTXmlTriggerSpecConversionUtilities.getMetaDataName( xmlSpecData );
		String    triggerTemplate        = RPTXmlTriggerSpecConversionUtilities.getTriggerTemplate( xmlSpecData );
		String    firingTemplate         = RPTXmlTriggerSpecConversionUtilities.getFiringTemplate( xmlSpecData );
		String    matchingTemplate       = RPTXmlTriggerSpecConversionUtilities.getMatchingTemplate( xmlSpecData );
		Object[]  outputFields           = RPTXmlTriggerSpecConversionUtilities.getOutputFields( xmlSpecData );
		int[]     acceptedActions        = RPTXmlTriggerSpecConversionUtilities.getAcceptedSourceActions( xmlSpecData );
		// Each absent attribute reads as an empty string.
		String    matchingCondition      = xmlSpecData.getAttributeStringValue( MATCHING_CONDITION_ATTR, "" );
		String    deltaFieldName         = xmlSpecData.getAttributeStringValue( DELTA_FIELD_ATTR, "" );
		String    deltaOperationStr      = xmlSpecData.getAttributeStringValue( DELTA_OPERATION_ATTR, "" );
		String    filterExpression       = xmlSpecData.getAttributeStringValue( FILTER_EXPRESSION, "" );
		RPTDeltaTriggerElementSpec.DeltaOperation deltaOperation;
		try {
			// A numeric value is looked up by code. Anything else, including the empty string of a
			// missing attribute, fails parsing and is looked up by its presentation text instead.
			deltaOperation = RPTDeltaTriggerElementSpec.DeltaOperation.valueOfCode( Integer.parseInt( deltaOperationStr ) );
		} catch ( NumberFormatException ex ) {
			deltaOperation = RPTDeltaTriggerElementSpec.DeltaOperation.valueOfPresentation( deltaOperationStr );
		}
		// A missing delta value reads as 0 and a missing mode as delta since last change, the same
		// as the default spec.
		double deltaValue = xmlSpecData.getAttributeDoubleValue( DELTA_VALUE_ATTR, 0D );
		int deltaStrategy = xmlSpecData.getAttributeIntegerValue( CALCULATE_DELTA_MODE_ATTR, RPTDeltaTriggerElementSpec.CALCULATE_DELTA_SINCE_LAST_CHANGE);
  	String levelId       = RPTXmlTriggerSpecConversionUtilities.getActualLevelId( xmlSpecData );
		// The argument order matches createDefaultSpec. The filter expression goes third, after
		// the matching condition, which is not the order the attributes are written in.
		return new RPTDeltaTreeTriggerElementSpec( triggerId, matchingCondition, filterExpression,
																							 triggerTemplate, matchingTemplate,
																							 firingTemplate,
																							 deltaFieldName,
																							 deltaOperation, deltaValue, deltaStrategy,
																							 metaDataName,
																							 outputFields, acceptedActions,
																							 levelId );
	}

}
