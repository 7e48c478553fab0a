/*
 * Converts a messages-condition template to and from XML held in one MessagesCondition element.
 * Its attributes carry the time zone, the from and to dates as epoch milliseconds, and the filter
 * text. createTemplate reads that element into an ELTMessagesConditionTemplate, and
 * storeTemplateData writes one back into the wrapper.
 */
package com.zalrizo.eltrader.view.engine.connection;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;

import java.util.Date;

public class ELTXMLMessagesConditionTemplateConverter extends
XmlAbstractTemplateConverter {

	
	private static final String ROOT_ELEMENT_NAME = "MessagesCondition";

	private static final String TIME_ZONE_ATTRIBUTE = "timeZone";
	
	private static final String FROM_DATE_ATTRIBUTE = "fromDate";

	private static final String TO_DATE_ATTRIBUTE = "toDate";
	
	private static final String FILTER_ATTRIBUTE = "filter";

	public Object getType() {
		return "Messages Condition";
	}
	
	protected ITemplate createTemplate(String name, XMLData wrapper,
			String templateName) throws CannotConvertTemplateException {
		ITemplate template = null;
		// If the wrapper has no MessagesCondition part, conversion fails with
		// CannotConvertTemplateException.
		XMLData msgConditionData = wrapper.getDocumentPart(ROOT_ELEMENT_NAME);
		if(msgConditionData != null) {
			// The dates are rebuilt from long milliseconds, and a missing filter attribute becomes
			// an empty string.
			template = new ELTMessagesConditionTemplate(templateName, new ELTMessagesCondition(msgConditionData.getAttributeStringValue(TIME_ZONE_ATTRIBUTE),
					new Date(msgConditionData.getAttributeLongValue(FROM_DATE_ATTRIBUTE)), new Date(msgConditionData.getAttributeLongValue(TO_DATE_ATTRIBUTE)),
					msgConditionData.getAttributeStringValue(FILTER_ATTRIBUTE, "")));
		} else {
			throw new CannotConvertTemplateException(
					"Tree structure data is not found in template '"
							+ templateName + "'.");
		}
		return template;
	}

	protected void storeTemplateData(XMLData wrapper, ITemplate template)
			throws CannotConvertTemplateException {
		// Any other template type is rejected before anything is written.
		if (!(template instanceof ELTMessagesConditionTemplate)) {
			throw new IllegalArgumentException("Template is not an instance of "
					+ ELTMessagesConditionTemplate.class);
		}
		ELTMessagesCondition msgCondition = ((ELTMessagesConditionTemplate)template).getMessagesCondition();
		XMLData msgConditionData = new XMLData();
		msgConditionData.setDocumentRoot(msgConditionData.createNewElement(ROOT_ELEMENT_NAME));
		msgConditionData.setAttributeValue(TIME_ZONE_ATTRIBUTE, msgCondition.getTimeZone());
		// Dates are written with getTime, matching the new Date(long) used when reading them back.
		msgConditionData.setAttributeValue(FROM_DATE_ATTRIBUTE, msgCondition.getFromDate().getTime());
		msgConditionData.setAttributeValue(TO_DATE_ATTRIBUTE, msgCondition.getToDate().getTime());
		msgConditionData.setAttributeValue(FILTER_ATTRIBUTE, msgCondition.getFilter());
		wrapper.addData(msgConditionData);
	}
}
