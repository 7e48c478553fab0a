/*
 * Report event that carries an XMLData payload alongside the base event fields. Cloning also
 * copies the payload. Serialization writes the payload as one string after the base event's
 * fields, and readExternal consumes them in that same order.
 */
package com.zalrizo.report.converter.xml;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RPTXmlEvent extends RPTEvent {
	private XMLData xmlData_;

	public RPTXmlEvent() {
	}

	public RPTXmlEvent(Object source, XMLData xmlData, boolean volatileData) {
		super(source, volatileData);
		xmlData_ = xmlData;
	}

	public XMLData getXMLData() {
		return xmlData_;
	}

	public Object clone() {
		RPTXmlEvent result = (RPTXmlEvent) super.clone();
		// Copies the payload too, so the clone and the original never share one XML tree.
		result.xmlData_ = (XMLData) xmlData_.clone();
		return result;
	}

	/**
	 * Writes this event to an object output stream
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		UtilityFunctions.writeString(out, xmlData_.stringValue(false, true));
	}

	/**
	 * Reads the state of this event from an object input stream
	 */
	public void readExternal(ObjectInput in, StringBuilder reusableBuffer)
	throws IOException, ClassNotFoundException {
		super.readExternal(in, reusableBuffer);
    	// Parses back the string that writeExternal produced, which rebuilds the payload as a new
    	// XMLData.
    	xmlData_ = XMLData.valueOf(UtilityFunctions.readString(in,
    			reusableBuffer));
	}
}
