/*
 * Wraps an IChartFormatRuleSpec as an ITemplate. The spec is fixed at construction, the identifier
 * can be replaced later, and the type is always the TYPE constant.
 */
package com.zalrizo.view.chart.template;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;

/**
 * Simple template for <code>IChartFormatRuleSpec</code> instances.
 *
 */
public class ChartFormatTemplate implements ITemplate {
    /**
     * Returned by getType for every instance, so all chart format templates report the same type.
     */
    public static final String TYPE = "Chart Format";

    private IChartFormatRuleSpec formatRuleSpec;
    private Object identifier;

    public ChartFormatTemplate(IChartFormatRuleSpec theFormatRuleSpec, Object theIdentifier) {
        formatRuleSpec = theFormatRuleSpec;
        identifier = theIdentifier;
    }

    public IChartFormatRuleSpec getFormatRuleSpec() {
        return formatRuleSpec;
    }

    /**
     * Only the identifier can change after construction; the rule spec stays the one passed to the
     * constructor.
     */
    public void setIdentifier(Object theIdentifier)  {
        identifier = theIdentifier;
    }

    public Object getIdentifier() {
        return identifier;
    }

    public Object getType() {
        return TYPE;
    }
}
