/*
 * Turns an RPTTrafficElementSpec into an XML string and back. Writing builds a ReportElement root
 * carrying the element type the type registry gives for the spec's class and the maximum history
 * length. Only when the spec has a converter identifier does it add a Converter child, whose
 * ParameterList holds one Parameter element per name with its value. Reading requires the
 * ReportElement part and its type attribute; the history length, converter identifier and
 * parameters are optional and fall back to the default length or null. createDefaultSpec gives the
 * default history length with no converter identifier and an empty parameters object.
 */
package com.zalrizo.report.traffic.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.xml.RPTXmlCannotConvertSpecException;
import com.zalrizo.report.traffic.IRPTEventToStringConverterParameters;
import com.zalrizo.report.traffic.RPTEventToStringConverterParameters;
import com.zalrizo.report.traffic.RPTTrafficElementSpec;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class RPTTrafficElementSpecToStringConverter implements IRPTElementSpecToStringConverter
{
    //================================================================================
    // Class constants
    //================================================================================
    
    public static final String ELEMENT_SPEC_TAG = "ReportElement";
    private static final String TYPE_ATTR_TAG = "type";

    private static final String MAX_HISTORY_LENGTH_TAG = "maxHistoryLength";
    private static final String CONVERTER = "Converter";
    private static final String CONVERTER_ID = "id";
    private static final String PARAMETER_LIST = "ParameterList";
    private static final String PARAMETER = "Parameter";
    
    //================================================================================
    // Interface implementation
    //================================================================================

    public Class getElementSpecClass()
    {
        return RPTTrafficElementSpec.class;
    }

    public String convertRPTElementSpecToString(IRPTElementSpec elementSpec)
        throws RPTCannotConvertSpecException
    {
        // Any spec class other than RPTTrafficElementSpec is refused, with the expected and actual
        // class names in the wrapped exception.
        if (!(elementSpec instanceof RPTTrafficElementSpec))
            throw new RPTCannotConvertSpecException(
                new RPTBadClassException(
                    RPTTrafficElementSpec.class.getName(),
                    elementSpec.getClass().getName()));
        
        RPTTrafficElementSpec spec = (RPTTrafficElementSpec)elementSpec;
        
        // A fresh XMLData document rooted at ReportElement is built on each call, so calls share
        // no state.
        XMLData data = new XMLData();
        Element root = data.createNewElement(ELEMENT_SPEC_TAG);
        data.setDocumentRoot(root);
        
        //type attribute
        root.setAttribute(TYPE_ATTR_TAG,
            RPTElementTypeRegistry.getInstance().getElementType(elementSpec.getClass()));
        //maxHistoryLength attribute
        root.setAttribute(MAX_HISTORY_LENGTH_TAG, String.valueOf(spec.getMaxHistoryLength()));
        //Converter element
        if (spec.getConverterIdentifier() != null)
        {
            // Parameters are written only inside the Converter element, so a spec without a
            // converter identifier loses its parameters in the string.
            Element converter = data.createNewElement(CONVERTER);
            converter.setAttribute(CONVERTER_ID, spec.getConverterIdentifier().toString());
            Element parameterList = data.createNewElement(PARAMETER_LIST);
            IRPTEventToStringConverterParameters params = spec.getParameters();
            // With no parameters the ParameterList is still written, empty; reading it back then
            // gives null parameters rather than an empty object.
            if (params != null)
            {
                String[] paramNames = params.getParameterNames();
                for (int j = 0; j < paramNames.length; j++)
                {
                    Element parameter = data.createNewElement(PARAMETER);
                    parameter.setAttribute("name", paramNames[j]);
                    // A null value leaves the value attribute out, which reads back as a null
                    // value under the same name.
                    if (params.getParameter(paramNames[j]) != null)
                        parameter.setAttribute("value", params.getParameter(paramNames[j]));
                    parameterList.appendChild(parameter);
                }
            }
            converter.appendChild(parameterList);
            root.appendChild(converter);
        }
        
        return data.stringValue(true, false);
    }

    public IRPTElementSpec convertStringToRPTElementSpec(String stringSpec)
        throws RPTCannotConvertSpecException
    {
        // Null and empty strings fail here before any XML parsing is tried.
        if (stringSpec == null || stringSpec.length() <= 0)
            throw RPTCannotConvertSpecException.createStringIsNull();

        XMLData xmlSpecData = null;
        try
        {
            xmlSpecData = XMLData.valueOfWithException(stringSpec);
        }
        catch (XMLBadDataException ex)
        {
            throw RPTCannotConvertSpecException.createStringCannotBeConverted(stringSpec, ex);
        }
        
        // From here on only the ReportElement part is examined; without it the string cannot be
        // converted.
        xmlSpecData = xmlSpecData.getDocumentPart(ELEMENT_SPEC_TAG);
        if (xmlSpecData == null)
            throw new RPTXmlCannotConvertSpecException(ELEMENT_SPEC_TAG);
        
        //extract element type
        String type = xmlSpecData.getAttributeStringValue(TYPE_ATTR_TAG, null);
        // A missing type attribute makes the whole string unconvertible.
        if (type == null)
            throw new RPTXmlCannotConvertSpecException(TYPE_ATTR_TAG, ELEMENT_SPEC_TAG);

        XMLData converter = xmlSpecData.getDocumentPart(CONVERTER);
        
        // A missing maxHistoryLength falls back to the default length, as createDefaultSpec uses.
        int maxHistoryLength = xmlSpecData.getAttributeIntValue(MAX_HISTORY_LENGTH_TAG, RPTTrafficElementSpec.DEFAULT_HISTORY_LENGTH);
        // Without a Converter element the identifier, parameter list and parameters all end up
        // null.
        String converterIdentifier =
            (converter != null ? converter.getAttributeStringValue(CONVERTER_ID, null) : null);
        XMLData paramListData =
            (converter != null ? converter.getDocumentPart(PARAMETER_LIST) : null);
        ISizedIterator paramsData =
            (paramListData != null ? paramListData.getDocumentPartsByTagName(PARAMETER) : null);
        
        IRPTEventToStringConverterParameters converterParameters;
        // Zero Parameter elements give null parameters, not an empty object as createDefaultSpec
        // uses.
        if (paramsData != null && paramsData.size() > 0)
        {
            ArrayList paramNames = new ArrayList();
            ArrayList paramValues = new ArrayList();

            // counter always equals the list sizes, so each add appends and names stay aligned
            // with values by index. A Parameter without a name is skipped together with its value,
            // so Parameter elements a, (unnamed), c give names [a, c] and their two values.
            int counter = 0;
            while (paramsData.hasNext())
            {
                XMLData parameter = (XMLData)paramsData.next();
                String paramName = parameter.getAttributeStringValue("name", null);
                // A missing value attribute is stored as null.
                String paramValue = parameter.getAttributeStringValue("value", null);
                if (paramName != null)
                {
                    paramNames.add(counter, paramName);
                    paramValues.add(counter, paramValue);
                    counter++;
                }
            }

            //create converter parameters
            converterParameters =
                new RPTEventToStringConverterParameters(
                    UtilityFunctions.toStringArray(paramNames.toArray()),
                    UtilityFunctions.toStringArray(paramValues.toArray()));
        }
        else converterParameters = null;
        
        //create element spec
        return
            new RPTTrafficElementSpec(
                maxHistoryLength,
                converterIdentifier,
                converterParameters);
    }

    public IRPTElementSpec createDefaultSpec()
    {
        return
            new RPTTrafficElementSpec(
                RPTTrafficElementSpec.DEFAULT_HISTORY_LENGTH,
                null,
                new RPTEventToStringConverterParameters());
    }
}
