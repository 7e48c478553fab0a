/*
 * Mutable label settings for a group of nodes: color, font, visibility and a format string, each
 * exposed through the interface getters.
 */
package com.zalrizo.view.chart.treemap;

import java.awt.Color;
import java.awt.Font;

/**
 * Simple label properties implementation that can be configured
 * through setters.
 * 
 */
public class TreeMapLabelProperties implements ITreeMapLabelProperties {
    private Color color;
    private Font font;
    private boolean visible;
    private String format;
    
    public TreeMapLabelProperties() {
        // Uses the interface defaults for color and font, but leaves visible false and format
        // null, so labels start hidden until setVisible(true) is called.
        color = DEFAULT_COLOR;
        font = DEFAULT_FONT;
    }
    
    /**
     * Keeps the given color and font as they are, with visible left false.
     */
    public TreeMapLabelProperties(Color color, Font font) {
        this.color = color;
        this.font = font;
    }
    
    public TreeMapLabelProperties(boolean visible) {
        this();
        setVisible(visible);
    }

    public Color getColor() {
        return color;
    }

    public boolean isVisible() {
        return visible;
    }

    public Font getFont() {
        return font;
    }

    public String getFormat() {
        return format;
    }
    
    public void setColor(Color color) {
        this.color = color;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
