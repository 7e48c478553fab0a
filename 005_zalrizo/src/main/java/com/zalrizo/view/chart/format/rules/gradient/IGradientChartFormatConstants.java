/*
 * Declares one shared constant, the identifier string for the gradient formatting rule.
 */
package com.zalrizo.view.chart.format.rules.gradient;

/**
 *GradientChart 格式常量
 */
public interface IGradientChartFormatConstants {

	String RULE_IDENTIFIER = "Gradient";
}
