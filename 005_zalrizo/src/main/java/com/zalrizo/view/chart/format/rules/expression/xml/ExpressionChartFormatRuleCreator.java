/*
 * Supplies the pieces of the "Expression" format rule kind. It builds an ExpressionChartFormatRule
 * from a matching spec and chart, hands out a new spec editor and a new XML string converter on
 * each call, and reports the identifier "Expression", the same one the converter reports.
 */
package com.zalrizo.view.chart.format.rules.expression.xml;

import com.zalrizo.view.chart.IChart;
import com.zalrizo.view.chart.format.IChartFormatRule;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.IChartFormatRuleSpecEditor;
import com.zalrizo.view.chart.format.IChartFormatRuleSpecToStringConverter;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRuleCreator;
import com.zalrizo.view.chart.format.rules.expression.ExpressionChartFormatRule;
import com.zalrizo.view.chart.format.rules.expression.ExpressionChartFormatRuleSpec;
import com.zalrizo.view.chart.format.rules.expression.ExpressionChartFormatRuleSpecEditor;

/**
 * Creator of expression based format rules.
 */
public class ExpressionChartFormatRuleCreator extends AbstractChartFormatRuleCreator {	

	/**
	 * Checks that the given spec is an ExpressionChartFormatRuleSpec,
	 * from which it constructs the ExpressionChartFormatRule.
	 */
	public IChartFormatRule createFormatRule(IChartFormatRuleSpec spec, IChart chart) {
		// A null spec fails this instanceof test too, so both null and any other spec type end in
		// IllegalArgumentException instead of a rule.
		if(!(spec instanceof ExpressionChartFormatRuleSpec)) {
			throw new IllegalArgumentException("Specification must be an instance of "+ExpressionChartFormatRuleSpec.class);
		} else {
			return new ExpressionChartFormatRule((ExpressionChartFormatRuleSpec)spec,chart);
		}
	}

	public Object getIdentifier() {
		return "Expression";
	}

	/**
	 * Each call returns a new editor; nothing is cached here.
	 */
	protected IChartFormatRuleSpecEditor createFormatRuleSpecEditor() {
		return new ExpressionChartFormatRuleSpecEditor();
	}
	
	public IChartFormatRuleSpecToStringConverter getStringConverter() {
		return new ExpressionChartFormatRuleSpecToStringConverter();
	}
}
