/*
 * Base for chart type creators that builds the properties editor and the XML converter lazily
 * through subclass factory methods and caches each one for later calls. A factory result of null
 * is not cached, so the factory runs again on the next call to the getter.
 */
package com.zalrizo.view.chart.vantagepoint;

import com.zalrizo.view.chart.IChartTypeCreator;
import com.zalrizo.view.chart.edit.IChartPropertiesConfigurator;

public abstract class AbstractChartTypeCreator implements IChartTypeCreator {
	private IChartPropertiesConfigurator chartPropertiesEditor;
	private IChartXmlConverter xmlConverter;
	
	public IChartPropertiesConfigurator getChartPropertiesEditor() {
		if (chartPropertiesEditor == null) {
			chartPropertiesEditor = createChartPropertiesEditor();
		}
		return chartPropertiesEditor;
	}

	public IChartXmlConverter getXmlConverter() {
		if (xmlConverter == null) {
			xmlConverter = createChartTypeXmlConverter();
		}
		return xmlConverter;
	}
	
	protected abstract IChartPropertiesConfigurator createChartPropertiesEditor();
	protected abstract IChartXmlConverter createChartTypeXmlConverter();
}
