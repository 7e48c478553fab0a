/*
 * Builds the graph viewer for time charts: a cross scatter viewer with lines turned on, a time
 * axis in slot 0 and a continuous axis in slot 1, whose legend text comes from label row 0 of the
 * data set.
 */
package com.zalrizo.view.chart.vantagepoint.time;

import com.zalrizo.view.chart.vantagepoint.VPAbstractViewerFactory;
import com.zalrizo.view.chart.vantagepoint.axis.VPContinuousAxis;
import com.zalrizo.view.chart.vantagepoint.axis.VPTimeAxis;
import com.visualizeinc.vantagepoint.jdk12.jfc.DataSet;
import com.visualizeinc.vantagepoint.jdk12.jfc.GraphViewer;

public class VPTimeViewerFactory extends VPAbstractViewerFactory {

	private static class VPTimeSeriesViewer extends FixedTwoDimCrossScatterViewer {
		private static final long serialVersionUID = 1L;

		VPTimeSeriesViewer(final DataSet ds, final boolean useLines) {
			super(ds, useLines);
		}

		@Override
		public String getLegendText(final int index) {
			final DataSet ds = getDataSet();
			ds.setReadHold(true);
			// Legend entry i reads the label at row 0, column i+1, so entry 0 comes from column 1.
			final String s = ds.getLabel(0, index+1).toString();
			ds.setReadHold(false);
			return s;
		}
	}

	@Override
	public GraphViewer createViewer(final DataSet ds) {
		// The true argument is the useLines flag passed to the superclass.
		final VPTimeSeriesViewer viewer = new VPTimeSeriesViewer(ds, true);
		viewer.setAxis(0, new VPTimeAxis(viewer));
		viewer.setAxis(1, new VPContinuousAxis(viewer));
		viewer.setParameter(8, 0);
		return viewer;
	}
}
