package com.zalrizo.view;

import java.awt.Color;

/**
 * Class contains style settings and has methods for convert its in string and vice versa.
 */
public class StyleSettings {

    /**
     * The format is background;;foreground;;font, with missing parts written as "null". Note the
     * constructors take foreground first.
     */
    private static final String SEPARATOR = ";;";

    private Color foreground;

    private Color background;

    private FontValue fontValue;

    /**
     * Constructor without font value.
     * 
     * @param foregroundColor foreground color
     * @param backgroundColor background color
     */
    public StyleSettings(Color foregroundColor, Color backgroundColor) {
        this(foregroundColor, backgroundColor, null);
    }
    
    /**
     * Constructor with all style values.
     * 
     * @param foregroundColor foreground color
     * @param backgroundColor background color
     * @param fontValue font value
     */
    public StyleSettings(Color foregroundColor, Color backgroundColor, FontValue fontValue) {
        this.foreground = foregroundColor; 
        this.background = backgroundColor;
        this.fontValue = fontValue;
    }

    /**
     * Constructor from String
     * 
     * @param str string produced by {@link #toString()}
     */
    public StyleSettings(String str) {
        if(str != null){            
           // A null str leaves every value unset. "null" parts are skipped, and parts past the
           // third are ignored. split drops trailing empty parts, so "c;;" sets only the
           // background.
           String[] settingsArray = str.split(SEPARATOR);
            
           for(int i = 0; i < settingsArray.length; i++ ) {
               switch(i) {
                   case 0:
                       if(!"null".equals(settingsArray[i])){
                           this.background = VColorUtilities.stringToColor(settingsArray[i]);
                       }
                       break;
                   case 1:
                       if(!"null".equals(settingsArray[i])){
                           this.foreground = VColorUtilities.stringToColor(settingsArray[i]);
                       }
                       break;
                   case 2:
                       if(!"null".equals(settingsArray[i])){
                           this.fontValue = new FontValue(settingsArray[i]);
                       }
                       break;
               }
           }
        }
    }

    @Override
    public String toString(){
        String backgroundStr = (this.getBackground() != null ? VColorUtilities.colorToString(this.getBackground()) : null); 
        String foregroundStr = (this.getForeground() != null ? VColorUtilities.colorToString(this.getForeground()) : null);
        String fontValueStr = (this.getFontValue() != null ? this.getFontValue().toString() : null);
        // Concatenating a null reference writes "null", which the String constructor reads back as
        // unset.
        return backgroundStr + SEPARATOR + foregroundStr + SEPARATOR + fontValueStr;
    }
    
    public Color getBackground() {
        return background;
    }

    public Color getForeground() {
        return foreground;
    }

    public FontValue getFontValue() {
        return fontValue;
    }
    
    /**
     * Return true if all style component values are default.
     * 
     * @return true if no colors are set and the font value is default
     */
    public boolean isDefault() {
        // A font value reporting isDefault counts the same as no font.
        return null == getBackground() && null == getForeground() &&
               (null == getFontValue() || getFontValue().isDefault());
    }

}
