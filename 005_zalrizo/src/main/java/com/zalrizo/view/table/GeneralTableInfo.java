/*
 * Holds a snapshot of table and header display settings and moves them between a VTable and the
 * IGeneralTableInfo form. createByTable reads a live table into a new instance, configureTable
 * pushes any info onto a table, and the copy constructor duplicates another info through its
 * getters. A null grid color stands for the look-and-feel grid color: configureTable wraps that
 * color in the private DefaultColor, and toInfoColor turns it back into null when reading, so a
 * round trip does not store it as an explicit color. equals compares all fifteen settings, using
 * UtilityFunctions.propertiesEqual for colors and the font.
 */
package com.zalrizo.view.table;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VTable;
import com.zalrizo.view.ViewSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.JTableHeader;

/**
 * General information about Table
 */
public class GeneralTableInfo implements IGeneralTableInfo {
    /**
     * Read back from the "headerVisible" client property, not from the header component itself.
     */
    protected boolean isHeaderVisible_;

    /**
     * Unscaled height; configureTable adjusts it with ViewSystem.adjustTableRowHeightWithFontScale
     * and createByTable reads the table's original height, so scaling is not applied twice.
     */
    protected int rowHeight_;

    protected double fontScale_;

    /**
     * Unlike the other fields this one is private; subclasses change it through
     * setHeaderScalingEnabled.
     */
    private boolean headerScalingEnabled;

    /**
     * createByTable sets this only when both horizontal and vertical lines are shown.
     */
    protected boolean isGridVisible_;

    /**
     * Null means the look-and-feel "Table.gridColor" is used when the table is configured.
     */
    protected Color gridColor_;

    /**
     * Applied to both the table and its parent container.
     */
    protected Color backgroundColor_;

    /**
     * Stored on the table as the "useBottomAlignment" client property.
     */
    protected boolean isAlignedToBottom_;
    
    /**
     * Auto header showing mode
     */
    protected boolean autoShowHeaderMode_;

    /**
     * Header background color
     */
    protected Color headerBackgroundColor_;
    
    /**
     * Header foreground color
     */
    protected Color headerForegroundColor_;
        
    /**
     * Header font
     */
    protected Font headerFont_;

    /**
     * This flag, the word-breaking flag and the line limit are always applied together through
     * setHeaderTextWrappingParams.
     */
    protected boolean isHeaderTextWrappingEnabled_;

    protected boolean isHeaderWordBreakingEnabled_;

    protected int headerMaxTextLines_;

    /**
     * Stores each argument as given, with no checks, so null colors or font and any row height or
     * line limit are kept.
     */
    public GeneralTableInfo(boolean isHeaderVisible, boolean autoShowHeaderMode, int rowHeight, double fontScale,
            boolean headerScalingEnabled, boolean isGridVisible, Color gridColor, Color backgroundColor,
            boolean isAlignedToBottom, Color headerBackgroundColor, Color headerForegroundColor, Font headerFont, boolean headerTextWrappingEnabled, boolean headerWordBreakingEnabled, int headerMaxTextLines)
    {
        this.isHeaderVisible_ = isHeaderVisible;
        this.autoShowHeaderMode_ = autoShowHeaderMode;
        this.rowHeight_ = rowHeight;
        
            
        this.isGridVisible_ = isGridVisible;
        this.gridColor_ = gridColor;
        this.backgroundColor_ = backgroundColor;
        this.isAlignedToBottom_ = isAlignedToBottom;
        this.fontScale_ = fontScale;
        this.headerScalingEnabled = headerScalingEnabled;
        
        this.headerBackgroundColor_ = headerBackgroundColor;
        this.headerForegroundColor_ = headerForegroundColor;
        this.headerFont_ = headerFont;
        this.isHeaderTextWrappingEnabled_ = headerTextWrappingEnabled;
        this.isHeaderWordBreakingEnabled_ = headerWordBreakingEnabled;
        this.headerMaxTextLines_ = headerMaxTextLines;
    }

