package com.zalrizo.view.chart;

import java.awt.Color;
import java.awt.Font;

/**
 * Interface for settings of an axis in charts
 */
public interface IAxisProperties {

	/**
	 * Scale identifiers: ContinuousAxisScaleProperties returns CONTINUOUS_AXIS_ID and
	 * DiscreteAxisScaleProperties returns DISCRETE_AXIS_ID from getIdentifier.
	 */
	public static final String DEFAULT_AXIS_ID = "defaultAxis";
	public static final String CONTINUOUS_AXIS_ID = "continuousAxis";
	public static final String DISCRETE_AXIS_ID = "discreteAxis";
	public static final String TIME_AXIS_ID = "timeAxis";
	
	/**
	 * Is the axis visible?
	 */
	public boolean isVisible();
	
	/**
	 * Makes the axis visible or invisible
	 */
	public void setVisible(boolean visible);
	
	/**
	 * Are the axis tick labels displayed?
	 */
	public boolean isLabelVisible();
	
	/**
	 * Makes axis tick labels displayed or hidden
	 */
	public void setLabelVisible(boolean visible);
	
	/**
	 * Gets the current format string of the axis labels
	 */
	public String getLabelFormat();
	
	/**
	 * Sets the format string of the axis labels
	 */
	public void setLabelFormat(String format);
	
	/**
	 * Sets the font for the axis labels
	 */
	public void setLabelFont(Font font);
	
	/**
	 * Gets axis labels properties 
	 */
	public IAxisLabelProperties getLabelPoperties();
	
	/**
	 * Is axis intersecting with the chart boundary?
	 * The min boundary is meant here
	 */
	public boolean isIntersectMin();
	
	/**
	 * Sets whether axis is intersecting with the chart boundary or not.
	 * The min boundary is meant.
	 */
	public void setIntersectMin(boolean flag);

	/**
	 * Gets the current axis color
	 */
	public Color getColor();

	/**
	 * Sets the axis color
	 */
	public void setColor(Color color);

	/**
	 * Gets the current axis tick color
	 */
	public Color getTickColor();

	/**
	 * Sets the axis tick color
	 */
	public void setTickColor(Color color);

	public IAxisScaleProperties getScaleProperties();
	
	public void setScaleProperties(IAxisScaleProperties properties);
	
	public Color getLabelColor();
	
	public void setLabelColor(Color color);
	
	public Font getLabelFont();
	
	public void setLabelProperties(IAxisLabelProperties properties);
	
	public IAxisGridProperties getGridPoperties();
	
	public void setGridProperties(IAxisGridProperties properties);
	
	
	/**
	 * Validates the axis settings and reports a bad setup as ChartPropertiesStructureException.
	 * That class has factories for a minimum above the maximum and for a scale step that is too
	 * small.
	 */
	public void checkStructure() throws ChartPropertiesStructureException;
	
}
