/*
 * Holds the settings of a chart text note: visibility, alignment, format string, font and text
 * colour. Values are set only in the constructor and read through getters, and equality compares
 * all five fields.
 */
package com.zalrizo.view.chart;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.ViewSystem;

import java.awt.Color;
import java.awt.Font;

/**
 * Class for grouping text note properties.
 */
public class TextNoteProperties implements ITextNoteProperties {
    private boolean visible;
    /**
     * One of the interface's ALIGNMENT_ constants, such as ALIGNMENT_CENTER.
     */
    private int alignment;
    private String format;
    private Font font;
    private Color foregroundColor;

    /**
     * Defaults: hidden, ALIGNMENT_CENTER, an empty format, a 12-point Dialog font adjusted by
     * ViewSystem, and black text.
     */
    public TextNoteProperties() 
    {
        this(false, ALIGNMENT_CENTER, "", ViewSystem.adjustFont(new Font("Dialog", Font.PLAIN, 12)), Color.black);
    }

    /**
     * Stores each argument as given, with no null or range checks, so alignment can hold any int.
     */
    public TextNoteProperties(boolean visible, 
                              int alignment, 
                              String format, 
                              Font font, 
                              Color foregroundColor) 
    {
        this.visible = visible;
        this.alignment = alignment;
        this.format = format;
        this.font = font;
        this.foregroundColor = foregroundColor;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isVisible() 
    {
        return visible;
    }

    /**
     * {@inheritDoc}
     */
    public int getAlignment() 
    {
        return alignment;
    }

    /**
     * {@inheritDoc}
     */
    public String getFormat() 
    {
        return format;
    }

    /**
     * {@inheritDoc}
     */
    public Font getFont() 
    {
        return font;
    }

    /**
     * {@inheritDoc}
     */
    public Color getForegroundColor() 
    {
        return foregroundColor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object object) 
    {
        if (object == this) 
            return true;
        
        if (!(object instanceof TextNoteProperties)) 
            return false;

        TextNoteProperties other = (TextNoteProperties)object;
        
        // Object-valued fields go through UtilityFunctions.propertiesEqual, each mismatch
        // returning early; visibility and alignment are compared directly at the end.
        if (!UtilityFunctions.propertiesEqual(foregroundColor, other.foregroundColor)) 
            return false;
        
        if (!UtilityFunctions.propertiesEqual(format, other.format)) 
            return false;

        if (!UtilityFunctions.propertiesEqual(font, other.font)) 
            return false;
        
        return (visible == other.visible) && (alignment == other.alignment);
    }

}
