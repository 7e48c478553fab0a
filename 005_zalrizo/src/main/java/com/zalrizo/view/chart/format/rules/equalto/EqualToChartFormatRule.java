package com.zalrizo.view.chart.format.rules.equalto;

import com.zalrizo.view.chart.IChart;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.IChartPointFormat;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRule;
import com.zalrizo.view.chart.model.IPointData;

import java.awt.Color;

/**
 * Colors a point by looking up the chosen field's value in the spec's value list. A value with no
 * match gets the spec's default color.
 */
public class EqualToChartFormatRule extends AbstractChartFormatRule {
	/**
	 * Constructs <code>EqualToChartFormatRule</code> for given
	 * <code>EqualToChartFormatRuleSpec</code> and <code>IChart</code>.
	 * @param spec <code>EqualToChartFormatRuleSpec</code> to construct
	 * <code>EqualToChartFormatRule</code> for.
	 * @param chart <code>IChart</code> to construct
	 * <code>EqualToChartFormatRule</code> for.
	 */
	public EqualToChartFormatRule(EqualToChartFormatRuleSpec spec, IChart chart) {
		super(spec, chart);
	}

	/**
	 * @see AbstractChartFormatRule#setSpec(IChartFormatRuleSpec)
	 */
	@Override
	protected void setSpec(IChartFormatRuleSpec spec) {
		//Remove values which are null
    EqualToChartFormatRuleSpec equalToSpec = (EqualToChartFormatRuleSpec) spec;
    // This changes the spec object that was passed in. Rows whose Value is null are dropped,
    // together with their colors, before the base class stores the spec. Any spec of another type
    // fails the cast.
    equalToSpec.removeEmptyValues();
		super.setSpec(spec);
	}

	/**
	 * Returns specification casted to <code>EqualToChartFormatRuleSpec</code>
	 * @return specification casted to <code>EqualToChartFormatRuleSpec</code>
	 */
	protected EqualToChartFormatRuleSpec getEqualToSpec() {
		return (EqualToChartFormatRuleSpec) spec_;
	}

	@Override
	public IChartPointFormat getPointFormat(IPointData pointData) {
		Object fieldValue = extractChosenFieldValue(pointData);
    EqualToChartFormatRuleSpec spec = getEqualToSpec();
    // Matching uses equals. A null field value matches only a null entry in the value list.
    Color color = spec.getColorForValue(fieldValue);
		return getPointFormat(color);
	}

	/**
	 * Extracts value of a field which is chosen by used to evaluate its value
	 * and generate color for point.
	 * @param pointData Point to extract the chosen field value from.
	 * @return Value of a field which is chosen by used to evaluate its value
	 * and generate color for point.
	 */
	protected Object extractChosenFieldValue(IPointData pointData) {
  	EqualToChartFormatRuleSpec spec = getEqualToSpec();
		return pointData.getParameterValue(
      spec.getFieldIdentifier());
	}
}
