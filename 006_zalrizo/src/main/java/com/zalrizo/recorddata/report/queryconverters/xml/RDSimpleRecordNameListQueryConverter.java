/*
 * Converts a record-name-list query to an XML string and back. On the write side it builds a
 * document with a Query root element. It stamps that document with the query type string taken
 * from the query class metadata and stores the record names under the nameList attribute. On the
 * read side it parses the string with the shared XML helper and rebuilds the query from that one
 * attribute.
 */
package com.zalrizo.recorddata.report.queryconverters.xml;

import com.zalrizo.recorddata.report.IRDQuery;
import com.zalrizo.recorddata.report.RDSimpleRecordNameListQuery;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.queryconverters.RPTAbstractQueryConverter;
import com.zalrizo.report.queryconverters.RPTQueryConversionException;
import com.zalrizo.report.queryconverters.xml.RPTXmlQueryTypeExtractor;
import com.zalrizo.report.queryconverters.xml.RPTXmlStateQueryConverterUtils;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class RDSimpleRecordNameListQueryConverter extends RPTAbstractQueryConverter {
	
	/**
	 * Attribute key used by both directions; the writer and the reader must agree on it or a
	 * written query can no longer be read back.
	 */
	private static final String ATTRIBUTE_NAME_LIST = "nameList";
	

	/**
	 * @see com.zalrizo.report.queryconverters.RPTAbstractQueryConverter#getQueryClass()
	 */
	public Class getQueryClass() {
		return RDSimpleRecordNameListQuery.class;
	}

	/**
	 * @see com.zalrizo.report.queryconverters.RPTAbstractQueryConverter#getQueryTypeString()
	 */
	public String getQueryTypeString() {
		return RDSimpleRecordNameListQuery.getMetaData().getQueryTypeString();
	}

	/**
	 * @see com.zalrizo.report.queryconverters.RPTAbstractQueryConverter#convertQueryToString(IRPTStateQuery)
	 */
	public String convertQueryToString(IRPTStateQuery query) {
		// Any query that is not an IRDQuery fails here with ClassCastException.
		IRDQuery nameQuery = (IRDQuery) query;
		XMLData data = new XMLData();
		data.setDocumentRoot(data.createNewElement("Query"));
		RPTXmlQueryTypeExtractor.putQueryTypeString(data, getQueryTypeString());
		data.setAttributeValue(ATTRIBUTE_NAME_LIST, nameQuery.getRecordNameList());
		return data.stringValue(false);
	}

	/**
	 * @see com.zalrizo.report.queryconverters.RPTAbstractQueryConverter#convertStringToQuery(String)
	 */
	public IRPTStateQuery convertStringToQuery(String queryString) throws RPTQueryConversionException {
		XMLData xmlQuery = RPTXmlStateQueryConverterUtils.convertStringQueryToXml(queryString);
		String[] nameList = xmlQuery.getAttributeArrayValue(ATTRIBUTE_NAME_LIST, (String[])null);
		// A missing attribute yields the null default, and an empty array is treated the same way.
		// Both are rejected, so a query is only rebuilt when at least one record name is present.
		if(nameList == null || nameList.length == 0) {
			throw new RPTQueryConversionException(new XMLException(ATTRIBUTE_NAME_LIST, xmlQuery.getName()));
		}
		return new RDSimpleRecordNameListQuery(nameList);
	}

}
