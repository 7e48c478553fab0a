/*
 * Converts chain report specs to XML text and back. Writing asks the converter registry to turn
 * each element into text, wraps those texts in a ReportSpecification element, parses the result
 * into XMLData and adds the spec properties through the superclass. Reading parses the text, finds
 * the ReportSpecification part, takes the name attribute, and for each ReportElement child
 * resolves a spec class from its type attribute and hands the child's text to the registry.
 * Element order is preserved in both directions, and one shared default instance is created on
 * first use.
 */
package com.zalrizo.report.chainreport.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.specconverters.xml.RPTXmlAbstractReportSpecToStringConverter;
import com.zalrizo.report.specconverters.xml.RPTXmlCannotConvertSpecException;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

public class RPTChainReportSpecToStringConverter 
         extends RPTXmlAbstractReportSpecToStringConverter 
{
    //-----------------------------------------------------------------------
    //                              Constants
    //-----------------------------------------------------------------------
    private static final String ELEMENT_REPORT_SPEC_TAG = "ReportSpecification";
    /**
     * Element tag name
     */
    private static final String ELEMENT_SPEC_TAG = "ReportElement";
    //-----------------------------------------------------------------------
    //                              Members
    //-----------------------------------------------------------------------
    private static RPTChainReportSpecToStringConverter DefaultConverter_;
    //-----------------------------------------------------------------------
    //                              Methods
    //-----------------------------------------------------------------------
    public static RPTChainReportSpecToStringConverter getDefaultConverter()
    {
        // The check outside the lock avoids locking once the instance exists, and the check inside
        // the lock stops two threads from each creating one.
        if (null == DefaultConverter_)
        {
            synchronized (RPTChainReportSpecToStringConverter.class)
            {
                if (null == DefaultConverter_)
                {
                    DefaultConverter_ = new RPTChainReportSpecToStringConverter();
                }
            }
        }
        return DefaultConverter_;
    }
	//-----------------------------------------------------------------------
    /**
     * <p>Returns class that can be stored by this converter</p>
     * @return class that can be stored by this converter
     */
    public Class getElementSpecClass()
    {
        return RPTChainReportSpec.class;
    }
    //-----------------------------------------------------------------------
    public String convertRPTElementSpecToString(IRPTElementSpec elementSpec)
           throws RPTCannotConvertSpecException 
    {
        return convertRPTElementSpecToXMLData(elementSpec).stringValue(true, false);
    }
    //-----------------------------------------------------------------------
    public XMLData convertRPTElementSpecToXMLData(IRPTElementSpec elementSpec)
           throws RPTCannotConvertSpecException 
    {
        // Any other spec type is rejected with an error naming both the expected and the actual
        // class.
        if (!(elementSpec instanceof RPTChainReportSpec))
        {
            throw new RPTCannotConvertSpecException(
            new RPTBadClassException(RPTChainReportSpec.class.getName(), elementSpec.getClass().getName()));
        }
        
        RPTChainReportSpec spec = (RPTChainReportSpec)elementSpec;
        
        // The XML is built as text and then parsed, so every child string must be well-formed for
        // the parse below to succeed.
        StringBuffer buffer = new StringBuffer(" <");
        buffer.append(ELEMENT_REPORT_SPEC_TAG);
        buffer.append("> ");
		
        int count = spec.getElementSpecCount();
        for (int i = 0; i < count; i++)
        {
            IRPTElementSpec elSpec = spec.getElementSpecAt(i);
		
			// Using element specification registry to convert children.
            //
            RPTElementSpecToStringConverterRegistry registry 
			 								= RPTElementSpecToStringConverterRegistry.getInstance();
            
            // The registry picks a converter by the element's class, so an element that is itself
            // a chain spec comes back to this converter.
            buffer.append(registry.convertRPTElementSpecToString(elSpec));
        }
        
        buffer.append(" </");
        buffer.append(ELEMENT_REPORT_SPEC_TAG);
        buffer.append("> ");
 
        try
        {
            // If the assembled text does not parse, the whole text is attached to the thrown
            // exception.
            XMLData data = XMLData.valueOfWithException(buffer.toString());
            // Properties are added only after the elements parse successfully.
            savePropertiesToXML(spec, data);
            return data;
        }
        catch (XMLBadDataException ex)
        {
            throw new RPTXmlCannotConvertSpecException(buffer.toString(), ex);
        }
    } 
    //-----------------------------------------------------------------------
    
    public IRPTElementSpec convertStringToRPTElementSpec(String stringSpec)
           throws RPTCannotConvertSpecException 
    {
        // A null or empty string is rejected before parsing; whitespace-only text still reaches
        // the parser.
        if ((null == stringSpec) || (stringSpec.length() <= 0))
        {
            throw RPTCannotConvertSpecException.createStringIsNull();
        }
        
        XMLData reportSpecData = null;
        try
        {
            reportSpecData = XMLData.valueOfWithException(stringSpec);
        }
        catch (XMLBadDataException ex)
        {
            throw RPTCannotConvertSpecException.createStringCannotBeConverted(stringSpec, ex);
        }
        
        // If no ReportSpecification part exists, the error names that missing tag.
        reportSpecData = reportSpecData.getDocumentPart(ELEMENT_REPORT_SPEC_TAG);
        if (null == reportSpecData)
        {
            throw new RPTXmlCannotConvertSpecException(ELEMENT_REPORT_SPEC_TAG);
        }
        
        return convertXMLDataToRPTElementSpec(reportSpecData);
    }
    //-----------------------------------------------------------------------

    public IRPTElementSpec convertXMLDataToRPTElementSpec(XMLData reportSpecData)
           throws RPTCannotConvertSpecException
    {
        // A missing name becomes null, which produces a spec that fails checkStructure.
        String reportName = reportSpecData.getAttributeStringValue("name", null);
        
        // Only ReportElement children become chain elements.
        XMLData[] elementSpecDatas = reportSpecData.getChildrenByTagName(ELEMENT_SPEC_TAG);
        
        IRPTElementSpec[] elementSpecs = new IRPTElementSpec[elementSpecDatas.length];
        
        for (int i = 0; i < elementSpecDatas.length; i++)
        {
            XMLData elementSpec = elementSpecDatas[i];
            
            String type = elementSpec.getAttributeStringValue("type", null);
            
            // A single element without a type aborts the whole conversion, so no partial spec is
            // returned.
            if (type == null) 
            {
                throw new RPTXmlCannotConvertSpecException("type", ELEMENT_SPEC_TAG);
            }

            Class elementSpecClass = RPTElementTypeRegistry.getInstance().getElementSpecClass(type);
            
            RPTElementSpecToStringConverterRegistry registry = RPTElementSpecToStringConverterRegistry.getInstance();
            // The child's full text, including its own ReportElement tag, goes to the converter
            // registered for the resolved class.
            elementSpecs[i] = registry.convertStringToRPTElementSpec(elementSpecClass, elementSpec.stringValue());
        }
        
        // Elements keep the order in which they appear in the document.
        RPTChainReportSpec rptSpec = new RPTChainReportSpec(reportName, elementSpecs);
        
        // Properties are loaded onto the spec after it is built, from the same ReportSpecification
        // data.
        loadPropertiesFromXML(rptSpec, reportSpecData);
        
        return rptSpec;
    }
    //-----------------------------------------------------------------------
    public IRPTElementSpec createDefaultSpec()
    {
        // The default spec has a null name and no elements.
        return new RPTChainReportSpec();
    }
    //-----------------------------------------------------------------------
};
