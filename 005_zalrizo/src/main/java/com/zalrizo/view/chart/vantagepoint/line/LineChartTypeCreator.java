/*
 * Supplies the line chart's parts to the shared creator base: a factory for the rendering viewer,
 * a fixed pair of axes, a properties editor and an XML converter. The axes are a discrete X at
 * index 0 and a continuous Y at index 1. The array is built once per instance, and every getAxes
 * call returns that same array object. Any data structure is accepted for this chart type.
 */
package com.zalrizo.view.chart.vantagepoint.line;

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
public class LineChartTypeCreator extends AbstractChartTypeCreator {
	
	/**
	 * Indexes 0 and 1 match the viewer slots that VPLineViewerFactory fills with a discrete and a
	 * continuous axis.
	 */
	private final ChartAxis[] lineAxes = new ChartAxis[] {
		new ChartAxis(AxisType.X, AxisKind.DISCRETE, 0),
		new ChartAxis(AxisType.Y, AxisKind.CONTINUOUS, 1)
	};

	/**
	 * @see IChartTypeCreator#getViewerFactory()
	 */
	public IVPViewerFactory getViewerFactory() {
		// A new factory is made on each call; the factory has no fields, so separate instances
		// behave alike.
		return new VPLineViewerFactory();
	}
	
	/**
	 * @see IChartTypeCreator#getAxes()
	 */
	public ChartAxis[] getAxes() {
		return lineAxes;
	}

	/**
	 * @see IChartTypeCreator#checkStructure(IRPTChartDataInfo)
	 */
	public void checkStructure(IRPTChartDataInfo chartDataInfo)
			throws RPTChartViewStructureException {
		// there are no limitations for line chart
	}
	
	/**
	 * @see AbstractChartTypeCreator#createChartPropertiesEditor()
	 */
	protected IChartPropertiesConfigurator createChartPropertiesEditor() {
		return new VLineChartPropertiesEditor();
	}
	
	/**
	 * @see AbstractChartTypeCreator#createChartTypeXmlConverter()
	 */
	protected IChartXmlConverter createChartTypeXmlConverter() {
		return new LineChartXmlConverter();
	}
}
