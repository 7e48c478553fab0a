package com.zalrizo.view.chart.model;

import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.view.chart.VChartUtilityFunctions;

/**
 * Provides default implementation of item filter working with point data.
 * Default filter can be used to filter points according to the provided
 * filter expression, as well as to filter points with all the undefined
 * and empty data values
 */
public class DefaultPointDataFilter implements IItemFilter<IPointData> {

	/**
	 * Created on first use and then reused. Each evaluation overwrites the point data it holds.
	 */
	private PointDataParameterValueFiller valueFiller_;
	/** filter expression */
	protected IRowFilter filterExpression_;
	/** flag defining if to filter out points with all the empty data values */
	protected boolean filterOutEmptyRows_;
	/** point data information */
	protected IRPTChartDataInfo dataInfo_;

	/**
	 * Creates instance of this filter.
	 * 
	 * @param expression
	 *            filter expression
	 * @param filterOutEmptyRows
	 *            if to filter out empty rows
	 * @param dataInfo
	 *            data information in the points
	 */
	protected DefaultPointDataFilter(final IRowFilter expression, final boolean filterOutEmptyRows,
			final IRPTChartDataInfo dataInfo) {
		filterExpression_ = expression;
		filterOutEmptyRows_ = filterOutEmptyRows;
		dataInfo_ = dataInfo;
	}

	/**
	 * Tests whether or not the specified object should be filtered out.
	 * 
	 * @param pointData
	 *            object to test
	 * @return returns <code>true</code> if and only if data point should be
	 *         accepted
	 */
	public boolean accept(final IPointData pointData) {
		boolean result = true;
		// The empty-row test runs first. The expression is evaluated only for points that pass it.
		if (filterOutEmptyRows_ && dataInfo_ != null) {
			result = !isPointDataEmpty(pointData);
		}
		// A null or empty expression accepts every point.
		if (result && ((filterExpression_ != null) && (!filterExpression_.isEmpty()))) {
			result = evaluateExpression(pointData);
		}
		return result;
	}

	/**
	 * Evaluates bool expression and returns boolean value of expression
	 * result.
	 * 
	 * @param pointData
	 *            point data
	 * @return bool expression evaluation result
	 */
	protected boolean evaluateExpression(IPointData pointData) {
		if (valueFiller_ == null) {
			valueFiller_ = new PointDataParameterValueFiller();
		}
		valueFiller_.setPointData(pointData);
		return filterExpression_.checkWithErrorReporting(valueFiller_);
	}
	
	/**
	 * Checks if all the point data values are empty.
	 * 
	 * @param pointData
	 *            point data
	 * @return <code>true</code> if all data values in point are empty
	 */
	private boolean isPointDataEmpty(final IPointData pointData) {
		int count = dataInfo_.getCoordinateCount();
		for (int i = 0; i < count; i++) {
			Object fieldName = dataInfo_.getCoordinateFieldNameAt(i);
			// A point counts as empty only when every coordinate field yields NaN. With zero
			// coordinates it is always empty.
			if (!Double.isNaN(VChartUtilityFunctions.extractFieldValue(fieldName, pointData))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Creates default filter for the specified parameters or null if it is not
	 * possible to create filter with the specified parameters.
	 * 
	 * @param filterExpression
	 *            filter expression
	 * @param filterOutEmptyRows
	 *            if to filter out empty rows
	 * @param dataInfo
	 *            data information in the points
	 * @return default item filter
	 */
	public static IItemFilter<IPointData> newInstance(final IRowFilter filterExpression,
			final boolean filterOutEmptyRows, final IRPTChartDataInfo dataInfo) {
		// Returns null when neither check could reject a point, so callers must treat null as "no
		// filter".
		boolean condition1 = filterOutEmptyRows && (dataInfo != null);
		boolean condition2 = ((filterExpression != null) && (!filterExpression.isEmpty()));
		if (condition1 || condition2) {
			return new DefaultPointDataFilter(filterExpression, filterOutEmptyRows, dataInfo);
		}
		return null;
	}
}
