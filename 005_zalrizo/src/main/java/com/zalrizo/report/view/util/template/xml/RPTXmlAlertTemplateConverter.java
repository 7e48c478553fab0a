/*
 * Converts a template holding a single alert spec to and from XML. It follows the same steps as
 * the list converter but calls the single-spec methods of RPTXmlAlertSpecConversionUtilities. The
 * tree flag from isTreeOriented feeds both the reported type and every created template.
 */
package com.zalrizo.report.view.util.template.xml;

import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.view.util.alert.RPTXmlAlertSpecConversionUtilities;
import com.zalrizo.report.view.util.template.RPTAlertTemplate;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;

/**
 * Converts between a single XML'ed alert spec and a RPTAlertTemplate
 * @see RPTAlertTemplate
 */
public class RPTXmlAlertTemplateConverter extends XmlAbstractTemplateConverter {

	@Override
	public Object getType() {
		return RPTAlertTemplate.getType(isTreeOriented());
	}
	
	/**
	 * @see com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter#storeTemplateData(com.zalrizo.util.xml.XMLData, com.zalrizo.util.template.ITemplate)
	 */
	protected void storeTemplateData(XMLData xmlData, ITemplate template) throws CannotConvertTemplateException {
		// Any other template class is rejected with an unchecked exception before the cast below.
		if (template instanceof RPTAlertTemplate == false) {
			throw new IllegalArgumentException("Template is not an instance of " + RPTAlertTemplate.class);
		}
		try {
			// Delegate to RPTXmlAlertSpecConversionUtilities to do the conversion for us...
			XMLData alertData = RPTXmlAlertSpecConversionUtilities.convertAlertSpecToXml(
				((RPTAlertTemplate) template).getAlertSpec());
			xmlData.addData(alertData);
		} catch (RPTCannotConvertSpecException e) {
			// If the spec exception carries a triggering exception, only that inner exception is
			// passed on. Otherwise the spec exception itself becomes the cause.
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
	 * @see com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter#createTemplate(java.lang.String, com.zalrizo.util.xml.XMLData, java.lang.String)
	 */
	protected ITemplate createTemplate(String type, XMLData data, String identifier) throws CannotConvertTemplateException {
		// Parses exactly one alert spec from data. The identifier and the tree flag are stored in
		// the template as given.
		try {
			// Try to parse the alert spec...
			return new RPTAlertTemplate(
				RPTXmlAlertSpecConversionUtilities.createAlertSpecFromXml(data, false), 
				identifier, isTreeOriented());
		} catch (RPTCannotConvertSpecException e) {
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
	 * Returns false here. A subclass overriding it switches the template type string and the flag
	 * of each created template together.
	 */
	protected boolean isTreeOriented() {
		return false;
	}
	
}
