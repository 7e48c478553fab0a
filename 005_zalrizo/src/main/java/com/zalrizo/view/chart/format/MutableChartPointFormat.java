package com.zalrizo.view.chart.format;

import java.awt.Color;

/**
 * Mutable chart point format implementation
 */
public final class MutableChartPointFormat extends DefaultChartPointFormat
{
    public MutableChartPointFormat()
    {
        // Both colors start as null and size as NO_SIZE_VALUE. getColor() and getLabelColor()
        // return null until the setters are called.
        super(null, null, IChartPointFormat.NO_SIZE_VALUE);
    }

    /**
     * Sets color for the chart point (never null)
     * may be black if default color is to be used
     * @param color color for the chart point (never null)
     */
    public void setColor(Color color)
    {
        // Writes the inherited field, so the change shows in all later getColor() calls on this
        // object.
        color_ = color;        
    }
    
    /**
     * Sets label color for the chart point (never null)
     * may be black if default label color is to be used
     * @param labelColor label color for the chart point (never null)
     */
    public void setLabelColor(Color labelColor)
    {
        labelColor_ = labelColor;
    }
    
    /**
     * Sets size at the chart point or -1 if default size support to be used
     * (by design: chart parts that support size attr. must have reasonable defaults
     * if NO_SIZE_VALUE is specified)
     * @param size size at the chart point (size at the chart point (-1 if default size support to be used))
     */
    public void setSize(int size)
    {
        size_ = size;
    }
}
