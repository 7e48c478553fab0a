/*
 * Turns a breakdown spec into an XML string and back. Writing sets a ReportElement root and stores
 * the registered element type, the kinds, the field name and, when present, the metadata id as
 * attributes. Reading parses the string, locates the ReportElement part and rebuilds a spec from
 * the same attributes. The metadata id is written with toString and read back as a String, so a
 * non-string id loses its original type over a round trip.
 */
package com.zalrizo.report.tree.breakdown.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.xml.RPTXmlCannotConvertSpecException;
import com.zalrizo.report.tree.breakdown.RPTBreakdownElementSpec;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

public class RPTBreakdownElementSpecToStringConverter implements IRPTElementSpecToStringConverter
{
    public static final String ELEMENT_SPEC_TAG = "ReportElement";
    public static final String TYPE_TAG = "type";
    public static final String BREAKDOWN_KINDS_TAG = "breakdownKinds";    
    public static final String BREAKDOWN_BY_FIELD_NAME_TAG = "breakdownByField";
    public static final String BREAKDOWN_META_DATA_ID = "breakdownMetaData";

	/* ----------------------------------------------------------------------------
	 * IRPTElementSpecToStringConverter implementation
	 */
	public String convertRPTElementSpecToString(IRPTElementSpec spec) 
		throws RPTCannotConvertSpecException
	{
		// Any other spec type is rejected, with the class mismatch wrapped in a conversion
		// exception.
		if(!(spec instanceof RPTBreakdownElementSpec))
		{
			throw new RPTCannotConvertSpecException
			(
				new RPTBadClassException(RPTBreakdownElementSpec.class.getName(), spec.getClass().getName())
			);
		}
		
		RPTBreakdownElementSpec elSpec = (RPTBreakdownElementSpec)spec;
		XMLData data = new XMLData();
		data.setDocumentRoot(data.createNewElement(ELEMENT_SPEC_TAG));
		// The type attribute comes from the registry entry for RPTBreakdownElementSpec, the class
		// this converter reports.
		data.setAttributeValue(TYPE_TAG,RPTElementTypeRegistry.getInstance().getElementType(this.getElementSpecClass()));
		data.setAttributeValue(BREAKDOWN_KINDS_TAG,elSpec.getBreakdownKinds());
		data.setAttributeValue(BREAKDOWN_BY_FIELD_NAME_TAG,elSpec.getBreakdownByFieldName());
		
		Object metaDataId = elSpec.getMetaDataId();
		// A null metadata id writes no attribute, which reading turns back into null.
		if(metaDataId != null)
		{
			data.setAttributeValue(BREAKDOWN_META_DATA_ID,metaDataId.toString());
		}

		return data.stringValue(true, false);
	}

	public IRPTElementSpec convertStringToRPTElementSpec(String stringSpec) 
		throws RPTCannotConvertSpecException 
	{
		// Null and empty strings are both rejected before any parsing.
		if(stringSpec == null || stringSpec.length() <= 0)
		{
			throw RPTCannotConvertSpecException.createStringIsNull();
		}

		XMLData xmlSpecData = null;
		try
		{
			xmlSpecData = XMLData.valueOfWithException(stringSpec);
		}
		catch(XMLBadDataException ex)
		{
			throw RPTCannotConvertSpecException.createStringCannotBeConverted(stringSpec,ex);
		}

		xmlSpecData = xmlSpecData.getDocumentPart(ELEMENT_SPEC_TAG);
		if(xmlSpecData == null)
		{
			throw new RPTXmlCannotConvertSpecException(ELEMENT_SPEC_TAG);
		}

		// A missing kinds attribute yields an empty array, so an element built from it fires no
		// record events.
		String[] breakdownKinds = xmlSpecData.getAttributeArrayValue(BREAKDOWN_KINDS_TAG,EmptyArrays.STRING_ARRAY);
		String breakdownByField = xmlSpecData.getAttributeStringValue(BREAKDOWN_BY_FIELD_NAME_TAG);
		String metaDataId = xmlSpecData.getAttributeStringValue(BREAKDOWN_META_DATA_ID,null);

		return new RPTBreakdownElementSpec(breakdownKinds,breakdownByField,metaDataId);
	}

	public IRPTElementSpec createDefaultSpec()
	{
		// No default spec exists here, and every call throws UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}
	
	public Class getElementSpecClass()
	{
		return RPTBreakdownElementSpec.class;
	}
}
