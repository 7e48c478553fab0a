package com.zalrizo.view.chart.format.rules;

import com.zalrizo.view.chart.IChart;
import com.zalrizo.view.chart.format.IChartFormatRule;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.IChartPointFormat;
import com.zalrizo.view.chart.format.MutableChartPointFormat;

import java.awt.Color;

/**
 * Base class for all chart format rules. Holds a shared color point
 * formatting object and provides access to it via <code>getPointFormat()</code>
 * methods.
 * @see #getPointFormat(Color)
 */
public abstract class AbstractChartFormatRule implements IChartFormatRule {

    /**
     * Shared format object, reused on every call
     */
	private MutableChartPointFormat pointFormat = new MutableChartPointFormat();

    /**
     * format rule specification instance
     * @see #getSpec()
     */
    protected IChartFormatRuleSpec spec_;

    /**
     * reference to chart under control of this rule
     */
    protected final IChart chart_;

    /**
     * constrcuts chart format rule
     * @param spec_   format rule specification
     * @see #spec_
     */
    public AbstractChartFormatRule(IChartFormatRuleSpec spec_, IChart chart) {
        // The chart is checked before the spec, so a null chart gives NullPointerException and a
        // null spec gives IllegalArgumentException.
        if (chart == null)
            throw new NullPointerException("Chart cannot be null");
        setSpec(spec_);
        this.chart_ = chart;
    }

    // setting spec
    protected void setSpec(IChartFormatRuleSpec spec) {
        if (spec == null)
            throw new IllegalArgumentException("Specification cannot be null");
        spec_ = spec;
    }

    // @see IChartFormatRule.getSpec()
    public IChartFormatRuleSpec getSpec() {
        return spec_;
    }

    // helper method returning the shared point format set to the given color
    protected final IChartPointFormat getPointFormat(Color primaryChartColor) {
    	// Every call changes and returns the same object, so callers must use the result before
    	// the next call; a kept reference sees later colors. The object is not meant for
    	// concurrent use.
    	pointFormat.setColor(primaryChartColor);
    	return pointFormat;
    }
}
