package com.zalrizo.report.view.util.chart;

import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.format.ChartFormatSpec;
import com.zalrizo.view.chart.model.IFieldSortingCondition;

/**
 * This interface defines additional operations to be implemented
 * by classes of that package. It is used for improved support
 * of synchronization during populating report views with data
 * so it is not intended to be for wide use.
 */
public interface IRPTChartInfo
{
	/**
	 * Returns chart data info.
	 * @return IRPTChartDataInfo Chart data info.
	 */
	public IRPTChartDataInfo getChartDataInfo();
	/**
	 * Returns chart format specification.
	 * @return ChartFormatSpec Chart format specification.
	 */
	public ChartFormatSpec getChartFormatSpec();
	/**
	 * Returns chart properties.
	 * @return IChartProperties Chart properties.
	 */
	public IChartProperties getChartProperties();
	/**
	 * Returns sorting condition.
	 * @return IFieldSortingCondition Sorting condition implementation.
	 */
	public IFieldSortingCondition getChartSortingCondition();

	/**
	 * Checks, whether structure of properties of object is correct.
	 * Incorrectly made charts structure will cause problems while
	 * drawing chart.<br>
	 * Default implementation checks validity of properties and combination
	 * of chart type and data info structure has been validated previously.
	 * @throws RPTChartViewStructureException If structure is not correct, method will 
	 *  provide user friendly description of the problem.
	 */
	public void checkChartInfoStructure() throws RPTChartViewStructureException;
}
