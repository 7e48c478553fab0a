package com.zalrizo.view.chart.format;

import java.awt.Color;

/**
 * Chart point format settings
 */
public interface IChartPointFormat
{
    /**
     * No size value - indicates that default size value must be used
     */
    public final static int NO_SIZE_VALUE = -1;

    /**
     * Returns color for the chart point (never null)
     * may be black is default color is to be used
     * @return color for the chart point (never null)
     */
    Color getColor();

    /**
     * Returns label color for the chart point (never null)
     * may be black is default label color is to be used
     * @return label color for the chart point (never null)
     */
    Color getLabelColor();

    /**
     * Returns size at the chart point or -1 if default size support to be used
     * (by design: chart parts that support size attr. must have reasonable defaults
     * if NO_SIZE_VALUE is specified)
     * @return size at the chart point (-1 if default size support to be used)
     */
    int getSize();
}
