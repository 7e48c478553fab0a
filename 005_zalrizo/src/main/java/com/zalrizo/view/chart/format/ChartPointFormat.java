package com.zalrizo.view.chart.format;

import java.awt.Color;

/**
 * Simple chart point format implementation
 */
public class ChartPointFormat implements IChartPointFormat
{
    /**
     * Fields are set only in the constructor, so an instance never changes after creation.
     */
    private Color color;
    private Color labelColor;
    private int size;

    /**
     * Creates new chart point format
     */
    public ChartPointFormat(Color color, Color labelColor, int size)
    {
        // Values are stored as given without validation. A size of NO_SIZE_VALUE (-1) leaves
        // sizing to the chart part's own default.
        this.color = color;
        this.labelColor = labelColor;
        this.size = size;
    }

    /**
     * Returns color for the chart point (never null)
     * may be black if default color is to be used
     * @return color for the chart point (never null)
     */
    public Color getColor() { return color; }


    /**
     * Returns label color for the chart point (never null)
     * may be black if default label color is to be used
     * @return label color for the chart point (never null)
     */
    public Color getLabelColor() { return labelColor; }

    /**
     * Returns size at the chart point or -1 if default size support to be used
     * (by design: chart parts that support size attr. must have reasonable defaults
     * if NO_SIZE_VALUE is specified)
     * @return size at the chart point (-1 if default size support to be used)
     */
    public int getSize() { return size; }
}
