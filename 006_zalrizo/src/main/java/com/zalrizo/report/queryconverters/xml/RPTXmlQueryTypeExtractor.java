package com.zalrizo.report.queryconverters.xml;

import com.zalrizo.report.queryconverters.IRPTQueryTypeExtractor;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

/**
 * XML specific implementation of {@link IRPTQueryTypeExtractor}
 * 
 */
public class RPTXmlQueryTypeExtractor implements IRPTQueryTypeExtractor {

	/** Name of the attribute that holds type of the query */
	public static final String QUERY_TYPE_TAG = "queryType";

	/**
	 * Returns the queryType attribute of the parsed document, or null when the attribute is absent
	 * or the string cannot be parsed; it never throws XMLBadDataException.
	 */
	public String extractQueryTypeString(String queryString) {
		try {
			XMLData query = XMLData.valueOfWithException(queryString);
			return query.getAttributeStringValue(QUERY_TYPE_TAG, null);
		} catch (XMLBadDataException ex) {
			return null;
		}
	}

	/**
	 * Puts a query type string into specified query data
	 * 
	 * @param data
	 *            XML data where to put query type string
	 * @param queryType
	 *            query type string
	 */
	public static void putQueryTypeString(XMLData data, String queryType) {
		data.setAttributeValue(RPTXmlQueryTypeExtractor.QUERY_TYPE_TAG, queryType);
	}

}
