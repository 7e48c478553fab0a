/*
 * Supplies the pieces of the "Equal To" chart format rule: a fresh spec editor, an XML string
 * converter and, from a matching spec, a rule bound to a chart. Its identifier is the same string
 * the converter returns, which pairs the two.
 */
package com.zalrizo.view.chart.format.rules.equalto.xml;

import com.zalrizo.view.chart.IChart;
import com.zalrizo.view.chart.format.IChartFormatRule;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.IChartFormatRuleSpecEditor;
import com.zalrizo.view.chart.format.IChartFormatRuleSpecToStringConverter;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRuleCreator;
import com.zalrizo.view.chart.format.rules.equalto.EqualToChartFormatRule;
import com.zalrizo.view.chart.format.rules.equalto.EqualToChartFormatRuleSpec;
import com.zalrizo.view.chart.format.rules.equalto.EqualToChartFormatRuleSpecEditor;

public class EqualToChartFormatRuleCreator extends AbstractChartFormatRuleCreator {

    public Object getIdentifier() {
        return "Equal To";
    }

    protected IChartFormatRuleSpecEditor createFormatRuleSpecEditor() {
        return new EqualToChartFormatRuleSpecEditor();
    }

    public IChartFormatRuleSpecToStringConverter getStringConverter() {
        return new EqualToChartFormatRuleSpecToStringConverter();
    }

    /**
     * Null and any spec of another type fail the instanceof check and raise
     * IllegalArgumentException, so a rule is only ever built from an EqualToChartFormatRuleSpec.
     */
    public IChartFormatRule createFormatRule(IChartFormatRuleSpec spec, IChart chart) {
        if (!(spec instanceof EqualToChartFormatRuleSpec)) {
            throw new IllegalArgumentException("Specification must be an instance of "
                    + EqualToChartFormatRuleSpec.class);
        }
        EqualToChartFormatRuleSpec eqSpec = (EqualToChartFormatRuleSpec) spec;
        return new EqualToChartFormatRule(eqSpec, chart);
    }

}
