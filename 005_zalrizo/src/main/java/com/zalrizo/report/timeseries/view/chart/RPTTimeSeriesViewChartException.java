/*
 * Structure exception that carries an error code, with a factory for a time series chart that has
 * no X field.
 */
package com.zalrizo.report.timeseries.view.chart;

import com.zalrizo.report.view.RPTViewStructureException;

public class RPTTimeSeriesViewChartException extends RPTViewStructureException {

	private static final long serialVersionUID = 1L;
	
	private static final String defaultErrorCode = "XFieldIsNotSpecified";
	
	public RPTTimeSeriesViewChartException(String errorCode) {
		setErrorCode(errorCode);
	}
	
	public static RPTTimeSeriesViewChartException createXFieldIsNotSpecified() {
		return new RPTTimeSeriesViewChartException(defaultErrorCode);
	}
}
