/*
 * Per-level table display settings: column order and sizes, sorting, scroll offsets, field
 * identifiers, row and quick filters, summary placement and mode, and chart info. Sorting is kept
 * as a map from column to Boolean direction plus a list of sort columns in order. getSortColumns
 * and getSortDirections rebuild two parallel arrays from these. The constructors and copyLevelInfo
 * read another settings object; column sizes go into a new or the existing RPTColumnSizesInfo,
 * while arrays, filters and chart info are shared by reference. clone runs through the full
 * constructor, so it follows the same rules.
 */
package com.zalrizo.report.view.util.tree;

import com.zalrizo.report.view.util.chart.IRPTChartInfo;
import com.zalrizo.report.view.util.chart.RPTChartInfo;
import com.zalrizo.report.view.util.chart.RPTChartViewStructureException;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.IRPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.IRPTTableFreezingInfo;
import com.zalrizo.report.view.util.table.RPTColumnSizesInfo;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;

import java.util.ArrayList;
import java.util.HashMap;

public class RPTLevelTableSettings implements IRPTLevelTableSettings {
  protected IRPTGeneralTableInfo generalTableInfo_;
  protected IRPTTableFreezingInfo tableFreezingInfo_;
  protected String[] columnOrder_ = new String[0];
  protected RPTColumnSizesInfo columnSizesInfo_;
  /**
   * Sort columns in priority order, without duplicates; this list, not the map, decides which
   * columns getSortColumns reports.
   */
  protected ArrayList sortColumnsOrder_ = new ArrayList();
  /**
   * Direction per column as a Boolean; it may hold entries for columns that are not in
   * sortColumnsOrder_, since copyLevelInfo does not clear it.
   */
  protected HashMap sortDirections_ = new HashMap();
  protected int horizontalScrollValue_ = 0;
  protected int verticalScrollValue_ = 0;
  protected Object[] fieldIdentifiers_ = new Object[0];
  protected BoolExpr rowFilterExpression_;
  protected BoolExpr quickFilterExpression_;
  protected String[] summaryColumns_ = new String[0];
  protected boolean showLevelColumn_;
  /**
   * Null means no summary is shown (see isSummaryShown).
   */
  protected SummaryLocation summaryLocation_;
  protected SummaryMode summaryMode_;
  protected IRPTChartInfo chartInfo_;

  public RPTLevelTableSettings() {
    // Defaults: no sorting, zero scroll offsets, level column shown, no summary location,
    // TOTAL_ONLY mode and no chart info.
    this(null, null, new String[0], null, new String[0], new boolean[0], 0, 0, new Object[0], null, null, true, null, SummaryMode.TOTAL_ONLY, new String[0], null);
  }

  /**
   * sortColumns and sortDirections are parallel; sortDirections needs at least as many entries as
   * sortColumns, or addToSortDirections indexes past its end.
   */
  public RPTLevelTableSettings(IRPTGeneralTableInfo generalTableInfo, IRPTTableFreezingInfo tableFreezingInfo, String[] columnOrder, IRPTColumnSizesInfo columnSizesInfo,
                               String[] sortColumns, boolean[] sortDirections, int horizontalScrollValue, int verticalScrollValue, Object[] fieldIdentifiers, BoolExpr rowFilterExpression,
                               BoolExpr quickFilterExpression, boolean showLevelColumn, SummaryLocation summaryLocation, SummaryMode summaryMode, String[] summaryColumns, IRPTChartInfo chartInfo) {
    generalTableInfo_ = generalTableInfo;
    tableFreezingInfo_ = tableFreezingInfo;
    columnOrder_ = columnOrder;
    // Column sizes are wrapped in a new RPTColumnSizesInfo, while the arrays and expressions
    // passed in are stored as given.
    columnSizesInfo_ = new RPTColumnSizesInfo(columnSizesInfo);
    showLevelColumn_ = showLevelColumn;
    addToSortDirections(sortColumns, sortDirections, sortDirections_, sortColumnsOrder_);
    horizontalScrollValue_ = horizontalScrollValue;
    verticalScrollValue_ = verticalScrollValue;
    fieldIdentifiers_ = fieldIdentifiers;
    rowFilterExpression_ = rowFilterExpression;
    quickFilterExpression_ = quickFilterExpression;
    summaryLocation_ = summaryLocation;
    summaryColumns_ = summaryColumns;
    summaryLocation_ = summaryLocation;
    summaryMode_ = summaryMode;
    chartInfo_ = chartInfo;
  }