    /**
     * Copy constructor.
     * 
     * @param original
     *            data to copy
     */
    public GeneralTableInfo(IGeneralTableInfo original)
    {
        // Reads every getter of the original, so a null original throws NullPointerException.
        this(original.isHeaderVisible(), 
             original.isAutoShowHeaderMode(), 
             original.getRowHeight(), 
             original.getFontScale(), 
             original.isHeaderScalingEnabled(), 
             original.isGridVisible(), 
             original.getGridColor(),
             original.getBackgroundColor(), 
             original.isAlignedToBottom(), 
             original.getHeaderBackgroundColor(), 
             original.getHeaderForegroundColor(),
             original.getHeaderFont(),
             original.isHeaderTextWrappingEnabled(), 
             original.isHeaderWordBreakingEnabled(),
             original.getHeaderMaxTextLines());
    }

    public boolean isHeaderVisible()
    {
        return isHeaderVisible_;
    }

    @Override
    public boolean isAutoShowHeaderMode()
    {
        return autoShowHeaderMode_;
    }
    
    public int getRowHeight()
    {
        return rowHeight_;
    }

    public boolean isGridVisible()
    {
        return isGridVisible_;
    }

    public Color getGridColor()
    {
        return gridColor_;
    }

    public Color getBackgroundColor()
    {
        return backgroundColor_;
    }

    public boolean isAlignedToBottom()
    {
        return isAlignedToBottom_;
    }

    public double getFontScale()
    {
        return fontScale_;
    }

    public boolean isHeaderScalingEnabled()
    {
        return this.headerScalingEnabled;
    }

    protected void setHeaderScalingEnabled(boolean enabled) {
        this.headerScalingEnabled = enabled;
    }
    
    /**
     * Get background color of table header
     */
    public Color getHeaderBackgroundColor() {
        return headerBackgroundColor_;
    }

    /**
     * Get foreground color of table header
     */
    public Color getHeaderForegroundColor() {
        return headerForegroundColor_;
    }
    
    /**
     * Get font of table header
     */
    public Font getHeaderFont() {
        return headerFont_;
    }

    @Override
    public boolean isHeaderTextWrappingEnabled() {
        return isHeaderTextWrappingEnabled_;
    }

    @Override
    public boolean isHeaderWordBreakingEnabled() {
        return isHeaderWordBreakingEnabled_;
    }

    @Override
    public int getHeaderMaxTextLines() {
        return headerMaxTextLines_;
    }

    /**
     * Accepts any GeneralTableInfo subclass and reads the other side through its getters, so
     * overridden getters take part in the comparison.
     */
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        if (!(obj instanceof GeneralTableInfo))
        {
            return false;
        }

