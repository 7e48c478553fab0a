/*
 * Converts chain queries to and from an XMLData tree made of a Query root element and three child
 * parts: Fields, InitialValues and ConnectionNames. convertToXml casts the query to ELTChainQuery,
 * writes the type attribute and joins each array into the child's value attribute with "^" between
 * entries. convertFromXml reads those child parts back, splits each value on the same separator
 * and sets the matching property on a new ELTChainQuery. Connection names are written in their
 * string form and rebuilt through the ELTConnectionName String constructor.
 */
package com.zalrizo.eltrader.view.engine.tools.query.chain.xml;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.eltrader.view.engine.tools.query.chain.ELTChainQuery;
import com.zalrizo.eltrader.view.engine.tools.query.xml.IELTXmlQueryConverter;
import com.zalrizo.util.xml.XMLData;

import org.w3c.dom.Element;

public class ELTXmlChainQueryConverter implements IELTXmlQueryConverter
{

	/**
	 * Type key returned by getType; convertToXml also writes it as the root's type attribute.
	 */
	private final String chainType = "chain";

	private final String	queryElement = "Query";
		private final String valueAttribute = "value"; 
		private final String typeAttribute = "type";
		
	private final String	connectionNamesElement = "ConnectionNames";
		// has value in valueAttribute
	
	private final String	fieldsElement = "Fields";
		// has value in valueAttribute

	private final String	initialValuesElement = "InitialValues";
		// has value in valueAttribute
	
	private final String separator = "^";
	
	public Object getType()
	{
		return chainType;
	}

	public IELTQuery convertFromXml(XMLData xmlData)
	{
		ELTChainQuery query = new ELTChainQuery();
		
		XMLData fields = xmlData.getDocumentPart(fieldsElement);
		// When the attribute is absent, the query keeps whatever value its constructor gave that
		// property.
		if (fields.isAttributeSet(valueAttribute))
		{
			query.setFields(fields.getAttributeArrayValue(valueAttribute, separator));
		}
		fields = xmlData.getDocumentPart(initialValuesElement);
		if (fields.isAttributeSet(valueAttribute))
		{
			query.setInitialValues(fields.getAttributeArrayValue(valueAttribute, separator));
		}
		
		XMLData connData = xmlData.getDocumentPart(connectionNamesElement);
		if (connData.isAttributeSet(valueAttribute))
		{
			String[] conn = connData.getAttributeArrayValue(valueAttribute, separator);
			// Builds one ELTConnectionName per split entry, keeping the order of the entries.
			ELTConnectionName[] connectionsNames = new ELTConnectionName[conn.length];
			for (int i = 0; i < conn.length; i++)
			{
				connectionsNames[i] = new ELTConnectionName(conn[i]);
			}
			query.setConectionNames(connectionsNames);
		}
		
		return query;
	}

	public XMLData convertToXml(IELTQuery query)
	{
		// Throws ClassCastException for any query that is not an ELTChainQuery. A null array from
		// one of the getters below would throw at .length.
		ELTChainQuery chainQuery = (ELTChainQuery)query;
		
		// The inner XMLData serves only to create the Query element, which the outer XMLData then
		// wraps as its document root.
		XMLData data = new XMLData(new XMLData().createNewElement(queryElement));
		data.setAttributeValue(typeAttribute, getType().toString());
		
		Element element;
		String value;
		
		element = data.createNewElement(fieldsElement);
		value = "";
		String[] _fields = chainQuery.getFields();
		// The separator goes only between entries: {"a","b","c"} gives "a^b^c", one entry gives
		// "a", and an empty array gives "".
		for (int f = 0; f < _fields.length; f++)
		{
			value += _fields[f];
			if (f + 1 < _fields.length)
			{
				value += separator;
			}
		}
		XMLData.setAttributeValueImpl(element, valueAttribute, value);
		data.getDocumentRoot().appendChild(element);
		
		element = data.createNewElement(initialValuesElement);
		value = "";
		String[] _initialValues = chainQuery.getInitialValues();
		for (int f = 0; f < _initialValues.length; f++)
		{
			value += _initialValues[f];
			if (f + 1 < _initialValues.length)
			{
				value += separator;
			}
		}
		XMLData.setAttributeValueImpl(element, valueAttribute, value);
		data.getDocumentRoot().appendChild(element);
		
		element = data.createNewElement(connectionNamesElement);
		value = "";
		ELTConnectionName[] _conectionNames = chainQuery.getConectionNames();
		for (int f = 0; f < _conectionNames.length; f++)
		{
			// String concatenation takes each connection name's toString form.
			value += _conectionNames[f];
			if (f + 1 < _conectionNames.length)
			{
				value += separator;
			}
		}
		XMLData.setAttributeValueImpl(element, valueAttribute, value);
		data.getDocumentRoot().appendChild(element);
		
		return data;
	}
}
