package com.zalrizo.view.chart.vantagepoint;

import com.zalrizo.view.chart.format.IChartPointFormatProvider;

/**
 * Interface for multiple chart control.
 */
public interface IChartStatusController {
    
    /** @return chart format provider. */
    public IChartPointFormatProvider getChartFormatPovider();

    /** @param provider chart format provider to set. */
    public void setChartFormatProvider(IChartPointFormatProvider provider);

    /** @return default chart format provider. */
    public IChartPointFormatProvider getDefaultChartFormatProvider();

    /** @param provider the default chart format provider to set. */
    public void setDefaultChartFormatProvider(IChartPointFormatProvider provider);

    /** @return If chart should draw points. */
    public boolean isDrawPoints();

    /** Sets draw points option. */
    public void setDrawPoints(boolean drawPoints);

    /** @return If chart should show all point labels. */
    public boolean isShowAllLabels();

    /** Sets show all point labels option. */
    public void setShowAllLabels(boolean showAllLabels);

    /**
     * @param selectAll If true sets all points as a single selected set. 
     */
    public void setSelectAll(boolean selectAll);

    /**
     * If implementing graph viewer listens to the model it would have to stop
     * listening to not affect its GC.
     */
    public void uninitialize();
}
