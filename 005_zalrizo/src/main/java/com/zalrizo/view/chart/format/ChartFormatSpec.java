/*
 * Holds one format rule spec and treats two holders as equal when the helper finds their wrapped
 * specs equal by properties.
 */
package com.zalrizo.view.chart.format;

import com.zalrizo.util.UtilityFunctions;

/**
 * Describes spec for the chart points format in terms of {@link IChartFormatRuleSpec}
 */
public class ChartFormatSpec {
	
    private IChartFormatRuleSpec formatRuleSpec_;

    public ChartFormatSpec(IChartFormatRuleSpec formatRuleSpec) {
        formatRuleSpec_ = formatRuleSpec;
    }

    public IChartFormatRuleSpec getFormatRuleSpec() {
        return formatRuleSpec_;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
      
        if (!(obj instanceof ChartFormatSpec)) {
            return false;
        }

        // Identity is checked first; any object that is not a ChartFormatSpec, null included,
        // fails the instanceof test, so only the two wrapped specs are ever compared here.
        return UtilityFunctions.propertiesEqual(formatRuleSpec_, ((ChartFormatSpec)obj).formatRuleSpec_);
    }
}
