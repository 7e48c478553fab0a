/*
 * Reads and writes the general display settings of a table as attributes of a single General
 * element. The XML constructor runs the base constructor first and then load, which copies each
 * attribute into the inherited fields of RPTGeneralTableInfo and uses a fixed fallback when the
 * attribute is absent. The save method builds a fresh General element from the getters and adds it
 * to the given table data. Colors pass through VColorUtilities as strings, and the header font
 * passes through VUtilityFunctions. The copy constructor takes its values from another table info
 * and reads no XML.
 */
package com.zalrizo.report.view.util.table.xml;

import com.zalrizo.report.view.util.table.IRPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.RPTGeneralTableInfo;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VUtilityFunctions;

public class RPTXmlGeneralTableInfo extends RPTGeneralTableInfo {

    /** General settings element */
    protected static final String ELEMENT_TABLE_GENERAL = "General";

    /**
     * Attribute names inside the General element; load and save use the same constants, so a saved
     * table reads back with the same settings.
     */
    protected static final String               ATTRIBUTE_GRID_COLOR                     = "gridColor";

    protected static final String               ATTRIBUTE_IS_HEADER_VISIBLE              = "isHeaderVisible";

    protected static final String               ATTRIBUTE_AUTO_SHOW_HEADER               = "autoShowHeader";

    protected static final String               ATTRIBUTE_IS_GRID_VISIBLE                = "isGridVisible";

    protected static final String               ATTRIBUTE_GROUP_SEPARATOR_VISIBLE        = "isGroupSeparatorVisible";

    protected static final String               ATTRIBUTE_GROUP_SEPARATOR_COLOR          = "groupSeparatorColor";

    protected static final String               ATTRIBUTE_BACKGROUND                     = "background";

    protected static final String               ATTRIBUTE_ALIGNED_TO_BOTTOM              = "alignedToBottom";

    protected static final String               ATTRIBUTE_ROW_HEIGHT                     = "rowHeight";

    protected static final String               ATTRIBUTE_FONT_SCALE                     = "fontScale";

    protected static final String               ATTRIBUTE_IS_HEADER_SCALABLE             = "isHeaderScalable";

    protected static final String               ATTRIBUTE_HEADER_BACKGROUND              = "headerBackground";

    protected static final String               ATTRIBUTE_HEADER_FOREGROUND              = "headerForeground";

    protected static final String               ATTRIBUTE_HEADER_FONT                    = "headerFont";

    protected static final String               ATTRIBUTE_IS_HEADER_TEXTWRAPPING         = "isHeaderTextWrapping";

    protected static final String               ATTRIBUTE_IS_HEADER_WORDBREAKING         = "isHeaderWordBreaking";

    protected static final String               ATTRIBUTE_HEADER_MAX_LINES               = "headerMaxLines";
    
    protected static final String               ATTRIBUTE_SHOW_ROW_NUMBERS               = "showRowNumbers";
    
    /**
     * Ctor.
     * 
     */
    public RPTXmlGeneralTableInfo(
            XMLData tableData)
    {
        // The base defaults exist first, and load then overwrites them from the General element of
        // tableData.
        super();
        load(tableData);
    }

    /**
     * Ctor.
     * 
     * @param tableInfo the table info's object.
     */
    public RPTXmlGeneralTableInfo(
            IRPTGeneralTableInfo tableInfo) {
        // Takes every value from the given table info; no XML is read.
        super(tableInfo);
    }
    
