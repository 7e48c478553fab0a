/*
 * Creates gradient chart format rules and hands out the matching editor and string converter, all
 * under the identifier "Gradient". A caller passes a gradient rule spec plus the chart to get a
 * live rule. The editor and the converter are fresh objects on every call. The converter's
 * identifier is also "Gradient", which keeps the two paired.
 */
package com.zalrizo.view.chart.format.rules.gradient.xml;

import com.zalrizo.view.chart.IChart;
import com.zalrizo.view.chart.format.IChartFormatRule;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.IChartFormatRuleSpecEditor;
import com.zalrizo.view.chart.format.IChartFormatRuleSpecToStringConverter;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRuleCreator;
import com.zalrizo.view.chart.format.rules.gradient.GradientChartFormatRule;
import com.zalrizo.view.chart.format.rules.gradient.GradientChartFormatRuleSpec;
import com.zalrizo.view.chart.format.rules.gradient.GradientChartFormatRuleSpecEditor;

/**
 * Creates an instance of {@link GradientChartFormatRule} object on request.
 */
public class GradientChartFormatRuleCreator extends AbstractChartFormatRuleCreator {

    public Object getIdentifier() {
        return "Gradient";
    }

    /**
     * Only a GradientChartFormatRuleSpec is accepted; any other spec type, or null, gets an
     * IllegalArgumentException. The rule is then built from the cast spec and the given chart.
     */
    public IChartFormatRule createFormatRule(final IChartFormatRuleSpec formatRuleSpec, final IChart chart) {
        if (!(formatRuleSpec instanceof GradientChartFormatRuleSpec)) {
            throw new IllegalArgumentException("Specification must be an instance of " + GradientChartFormatRuleSpec.class);
        }
        GradientChartFormatRuleSpec spec = (GradientChartFormatRuleSpec) formatRuleSpec;
        return new GradientChartFormatRule(spec, chart);
    }

    protected IChartFormatRuleSpecEditor createFormatRuleSpecEditor() {
        return new GradientChartFormatRuleSpecEditor();
    }

    public IChartFormatRuleSpecToStringConverter getStringConverter() {
        return new GradientChartFormatRuleSpecToStringConverter();
    }
}
