/*
 * Converts a lazy query that wraps a source query, delegating the inner query to whatever
 * converter the shared registry holds for it. Writing builds the common XML base and appends the
 * source query's own XML under it. Reading looks up the nested "Query" part and passes its text
 * back to the registry. Both directions need RPTQueryConverterRegistry to be initialized, with a
 * converter for the source query's type.
 */
package com.zalrizo.report.queryconverters.xml;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTLazyStateQuery;
import com.zalrizo.report.queryconverters.RPTAbstractQueryConverter;
import com.zalrizo.report.queryconverters.RPTQueryConversionException;
import com.zalrizo.report.queryconverters.RPTQueryConverterRegistry;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * This class converts RPTLazyState objects 
 * from and to string representations.
 */
public class RPTXmlLazyStateQueryConverter
	extends RPTAbstractQueryConverter {

	public String getQueryTypeString() {
		// A fixed string, unlike converters that take their type string from query metadata.
		return "Lazy state query";
	}

	public Class getQueryClass() {
		return RPTLazyStateQuery.class;
	}
	
	public IRPTStateQuery convertStringToQuery(String queryString)
		throws RPTQueryConversionException {
		XMLData xmlQuery 
			= RPTXmlStateQueryConverterUtils.convertStringQueryToXml(queryString);
		
		// The wrapped source query must be present as a nested "Query" part; otherwise the
		// conversion fails with an element-not-found cause.
		XMLData xmlSourceQuery = xmlQuery.getDocumentPart("Query");
		if (xmlSourceQuery == null) {
		    throw new RPTQueryConversionException(XMLException.createElementNotFound("Query"));
	    }

		// The registry chooses the inner converter from the inner string's own type, so any
		// registered query type can be wrapped.
		IRPTStateQuery sourceQuery 
			= RPTQueryConverterRegistry.getInstance().
			    convertStringToQuery(xmlSourceQuery.stringValue());
		
		return new RPTLazyStateQuery(sourceQuery);
	}
	
    public String convertQueryToString(IRPTStateQuery query)
        throws RPTQueryConversionException {
        XMLData data = RPTXmlStateQueryConverterUtils.createXmlQueryBase(query);
        
        // The cast assumes a lazy query; any other query type throws ClassCastException here.
        RPTLazyStateQuery lazyQuery = (RPTLazyStateQuery)query;
        String sourceQueryString 
            = RPTQueryConverterRegistry.getInstance().convertQueryToString(lazyQuery.getSourceQuery());
        // The source query's XML string is turned back into XML data and added as a child of the
        // base element.
        data.addData(XMLData.valueOf(sourceQueryString));
        return data.stringValue(false);
	}
}
