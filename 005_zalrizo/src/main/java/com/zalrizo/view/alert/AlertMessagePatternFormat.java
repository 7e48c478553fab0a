/*
 * Holds one message pattern together with the background and foreground colours, an
 * automatic-reaction flag and a default sound file name. These are the rows edited through the
 * pattern format table model. All fields are final and set once in the constructor. Two formats
 * built from the same values count as equal.
 */
package com.zalrizo.view.alert;

import com.zalrizo.util.UtilityFunctions;

import java.awt.Color;

public class AlertMessagePatternFormat
{
    private final String messagePattern;
    private final Color backgroundColor;
    private final Color foregroundColor;
    private final boolean autoReactNeeded;
    private final String defaultSoundFileName;
    
    
    public AlertMessagePatternFormat(String messagePattern, Color backgroundColor, Color foregroundColor,
            boolean autoReactNeeded, String defaultSoundFileName)
    {
        this.messagePattern = messagePattern;
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
        this.autoReactNeeded = autoReactNeeded;
        this.defaultSoundFileName = defaultSoundFileName;
    }

    
    public String getMessagePattern()
    {
        return messagePattern;
    }
    
    
    public Color getBackgroundColor()
    {
        return backgroundColor;
    }

    
    public Color getForegroundColor()
    {
        return foregroundColor;
    }


    public boolean isAutoReactNeeded()
    {
        return autoReactNeeded;
    }

    
    public String getDefaultSoundFileName()
    {
        return defaultSoundFileName;
    }


    
    /**
     * Compares all five fields through UtilityFunctions.eq, including the boolean flag. A null
     * argument fails the instanceof test and yields false.
     */
    public boolean equals(Object otherObject)
    {
        if ( !(otherObject instanceof AlertMessagePatternFormat) )
            return false;
        
        AlertMessagePatternFormat f = (AlertMessagePatternFormat)otherObject;
        
        return UtilityFunctions.eq(messagePattern, f.getMessagePattern()) && UtilityFunctions.eq(backgroundColor, f.getBackgroundColor()) &&
            UtilityFunctions.eq(foregroundColor, f.getForegroundColor()) && UtilityFunctions.eq(autoReactNeeded, f.isAutoReactNeeded()) &&
            UtilityFunctions.eq(defaultSoundFileName, f.getDefaultSoundFileName());
    }
}
