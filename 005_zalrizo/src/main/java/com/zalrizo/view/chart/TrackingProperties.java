/*
 * Describes how a chart's tracking label is shown: visibility, a compass position, a text
 * alignment, a format string, a font and two colors. It can be built from plain values or read
 * from XMLData, and toXMLData writes the same seven attributes back under the same keys, so
 * reading and writing must stay in step. Two static maps turn alignment and position codes into
 * display names, and their key sets feed the value arrays. Equality covers all seven fields.
 */
package com.zalrizo.view.chart;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;

import java.awt.Color;
import java.awt.Font;
import java.util.Map;

public class TrackingProperties implements ITrackingProperties {

    /**
     * Built once at class load and passed through ViewSystem.adjustFont. Used by the no-argument
     * constructor and as the fallback when the XML has no font attribute.
     */
    private static final Font DEFAULT_FONT = ViewSystem.adjustFont(new Font("Dialog", Font.PLAIN, 12));

    /**
     * These attribute names are used both for reading XMLData and for writing it. Renaming one
     * stops saved data under the old name from being read.
     */
    private static final String VISIBLE_KEY = "isVisible";
    private static final String POSITION_KEY = "position";
    private static final String ALIGNMENT_KEY = "alignment";
    private static final String FORMAT_STRING_KEY = "formatString";
    private static final String FONT_KEY = "font";
    private static final String FOREGROUND_COLOR_KEY = "foreColor";
    private static final String BACKGROUND_COLOR_KEY = "backColor";

    /**
     * Keys are Integer codes, so a lookup must pass an Integer such as new
     * Integer(ALIGNMENT_LEFT); any other key type finds nothing.
     */
    private static final Map alignmentNames;
    private static final Map positionNames = new OrderedMap();

    static {
        alignmentNames = new OrderedMap();
        alignmentNames.put(new Integer(ALIGNMENT_LEFT), "Left");
        alignmentNames.put(new Integer(ALIGNMENT_RIGHT), "Right");
        alignmentNames.put(new Integer(ALIGNMENT_CENTER), "Center");
    }

    static {
        // Entries are added clockwise from North in sixteen compass steps, and this insertion
        // order is the order getPositionValues exposes.
        positionNames.put(new Integer(POSITION_NORTH), "North");
        positionNames.put(new Integer(POSITION_NORTH_NORTH_EAST), "North-NorthEast");
        positionNames.put(new Integer(POSITION_NORTH_EAST), "NorthEast");
        positionNames.put(new Integer(POSITION_EAST_NORTH_EAST), "East-NorthEast");
        positionNames.put(new Integer(POSITION_EAST), "East");
        positionNames.put(new Integer(POSITION_EAST_SOUTH_EAST), "East-SouthEast");
        positionNames.put(new Integer(POSITION_SOUTH_EAST), "SouthEast");
        positionNames.put(new Integer(POSITION_SOUTH_SOUTH_EAST), "South-SouthEast");
        positionNames.put(new Integer(POSITION_SOUTH), "South");
        positionNames.put(new Integer(POSITION_SOUTH_SOUTH_WEST), "South-SouthWest");
        positionNames.put(new Integer(POSITION_SOUTH_WEST), "SouthWest");
        positionNames.put(new Integer(POSITION_WEST_SOUTH_WEST), "West-SouthWest");
        positionNames.put(new Integer(POSITION_WEST), "West");
        positionNames.put(new Integer(POSITION_WEST_NORTH_WEST), "West-NorthWest");
        positionNames.put(new Integer(POSITION_NORTH_WEST), "NorthWest");
        positionNames.put(new Integer(POSITION_NORTH_NORTH_WEST), "North-NorthWest");
    }

    /**
     * Protected, so subclasses can read or set them directly. This class itself has no setters.
     */
    protected boolean visible_;
    protected int position_;
    protected int alignment_;
    protected String formatString_;
    protected Font font_;
    protected Color foregroundColor_;
    protected Color backgroundColor_;


    public TrackingProperties() {
        // Defaults are hidden, position north, alignment left, an empty format, DEFAULT_FONT and
        // black on white. The XMLData constructor uses the same fallbacks, so keep both in step.
        this(false, POSITION_NORTH, ALIGNMENT_LEFT, "", DEFAULT_FONT, Color.black, Color.white);
    }

