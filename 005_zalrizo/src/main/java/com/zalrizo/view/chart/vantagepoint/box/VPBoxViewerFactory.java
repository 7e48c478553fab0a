/*
 * Creates the library's two-dimensional box plot viewer for a data set and sets a few options and
 * one parameter. It replaces only axis slot 1 with a project continuous axis, leaving slot 0 as
 * the library supplied it.
 */
package com.zalrizo.view.chart.vantagepoint.box;

import com.zalrizo.view.chart.vantagepoint.IVPViewerFactory;
import com.zalrizo.view.chart.vantagepoint.axis.VPContinuousAxis;
import com.visualizeinc.vantagepoint.jdk12.jfc.DataSet;
import com.visualizeinc.vantagepoint.jdk12.jfc.GraphViewer;
import com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimBoxPlotViewer;

/**
 * Creates box chart viewer.
 */
public class VPBoxViewerFactory implements IVPViewerFactory
{
    @Override
    public GraphViewer createViewer(DataSet data)
    {
        TwoDimBoxPlotViewer viewer = new TwoDimBoxPlotViewer(data, true);

        // Literal library option and parameter keys. Option 22, set in the bar factory, is not set
        // here.
        viewer.setOption(73, true);
        viewer.setOption(75, true);
        viewer.setParameter(8, 0);

        // Only slot 1, the continuous Y axis, is replaced, and slot 0 keeps its default.
        viewer.setAxis(1, new VPContinuousAxis(viewer));

        return viewer;
    }
}
