/*
 * Static entry points that turn chart properties into a ChartProperties XML element and back. Both
 * directions record the chart type in the chartType attribute and hand the rest to the converter
 * supplied by that type's creator, so each chart type decides the remaining content of the
 * element.
 */
package com.zalrizo.view.chart.xml;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.chart.ChartProperties;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.vantagepoint.IChartXmlConverter;

public class XmlChartConverter {

	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private XmlChartConverter() {
		super();
	}

	private final static String chartPropertiesTag = "ChartProperties";
	private final static String chartTypeAttribute = "chartType";
	
	public static IChartProperties convertProperties(final XMLData rootData) {
		final IChartProperties props = new ChartProperties();
		
		// Without a ChartProperties part the result is a fresh ChartProperties with its defaults.
		final XMLData xmlProperties = rootData.getDocumentPart(chartPropertiesTag);
		if (xmlProperties != null) {
			ChartType chartType;
			String typeName = null;
			try {
				typeName = xmlProperties.getAttributeStringValue(chartTypeAttribute);
				chartType = ChartType.valueOfName(typeName);
			} catch (final Exception e) {
				GlobalSystem.getLogFacility().error().write(e);
				chartType = ChartType.LINE;
			}
			props.setChartType(chartType);
			final IChartXmlConverter converter = chartType.getCreator().getXmlConverter();
			converter.convertProperties(props, xmlProperties);
		}
		return props;
	}

	public static XMLData convertProperties(final IChartProperties chartProperties) {
		// Passes -1 as the instance argument.
		return convertProperties(chartProperties, -1);
	}

	public static XMLData convertProperties(final IChartProperties chartProperties, final int instance) {
		final XMLData xmlProperties = XMLData.newInstance(chartPropertiesTag);
		
		final ChartType chartType = chartProperties.getChartType();
		// Written with toString but read back with valueOfName, so those two must agree for a
		// saved chart to reload as the same type.
		xmlProperties.setAttributeValue(chartTypeAttribute, chartType.toString());
		final IChartXmlConverter converter = chartType.getCreator().getXmlConverter();
		converter.convertProperties(xmlProperties,chartProperties, instance);
		
		return xmlProperties;
	}
}
