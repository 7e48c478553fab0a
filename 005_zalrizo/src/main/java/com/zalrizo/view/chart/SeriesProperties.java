/*
 * Holds the mutable drawing settings of one chart series: line colour, style and thickness, dot
 * colour, style and size, dot-label colour, label properties, series style and the axis it sits
 * on. Every constructor chains down to the ten-argument one, which stores each value as given, and
 * the setters then replace single fields without checking them. Equality covers every field,
 * comparing object-valued fields through UtilityFunctions.propertiesEqual and the rest directly.
 */
package com.zalrizo.view.chart;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.chart.axis.AxisType;

import java.awt.Color;

/**
 * Class for grouping series properties.
 */
public class SeriesProperties implements ISeriesProperties {
    private SeriesStyle style;
    private AxisType location;
    private Color color;
    /**
     * One of the LINE_STYLE_ constants from ISeriesProperties; nothing in this class rejects other
     * ints.
     */
    private int lineStyle;
    private int lineThickness;
    private Color dotColor;
    /**
     * One of the DOT_STYLE_ constants; also stored unchecked.
     */
    private int dotStyle;
    private int dotSize;
    private Color dotLabelColor;
    private ISeriesLabelProperties labelProperties;

    /**
     * Black line colour, so through the chain below the dots and dot labels are black as well.
     */
    public SeriesProperties() {
        this(Color.BLACK);
    }

    /**
     * Defaults: solid line style, thickness 1, square dot style, dot size 100. Dot and dot-label
     * colours equal the line colour, and the series is a bar on Y2.
     */
    public SeriesProperties(final Color color) {
        this(color, LINE_STYLE_SOLID, 1,
                DOT_STYLE_SQUARE, 100,
                color, color, new SeriesLabelProperties(), SeriesStyle.BAR, AxisType.Y2);
    }

    /**
     * Copies each value of props. The label properties are taken by reference, so both objects
     * share the same ISeriesLabelProperties instance.
     */
    public SeriesProperties(final ISeriesProperties props) {
        this(props.getColor(), props.getLineStyle(), props.getLineThickness(), props.getDotStyle(), props.getDotSize(),
                props.getDotColor(), props.getDotLabelColor(), props.getLabelProperties(), props.getStyle(), props.getLocation());
    }

    /**
     * Argument order differs from field order: dot style and size come before dot colour, and
     * series style and location come last.
     */
    public SeriesProperties(final Color color, final int lineStyle, final int lineThickness, final int dotStyle, final int dotSize,
                            final Color dotColor, final Color dotLabelColor, ISeriesLabelProperties labelProperties, 
                            final SeriesStyle style, final AxisType location) {
        this.style = style;
        this.location = location;
        this.color = color;
        this.lineStyle = lineStyle;
        this.lineThickness = lineThickness;
        this.dotColor = dotColor;
        this.dotStyle = dotStyle;
        this.dotSize = dotSize;
        this.dotLabelColor = dotLabelColor;
        this.labelProperties = labelProperties;
    }

    /**
     * {@inheritDoc}
     */
    public Color getColor() {
        return color;
    }

    /**
     * {@inheritDoc}
     */
    public Color getDotColor() {
        return dotColor;
    }

    /**
     * {@inheritDoc}
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * {@inheritDoc}
     */
    public void setDotColor(Color color) {
        this.dotColor = color;
    }

    /**
     * {@inheritDoc}
     */
    public int getLineStyle() {
        return lineStyle;
    }

    /**
     * {@inheritDoc}
     */
    public void setLineStyle(int lineStyle) {
        // Stored without a range check, so a value outside LINE_STYLES is kept as is.
        this.lineStyle = lineStyle;
    }

    /**
     * {@inheritDoc}
     */
    public int getLineThickness() {
        return lineThickness;
    }

    /**
     * {@inheritDoc}
     */
    public void setLineThickness(int lineThickness) {
        this.lineThickness = lineThickness;
    }

    /**
     * {@inheritDoc}
     */
    public int getDotStyle() {
        return dotStyle;
    }

    /**
     * {@inheritDoc}
     */
    public void setDotStyle(int dotStyle) {
        // Stored unchecked, like the line style.
        this.dotStyle = dotStyle;
    }

    /**
     * {@inheritDoc}
     */
    public int getDotSize() {
        return dotSize;
    }

    /**
     * {@inheritDoc}
     */
    public void setDotSize(int dotSize) {
        // Stored as given; the single-colour constructor chain uses 100.
        this.dotSize = dotSize;
    }

    /**
     * {@inheritDoc}
     */
    public Color getDotLabelColor() {
        return dotLabelColor;
    }

    /**
     * {@inheritDoc}
     */
    public void setDotLabelColor(Color dotLabelColor) {
        this.dotLabelColor = dotLabelColor;
    }

    /**
     * {@inheritDoc}
     */
    public ISeriesLabelProperties getLabelProperties() {
        return labelProperties;
    }

    /**
     * {@inheritDoc}
     */
    public void setLabelProperties(ISeriesLabelProperties labelProperties) {
        // Replaces the reference only; the previous label properties object is neither copied nor
        // changed.
        this.labelProperties = labelProperties;
    }

    /**
     * {@inheritDoc}
     */
    public void setStyle(SeriesStyle style) {
        this.style = style;
    }

    /**
     * {@inheritDoc}
     */
    public SeriesStyle getStyle() {
        return style;
    }

    /**
     * {@inheritDoc}
     */
    public void setLocation(AxisType location) {
        this.location = location;
    }

    /**
     * {@inheritDoc}
     */
    public AxisType getLocation() {
        return location;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof SeriesProperties)) {
            return false;
        }
        SeriesProperties other = (SeriesProperties) object;
        // Object-valued fields are checked first and each mismatch returns early;
        // UtilityFunctions.propertiesEqual decides how each pair compares.
        if (!UtilityFunctions.propertiesEqual(color, other.color)) {
            return false;
        }
        if (!UtilityFunctions.propertiesEqual(dotColor, other.dotColor)) {
            return false;
        }
        if (!UtilityFunctions.propertiesEqual(dotLabelColor, other.dotLabelColor)) {
            return false;
        }
        if (!UtilityFunctions.propertiesEqual(labelProperties, other.labelProperties)) {
            return false;
        }
        // Ints and enum values are compared with ==; SeriesStyle is an enum, so each of its values
        // is a single instance.
        return
                (lineStyle == other.lineStyle) &&
                (lineThickness == other.lineThickness) &&
                (dotStyle == other.dotStyle) &&
                (dotSize == other.dotSize) &&
                (style == other.style) &&
                (location == other.location);
    }
}
