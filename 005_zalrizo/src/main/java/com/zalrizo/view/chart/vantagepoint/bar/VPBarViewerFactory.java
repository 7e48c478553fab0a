/*
 * Creates and sets up the library's two-dimensional bar viewer for a given data set. It sets
 * several library options and parameters, then replaces both axes with the project's own discrete
 * and continuous axis objects.
 */
package com.zalrizo.view.chart.vantagepoint.bar;

import com.zalrizo.view.chart.vantagepoint.IVPViewerFactory;
import com.zalrizo.view.chart.vantagepoint.axis.VPContinuousAxis;
import com.zalrizo.view.chart.vantagepoint.axis.VPDiscreteAxis;
import com.visualizeinc.vantagepoint.jdk12.jfc.DataSet;
import com.visualizeinc.vantagepoint.jdk12.jfc.GraphViewer;
import com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimBarChartViewer;

/**
 * Creates Vantagepoint viewer for 2D bar chart.
 */
public class VPBarViewerFactory implements IVPViewerFactory
{
    @Override
    public GraphViewer createViewer(DataSet data)
    {
        TwoDimBarChartViewer viewer = new TwoDimBarChartViewer(data, true);

        // The numeric ids are library option and parameter keys passed as literals. They are set
        // before the axes are replaced.
        viewer.setOption(22, true);
        viewer.setOption(73, true);
        viewer.setOption(75, true);
        viewer.setParameter(8, 0);
        viewer.setParameter(16, 85);

        // Slot 0 gets a discrete axis and slot 1 a continuous one, matching the kinds
        // BarChartTypeCreator lists for X and Y.
        viewer.setAxis(0, new VPDiscreteAxis(viewer));
        viewer.setAxis(1, new VPContinuousAxis(viewer));

        return viewer;
    }
}
