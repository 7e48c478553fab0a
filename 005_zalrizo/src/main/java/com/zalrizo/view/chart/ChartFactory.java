/*
 * Static factory for charts and tree maps; the private constructor stops anyone creating an
 * instance.
 */
package com.zalrizo.view.chart;

import com.zalrizo.view.chart.model.IChartDataModel;
import com.zalrizo.view.chart.treemap.ITreeMap;
import com.zalrizo.view.chart.treemap.ITreeMapModel;
import com.zalrizo.view.chart.treemap.TreeMapChart;
import com.zalrizo.view.chart.vantagepoint.VPMultiGraphViewer;

public class ChartFactory {
    public static IChart createChart(IChartDataModel model) {
        IChart chart = null;
        try {
            // The exception thrown here is caught below like any other failure, so when charting
            // is not available the caller gets a DummyChart.
            if(!VChartUtilityFunctions.isChartingAvailable()) {
                // Interrupt charting if it is not available
                throw new IllegalStateException("max_report_length");
            }
            
            chart = new VPMultiGraphViewer(model);
        }
        catch(Throwable e) {
            // Any Throwable from the check or from the viewer's constructor, errors included, ends
            // up in a DummyChart that holds the model and the cause. Callers therefore get a chart
            // object instead of an exception.
            chart = new DummyChart(model, e);
        }
        return chart;
    }
    
    public static ITreeMap createTreeMap(ITreeMapModel model) {
        return new TreeMapChart(model);
    }
    
  private ChartFactory() {
    super();
  }
}
