/*
 * Turns one FIXML field into FIX fields by walking its XML against the DTD. setFixmlField resets
 * the state, and the first getFixFields or getFixFieldGroup call parses the document once. The
 * element and attribute parsers call back into addFixField, which appends tag=value pairs to a
 * shared buffer. That buffer is then read as a message to fill the cached group.
 */
package com.zalrizo.eltrader.engine.fix.fixml;

import com.zalrizo.eltrader.engine.fix.FIX;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.dtd.XMLDtd;
import com.zalrizo.util.xml.dtd.XMLDtdElementContent;

import java.io.StringReader;

/**
 * Builds a FIX field string from a FIXML field by parsing its XML content
 * against the FIXML DTD.
 */
class FixBuilder {

	FixBuilder(XMLDtd dtd) {
		dtd_ = dtd;
		// Both parsers hold this builder so they can append fields to its buffer while parsing.
		attrParser_   = new XmlAttrParser(this, dtd);
		elementParser_= new XmlElementParser(this, attrParser_, dtd);
	}
	
	void setFixmlField(ELTField fixmlField) {
		// Clearing the cached group forces the next getter to parse the new document instead of
		// returning the last result.
		group_ = null;
        fieldsString_ = new StringBuffer();
		xmlData_ = new XMLData(new StringReader(fixmlField.getValue().stringValue()));
	}
	
    ELTFieldGroup getFixFieldGroup() {
        if (group_ == null)
            buildFixFieldGroup();

        return group_;
    }

	String getFixFields() {
		// group_ serves as the "already parsed" flag, so repeated calls return the same string
		// without appending fields twice.
		if (group_ == null)	
            buildFixFieldGroup();

        return getFixString();
	}

	protected void buildFixFieldGroup() {
		// Parsing starts at the document root with no owner element.
		parseElements(xmlData_,null);

        ELTMessage msg = ELTMessage.valueOf(getFixString());
        group_ = msg.getFields();
	}
	
	protected String getFixString() {
		return fieldsString_.toString();
	}
	
	protected void addFixField(String tag,String value) {
        // Each call appends one field, e.g. tag "55" and value "IBM" add "55=IBM" then
        // FIX.DELIMITER, so the buffer stays parseable by ELTMessage.valueOf.
        fieldsString_.append(tag+FIELD_DELIMITER+value+FIX.DELIMITER);
	}
	
	protected void addFixField(int tag,String value) {
        fieldsString_.append(tag+FIELD_DELIMITER+value+FIX.DELIMITER);
	}

	public void parseElements(XMLData element,XMLData owner) {
		// dispatch on the DTD content type; text content is parsed as a fixed element
		switch (dtd_.getElementDeclaration(element.getName()).getElementContent().getContentType()) {
		case XMLDtdElementContent.CONTENT_EMPTY:
			elementParser_.parseEmptyElement(element,owner);
			break;
		case XMLDtdElementContent.CONTENT_MIXED:
			elementParser_.parseFixedElement(element,owner);
			break;
		case XMLDtdElementContent.CONTENT_CHILDREN:
			elementParser_.parseChildElement(element,owner);
			break;
		};
	}
	
	//DATAMEMBERS
	protected XMLData xmlData_ = null;
	protected ELTFieldGroup group_ = null;
	protected StringBuffer fieldsString_ = new StringBuffer();
	protected XMLDtd dtd_ = null;
	protected XmlAttrParser attrParser_ = null;
	protected XmlElementParser elementParser_ = null;
	
	protected static String FIELD_DELIMITER = "=";
}