  public RPTLevelTableSettings(IRPTLevelTableSettings original) {
    // With a null original the fields get the same defaults as the no-argument constructor, and
    // the remaining references stay null.
    if (original != null) {
      generalTableInfo_ = original.getGeneralTableInfo();
      tableFreezingInfo_ = original.getTableFreezingInfo();
      columnOrder_ = original.getColumnOrder();
      columnSizesInfo_ = new RPTColumnSizesInfo(original.getColumnSizes());

      addToSortDirections(original.getSortColumns(), original.getSortDirections(), sortDirections_, sortColumnsOrder_);
      horizontalScrollValue_ = original.getHorizontalScrollValue();
      verticalScrollValue_ = original.getVerticalScrollValue();
      fieldIdentifiers_ = original.getFieldIdentifiers();
      rowFilterExpression_ = original.getRowFilterExpression();
      showLevelColumn_ = original.isLevelColumnShown();
      summaryLocation_ = original.getSummaryLocation();
      summaryMode_ = original.getSummaryMode();
      summaryColumns_ = original.getSummaryColumns();

      chartInfo_ = original.getChartInfo();
    } else {
      columnOrder_ = new String[0];
      columnSizesInfo_ = new RPTColumnSizesInfo();
      summaryLocation_ = null;
      summaryMode_ = SummaryMode.TOTAL_ONLY;
      fieldIdentifiers_ = new Object[0];
      summaryColumns_ = new String[0];
      showLevelColumn_ = true;
    }
  }

  /**
   * A repeated column keeps its first position but takes its last direction. Example: columns {A,
   * B, A} with directions {true, false, false} give order [A, B] with A false and B false.
   */
  protected void addToSortDirections(Object[] columns, boolean[] sortDirections, HashMap map, ArrayList order) {
    for (int i = 0; i < columns.length; i++) {
      map.put(columns[i], new Boolean(sortDirections[i]));

      if (!order.contains(columns[i]))
        order.add(columns[i]);
    }
  }

  private void excludeFromDirectionsMap(HashMap map, Object[] columnsToExclude) {
    for (int i = 0; i < columnsToExclude.length; i++) {
      map.remove(columnsToExclude[i]);
    }
  }

  /**
   * A null argument leaves everything unchanged. Unlike setSortDirections, the direction map is
   * updated in place rather than cleared, so the next step removes entries for columns of the new
   * order that are no longer sorted.
   */
  public void copyLevelInfo(IRPTLevelTableSettings info) {
    if (info != null) {
      generalTableInfo_ = info.getGeneralTableInfo();
      tableFreezingInfo_ = info.getTableFreezingInfo();
      columnOrder_ = info.getColumnOrder();
      // Sizes are copied into the existing object, so a reference earlier returned by
      // getColumnSizes sees the new sizes.
      columnSizesInfo_.copySizes(info.getColumnSizes());
      showLevelColumn_ = info.isLevelColumnShown();
      summaryLocation_ = info.getSummaryLocation();
      summaryMode_ = info.getSummaryMode();
      summaryColumns_ = info.getSummaryColumns();
      chartInfo_ = info.getChartInfo();

      Object[] sortColumns = info.getSortColumns();
      sortColumnsOrder_.clear();
      addToSortDirections(sortColumns, info.getSortDirections(), sortDirections_, sortColumnsOrder_);
      // drop directions of columns that are no longer sorted
      excludeFromDirectionsMap(sortDirections_, UtilityFunctions.excludeFromArray(columnOrder_, sortColumns));
      horizontalScrollValue_ = info.getHorizontalScrollValue();
      verticalScrollValue_ = info.getVerticalScrollValue();
      fieldIdentifiers_ = info.getFieldIdentifiers();
      rowFilterExpression_ = info.getRowFilterExpression();
    }
  }

  public IRPTGeneralTableInfo getGeneralTableInfo() {
    return generalTableInfo_;
  }

  public IRPTTableFreezingInfo getTableFreezingInfo() {
    return tableFreezingInfo_;
  }

  public String[] getColumnOrder() {
    return columnOrder_;
  }

  public IRPTColumnSizesInfo getColumnSizes() {
    return columnSizesInfo_;
  }

  /**
   * Null when no direction is stored for the column.
   */
  public Boolean getSortingOrder(Object column) {
    return (Boolean) sortDirections_.get(column);
  }

