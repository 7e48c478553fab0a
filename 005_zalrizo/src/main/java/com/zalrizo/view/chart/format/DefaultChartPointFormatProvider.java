package com.zalrizo.view.chart.format;

import com.zalrizo.view.chart.model.IChartDataModel;
import com.zalrizo.view.chart.model.IPointData;

/**
 * Default chart point format provider implementation.
 * Relies on format rule being set
 * 
 */
public class DefaultChartPointFormatProvider implements IChartPointFormatProvider
{
    private final IChartDataModel dataModel;
    private IChartFormatRule formatRule;
    
    /**
     * Creates new default chart format provider instance
     * @param dataModel chart data model (never null)
     */
    public DefaultChartPointFormatProvider(IChartDataModel dataModel)
    {
        // Fails at construction rather than on the first format lookup.
        if (dataModel == null) throw new NullPointerException("Chart data model is null");
        this.dataModel = dataModel;
    }

    public IChartPointFormat getChartPointFormat(int seriesIndex, int pointIndex)
    {
        // With no rule set, every point gets a null format.
        if (formatRule == null) return null;
        // Indices go straight to the data model, so any range checking is left to the model.
        IPointData pointData = dataModel.getSeriesDataModelAt(seriesIndex).getPointData(pointIndex);
        return formatRule.getPointFormat(pointData);
    }

    public void setFormatRule(IChartFormatRule formatRule)
    {
        // Replacing the rule affects only lookups made after this call.
        this.formatRule = formatRule;        
    }

    public IChartFormatRule getFormatRule()
    {
        return formatRule;
    }
}
