/*
 * Plugs server alert lists into the XML template framework under the type "Server Alert List".
 * Storing writes the template's alert infos as an Alerts element inside the template data;
 * creating reads them back and builds a RPTServerAlertListTemplate with the expected type.
 */
package com.zalrizo.app.report.client.alert;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlServerAlertListTemplateConverter extends
		XmlAbstractTemplateConverter {

	public Object getType() {
		return "Server Alert List";
	}
	
	@Override
	protected void storeTemplateData(XMLData xmpData, ITemplate template)
			throws CannotConvertTemplateException {
		// Any other template type is rejected with IllegalArgumentException rather than
		// CannotConvertTemplateException.
		if (!(template instanceof RPTServerAlertListTemplate)) {
			throw new IllegalArgumentException("Template is not an instance of " + RPTServerAlertListTemplate.class);
		}
		
		try {
			XMLData alertInfosData = RPTXmlServerAlertInfoConversionUtilities.convertServerAlertInfosToXml(
					((RPTServerAlertListTemplate) template).getServerAlertInfos()); 
			xmpData.addData(alertInfosData);
		} catch (RPTCannotConvertSpecException | RPTConfigurationException e) {			
			// The wrapped cause is the triggering exception when one is recorded, otherwise the
			// conversion exception itself, so callers see the underlying error.
			Throwable cause = null;
			if( e.getTriggeringException() != null ) {
				cause = e.getTriggeringException();
			} else {
				cause = e;
			}
			throw new CannotConvertTemplateException(cause);
		}
	}

	@Override
	protected ITemplate createTemplate(String type, XMLData xmlData,
			String expectedType) throws CannotConvertTemplateException {		
		try {
			RPTServerAlertManager.ServerAlertInfo[] alertInfos = RPTXmlServerAlertInfoConversionUtilities.createServerAlertInfosFromXml(xmlData, false);
			
			return new RPTServerAlertListTemplate(alertInfos, expectedType);
		} catch (RPTException e) {			
			// Same cause selection as in storeTemplateData, applied to any RPTException raised
			// while reading.
			Throwable cause = null;
			if( e.getTriggeringException() != null ) {
				cause = e.getTriggeringException();
			} else {
				cause = e;
			}
			throw new CannotConvertTemplateException(cause);
		}
	}

}
