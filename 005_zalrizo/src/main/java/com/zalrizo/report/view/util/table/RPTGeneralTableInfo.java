/*
 * Extends the general table settings with three report-specific ones: group separator visibility,
 * group separator colour and whether row numbers are shown. Instances come from defaults, explicit
 * values, or another IRPTGeneralTableInfo. configureTable pushes a settings object onto a VTable,
 * and createByTable reads one back from a table. Both handle the three extra settings only for
 * VSpreadsheetTable, so for any other table they keep or return their defaults.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VTable;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;
import com.zalrizo.view.table.GeneralTableInfo;

import java.awt.Color;
import java.awt.Font;

import javax.swing.table.JTableHeader;

/**
 * Holds general (e.g. non-columns-related) table properties.
 */
public class RPTGeneralTableInfo extends GeneralTableInfo implements
    IRPTGeneralTableInfo {
  /**
   * True if group separators are visible, false if not
   */
  protected boolean isGroupSeparatorVisible_;

  /**
   * The group separators color
   */
  protected Color groupSeparatorColor_;
  /**
   * True if row numbers are shown, false if not
   */
  protected boolean showRowNumbers_;

  /**
   * Defaults: header shown, row height 16, scale 1.0, grid shown, group separators shown in the
   * default separator colour, at most 5 header text lines, and row numbers hidden.
   */
  public RPTGeneralTableInfo() {
    this(true, // header visible
        false,// autoShowHeaderMode
        16,// row height
        1.0,// font scale
        false,// header scaling enabled
        true, // grid visible
        DEFAULT_GRID_COLOR, // grid color
        true,
        DEFAULT_GROUP_SEPARATOR_COLOR,
        DEFAULT_BACKGROUND, // background color
        false, // no bottom alignment
        DEFAULT_HEADER_BACKGROUND, // header background
        DEFAULT_HEADER_FOREGROUND, // header foreground
        DEFAULT_HEADER_FONT,// header font is default
        false,// header text wrapping disabled
        false,// header word breaking disabled
        5, // header max text lines
        false);// row numbers hidden
  }

  /**
   * The parent constructor takes every setting except the three report-only ones. Those are stored
   * here after the super call.
   */
  public RPTGeneralTableInfo(boolean isHeaderVisible,
      boolean autoShowHeaderMode, int rowHeight, double fontScale,
      boolean isHeaderScalingEnabled, boolean isGridVisible,
      Color gridColor, boolean isGroupSeparatorVisible, Color groupSeparator,
      Color backgroundColor, boolean isAlignedToBottom,
      Color headerBackgroundColor, Color headerForegroundColor,
      Font headerFont, boolean isHeaderTextWrappingEnabled,
      boolean isHeaderWordBreakingEnabled, int headerMaxTextLines,
      boolean showRowNumbers) {
    super(isHeaderVisible,
        autoShowHeaderMode,
        rowHeight,
        fontScale,
        isHeaderScalingEnabled,
        isGridVisible,
        gridColor,
        backgroundColor,
        isAlignedToBottom,
        headerBackgroundColor,
        headerForegroundColor,
        headerFont,
        isHeaderTextWrappingEnabled,
        isHeaderWordBreakingEnabled,
        headerMaxTextLines);
    isGroupSeparatorVisible_ = isGroupSeparatorVisible;
    groupSeparatorColor_ = groupSeparator;
    showRowNumbers_ = showRowNumbers;
  }

  /**
   * Copies every setting, the three report-specific ones included, by reading each getter of the
   * given object in constructor argument order.
   */
  public RPTGeneralTableInfo(IRPTGeneralTableInfo tableInfo) {
    this(tableInfo.isHeaderVisible(),
        tableInfo.isAutoShowHeaderMode(),
        tableInfo.getRowHeight(),
        tableInfo.getFontScale(),
        tableInfo.isHeaderScalingEnabled(),
        tableInfo.isGridVisible(),
        tableInfo.getGridColor(),
        tableInfo.isGroupSeparatorVisible(),
        tableInfo.getGroupSeparatorColor(),
        tableInfo.getBackgroundColor(),
        tableInfo.isAlignedToBottom(),
        tableInfo.getHeaderBackgroundColor(),
        tableInfo.getHeaderForegroundColor(),
        tableInfo.getHeaderFont(),
        tableInfo.isHeaderTextWrappingEnabled(),
        tableInfo.isHeaderWordBreakingEnabled(),
        tableInfo.getHeaderMaxTextLines(),
        tableInfo.getShowRowNumbers());

  }

  /**
   * {@inheritDoc}
   */
  public boolean isGroupSeparatorVisible() {
    return isGroupSeparatorVisible_;
  }

  /**
   * {@inheritDoc}
   */
  public Color getGroupSeparatorColor() {
    return groupSeparatorColor_;
  }

  /**
   * {@inheritDoc}
   */
  public boolean getShowRowNumbers() {
    return showRowNumbers_;
  }

  /**
   * {@inheritDoc}
   */
  public boolean equals(Object obj) {

    if (obj == this)
      return true;

    if (!(obj instanceof RPTGeneralTableInfo))
      return false;

    RPTGeneralTableInfo tableInfo = (RPTGeneralTableInfo) obj;

    // Fields of this object are compared against getters of the other, except the row-numbers
    // flag, which is read directly. Colours and the header font are compared with
    // UtilityFunctions.propertiesEqual, and the rest with ==. Because the check is instanceof, a
    // subclass instance can compare equal to a plain one.
    return (isHeaderVisible_ == tableInfo.isHeaderVisible()
        && autoShowHeaderMode_ == tableInfo.isAutoShowHeaderMode()
        && rowHeight_ == tableInfo.getRowHeight()
        && fontScale_ == tableInfo.getFontScale()
        && isHeaderScalingEnabled() == tableInfo.isHeaderScalingEnabled()
        && isGridVisible_ == tableInfo.isGridVisible()
        && isAlignedToBottom() == tableInfo.isAlignedToBottom()
        && isHeaderTextWrappingEnabled_ == tableInfo.isHeaderTextWrappingEnabled()
        && isHeaderWordBreakingEnabled_ == tableInfo.isHeaderWordBreakingEnabled()
        && headerMaxTextLines_ == tableInfo.getHeaderMaxTextLines()
        && UtilityFunctions.propertiesEqual(gridColor_, tableInfo.getGridColor())
        && UtilityFunctions.propertiesEqual(backgroundColor_, tableInfo.getBackgroundColor())
        && UtilityFunctions.propertiesEqual(headerBackgroundColor_, tableInfo.getHeaderBackgroundColor())
        && UtilityFunctions.propertiesEqual(headerForegroundColor_, tableInfo.getHeaderForegroundColor())
        && UtilityFunctions.propertiesEqual(headerFont_, tableInfo.getHeaderFont())
        && isGroupSeparatorVisible_ == tableInfo.isGroupSeparatorVisible()
        && UtilityFunctions.propertiesEqual(groupSeparatorColor_, tableInfo.getGroupSeparatorColor())
        && showRowNumbers_ == tableInfo.showRowNumbers_);
  }

  /**
   * Applies the general table properties to the table.
   * 
   * @param table
   *          table to apply the properties to
   * @param tableInfo
   *          table info to apply
   */
  public static void configureTable(VTable table,
      IRPTGeneralTableInfo tableInfo, boolean subheaderSupported) {
    // Base settings are applied first. The separator and row-number settings are then set only
    // when the table is a VSpreadsheetTable, and any other VTable ignores them.
    GeneralTableInfo.configureTable(table, tableInfo, subheaderSupported);
    
    if (table instanceof VSpreadsheetTable) {
      VSpreadsheetTable rpTableView = (VSpreadsheetTable) table;
      rpTableView.getRowHeader().setShowRowNumbers(
          tableInfo.getShowRowNumbers());
      rpTableView.setGroupSeparatorVisible(tableInfo.isGroupSeparatorVisible());
      rpTableView.setGroupSeparatorColor(tableInfo.getGroupSeparatorColor());
    }
  }

  /**
   * Creates a table info from the current settings of the table.
   * 
   * @param table
   *          table to analyze
   * 
   * @return populated IRPTGeneralTableInfo object
   */
  public static IRPTGeneralTableInfo createByTable(VTable table) {
    // These fallbacks match the default constructor, so a non-spreadsheet table reports hidden row
    // numbers and visible separators in the default colour.
    boolean showRowNumbers = false;
    boolean isGroupSeparatorVisible = true;
    Color groupSeparator = DEFAULT_GROUP_SEPARATOR_COLOR;
    if (table instanceof VSpreadsheetTable) {
      VSpreadsheetTable rpTableView = (VSpreadsheetTable) table;
      showRowNumbers = rpTableView.getRowHeader().getShowRowNumbers();
      isGroupSeparatorVisible = rpTableView.isGroupSeparatorVisible();
      groupSeparator = rpTableView.getGroupSeparatorColor();
    }

    // Header visibility comes from the "headerVisible" client property. Only Boolean.TRUE counts
    // as visible, so a missing or non-Boolean property reads as hidden.
    boolean isHeaderVisible = Boolean.TRUE.equals(
        table.getClientProperty("headerVisible"));

    JTableHeader tableHeader = table.getTableHeader();

    // The grid counts as visible only when both horizontal and vertical lines are on. Background
    // and header colours become null unless they were explicitly set on the component.
    return new RPTGeneralTableInfo(
        isHeaderVisible,
        table.getAutoShowTableHeader(),
        table.getOriginalRowHeight(),
        table.getFontScale(),
        table.isTableHaderScalingEnabled(),
        table.getShowHorizontalLines() && table.getShowVerticalLines(),
        table.getGridColor(),
        isGroupSeparatorVisible,
        groupSeparator,
        table.isBackgroundSet() ? table.getBackground() : null,//backgroundColor
        Boolean.TRUE.equals(
            table.getClientProperty("useBottomAlignment")),
        tableHeader.isBackgroundSet() ? tableHeader.getBackground() : null,//headerBackgroundColor
        tableHeader.isForegroundSet() ? tableHeader.getForeground() : null,//headerForegroundColor
        table.getTableHeader().getFont(),
        table.isHeaderTextWrappingEnabled(),
        table.isHeaderWordBreakingEnabled(),
        table.getHeaderMaxTextLines(),
        showRowNumbers);
  }
}
