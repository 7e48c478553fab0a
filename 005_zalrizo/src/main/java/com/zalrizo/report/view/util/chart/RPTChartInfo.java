/*
 * Bundles the four inputs a chart needs: data info, format spec, chart properties and a sorting
 * condition. The public constructors and the properties setter go through
 * setChartPropertiesInternal, which replaces a null properties argument with a fresh
 * ChartProperties. The other three values may stay null. checkChartInfoStructure validates the
 * properties, then the format rule spec if one is present, then for plot charts the number of
 * coordinates, and it reports each failure as RPTChartViewStructureException.
 */
package com.zalrizo.report.view.util.chart;

import com.zalrizo.util.ExceptionBase;
import com.zalrizo.view.chart.ChartProperties;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.format.ChartFormatSpec;
import com.zalrizo.view.chart.model.IFieldSortingCondition;

public class RPTChartInfo implements IRPTChartInfo
{
    protected IRPTChartDataInfo chartDataInfo_;
    protected ChartFormatSpec chartFormatSpec_;
    protected IChartProperties chartProperties_;
    protected IFieldSortingCondition fieldSortingCondition_;

    /**
     * Leaves every field null, including the chart properties, so a subclass using this
     * constructor must set them before checkChartInfoStructure runs.
     */
    protected RPTChartInfo()
    {
        ;
    }

    public RPTChartInfo(IRPTChartDataInfo chartDataInfo, ChartFormatSpec chartFormatSpec, IChartProperties chartProperties,
        IFieldSortingCondition fieldSortingCondition)
    {
        chartDataInfo_ = chartDataInfo;
        chartFormatSpec_ = chartFormatSpec;
        setChartPropertiesInternal(chartProperties);
        fieldSortingCondition_ = fieldSortingCondition;
    }

    /**
     * Stores the references returned by the source's getters. A null source gives null data,
     * format and sorting, with default properties.
     */
    public RPTChartInfo(IRPTChartInfo rptChartInfo)
    {
        if(rptChartInfo != null)
        {
            chartDataInfo_ = rptChartInfo.getChartDataInfo();
            chartFormatSpec_ = rptChartInfo.getChartFormatSpec();
            fieldSortingCondition_ = rptChartInfo.getChartSortingCondition();
        }

        setChartPropertiesInternal(rptChartInfo != null ? rptChartInfo.getChartProperties() : null);
    }

    /**
     * Overridable point through which the constructors and setChartProperties store properties.
     */
    protected void setChartPropertiesInternal(IChartProperties chartProperties)
    {
        chartProperties_ = chartProperties != null ? chartProperties : new ChartProperties();
    }

    public IRPTChartDataInfo getChartDataInfo()
    {
        return chartDataInfo_;
    }

    public ChartFormatSpec getChartFormatSpec()
    {
        return chartFormatSpec_;
    }

    public IChartProperties getChartProperties()
    {
        return chartProperties_;
    }

    public IFieldSortingCondition getChartSortingCondition()
    {
        return fieldSortingCondition_;
    }

    public void setChartDataInfo(IRPTChartDataInfo chartDataInfo)
    {
        chartDataInfo_ = chartDataInfo;
    }

    public void setChartFormatSpec(ChartFormatSpec chartFormatSpec)
    {
        chartFormatSpec_ = chartFormatSpec;
    }

    public void setChartProperties(IChartProperties chartProperties)
    {
        setChartPropertiesInternal(chartProperties);
    }

    public void setChartSortingCondition(IFieldSortingCondition fieldSortingCondition)
    {
        fieldSortingCondition_ = fieldSortingCondition;
    }

    public void checkChartInfoStructure() throws RPTChartViewStructureException
    {
        try
        {
            // Properties are checked first; a format spec without a rule spec is skipped.
            chartProperties_.checkStructure();

            if(chartFormatSpec_ != null && chartFormatSpec_.getFormatRuleSpec() != null)
            {
                chartFormatSpec_.getFormatRuleSpec().checkStructure();
            }
        }
        catch(ExceptionBase ee)
        {
            // ExceptionBase failures from either check are rethrown wrapped, with a null error
            // code.
            throw new RPTChartViewStructureException(null, ee);
        }

        // Runs only after the generic checks pass. A plot chart with exactly one coordinate fails,
        // while zero coordinates or null data info pass this check.
        if(chartProperties_.getChartType() == ChartType.PLOT)
        {
            if(chartDataInfo_ != null && chartDataInfo_.getCoordinateCount() == 1)
            {
                throw RPTChartViewStructureException.createNotEnoughFieldsForPlotChart();
            }
        }
    }
}
