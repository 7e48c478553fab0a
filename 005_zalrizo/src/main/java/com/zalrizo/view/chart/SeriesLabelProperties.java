/*
 * Holds a series label's visibility, position, text, font and colours as a read-only value: there
 * are no setters and every getter is final. Instances come from explicit values, from defaults, or
 * from a snapshot of another ISeriesLabelProperties.
 */
package com.zalrizo.view.chart;

import com.zalrizo.view.ViewSystem;

import java.awt.Color;
import java.awt.Font;

public class SeriesLabelProperties implements ISeriesLabelProperties {
    private boolean visible;
    private int position;
    private String label;
    private Font font;
    private Color foregroundColor;
    private Color backgroundColor;

    public SeriesLabelProperties() {
        // Defaults: hidden, at POSITION_BEGIN, empty text, a 10-point Dialog font adjusted by
        // ViewSystem, black text on a white background. Foreground precedes background here, the
        // reverse of LegendProperties.
        this(false, POSITION_BEGIN, "", ViewSystem.adjustFont(new Font("Dialog", Font.PLAIN, 10)), Color.black, Color.white);
    }

    /**
     * Reads each value from props once through its getters; later changes to props do not reach
     * this copy.
     */
    public SeriesLabelProperties(ISeriesLabelProperties props) {
        this(props.isVisible(), props.getPosition(), props.getLabel(), props.getFont(), props.getForegroundColor(), props.getBackgroundColor());
    }

    public SeriesLabelProperties(boolean visible, int position, String label, Font font, Color foregroundColor, Color backgroundColor) {
        this.visible = visible;
        this.position = position;
        this.label = label;
        this.font = font;
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
    }

    /**
     * {@inheritDoc}
     */
    public final boolean isVisible() {
        return visible;
    }

    /**
     * {@inheritDoc}
     */
    public final int getPosition() {
        return position;
    }

    /**
     * {@inheritDoc}
     */
    public final String getLabel() {
        return label;
    }

    /**
     * {@inheritDoc}
     */
    public final Font getFont() {
        return font;
    }

    /**
     * {@inheritDoc}
     */
    public final Color getForegroundColor() {
        return foregroundColor;
    }

    /**
     * {@inheritDoc}
     */
    public final Color getBackgroundColor() {
        return backgroundColor;
    }

}
