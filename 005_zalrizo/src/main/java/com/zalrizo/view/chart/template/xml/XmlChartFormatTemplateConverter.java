/*
 * Reads and writes a chart format template as one FormatRule XML element. Its formatRuleId
 * attribute names a rule creator in ChartFormatRuleCreatorRegistry, and its text content is the
 * rule spec in that creator's string form. Loading and storing both go through the creator's
 * string converter, so the text storeTemplateData writes is the text createTemplate parses back
 * into a spec.
 */
package com.zalrizo.view.chart.template.xml;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.chart.format.ChartFormatRuleCreatorRegistry;
import com.zalrizo.view.chart.format.IChartFormatRuleCreator;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.template.ChartFormatTemplate;

/**
 * Converts <code>ChartFormatTemplate</code> to XML data.
 * @see com.zalrizo.view.chart.template.ChartFormatTemplate
 */
public class XmlChartFormatTemplateConverter extends XmlAbstractTemplateConverter {
	private static final String formatRuleElement = "FormatRule";
	private static final String formatRuleIdAttribute = "formatRuleId";

	@Override
	public Object getType() {
		return "Chart Format";
	}

	protected ITemplate createTemplate(String name, XMLData data, String id) 
			throws CannotConvertTemplateException {
		IChartFormatRuleSpec formatRuleSpec;
		IChartFormatRuleCreator creator;
		XMLData ruleData;
		String formatRuleId;

		formatRuleSpec = null;
		ruleData = data.getDocumentPart(formatRuleElement);
		// The template cannot be built without a rule, so a missing FormatRule element ends in the
		// else branch with an element-not-found error.
		if (ruleData != null) {
			formatRuleId = ruleData.getAttributeStringValue(formatRuleIdAttribute, null);
			// A missing id attribute and an id with no registered creator both abort loading with
			// CannotConvertTemplateException. In the second case the unknown id is carried in the
			// XMLException.
			if (formatRuleId == null) {
				throw new CannotConvertTemplateException(
						new XMLException(formatRuleIdAttribute, formatRuleElement));
			}
			creator = ChartFormatRuleCreatorRegistry.getInstance().getChartFormatRuleCreator(
					formatRuleId);
			if (creator == null) {
				throw new CannotConvertTemplateException(
						new XMLException(formatRuleIdAttribute, formatRuleElement, formatRuleId));
			}
			// The element's text content is handed to the creator's string converter, which turns
			// it into the spec object.
			formatRuleSpec = creator.getStringConverter().convert(
					ruleData.stringValue());
		} else {
			throw new CannotConvertTemplateException(
					XMLException.createElementNotFound(formatRuleElement));
		}
		return new ChartFormatTemplate(formatRuleSpec, id);
	}

	protected void storeTemplateData(XMLData data, ITemplate template)
			throws CannotConvertTemplateException {
		ChartFormatTemplate format;
		IChartFormatRuleSpec spec;
		IChartFormatRuleCreator creator;
		String ruleString;
		XMLData ruleData;

		// Any other template type is a caller error and is reported as IllegalArgumentException,
		// not as a conversion failure.
		if (!(template instanceof ChartFormatTemplate)) {
			throw new IllegalArgumentException("Template is not an instance of " + 
					ChartFormatTemplate.class);
		}
		format = (ChartFormatTemplate)template;
		spec = format.getFormatRuleSpec();
		creator = ChartFormatRuleCreatorRegistry.getInstance().getChartFormatRuleCreator(
				spec.getIdentifier());
		ruleString = creator.getStringConverter().convert(spec);
		ruleData = new XMLData();
		// Builds a standalone FormatRule element holding the id attribute and the rule string as
		// text, then appends it under the caller's data in the shape createTemplate looks for.
		ruleData.setDocumentRoot(ruleData.createNewElement(formatRuleElement));
		ruleData.setAttributeValue(formatRuleIdAttribute, spec.getIdentifier().toString());
		ruleData.addData(XMLData.valueOf(ruleString));
		data.addData(ruleData);
	}

}