    /**
     * Reads each attribute with the same fallback as the default constructor. Font and colors are
     * requested with a null default, so fontOrDefault and colorOrDefault parse only attributes
     * that are present. For example, with no foreColor attribute the foreground is Color.black.
     */
    public TrackingProperties(XMLData properties) {
        this(properties.getAttributeBooleanValue(VISIBLE_KEY, false),
            properties.getAttributeIntegerValue(POSITION_KEY, POSITION_NORTH),
            properties.getAttributeIntegerValue(ALIGNMENT_KEY, ALIGNMENT_LEFT),
            properties.getAttributeStringValue(FORMAT_STRING_KEY, ""),
            fontOrDefault(properties.getAttributeStringValue(FONT_KEY, null), DEFAULT_FONT),
            colorOrDefault(properties.getAttributeStringValue(FOREGROUND_COLOR_KEY, null), Color.black),
            colorOrDefault(properties.getAttributeStringValue(BACKGROUND_COLOR_KEY, null), Color.white));
    }

    public TrackingProperties(boolean visible,
                              int position,
                              int alignment,
                              String formatString,
                              Font font,
                              Color foregroundColor,
                              Color backgroundColor)
    {
        this.visible_ = visible;
        this.position_ = position;
        this.alignment_  =alignment;
        this.formatString_ = formatString;
        this.font_ = font;
        this.foregroundColor_ = foregroundColor;
        this.backgroundColor_ = backgroundColor;
    }

    public boolean isVisible() {
        return visible_;
    }

    public int getPosition() {
        return position_;
    }

    public int getAlignment() {
        return alignment_;
    }

    public String getFormatString() {
        return formatString_;
    }

    public Font getFont() {
        return font_;
    }

    public Color getForegroundColor() {
        return foregroundColor_;
    }

    public Color getBackgroundColor() {
        return backgroundColor_;
    }

    /**
     * Compares the four object fields through UtilityFunctions.propertiesEqual and returns false
     * at the first mismatch, then compares visibility, position and alignment directly.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TrackingProperties)) {
            return false;
        }
        TrackingProperties props = (TrackingProperties)obj;
        if (!UtilityFunctions.propertiesEqual(formatString_, props.formatString_)) {
            return false;
        }
        if (!UtilityFunctions.propertiesEqual(font_, props.font_)) {
            return false;
        }
        if (!UtilityFunctions.propertiesEqual(foregroundColor_, props.foregroundColor_)) {
            return false;
        }
        if (!UtilityFunctions.propertiesEqual(backgroundColor_, props.backgroundColor_)) {
            return false;
        }
        return visible_ == props.visible_ &&
            position_ == props.position_ &&
            alignment_ == props.alignment_;
    }

    /**
     * Writes into the caller's XMLData and returns that same object. Font and colors are stored as
     * the strings from fontToString and colorToString, which the XMLData constructor parses back
     * through stringToFont and stringToColor.
     */
    public XMLData toXMLData(XMLData properties) {
        properties.setAttributeValue(VISIBLE_KEY, isVisible());
        properties.setAttributeValue(POSITION_KEY, getPosition());
        properties.setAttributeValue(ALIGNMENT_KEY, getAlignment());
        properties.setAttributeValue(FORMAT_STRING_KEY, getFormatString());
        properties.setAttributeValue(FONT_KEY, VUtilityFunctions.fontToString(getFont()));
        properties.setAttributeValue(BACKGROUND_COLOR_KEY, VColorUtilities.colorToString(getBackgroundColor()));
        properties.setAttributeValue(FOREGROUND_COLOR_KEY, VColorUtilities.colorToString(getForegroundColor()));
        return properties;
    }

    /**
     * Builds a new array on each call, holding the Integer codes that getAlignmentDescription
     * accepts.
     */
    public static Object[] getAlignmentValues() {
        return alignmentNames.keySet().toArray();
    }

    /**
     * Returns the display name, or null for a code the map does not hold.
     */
    public static Object getAlignmentDescription(Object alignment) {
        return alignmentNames.get(alignment);
    }

    public static Object[] getPositionValues() {
        return positionNames.keySet().toArray();
    }

    /**
     * Returns the compass name, for example "East-NorthEast" for POSITION_EAST_NORTH_EAST, or null
     * for an unknown code.
     */
    public static Object getPositionDescription(Object position) {
        return positionNames.get(position);
    }

    /**
     * A null string means the attribute was absent and yields the default instead of being parsed.
     */
    private static Color colorOrDefault(String colorStr, Color defaultColor) {
        return colorStr != null ? VColorUtilities.stringToColor(colorStr) : defaultColor;
    }

    private static Font fontOrDefault(String fontStr, Font defaultFont) {
        return fontStr != null ? VUtilityFunctions.stringToFont(fontStr) : defaultFont;
    }
}