        final GeneralTableInfo other = (GeneralTableInfo)obj;
        return isHeaderVisible_ == other.isHeaderVisible() 
                && autoShowHeaderMode_ == other.isAutoShowHeaderMode()
                && rowHeight_ == other.getRowHeight() 
                && fontScale_ == other.getFontScale()
                && isHeaderScalingEnabled() == other.isHeaderScalingEnabled()
                && isGridVisible_ == other.isGridVisible() 
                && isHeaderTextWrappingEnabled_ == other.isHeaderTextWrappingEnabled()
                && isHeaderWordBreakingEnabled_ == other.isHeaderWordBreakingEnabled()
                && headerMaxTextLines_ == other.getHeaderMaxTextLines()
                && UtilityFunctions.propertiesEqual(gridColor_, other.getGridColor())
                && UtilityFunctions.propertiesEqual(backgroundColor_, other.getBackgroundColor())
                && isAlignedToBottom_ == other.isAlignedToBottom()
                && UtilityFunctions.propertiesEqual(headerBackgroundColor_, other.getHeaderBackgroundColor())
                && UtilityFunctions.propertiesEqual(headerForegroundColor_, other.getHeaderForegroundColor())
                && UtilityFunctions.propertiesEqual(headerFont_, other.getHeaderFont());
    }

    /**
     * Turns a grid color that configureTable created from the look-and-feel default back into
     * null; for example, info with a null grid color is applied as DefaultColor and createByTable
     * then reads null again.
     */
    protected static Color toInfoColor(Color color) {
        return (color instanceof DefaultColor) ? null : color;
    }
    
    /**
     * Configures the table according to the parameter table info provider.
     * 
     * @param table
     *            the table to configure
     * @param info
     *            table info provider
     * @param configureHeader
     *            false if 'header' related configuration should not be applied 
     *           
     */
    public static void configureTable(VTable table, IGeneralTableInfo info, boolean configureHeader)
    {
        table.setBackground(info.getBackgroundColor());
        // The table must already have a parent here, or this call throws NullPointerException.
        table.getParent().setBackground(info.getBackgroundColor());

        table.setRowHeight(ViewSystem.adjustTableRowHeightWithFontScale(info.getRowHeight()));

        table.setShowGrid(info.isGridVisible());
        // With the grid shown cells get a one-pixel gap each way; without it only the horizontal
        // gap of one remains and rows touch.
        table.setIntercellSpacing(info.isGridVisible() ? new Dimension(1, 1) : new Dimension(1, 0));
        table.setGridColor(info.getGridColor() != null ? info.getGridColor() : new DefaultColor("Table.gridColor"));
        table.setFontScale(info.getFontScale());
        table.setTableHeaderScalingEnabled(info.isHeaderScalingEnabled());
        // Putting null removes the property instead of storing false; createByTable treats the
        // missing property as false.
        table.putClientProperty("useBottomAlignment", info.isAlignedToBottom() ? Boolean.TRUE : null);

        // When false, header visibility, auto-show mode, colors, font and wrapping settings stay
        // as they are on the table.
        if (configureHeader) {
            table.setShowHeader(info.isHeaderVisible());
            // Visibility is also kept as a client property because createByTable reads it from
            // there.
            table.putClientProperty("headerVisible", info.isHeaderVisible());
            table.setAutoShowTableHeader(info.isAutoShowHeaderMode());

            // Null header colors and font are passed on to the header unchanged.
            table.getTableHeader().setBackground(info.getHeaderBackgroundColor());
            table.getTableHeader().setForeground(info.getHeaderForegroundColor());
            table.getTableHeader().setFont(info.getHeaderFont());
            table.setHeaderTextWrappingParams(
                    info.isHeaderTextWrappingEnabled(),
                    info.isHeaderWordBreakingEnabled(),
                    info.getHeaderMaxTextLines()
            );
        }
    }

    /**
     * Creates {@link IGeneralTableInfo} instance with data from the parameter
     * table.
     * 
     * @param table
     *            the table to collect information from
     * @return table info instance holding current data of parameter table
     */
    public static IGeneralTableInfo createByTable(VTable table)
    {
        // A missing or non-Boolean property reads as not visible.
        final boolean isHeaderVisible = Boolean.TRUE.equals(table.getClientProperty("headerVisible"));
        final JTableHeader header = table.getTableHeader();
        
        // Header colors are captured only when set explicitly on the header, so inherited ones
        // come back as null and are not frozen into the info.
        return new GeneralTableInfo(isHeaderVisible,
                                    table.getAutoShowTableHeader(),
                                    table.getOriginalRowHeight(), 
                                    table.getFontScale(),
                                    table.isTableHaderScalingEnabled(),
                                    table.getShowHorizontalLines() && table.getShowVerticalLines(),
                                    toInfoColor(table.getGridColor()),
                                    table.getBackground(), 
                                    Boolean.TRUE.equals(table.getClientProperty("useBottomAlignment")),
                                    (header.isBackgroundSet() ? header.getBackground() : null), 
                                    (header.isForegroundSet() ? header.getForeground() : null), 
                                    table.getTableHeader().getFont(),
                                    table.isHeaderTextWrappingEnabled(),
                                    table.isHeaderWordBreakingEnabled(),
                                    table.getHeaderMaxTextLines());
    }

    /**
     * Marks a grid color that came from the look-and-feel so toInfoColor can recognise it by type.
     */
    private static class DefaultColor extends ColorUIResource {

        private static final long serialVersionUID = 1L;

        public DefaultColor(String colorResourceKey) {
            super(UIManager.getColor(colorResourceKey));
        }
    }
}
