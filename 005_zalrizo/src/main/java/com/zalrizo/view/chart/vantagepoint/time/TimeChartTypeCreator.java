/*
 * Describes the time chart type: a time X axis at index 0 and a continuous Y axis at index 1, plus
 * factories for the VantagePoint viewer, the properties editor and the XML converter. Each factory
 * method builds a new object per call, while getAxes hands back one shared array.
 */
package com.zalrizo.view.chart.vantagepoint.time;

import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.chart.RPTChartViewStructureException;
import com.zalrizo.view.chart.ChartAxis;
import com.zalrizo.view.chart.axis.AxisKind;
import com.zalrizo.view.chart.axis.AxisType;
import com.zalrizo.view.chart.edit.IChartPropertiesConfigurator;
import com.zalrizo.view.chart.vantagepoint.AbstractChartTypeCreator;
import com.zalrizo.view.chart.vantagepoint.IChartXmlConverter;
import com.zalrizo.view.chart.vantagepoint.IVPViewerFactory;

public class TimeChartTypeCreator extends AbstractChartTypeCreator {
	private final ChartAxis[] axes = new ChartAxis[] {new ChartAxis(AxisType.X, AxisKind.TIME, 0),
						  new ChartAxis(AxisType.Y, AxisKind.CONTINUOUS, 1)};

	@Override public IVPViewerFactory getViewerFactory() {
		return new VPTimeViewerFactory();
	}

	@Override public ChartAxis[] getAxes() {
		// Returns the field itself, so a caller that writes into the array changes the axes of
		// this creator.
		return axes;
	}

	@Override protected IChartPropertiesConfigurator createChartPropertiesEditor() {
		return new VTimeChartPropertiesEditor();
	}

	@Override protected IChartXmlConverter createChartTypeXmlConverter() {
		return new TimeChartXmlConverter();
	}

  @Override public void checkStructure(IRPTChartDataInfo reportInfo) throws RPTChartViewStructureException {
    // A report with 0 or 1 coordinates throws; 2 or more passes with no further check.
    if (reportInfo.getCoordinateCount() < 2) {
      throw RPTChartViewStructureException.createNotEnoughFieldsForPlotChart(); 
    }
  }

}
