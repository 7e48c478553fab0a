/*
 * Extends the chart properties configurator contract with one extra method that returns a page
 * title string.
 */
package com.zalrizo.view.chart.edit;

public interface IChartPropertiesConfiguratorPage extends IChartPropertiesConfigurator
{
	String getTitle();
}
