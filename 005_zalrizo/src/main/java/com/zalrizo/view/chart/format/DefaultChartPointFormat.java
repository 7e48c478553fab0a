/*
 * Holds a point's color, label color and size exactly as passed to the constructor, with no null
 * or range checks. The fields are protected so MutableChartPointFormat can overwrite them through
 * its setters.
 */
package com.zalrizo.view.chart.format;

import java.awt.Color;

/**
 * Default chart point format implementation
 *
 */
public class DefaultChartPointFormat implements IChartPointFormat
{
    protected Color color_;
    protected Color labelColor_;
    protected int size_;
    
    /**
     * Creates new default chart point format
     */
    public DefaultChartPointFormat(Color color, Color labelColor, int size)
    {
        color_ = color;
        labelColor_ = labelColor;
        size_ = size;
    }
    
    public Color getColor()
    {
        return color_;
    }
    
    public Color getLabelColor()
    {
        return labelColor_;
    }
    
    public int getSize()
    {
        return size_;
    }
}
