/*
 * Converts an alert-list template to and from XML, handing the list of alert specs to
 * RPTXmlAlertSpecConversionUtilities in both directions. isTreeOriented sets both the type this
 * converter reports and the flag given to each template it creates, so a subclass that overrides
 * it changes both together. Conversion errors from the utilities become
 * CannotConvertTemplateException, which carries the inner cause when one is attached.
 */
package com.zalrizo.report.view.util.template.xml;

import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.view.util.alert.RPTXmlAlertSpecConversionUtilities;
import com.zalrizo.report.view.util.template.RPTAlertListTemplate;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;

/**
 * Converts between a RPTAlertListTemplate and XML data.   Delegates calls to 
 * RPTXmlAlertSpecConversionUtilities to do the actual work.
 * @see RPTAlertListTemplate
 */
public class RPTXmlAlertListTemplateConverter extends XmlAbstractTemplateConverter {

	@Override
	public Object getType() {
		return RPTAlertListTemplate.getType(isTreeOriented());
	}
	
	/**
	 * @see com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter#storeTemplateData(com.zalrizo.util.xml.XMLData, com.zalrizo.util.template.ITemplate)
	 */
	protected void storeTemplateData(XMLData xmlData, ITemplate template) throws CannotConvertTemplateException {
		// A wrong template class is a caller error. It raises the unchecked
		// IllegalArgumentException, not CannotConvertTemplateException.
		if (template instanceof RPTAlertListTemplate == false) {
			throw new IllegalArgumentException("Template is not an instance of " + RPTAlertListTemplate.class);
		}
		try {
			// Delegate to RPTXmlAlertSpecConversionUtilities to do the conversion for us...
			XMLData alertListData = RPTXmlAlertSpecConversionUtilities.convertAlertSpecsToXml(
				((RPTAlertListTemplate) template).getAlertSpecs());
			xmlData.addData(alertListData);
		} catch (RPTCannotConvertSpecException e) {
			// Unwraps one level: if the spec exception has a triggering exception, that inner
			// exception is wrapped instead, so the caller sees the underlying error rather than
			// the spec wrapper.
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
		// Only the spec list is parsed from data. The identifier and the tree flag go into the
		// template unchanged.
		try {
			// Try to parse the alert list...
			return new RPTAlertListTemplate(
				RPTXmlAlertSpecConversionUtilities.createAlertSpecsFromXml(data, false),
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
	 * To be overriden...
	 */
	protected boolean isTreeOriented() {
		// Base value false. An override is seen by both getType and createTemplate, so the
		// reported type and the built templates stay consistent.
		return false;
	}
	
}
