/*
 * Creates the line chart viewer for a data set. An anonymous subclass turns antialiasing on only
 * while the top observation layer paints. The viewer's slot 0 gets a discrete axis and slot 1 a
 * continuous axis, matching the axes LineChartTypeCreator declares.
 */
package com.zalrizo.view.chart.vantagepoint.line;

import com.zalrizo.view.chart.vantagepoint.IVPViewerFactory;
import com.zalrizo.view.chart.vantagepoint.axis.VPContinuousAxis;
import com.zalrizo.view.chart.vantagepoint.axis.VPDiscreteAxis;
import com.visualizeinc.metagraphics.jdk12.MetaGraphicsIF;
import com.visualizeinc.vantagepoint.jdk12.jfc.DataSet;
import com.visualizeinc.vantagepoint.jdk12.jfc.GraphViewer;
import com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimLineChartViewer;

import java.awt.RenderingHints;

/**
 * @see IVPViewerFactory
 */
public class VPLineViewerFactory implements IVPViewerFactory {

	/**
	 * @see IVPViewerFactory#createViewer(DataSet)
	 */
	public GraphViewer createViewer(DataSet dataSet) {
		TwoDimLineChartViewer viewer = new TwoDimLineChartViewer(
			dataSet, true) {
			
			private static final long serialVersionUID = 1L;
	
			protected boolean paintObsTopLayer(MetaGraphicsIF graphics,
											int gridX0,
											int gridY0) {
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
										  RenderingHints.VALUE_ANTIALIAS_ON);
				// The base painting runs with antialiasing on, and its result is passed back
				// unchanged.
				boolean result = super.paintObsTopLayer(graphics, gridX0, gridY0);
				// Antialiasing is set off afterwards rather than restored to its earlier value, so
				// later drawing on this graphics object runs without it.
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
										  RenderingHints.VALUE_ANTIALIAS_OFF);
				return result;
			}
		};

	
		// The axes take the viewer itself, so they are made after the viewer exists.
		viewer.setAxis(0, new VPDiscreteAxis(viewer));
		viewer.setAxis(1, new VPContinuousAxis(viewer));

		viewer.setParameter(8, 0);
		return viewer;
	}
}
