package com.zalrizo.view;

import java.awt.Color;

/**
 * This interfaces specifies a color range which represents the way of 
 * sequencing of colors through describing the first and last
 * consecutive colors constituting the range. 
 * 
 */
public interface IColorRange {
    
    /**
     * Returns the first color of the range.
     */
    public Color getFirstColor();
    
    /**
     * Returns the last color of the range.
     */
    public Color getLastColor();
}
