/*
 * Formats a chart point by running the spec's boolean expressions against that point's values and
 * using the color of the first one that holds.
 */
package com.zalrizo.view.chart.format.rules.expression;

import com.zalrizo.util.IValueFiller;
import com.zalrizo.view.chart.IChart;
import com.zalrizo.view.chart.format.IChartPointFormat;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRule;
import com.zalrizo.view.chart.model.IPointData;
import com.zalrizo.view.chart.model.PointDataParameterValueFiller;

public class ExpressionChartFormatRule extends AbstractChartFormatRule {

    /**
     * Built by the overridable factory during field initialization, which runs after the
     * superclass constructor returns. The one instance is reused for every point.
     */
    private PointDataParameterValueFiller valueFiller = createValueFiller();
    
    
    public ExpressionChartFormatRule(ExpressionChartFormatRuleSpec spec, IChart chart) {
        super(spec, chart);
    }
    
    protected PointDataParameterValueFiller createValueFiller() {
        return new PointDataParameterValueFiller();
    }
    
    public IChartPointFormat getPointFormat(IPointData data) {
        return getPointFormat(getExpressionSpec().getColorForValues(getValueFiller(data)));
    }

    /**
     * Each call overwrites the point data of the shared filler, so a returned filler reflects only
     * the latest point.
     */
    protected IValueFiller getValueFiller(IPointData data) {
        valueFiller.setPointData(data);
        return valueFiller;
    }
    
    
    protected ExpressionChartFormatRuleSpec getExpressionSpec() {
        return (ExpressionChartFormatRuleSpec) spec_;
    }
    
 
    
}
