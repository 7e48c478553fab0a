/*
 * Read-only contract for the table and header display settings that GeneralTableInfo stores,
 * captures and applies, together with a default for each setting. A null grid color default makes
 * configureTable fall back to the look-and-feel grid color, while the other null colors and the
 * null font are handed to the table or header as they are.
 */
package com.zalrizo.view.table;

import java.awt.Color;
import java.awt.Font;

/**
 * Interface for general table info query
 */
public interface IGeneralTableInfo
{
    /**
     * Unscaled height; it is adjusted by the font scale when applied to a table.
     */
    int DEFAULT_ROW_HEIGHT = 16;
    
    Color DEFAULT_GRID_COLOR = null;
    
    Color DEFAULT_BACKGROUND = null;
    
    boolean DEFAULT_IS_ALIGNED_TO_BOTTOM = false;
    
    Color DEFAULT_HEADER_BACKGROUND = null;
    
    Color DEFAULT_HEADER_FOREGROUND = null;
   
    Font DEFAULT_HEADER_FONT = null;

    /**
     * Limit on header text lines, which takes effect together with text wrapping, itself off by
     * default.
     */
    int DEFAULT_HEADER_MAX_LINES = 5;

    boolean DEFAULT_IS_HEADER_VISIBLE = true;
    
    boolean DEFAULT_AUTO_SHOW_HEADER_MODE = false;
    
    double DEFAULT_FONT_SCALE = 1.0;
    
    boolean DEFAULT_IS_HEADER_SCALING_ENABLED = false;

    boolean DEFAULT_IS_GRID_VISIBLE = true;

    boolean DEFAULT_IS_HEADER_TEXT_WRAPPING_ENABLED = false;

    boolean DEFAULT_IS_HEADER_WORD_BREAKING_ENABLED = false;

    public boolean isHeaderVisible();
    
    public boolean isAutoShowHeaderMode();

    public int getRowHeight();

    public double getFontScale();

    public boolean isHeaderScalingEnabled();

    public boolean isGridVisible();

    public Color getGridColor();

    public Color getBackgroundColor();

    public boolean isAlignedToBottom();

    public Color getHeaderBackgroundColor();

    public Color getHeaderForegroundColor();
    
    public Font getHeaderFont();

    public boolean isHeaderTextWrappingEnabled();

    public boolean isHeaderWordBreakingEnabled();

    public int getHeaderMaxTextLines();
}
