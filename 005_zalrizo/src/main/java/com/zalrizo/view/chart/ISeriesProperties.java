package com.zalrizo.view.chart;

import com.zalrizo.view.chart.axis.AxisType;

import java.awt.Color;

/**
 * Interface to describe chart series properties.
 */
public interface ISeriesProperties {
    /**
     * Line style codes taken by setLineStyle. They are plain ints, so nothing here rejects a value
     * outside 0 to 8.
     */
    public static final int LINE_STYLE_SOLID = 0;
    public static final int LINE_STYLE_DASHDOT = 1;
    public static final int LINE_STYLE_DASHDOTDOT = 2;
    public static final int LINE_STYLE_DOTTED = 3;
    public static final int LINE_STYLE_LARGEDASHED = 4;
    public static final int LINE_STYLE_LARGEDOTTED = 5;
    public static final int LINE_STYLE_MEDIUMDASHED = 6;
    public static final int LINE_STYLE_SMALLDASHED = 7;
    public static final int LINE_STYLE_NONE = 8;
    /**
     * Lists every line style in code order, so LINE_STYLES[i] == i. A new style should get the
     * next code and be appended here to keep that true.
     */
    public static final int LINE_STYLES[] = {
            LINE_STYLE_SOLID,
            LINE_STYLE_DASHDOT,
            LINE_STYLE_DASHDOTDOT,
            LINE_STYLE_DOTTED,
            LINE_STYLE_LARGEDASHED,
            LINE_STYLE_LARGEDOTTED,
            LINE_STYLE_MEDIUMDASHED,
            LINE_STYLE_SMALLDASHED,
            LINE_STYLE_NONE};

    // Dot line styles constants
    public static final int DOT_STYLE_SQUARE = 0;
    /**
     * Dot style codes taken by setDotStyle, numbered 0 to 14 with DOT_STYLE_SQUARE first. Like the
     * line styles, they are unchecked ints.
     */
    public static final int DOT_STYLE_DOT = 1;
    public static final int DOT_STYLE_POINT = 2;
    public static final int DOT_STYLE_PLUS = 3;
    public static final int DOT_STYLE_SPHERE = 4;
    public static final int DOT_STYLE_CIRCLE = 5;
    public static final int DOT_STYLE_DASH = 6;
    public static final int DOT_STYLE_HYPHEN = 7;
    public static final int DOT_STYLE_BOXEDASTERISK = 8;
    public static final int DOT_STYLE_ASTERISK = 9;
    public static final int DOT_STYLE_BOXEDX = 10;
    public static final int DOT_STYLE_X = 11;
    public static final int DOT_STYLE_TRIANGLE = 12;
    public static final int DOT_STYLE_DIAMOND = 13;
    public static final int DOT_STYLE_NONE = 14;
    /**
     * DOT_STYLES[i] == i for all 15 entries. The trailing comma after the last entry is legal in a
     * Java array initializer and adds no element.
     */
    public static final int DOT_STYLES[] = {
            DOT_STYLE_SQUARE,
            DOT_STYLE_DOT,
            DOT_STYLE_POINT,
            DOT_STYLE_PLUS,
            DOT_STYLE_SPHERE,
            DOT_STYLE_CIRCLE,
            DOT_STYLE_DASH,
            DOT_STYLE_HYPHEN,
            DOT_STYLE_BOXEDASTERISK,
            DOT_STYLE_ASTERISK,
            DOT_STYLE_BOXEDX,
            DOT_STYLE_X,
            DOT_STYLE_TRIANGLE,
            DOT_STYLE_DIAMOND,
            DOT_STYLE_NONE,};

    /**
     * Returns line color.
     *
     * @return the color of line
     */
    Color getColor();

    /**
     * Returns dot color.
     *
     * @return the color of dot
     */
    Color getDotColor();

    /**
     * Sets line color.
     *
     * @param color the color
     */
    void setColor(Color color);

    /**
     * Sets dot color.
     *
     * @param color the color
     */
    void setDotColor(Color color);

    /**
     * Gets the line style.
     *
     * @return the line style
     */
    int getLineStyle();

    /**
     * Sets the line style.
     *
     * @param lineStyle the line style
     * @see #LINE_STYLES for possible values
     */
    void setLineStyle(int lineStyle);

    /**
     * Gets the line thickness.
     *
     * @return the line thickness
     */
    int getLineThickness();

    /**
     * Sets the line thickness.
     *
     * @param lineThickness the line thickness value
     */
    void setLineThickness(int lineThickness);

    /**
     * Gets the dot style.
     *
     * @return dot style
     * @see #DOT_STYLES for possible values
     */
    int getDotStyle();

    /**
     * Sets the dot style.
     *
     * @param dotStyle dot style
     */
    void setDotStyle(int dotStyle);

    /**
     * Gets the dot size.
     *
     * @return the size of dot
     */
    int getDotSize();

    /**
     * Sets the dot size.
     *
     * @param dotSize the size of dot
     */
    void setDotSize(int dotSize);

    /**
     * Gets the label color of dot element.
     *
     * @return the label color of this dot element
     */
    Color getDotLabelColor();

    /**
     * Sets the label color of dot element.
     *
     * @param dotLabelColor the label color of dot element
     */
    void setDotLabelColor(Color dotLabelColor);

    /**
     * Label settings for the series as a whole, kept apart from the per-dot label colour above.
     */
    ISeriesLabelProperties getLabelProperties();

    /**
     * Sets series label properties.
     *
     * @param labelProperties label properties
     */
    void setLabelProperties(ISeriesLabelProperties labelProperties);

    /**
     * Sets the series style.
     *
     * @param style the series style
     */
    void setStyle(SeriesStyle style);

    /**
     * Gets the series style.
     *
     * @return the series style
     */
    SeriesStyle getStyle();

    /**
     * Sets the series location.
     *
     * @param location the series location
     */
    void setLocation(AxisType location);

    /**
     * Gets series location
     *
     * @return series location
     */
    AxisType getLocation();
}
