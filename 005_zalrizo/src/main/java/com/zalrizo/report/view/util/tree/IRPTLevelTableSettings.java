/*
 * Describes the per-level table settings a tree panel applies when a level is shown and captures
 * when the user leaves it. The panel reads the field identifiers, column order, freezing, level
 * column flag, sorting and the two filter expressions, and writes new settings back through a
 * concrete class.
 */
package com.zalrizo.report.view.util.tree;

import com.zalrizo.report.view.util.chart.IRPTChartInfo;
import com.zalrizo.report.view.util.chart.RPTChartViewStructureException;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.IRPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.IRPTTableFreezingInfo;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;

/**
 * Settings of the table showing one level of the tree: columns, sorting, scrolling,
 * filters, summary and chart of the level.
 */
public interface IRPTLevelTableSettings extends Cloneable {

  /**
   * Takes over the settings of the given level; null leaves these settings unchanged.
   */
  public void copyLevelInfo(IRPTLevelTableSettings info);

  public IRPTGeneralTableInfo getGeneralTableInfo();

  public IRPTTableFreezingInfo getTableFreezingInfo();

  /**
   * The panel applies this order to the table model's column filter only when it is non-null, so
   * null keeps the current order.
   */
  public String[] getColumnOrder();

  public IRPTColumnSizesInfo getColumnSizes();

  /**
   * @return the sort direction of the column (true ascending), or null if it is not sorted
   */
  public Boolean getSortingOrder(Object column);

  /**
   * @return the sorted columns in priority order
   */
  public String[] getSortColumns();

  /**
   * @return the directions of the sorted columns, in the order of {@link #getSortColumns()}
   */
  public boolean[] getSortDirections();

  /**
   * The panel passes these to the model together with the selected nodes as the fields the table
   * shows.
   */
  public Object[] getFieldIdentifiers();

  /**
   * The panel wraps a non-null expression in a BoolExprRowFilter as the primary filter, and null
   * means no primary filter.
   */
  public BoolExpr getRowFilterExpression();

  /**
   * Treated like the row filter expression, but it becomes the quick filter, which the panel's
   * setFilterExpression replaces.
   */
  public BoolExpr getQuickFilterExpression();

  public int getHorizontalScrollValue();

  public int getVerticalScrollValue();

  /**
   * The panel copies this flag to the tree table model's level column setting.
   */
  public boolean isLevelColumnShown();

  /**
   * @return where the summary is shown, null if it is hidden
   */
  public SummaryLocation getSummaryLocation();

  public boolean isSummaryShown();

  /**
   * Returned alongside getSummaryLocation and isSummaryShown.
   */
  public SummaryMode getSummaryMode();

  public String[] getSummaryColumns();

  /**
   * Read together with checkChartInfoStructure, which reports an invalid chart structure as
   * RPTChartViewStructureException.
   */
  public IRPTChartInfo getChartInfo();

  public void checkChartInfoStructure() throws RPTChartViewStructureException;

  /**
   * Redeclared so callers can clone through the interface, since Object.clone is protected.
   */
  public Object clone();
}
