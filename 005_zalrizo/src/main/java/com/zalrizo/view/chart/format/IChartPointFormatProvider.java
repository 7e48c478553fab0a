package com.zalrizo.view.chart.format;

/**
 * The interface specifies chart point format provider. 
 * The provider feeds the chart renderer with part of 
 * point draw parameters such as color, size.
 */
public interface IChartPointFormatProvider {
	
	/**
	 * Retrieves the point format for series by index and point by index
	 * @param seriesIndex index of the series
	 * @param pointIndex index of the point within the series
	 * @return point format, or <code>null</code> if there is none
	 */
	public IChartPointFormat getChartPointFormat(int seriesIndex, int pointIndex);
	
	/**
	 * Sets format rule for provider. User must call this method in order to
	 * apply specified format rule to the chart.
	 */
	public void setFormatRule(IChartFormatRule formatRule);
	
	/**
	 * @return the format rule that applied to chart.
	 */
	public IChartFormatRule getFormatRule();

}
