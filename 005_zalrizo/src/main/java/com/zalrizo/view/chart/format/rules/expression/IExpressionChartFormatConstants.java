/*
 * Holds the single string constant that names the expression chart format rule.
 */
package com.zalrizo.view.chart.format.rules.expression;

/*********************************************
 Interface IExpressionChartFormatConstants
 *********************************************/
public interface IExpressionChartFormatConstants {
	
	/**
	 * Interface fields are implicitly static and final, so implementing classes can use this
	 * unqualified.
	 */
	public final static String RULE_IDENTIFIER = "Expression";
}
