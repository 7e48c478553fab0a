/*
 * Supplies the chart framework with the 2D box chart type's viewer factory, axis layout,
 * properties editor and XML converter. The abstract base class asks for each of these through the
 * overrides. The box properties editor reads the axis array back through ChartType.BOX to build
 * its axes page.
 */
package com.zalrizo.view.chart.vantagepoint.box;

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
 * Simple 2D box chart.
 */
public class BoxChartTypeCreator extends AbstractChartTypeCreator
{
    /**
     * A discrete X axis tagged 0 and a continuous Y axis tagged 1. Only the continuous one is
     * replaced by a project axis object in VPBoxViewerFactory.
     */
    private final ChartAxis[] axes =
    {
        new ChartAxis(AxisType.X, AxisKind.DISCRETE, 0),
        new ChartAxis(AxisType.Y, AxisKind.CONTINUOUS, 1),
    };

    @Override
    public IVPViewerFactory getViewerFactory()
    {
        return new VPBoxViewerFactory();
    }

    @Override
    public ChartAxis[] getAxes()
    {
        // Returns the instance's own array, so a caller that changes an element changes it for
        // every later caller.
        return axes;
    }

    @Override
    protected IChartPropertiesConfigurator createChartPropertiesEditor()
    {
        return new VBoxChartPropertiesEditor();
    }

    @Override
    protected IChartXmlConverter createChartTypeXmlConverter()
    {
        return new BoxChartXmlConverter();
    }

    /**
     * The body is empty: every data set passes, and the exception is never thrown here.
     */
    @Override
    public void checkStructure(IRPTChartDataInfo data)
        throws RPTChartViewStructureException
    {
    }
}
