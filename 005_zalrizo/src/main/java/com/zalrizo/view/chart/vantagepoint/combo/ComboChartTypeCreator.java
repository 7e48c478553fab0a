/*
 * Supplies the combo chart's parts: its viewer factory, properties editor, XML converter and a
 * fixed set of three axes, one discrete X axis and continuous Y and Y2 axes. The axis numbers 0, 1
 * and 3 match the slots VPComboViewerFactory puts its X, Y and Y2 axes into.
 */
package com.zalrizo.view.chart.vantagepoint.combo;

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
 * Represents Combo chart type.
 */
public class ComboChartTypeCreator extends AbstractChartTypeCreator
{
    public IVPViewerFactory getViewerFactory()
    {
		return new VPComboViewerFactory();
    }

    /**
     * Returns the field array itself, so a change a caller makes to its elements is seen by every
     * later caller.
     */
    public ChartAxis[] getAxes()
    {
        return axes;
    }

	protected IChartPropertiesConfigurator createChartPropertiesEditor() 
	{
		return new VComboChartPropertiesEditor();
	}

	protected IChartXmlConverter createChartTypeXmlConverter() 
	{
		return new ComboChartXmlConverter();
	}

	/**
	 * Accepts any data layout: nothing is checked and no exception is thrown.
	 */
	public void checkStructure(IRPTChartDataInfo chartInfo) 
	throws RPTChartViewStructureException 
	{
	}


    private final ChartAxis[] axes = new ChartAxis[] { 
			new ChartAxis(AxisType.X, AxisKind.DISCRETE, 0),
			new ChartAxis(AxisType.Y, AxisKind.CONTINUOUS, 1),
			new ChartAxis(AxisType.Y2, AxisKind.CONTINUOUS, 3)
    };
}
