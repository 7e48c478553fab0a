/*
 * Plugs the compare-to rule into the chart format framework: it builds the rule from a matching
 * spec, supplies the spec editor, and returns the XML string converter, which reports the same
 * identifier.
 */
package com.zalrizo.view.chart.format.rules.compareto.xml;

import com.zalrizo.view.chart.IChart;
import com.zalrizo.view.chart.format.IChartFormatRule;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.IChartFormatRuleSpecEditor;
import com.zalrizo.view.chart.format.IChartFormatRuleSpecToStringConverter;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRuleCreator;
import com.zalrizo.view.chart.format.rules.compareto.CompareToChartFormatRule;
import com.zalrizo.view.chart.format.rules.compareto.CompareToChartFormatRuleSpec;
import com.zalrizo.view.chart.format.rules.compareto.CompareToChartFormatRuleSpecEditor;

/**
 * The creator of chart point <b>Compare To</b> format rules.
 * 
 */
public class CompareToChartFormatRuleCreator extends AbstractChartFormatRuleCreator {

    public Object getIdentifier() {
        return "Compare To";
    }

    /**
     * A null spec or a spec of any other class fails the instanceof check and throws
     * IllegalArgumentException.
     */
    public IChartFormatRule createFormatRule(IChartFormatRuleSpec formatRuleSpec, IChart chart) {
        if (!(formatRuleSpec instanceof CompareToChartFormatRuleSpec)) {
            throw new IllegalArgumentException("Specification must be an instance of " + CompareToChartFormatRuleSpec.class);
        }
        return new CompareToChartFormatRule((CompareToChartFormatRuleSpec) formatRuleSpec, chart);
    }

    protected IChartFormatRuleSpecEditor createFormatRuleSpecEditor() {
        return new CompareToChartFormatRuleSpecEditor();
    }

    public IChartFormatRuleSpecToStringConverter getStringConverter() {
        return new CompareToChartFormatRuleSpecToStringConverter();
    }
}
