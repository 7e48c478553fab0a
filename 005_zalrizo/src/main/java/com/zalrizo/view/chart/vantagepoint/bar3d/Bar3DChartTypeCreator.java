/*
 * Supplies the chart framework with the 3D bar chart type's viewer factory, axis layout,
 * properties editor and XML converter. The abstract base class asks for each of these through the
 * overrides. The 3D bar editor reads the three-axis array back through ChartType.BAR_3D to build
 * its axes page.
 */
package com.zalrizo.view.chart.vantagepoint.bar3d;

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
 * Simple 3D bar chart.
 */
public class Bar3DChartTypeCreator extends AbstractChartTypeCreator
{
    /**
     * Three discrete axes, X, Y and Z, tagged 0, 1 and 2. Unlike the 2D bar chart, none of them is
     * continuous.
     */
    private final ChartAxis[] axes =
    {
        new ChartAxis(AxisType.X, AxisKind.DISCRETE, 0),
        new ChartAxis(AxisType.Y, AxisKind.DISCRETE, 1),
        new ChartAxis(AxisType.Z, AxisKind.DISCRETE, 2),
    };

    @Override
    public IVPViewerFactory getViewerFactory()
    {
        return new VPBar3DViewerFactory();
    }

    @Override
    public ChartAxis[] getAxes()
    {
        // Returns the instance's own array, so changes made by a caller are seen by every later
        // caller, including the editor's axes page.
        return axes;
    }

    @Override
    protected IChartPropertiesConfigurator createChartPropertiesEditor()
    {
        return new VBar3DChartPropertiesEditor();
    }

    @Override
    protected IChartXmlConverter createChartTypeXmlConverter()
    {
        return new Bar3DChartXmlConverter();
    }

    /**
     * The body is empty: any data is accepted, and the exception is never thrown here.
     */
    @Override
    public void checkStructure(IRPTChartDataInfo data) throws RPTChartViewStructureException
    {
    }
}
