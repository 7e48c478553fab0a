/*
 * Creates the combo chart viewer for a data set: a VantagePoint two-dimensional combo viewer with
 * dynamic tooltips, fixed options and parameters, and three axes put into their slots. Each call
 * returns a new viewer.
 */
package com.zalrizo.view.chart.vantagepoint.combo;

import com.zalrizo.view.chart.VChartUtilityFunctions;
import com.zalrizo.view.chart.vantagepoint.IVPViewerFactory;
import com.zalrizo.view.chart.vantagepoint.axis.VPContinuousAxis;
import com.zalrizo.view.chart.vantagepoint.axis.VPDiscreteAxis;
import com.visualizeinc.vantagepoint.jdk12.jfc.Axis;
import com.visualizeinc.vantagepoint.jdk12.jfc.DataSet;
import com.visualizeinc.vantagepoint.jdk12.jfc.GraphViewer;
import com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimComboChartViewer;

import javax.swing.JToolTip;

public class VPComboViewerFactory implements IVPViewerFactory
{
	public GraphViewer createViewer(DataSet dataset) 
	{
		// The anonymous subclass passes the default tooltip through makeDynamicToolTip instead of
		// returning it as is.
		TwoDimComboChartViewer chartViewer = new TwoDimComboChartViewer(dataset, true) { 
			private static final long serialVersionUID = 1L;
			public JToolTip createToolTip() 
				{ return VChartUtilityFunctions.makeDynamicToolTip(this, super.createToolTip()); } };	
						
        chartViewer.setOption(42, true);
        chartViewer.setOption(43, true);
        chartViewer.setParameter(14, 5);
        chartViewer.setParameter(8, 0);
        
        // axis slot 3 is the Y2 axis, slot 1 the Y axis, slot 0 the X axis
        Axis y2Axis = new VPContinuousAxis(chartViewer);
        // Parameter 5 of each continuous axis is given the same number as the slot it is installed
        // in, 3 here and 1 below.
        y2Axis.setParameter(5, 3);
        chartViewer.setAxis(3, y2Axis);
        
        Axis yAxis = new VPContinuousAxis(chartViewer);
        yAxis.setParameter(5, 1);
        chartViewer.setAxis(1, yAxis);
        
        chartViewer.setAxis(0, new VPDiscreteAxis(chartViewer));
        
		return chartViewer;
	}
}
