package com.zalrizo.view.chart.format;

import com.zalrizo.view.chart.model.IPointData;

/**
 * Encapsulates the definition of rule and logic create chart point format.
 */
public interface IChartFormatRule {
		
	
	/**
	 * Retrieves spec for the rule. Do not create transient spec based on parameters of the rule
	 * but return original spec only.
	 * @return spec for rule. Must not return <code>null</code> value
	 */
	public IChartFormatRuleSpec getSpec();
	
	
	/**
	 * Retrieves format for the point.
	 * @param pointData data for which point format has to be retrieved.
	 * @return format of the point or <code>null</code> to alter no format.
	 */
	public IChartPointFormat getPointFormat(IPointData pointData);
	
}
