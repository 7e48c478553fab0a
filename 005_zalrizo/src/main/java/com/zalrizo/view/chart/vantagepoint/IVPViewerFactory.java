package com.zalrizo.view.chart.vantagepoint;

import com.visualizeinc.vantagepoint.jdk12.jfc.DataSet;
import com.visualizeinc.vantagepoint.jdk12.jfc.GraphViewer;

/**
 * Creates VP-based chart viewer objects.
 */
public interface IVPViewerFactory {
    /**
     * Creates necessary viewer according to supported render mode
     * 
     * @param data data set for viewer
     * @return the created viewer
     */
    GraphViewer createViewer(DataSet data);
}
