/*
 * Loads and stores a chart properties template by delegating both directions to
 * XmlChartConverter.convertProperties. On load, the given XML data becomes the chart properties;
 * on save, the template's chart properties become XML that is appended to the given data. The
 * template id is passed through unchanged.
 */
package com.zalrizo.view.chart.template.xml;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.chart.template.ChartPropertiesTemplate;
import com.zalrizo.view.chart.xml.XmlChartConverter;

/**
 * Converts <code>ChartPropertiesTemplate</code> to XML data.
 * @see com.zalrizo.view.chart.template.ChartPropertiesTemplate
 */
public class XmlChartPropertiesTemplateConverter extends XmlAbstractTemplateConverter {

	public XmlChartPropertiesTemplateConverter() {
		super();
	}

	@Override
	public Object getType() {
		return "Chart Properties";
	}

	protected ITemplate createTemplate(String name, XMLData data, String id) 
			throws CannotConvertTemplateException {
		return new ChartPropertiesTemplate(
			XmlChartConverter.convertProperties(data), id);
	}

	protected void storeTemplateData(XMLData data, ITemplate template) 
			throws CannotConvertTemplateException {
		ChartPropertiesTemplate properties;

		// Only ChartPropertiesTemplate instances can be stored; any other template fails before
		// the cast.
		if (!(template instanceof ChartPropertiesTemplate)) {
			throw new IllegalArgumentException("Template is not an instance of " +
					ChartPropertiesTemplate.class);
		}
		properties = (ChartPropertiesTemplate)template;
		data.addData(XmlChartConverter.convertProperties(properties.getChartProperties()));
	}
	
}
