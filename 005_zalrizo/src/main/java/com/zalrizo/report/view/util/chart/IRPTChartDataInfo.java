package com.zalrizo.report.view.util.chart;

import com.zalrizo.util.IFieldsMetaData;

/**
 * This interface describes data required for filling
 * charts data model based on report records.
 */
public interface IRPTChartDataInfo 
{
	/**
	 * Meta data of a chart.
	 */
	public IFieldsMetaData getFieldsMetaData();
	
	/**
	 * Original meta data of the report.
	 */
	public IFieldsMetaData getOriginalFieldsMetaData();
	
	/**
	 * Coordinate count for chart data.
	 */
	public int getCoordinateCount();
	
	/**
	 * Field name corresponding to a given chart data parameter.
	 */
	public Object getCoordinateFieldNameAt(int index);
	
	/**
	 * Label template, used to generate data point labels.
	 */
	public String getLabelTemplate();
}
