/*
 * Creates the library's three-dimensional bar viewer and sets its cube proportions, viewing
 * angles, options and parameters. It keeps the viewer's own axes and installs no project axis
 * objects.
 */
package com.zalrizo.view.chart.vantagepoint.bar3d;

import com.zalrizo.view.chart.vantagepoint.IVPViewerFactory;
import com.visualizeinc.vantagepoint.jdk12.jfc.DataSet;
import com.visualizeinc.vantagepoint.jdk12.jfc.GraphViewer;
import com.visualizeinc.vantagepoint.jdk12.jfc.ThreeDimBarChartViewer;

/**
 * Creates 3D bar chart viewer.
 */
public class VPBar3DViewerFactory implements IVPViewerFactory
{
    @Override
    public GraphViewer createViewer(DataSet data)
    {
        ThreeDimBarChartViewer viewer = new ThreeDimBarChartViewer(data, true);

        // The third extent is half of the first two.
        viewer.setCube(1.0, 1.0, 0.5);
        // The angles work out to about -1.047 and 0.785.
        viewer.setView(-Math.PI / 3.0, Math.PI / 4.0);
        
        // Literal library option and parameter keys, applied after the cube and view are set.
        viewer.setOption(81, true);
        viewer.setOption(83, true);
        viewer.setParameter(8, 0);
        viewer.setParameter(23, 85);

        return viewer;
    }
}