  public String[] getSortColumns() {
    // Stored columns are turned into strings with toString; the array is rebuilt on every call.
    String[] result = new String[sortColumnsOrder_.size()];

    for (int i = 0; i < result.length; i++)
      result[i] = sortColumnsOrder_.get(i).toString();

    return result;
  }

  public boolean[] getSortDirections() {
    // The result is parallel to getSortColumns; each listed column gets its direction from the
    // map.
    String[] columns = getSortColumns();
    boolean[] result = new boolean[columns.length];

    for (int i = 0; i < result.length; i++)
      result[i] = getSortingOrder(columns[i]).booleanValue();

    return result;
  }

  public Object[] getFieldIdentifiers() {
    return fieldIdentifiers_;
  }

  public BoolExpr getRowFilterExpression() {
    return rowFilterExpression_;
  }

  public BoolExpr getQuickFilterExpression() {
    return quickFilterExpression_;
  }

  public int getHorizontalScrollValue() {
    return horizontalScrollValue_;
  }

  public int getVerticalScrollValue() {
    return verticalScrollValue_;
  }

  public boolean isLevelColumnShown() {
    return showLevelColumn_;
  }

  public SummaryLocation getSummaryLocation() {
    return summaryLocation_;
  }

  public boolean isSummaryShown() {
    return summaryLocation_ != null;
  }

  public SummaryMode getSummaryMode() {
    return summaryMode_;
  }

  public String[] getSummaryColumns() {
    return summaryColumns_;
  }

  public IRPTChartInfo getChartInfo() {
    return chartInfo_;
  }

  public RPTChartInfo getEditableChartInfo() {
    // The first call replaces a chart info of any other type, null included, with an RPTChartInfo
    // built from it; later calls return that same editable instance.
    if (!(chartInfo_ instanceof RPTChartInfo))
      chartInfo_ = new RPTChartInfo(chartInfo_);

    return (RPTChartInfo) chartInfo_;
  }

  public void setGeneralInfo(IRPTGeneralTableInfo generalTableInfo) {
    generalTableInfo_ = generalTableInfo;
  }

  public void setColumnOrder(String[] columnOrder) {
    columnOrder_ = columnOrder;
  }

  public void setHorizontalScrollValue(int value) {
    horizontalScrollValue_ = value;
  }

  public void setVerticalScrollValue(int value) {
    verticalScrollValue_ = value;
  }

  /**
   * Replaces sorting completely: both the map and the order list are cleared before the new
   * columns are added.
   */
  public void setSortDirections(Object[] columns, boolean[] sortDirections) {
    sortDirections_.clear();
    sortColumnsOrder_.clear();
    addToSortDirections(columns, sortDirections, sortDirections_, sortColumnsOrder_);
  }

  public void setFieldIdentifiers(Object[] fieldIds) {
    fieldIdentifiers_ = fieldIds;
  }

  public void setRowFilterExpression(BoolExpr rowFilterExpression) {
    rowFilterExpression_ = rowFilterExpression;
  }

  public void setQuickFilterExpression(BoolExpr quickFilterExpression) {
    quickFilterExpression_ = quickFilterExpression;
  }

  public void setShowLevelColumn(boolean showLevelColumn) {
    showLevelColumn_ = showLevelColumn;
  }

  public void setSummaryLocation(SummaryLocation location) {
    summaryLocation_ = location;
  }

  public void setSummaryMode(SummaryMode mode) {
    summaryMode_ = mode;
  }

  public void setSummaryColumns(String[] summaryColumns) {
    summaryColumns_ = summaryColumns;
  }

  public void setChartInfo(IRPTChartInfo chartInfo) {
    chartInfo_ = chartInfo;
  }

  public void checkChartInfoStructure() throws RPTChartViewStructureException {
    // chartInfo_ must be non-null here.
    chartInfo_.checkChartInfoStructure();
  }

  public Object clone() {
    // A new object is built from the getters rather than through super.clone; sorting and column
    // sizes get fresh containers, while arrays, filters and chart info are shared with this
    // object.
    return new RPTLevelTableSettings(getGeneralTableInfo(), getTableFreezingInfo(), getColumnOrder(), getColumnSizes(), getSortColumns(), getSortDirections(), getHorizontalScrollValue(),
        getVerticalScrollValue(), getFieldIdentifiers(), getRowFilterExpression(), getQuickFilterExpression(), isLevelColumnShown(), getSummaryLocation(), getSummaryMode(), getSummaryColumns(),
        getChartInfo());
  }
}
