/*
 * Converts file-log chain queries to and from XML by reusing the chain-query conversion and adding
 * three attributes: the log file name, the result file name and a verbose flag. Reading first
 * builds a chain query from the element. It then copies that query's connection names, fields and
 * initial values into a new file-log query together with the three extra attributes.
 */
package com.zalrizo.eltrader.view.engine.tools.query.filelog.xml;

import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.eltrader.view.engine.tools.query.chain.ELTChainQuery;
import com.zalrizo.eltrader.view.engine.tools.query.chain.xml.ELTXmlChainQueryConverter;
import com.zalrizo.eltrader.view.engine.tools.query.filelog.ELTFileLogChainQuery;
import com.zalrizo.eltrader.view.engine.tools.query.xml.IELTXmlQueryConverter;
import com.zalrizo.util.xml.XMLData;

public class ELTXmlFileLogChainQueryConverter extends ELTXmlChainQueryConverter implements IELTXmlQueryConverter {

	public static final String FILE_NAME_ATTR			= "fileName";
	public static final String RESULT_FILE_NAME_ATTR	= "resultFileName";
	public static final String IS_VERBOSE_IR_FIX		= "isVerboseIRFixFormat";
	
	public IELTQuery convertFromXml(XMLData element) {
		// The cast assumes the parent converter returns a chain query for this element; any other
		// type fails with ClassCastException.
		ELTChainQuery chainQuery = (ELTChainQuery) super.convertFromXml(element);
		
		// A missing file name or result file name attribute becomes null, and a missing verbose
		// flag defaults to true.
		return new ELTFileLogChainQuery(
									chainQuery.getConectionNames(), 
									chainQuery.getFields(), 
									chainQuery.getInitialValues(), 
									element.getAttributeStringValue(FILE_NAME_ATTR, null),
									element.getAttributeStringValue(RESULT_FILE_NAME_ATTR, null),
									element.getAttributeBooleanValue(IS_VERBOSE_IR_FIX, true) 
								);
	}

	public XMLData convertToXml(IELTQuery query) {
		XMLData element = super.convertToXml(query);
		
		ELTFileLogChainQuery  fileLogChainQuery = (ELTFileLogChainQuery)query;
		// Null names are skipped rather than written, so reading the element back yields null for
		// them again.
		if(fileLogChainQuery.getFileName() != null)
			element.setAttributeValue(FILE_NAME_ATTR, fileLogChainQuery.getFileName());
		
		if (fileLogChainQuery.getResultFileName() != null)
			element.setAttributeValue(RESULT_FILE_NAME_ATTR, fileLogChainQuery.getResultFileName());
		// The verbose flag is written in every case, even when it equals the read default of true.
		element.setAttributeValue(IS_VERBOSE_IR_FIX, fileLogChainQuery.isVerboseIRFixFormat());
		return element;
	}

	public Object getType() {
		return "filelog";
	}
}
