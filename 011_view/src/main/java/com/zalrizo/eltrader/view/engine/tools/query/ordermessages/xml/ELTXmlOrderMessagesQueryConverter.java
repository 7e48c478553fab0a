/*
 * Converts an order-messages query to and from an XML element named Query. The element carries a
 * type attribute plus two attributes that hold the query's ClOrdIDs and connection names, each
 * list joined with a caret. convertFromXml splits these attributes back into arrays and wraps each
 * connection string in an ELTConnectionName. convertToXml casts its argument, so a query of any
 * other class fails with a ClassCastException.
 */
package com.zalrizo.eltrader.view.engine.tools.query.ordermessages.xml;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.eltrader.view.engine.tools.query.ordermessages.ELTOrderMessagesQuery;
import com.zalrizo.eltrader.view.engine.tools.query.xml.IELTXmlQueryConverter;
import com.zalrizo.util.xml.XMLData;

public class ELTXmlOrderMessagesQueryConverter implements IELTXmlQueryConverter {

	private final String typeName="orderMessages";
	private final String rootElementName = "Query";
	private final String clOrdIdsAttributeName="clOrdIDs";
	private final String typeAttributeName="type";
	private final String connectionsAttributeName = "connections";	

	/**
	 * The same separator is used for reading and writing, so with two connections A and B the
	 * connections attribute is written as A^B and read back as two names.
	 */
	private final String separator="^";

	
	public Object getType() {
		return typeName;
	} 

	public IELTQuery convertFromXml(XMLData xmlData) {
		ELTOrderMessagesQuery query = new ELTOrderMessagesQuery();
		// An empty array is passed as the final argument of each array lookup.
		query.setClOrdIDs(xmlData.getAttributeArrayValue(clOrdIdsAttributeName, separator, true, new String[0]));
		String[] connToStr = xmlData.getAttributeArrayValue(connectionsAttributeName, separator, true, new String[0]);
		ELTConnectionName[] connToo = new ELTConnectionName[connToStr.length];
		for (int i = 0; i < connToStr.length; i++) 
			connToo[i] = new ELTConnectionName(connToStr[i]);
		query.setConectionNames(connToo);
		
		
		return query;
	}

	public XMLData convertToXml(IELTQuery query) {
		ELTOrderMessagesQuery orderMessagesQuery = (ELTOrderMessagesQuery) query;
		XMLData xmlData = new XMLData();
		xmlData.setDocumentRoot(xmlData.createNewElement(rootElementName));
		
		// The type attribute is always written as orderMessages, the value that getType returns.
		xmlData.setAttributeValue(typeAttributeName, getType().toString());
		xmlData.setAttributeValue(clOrdIdsAttributeName, orderMessagesQuery.getClOrdIDs(), separator);
		ELTConnectionName[] connTo = orderMessagesQuery.getConectionNames();
		String[] connToStr = new String[connTo.length]; 
		for (int i = 0; i < connToStr.length; i++)
			connToStr[i] = connTo[i].getName();
		xmlData.setAttributeValue(connectionsAttributeName, connToStr, separator);
		
		return xmlData;
	}

}
