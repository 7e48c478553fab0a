package com.zalrizo.view.chart.model.vantagepoint;

import com.zalrizo.view.chart.model.IChartDataListener;

/**
 * Interface common for all data set adapters.
 *
 */
public interface IDataSetAdapter extends IChartDataListener, com.visualizeinc.vantagepoint.jdk12.jfc.DataSet {
    /**
     * Reverses whatever initialization the implementing adapter performed.
     */
    void uninitialize();
}
