/*
 * Finds the spec class for an XML spec string through RPTXmlUtilityFunctions, returning null
 * instead of throwing.
 */
package com.zalrizo.report.specconverters.xml;

import com.zalrizo.report.specconverters.IRPTElementSpecClassExtractor;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.xml.XMLData;

/**
 * RPTXmlElementSpecClassExtractor is an implementation of {@link IRPTElementSpecClassExtractor} 
 * for XML-representation of report spec class extraction.
 */
public class RPTXmlElementSpecClassExtractor implements IRPTElementSpecClassExtractor {

    public Class extractElementSpecClass(String specString) {
        Class result = null;
        try {
            XMLData data = XMLData.valueOfWithException(specString);
            result = RPTXmlUtilityFunctions.extractElementSpecClass(data);
        } catch (Exception ex){

        }
        return  result;
    }
}
