/*
 * Creates the scatter viewer for plot charts using FixedTwoDimCrossScatterViewer. It gives both
 * axis slots a continuous axis, matching the axes PlotChartTypeCreator declares.
 */
package com.zalrizo.view.chart.vantagepoint.plot;

import com.zalrizo.view.chart.vantagepoint.VPAbstractViewerFactory;
import com.zalrizo.view.chart.vantagepoint.axis.VPContinuousAxis;
import com.visualizeinc.vantagepoint.jdk12.jfc.DataSet;
import com.visualizeinc.vantagepoint.jdk12.jfc.GraphViewer;
import com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimCrossScatterViewer;

/**
 * @see IVPViewerFactory
 */
public class VPPlotViewerFactory extends VPAbstractViewerFactory {

	/**
	 * @see IVPViewerFactory#createViewer(DataSet)
	 */
	public GraphViewer createViewer(DataSet dataSet) {
	    // The variable has the library type, so FixedTwoDimCrossScatterViewer must be a subclass
	    // of TwoDimCrossScatterViewer.
	    TwoDimCrossScatterViewer viewer = new FixedTwoDimCrossScatterViewer(
		    dataSet, true);
	    viewer.setAxis(0, new VPContinuousAxis(viewer));
		viewer.setAxis(1, new VPContinuousAxis(viewer));
		viewer.setOption(34, true);
								  
		viewer.setParameter(8, 0);
		return viewer;
	}
}
