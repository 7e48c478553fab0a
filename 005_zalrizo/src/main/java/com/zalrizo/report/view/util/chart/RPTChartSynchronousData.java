/*
 * Carries the selected identities shared between synchronized views plus optional chart zoom
 * state; with the one-argument constructor getZoomData returns null.
 */
package com.zalrizo.report.view.util.chart;

import com.zalrizo.report.view.util.sync.RPTBaseSynchronousData;
import com.zalrizo.view.chart.ZoomStateData;

public class RPTChartSynchronousData extends RPTBaseSynchronousData
{
    private ZoomStateData zoomData;

    public RPTChartSynchronousData(Object[] selectedIdentities)
    {
        super(selectedIdentities);
    }

    public RPTChartSynchronousData(Object[] selectedIdentities, ZoomStateData zoomData)
    {
        super(selectedIdentities);

        this.zoomData = zoomData;
    }

    public ZoomStateData getZoomData()
    {
        return zoomData;
    }
}
