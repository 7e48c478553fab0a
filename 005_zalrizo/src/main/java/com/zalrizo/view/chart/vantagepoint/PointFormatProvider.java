/*
 * Forwards point-format requests to an optional wrapped provider set through setFormatProvider.
 * With none set, point formats come back null and setFormatRule does nothing.
 */
package com.zalrizo.view.chart.vantagepoint;

import com.zalrizo.view.chart.format.IChartFormatRule;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.IChartPointFormat;
import com.zalrizo.view.chart.format.IChartPointFormatProvider;
import com.zalrizo.view.chart.model.IPointData;

/**
 * Delegates to a wrapped format provider, falling back to an empty default rule.
 */
class PointFormatProvider implements IChartPointFormatProvider {
    
    /**
     * Returned by getFormatRule when no wrapped rule exists, so callers never receive a null rule;
     * both of its methods yield null.
     */
    private IChartFormatRule defaultRule = new IChartFormatRule() {
        public IChartPointFormat getPointFormat(IPointData pointData) {
            return null;
        }

        public IChartFormatRuleSpec getSpec() {
            return null;
        }
    };
    
    private IChartPointFormatProvider chartPovider;
    
    void setFormatProvider(IChartPointFormatProvider provider) {
        chartPovider = provider;
    }
    
    IChartPointFormatProvider getChartFormatPovider() {
        return chartPovider;
    }
    
    public IChartPointFormat getChartPointFormat(int row, int col) {
        return chartPovider != null ? chartPovider.getChartPointFormat(row, col) : null;
    }

    public void setFormatRule(IChartFormatRule rule) {
        if (chartPovider != null)
            chartPovider.setFormatRule(rule);
    }

    public IChartFormatRule getFormatRule() {
        // Falls back to defaultRule both when no provider is set and when the provider's own rule
        // is null.
        if (chartPovider != null && chartPovider.getFormatRule() != null)
            return chartPovider.getFormatRule();
        else
            return defaultRule;
    }

}
