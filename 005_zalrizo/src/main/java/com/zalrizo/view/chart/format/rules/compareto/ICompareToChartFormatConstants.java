/*
 * Holds the display text that identifies the compare-to chart format rule.
 */
package com.zalrizo.view.chart.format.rules.compareto;

public interface ICompareToChartFormatConstants {
	public static final String RULE_IDENTIFIER = "Compare To";
}
