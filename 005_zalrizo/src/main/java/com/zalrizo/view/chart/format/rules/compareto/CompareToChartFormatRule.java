/*
 * Colors a chart point by comparing one of its parameters with the spec's reference value. The
 * spec's field identifier is read from the point data, the spec picks the greater, less or equal
 * color, and the base class returns its one shared format object set to that color.
 */
package com.zalrizo.view.chart.format.rules.compareto;

import com.zalrizo.view.chart.IChart;
import com.zalrizo.view.chart.format.IChartPointFormat;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRule;
import com.zalrizo.view.chart.model.IPointData;

/**
 * rule implementting values comparison
 * @see AbstractChartFormatRule
 */
public class CompareToChartFormatRule extends AbstractChartFormatRule {
    /**
     * constructor
     * @param spec   rule specification
     * @param chart  chart instance
     */
    public CompareToChartFormatRule(CompareToChartFormatRuleSpec spec, IChart chart) {
        super(spec, chart);
    }

    /**
     * @return specification instance
     */
    protected CompareToChartFormatRuleSpec getCompareToSpec() {
        return (CompareToChartFormatRuleSpec) spec_;
    }

    // @see IChartFormatRule.getPointFormat(IPointData)
    public IChartPointFormat getPointFormat(IPointData pointData) {
    	Object inputValue = pointData.getParameterValue(getCompareToSpec().getFieldIdentifier());
        // The same format object is returned for every point, so a caller must use its color
        // before asking for the next point.
        return getPointFormat(getCompareToSpec().getColorForValue(inputValue));
    }
}
