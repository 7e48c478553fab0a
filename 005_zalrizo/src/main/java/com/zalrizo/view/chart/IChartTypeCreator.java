/*
 * Declares what one chart type supplies: a viewer factory, its axes, a properties editor, an XML
 * converter, and a structure check that throws RPTChartViewStructureException when report data
 * does not fit.
 */
package com.zalrizo.view.chart;

import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.chart.RPTChartViewStructureException;
import com.zalrizo.view.chart.edit.IChartPropertiesConfigurator;
import com.zalrizo.view.chart.vantagepoint.IChartXmlConverter;
import com.zalrizo.view.chart.vantagepoint.IVPViewerFactory;

public interface IChartTypeCreator {
    IVPViewerFactory getViewerFactory();

    ChartAxis[] getAxes();

    IChartPropertiesConfigurator getChartPropertiesEditor();

    IChartXmlConverter getXmlConverter();

    void checkStructure(IRPTChartDataInfo info) throws RPTChartViewStructureException;
}
