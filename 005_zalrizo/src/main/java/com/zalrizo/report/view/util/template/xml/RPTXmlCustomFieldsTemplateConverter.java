/*
 * Converts a custom-fields template to and from XML through RPTVXmlUtilityFunctions, which parses
 * field infos from the data and serializes them back. The value of isTreeOriented sets both the
 * reported type and the flag in each created template, so a subclass overriding it changes both
 * together.
 */
package com.zalrizo.report.view.util.template.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.util.template.RPTCustomFieldsTemplate;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;

/**
 * Converts between a RPTCustomFieldsTemplate and XML data.
 * @see RPTCustomFieldsTemplate
 */
public class RPTXmlCustomFieldsTemplateConverter extends XmlAbstractTemplateConverter {

	@Override
	public Object getType() {
		return RPTCustomFieldsTemplate.getType(isTreeOriented());
	}
	
	/**
	 * @see com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter#createTemplate(java.lang.String, com.zalrizo.util.xml.XMLData, java.lang.String)
	 */
	protected ITemplate createTemplate(String type, XMLData data, String identifier) throws CannotConvertTemplateException {
		// Try to parse the custom fields...
		try {
			// Only the field infos are parsed from data. The identifier and the tree flag are
			// passed to the template as given.
			return new RPTCustomFieldsTemplate( RPTVXmlUtilityFunctions.createCustomFieldInfosFromXml(data), identifier, isTreeOriented() );
		} catch (RPTConfigurationException e) {
			// One level of unwrapping: the triggering exception, when present, becomes the cause
			// of the thrown CannotConvertTemplateException; otherwise the configuration exception
			// itself does.
			Throwable t = null;
			if (e.getTriggeringException() == null) {
				t = e;
			} else {
				t = e.getTriggeringException();
			}
			throw new CannotConvertTemplateException(t);
		}
	}
	
	/**
	 * @see com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter#storeTemplateData(com.zalrizo.util.xml.XMLData, com.zalrizo.util.template.ITemplate)
	 */
	protected void storeTemplateData(XMLData xmlData, ITemplate template) throws CannotConvertTemplateException {
		// Rejects any other template class with an unchecked IllegalArgumentException before the
		// cast below.
		if (template instanceof RPTCustomFieldsTemplate == false) {
			throw new IllegalArgumentException("Template is not an instance of " + RPTCustomFieldsTemplate.class);
		}
		// Convert the customfields from the template back into XMLData and append the result
		xmlData.addData( RPTVXmlUtilityFunctions.convertCustomFieldInfosToXml( ((RPTCustomFieldsTemplate) template).getFieldInfos() ));
		
	}
	
	/**
	 * To be overriden...
	 */
	protected boolean isTreeOriented() {
		// Returns false here. A subclass overriding it changes getType and the flag of created
		// templates together.
		return false;
	}
	
}
