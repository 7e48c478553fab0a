/*
 * Adds only the protected root element name; subclasses supply the identifier, the event classes
 * and the conversion.
 */
package com.zalrizo.report.converter.xml.record;

import com.zalrizo.report.converter.IRPTEventConverter;

/**
 * Base of the converters between record events and their XML form; both directions use the same
 * root element.
 */
public abstract class RPTXmlRecordEventConverter implements IRPTEventConverter
{
	/**
	 * Gets the name of the root element of the XML form.
	 */
	protected String getRootName()
	{
		return "RecordEvent";
	}
}
