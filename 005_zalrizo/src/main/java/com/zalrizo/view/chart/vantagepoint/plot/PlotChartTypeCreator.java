/*
 * Supplies the plot chart's parts to the shared creator base: a viewer factory, two continuous
 * axes, a properties editor and an XML converter. Unlike the line chart, it checks the data
 * structure before use. Data with fewer than two coordinates is rejected with a dedicated
 * structure exception.
 */
package com.zalrizo.view.chart.vantagepoint.plot;

import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.chart.RPTChartViewStructureException;
import com.zalrizo.view.chart.ChartAxis;
import com.zalrizo.view.chart.axis.AxisKind;
import com.zalrizo.view.chart.axis.AxisType;
import com.zalrizo.view.chart.edit.IChartPropertiesConfigurator;
import com.zalrizo.view.chart.vantagepoint.AbstractChartTypeCreator;
import com.zalrizo.view.chart.vantagepoint.IChartXmlConverter;
import com.zalrizo.view.chart.vantagepoint.IVPViewerFactory;

/**
 * @see IChartTypeCreator
 */
public class PlotChartTypeCreator extends AbstractChartTypeCreator {
	
	/**
	 * Both axes are continuous, where the line chart's X axis is discrete; indexes 0 and 1 match
	 * the two slots VPPlotViewerFactory fills.
	 */
	private final ChartAxis[] plotAxes = new ChartAxis[] {
			new ChartAxis(AxisType.X, AxisKind.CONTINUOUS, 0),
			new ChartAxis(AxisType.Y, AxisKind.CONTINUOUS, 1)
	};

	/**
	 * @see IChartTypeCreator#getViewerFactory()
	 */
	public IVPViewerFactory getViewerFactory() {
		// A new factory is made on each call.
		return new VPPlotViewerFactory();
	}
	
	/**
	 * @see IChartTypeCreator#getAxes()
	 */
	public ChartAxis[] getAxes() {
		// The same array object is returned on every call.
		return plotAxes;
	}

	/**
	 * @see IChartTypeCreator#checkStructure(IRPTChartDataInfo)
	 */
	public void checkStructure(IRPTChartDataInfo chartDataInfo)
			throws RPTChartViewStructureException {
		// The limit equals the number of axes. For example, 1 coordinate throws, while 2 or more
		// pass with no further checks.
		if (chartDataInfo.getCoordinateCount() < 2) {
			throw RPTChartViewStructureException
										.createNotEnoughFieldsForPlotChart();
		}
	}
	
	/**
	 * @see AbstractChartTypeCreator#createChartPropertiesEditor()
	 */
	protected IChartPropertiesConfigurator createChartPropertiesEditor() {
		return new VPlotChartPropertiesEditor();
	}
	
	/**
	 * @see AbstractChartTypeCreator#createChartTypeXmlConverter()
	 */
	protected IChartXmlConverter createChartTypeXmlConverter() {
		return new PlotChartXmlConverter();
	}
}