    /**
     * Expects tableData to hold a General child, and each missing attribute falls back to a fixed
     * value: with no rowHeight the row height is 16, and with no fontScale the scale is 1.0.
     */
    public void load(
            XMLData tableData) {

        {
            XMLData generalData = tableData.getDocumentPart(ELEMENT_TABLE_GENERAL);
            
            // A null default marks an absent attribute, so the default constant is used instead of
            // parsing a string.
            String colorValue = generalData.getAttributeStringValue(ATTRIBUTE_GRID_COLOR, null);
            gridColor_ = (colorValue != null ?
                    VColorUtilities.stringToColor(colorValue) : DEFAULT_GRID_COLOR);
    
            colorValue = generalData.getAttributeStringValue(ATTRIBUTE_BACKGROUND, null);
            backgroundColor_ = (colorValue != null ?
                    VColorUtilities.stringToColor(colorValue) : DEFAULT_GRID_COLOR);
    
            // Bottom alignment defaults to off and is only turned on by an explicit attribute.
            isAlignedToBottom_ = generalData.getAttributeBooleanValue(
                ATTRIBUTE_ALIGNED_TO_BOTTOM, Boolean.FALSE.booleanValue());
    
            // The header and the grid default to visible, while the auto-show header mode defaults
            // to off.
            isHeaderVisible_ = generalData.getAttributeBooleanValue(ATTRIBUTE_IS_HEADER_VISIBLE, true);
    
            autoShowHeaderMode_ = generalData.getAttributeBooleanValue(ATTRIBUTE_AUTO_SHOW_HEADER, false);

            rowHeight_ = generalData.getAttributeIntValue(ATTRIBUTE_ROW_HEIGHT, 16);
    
            isGridVisible_ = generalData.getAttributeBooleanValue(ATTRIBUTE_IS_GRID_VISIBLE, true);
    
            isGroupSeparatorVisible_ = generalData.getAttributeBooleanValue(
                ATTRIBUTE_GROUP_SEPARATOR_VISIBLE, true);
    
            colorValue = generalData.getAttributeStringValue(ATTRIBUTE_GROUP_SEPARATOR_COLOR, null);
            groupSeparatorColor_ = (colorValue != null ?
                    VColorUtilities.stringToColor(colorValue) : DEFAULT_GROUP_SEPARATOR_COLOR);
    
            // A missing font scale gives 1.0.
            fontScale_ = generalData.getAttributeDoubleValue(ATTRIBUTE_FONT_SCALE, 1.0);
    
            // Header scaling is applied through its setter, unlike the other values, which are
            // assigned to fields directly.
            setHeaderScalingEnabled(
                generalData.getAttributeBooleanValue(ATTRIBUTE_IS_HEADER_SCALABLE, false));
    
            // Header colors and the header font have no default, so a missing attribute leaves
            // them null.
            colorValue = generalData.getAttributeStringValue(ATTRIBUTE_HEADER_BACKGROUND, null);
            headerBackgroundColor_ = (colorValue != null ?
                    VColorUtilities.stringToColor(colorValue) : null);
            
            colorValue = generalData.getAttributeStringValue(ATTRIBUTE_HEADER_FOREGROUND, null);
            headerForegroundColor_ = (colorValue != null ?
                    VColorUtilities.stringToColor(colorValue) : null);
    
            String fontValue = generalData.getAttributeStringValue(ATTRIBUTE_HEADER_FONT, null);
            headerFont_ = (fontValue != null ?
                    VUtilityFunctions.stringToFont(fontValue) : null);
    
            isHeaderTextWrappingEnabled_ = generalData.getAttributeBooleanValue(
                ATTRIBUTE_IS_HEADER_TEXTWRAPPING, false);
            
            isHeaderWordBreakingEnabled_ = generalData.getAttributeBooleanValue(
                    ATTRIBUTE_IS_HEADER_WORDBREAKING, false);
            
            // A missing header line limit gives 5 lines.
            headerMaxTextLines_ = generalData.getAttributeIntValue(ATTRIBUTE_HEADER_MAX_LINES, 5);
            
            showRowNumbers_ = generalData.getAttributeBooleanValue(ATTRIBUTE_SHOW_ROW_NUMBERS,false);
            
        }
    }

    /**
     * Creates a new General element on each call and hands it to tableData.addData; the attribute
     * names match those read by load.
     */
    public void save(
            XMLData tableData) {
        
        XMLData generalData = new XMLData();
        generalData.setDocumentRoot(generalData.createNewElement(ELEMENT_TABLE_GENERAL));

        generalData.setAttributeValue(ATTRIBUTE_IS_HEADER_VISIBLE, isHeaderVisible());

        generalData.setAttributeValue(ATTRIBUTE_AUTO_SHOW_HEADER, isAutoShowHeaderMode());

        generalData.setAttributeValue(ATTRIBUTE_ROW_HEIGHT, getRowHeight());
        
        generalData.setAttributeValue(ATTRIBUTE_FONT_SCALE, getFontScale());

        generalData.setAttributeValue(ATTRIBUTE_IS_HEADER_SCALABLE, isHeaderScalingEnabled());

        generalData.setAttributeValue(ATTRIBUTE_IS_GRID_VISIBLE, isGridVisible());
        
        // The grid color passes through toInfoColor before string conversion, while the other
        // colors are converted as their getters return them.
        generalData.setAttributeValue(ATTRIBUTE_GRID_COLOR,
                VColorUtilities.colorToString(toInfoColor(getGridColor())));

        generalData.setAttributeValue(ATTRIBUTE_GROUP_SEPARATOR_VISIBLE, isGroupSeparatorVisible());

        generalData.setAttributeValue(ATTRIBUTE_GROUP_SEPARATOR_COLOR,
                VColorUtilities.colorToString(getGroupSeparatorColor()));
        
        generalData.setAttributeValue(ATTRIBUTE_BACKGROUND,
                VColorUtilities.colorToString(getBackgroundColor()));

        // Bottom alignment is written only when true, and load reads a missing attribute as false,
        // so the value still round-trips.
        if(isAlignedToBottom())
            generalData.setAttributeValue(ATTRIBUTE_ALIGNED_TO_BOTTOM, Boolean.TRUE.booleanValue());

        generalData.setAttributeValue(
                ATTRIBUTE_HEADER_BACKGROUND,
                VColorUtilities.colorToString(getHeaderBackgroundColor()));

        generalData.setAttributeValue(
                ATTRIBUTE_HEADER_FOREGROUND,
                VColorUtilities.colorToString(getHeaderForegroundColor()));

        // The header font is written only when set, so a null font stays absent and load reads it
        // back as null.
        if (getHeaderFont() != null)
            generalData.setAttributeValue(ATTRIBUTE_HEADER_FONT,
                    VUtilityFunctions.fontToString(getHeaderFont()));

        generalData.setAttributeValue(ATTRIBUTE_IS_HEADER_TEXTWRAPPING, isHeaderTextWrappingEnabled());

        generalData.setAttributeValue(ATTRIBUTE_IS_HEADER_WORDBREAKING, isHeaderWordBreakingEnabled());
        
        generalData.setAttributeValue(ATTRIBUTE_HEADER_MAX_LINES, getHeaderMaxTextLines());
        
        generalData.setAttributeValue(ATTRIBUTE_SHOW_ROW_NUMBERS, getShowRowNumbers());
        
        // Attaches the finished General element under the caller's table data.
        tableData.addData(generalData);
    }
}
