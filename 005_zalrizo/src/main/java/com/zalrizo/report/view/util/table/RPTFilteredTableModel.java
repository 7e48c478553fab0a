package com.zalrizo.report.view.util.table;

import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.view.ColumnFilterTableModel;
import com.zalrizo.view.RowFilterTableModel;
import com.zalrizo.view.table.autofilter.AbstractAutoFilterableTableModel;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that wraps around another TableModel and applies an optional
 * row filter and an optional column filter to it.
 */
public class RPTFilteredTableModel extends AbstractAutoFilterableTableModel
    implements TableModelListener, TableModel {
  /**
   * The model wraps a source TableModel and can chain a row filter and then a column filter on top
   * of it. Every delegating call goes to the last model in that chain.
   */
  private static final long serialVersionUID = 1L;

  protected TableModel sourceTableModel_;

  protected ColumnFilterTableModel columnFilter_;

  protected RowFilterTableModel rowFilter_;

  protected TableModel workingModel_;

  /**
   * Construct a table model without filters.
   * 
   * @param model
   *          model to wrap around
   */
  public RPTFilteredTableModel(TableModel model) {
    // No filters exist yet at this point, so the chain is just the source model.
    setSourceModel(model);
  }

  public RPTFilteredTableModel() {
    this(new DefaultTableModel());
  }

  public ColumnFilterTableModel getColumnFilter() {
    return columnFilter_;
  }

  public RowFilterTableModel getRowFilter() {
    return rowFilter_;
  }

  /**
   * Indices are in the filtered coordinates of the working model, not the source's.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    workingModel_.setValueAt(aValue, rowIndex, columnIndex);
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    return workingModel_.getValueAt(rowIndex, columnIndex);
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return workingModel_.isCellEditable(rowIndex, columnIndex);
  }

  public Class getColumnClass(int columnIndex) {
    return workingModel_.getColumnClass(columnIndex);
  }

  public String getColumnName(int column) {
    return workingModel_.getColumnName(column);
  }

  public int getColumnCount() {
    return workingModel_.getColumnCount();
  }

  public int getRowCount() {
    return workingModel_.getRowCount();
  }

  /**
   * Receives data change events from the underlying model
   * 
   * @param event
   *          an event
   */
  public void tableChanged(TableModelEvent event) {
    // The event is forwarded unchanged, so its row and column indices refer to the working model.
    fireTableChanged(event);
  }

  public void setColumnFilter(ColumnFilterTableModel columnFilter) {
    setFilters(columnFilter, rowFilter_);
  }

  public void setSourceModel(TableModel sourceTableModel) {
    sourceTableModel_ = sourceTableModel;
    // The current filter fields are passed in and captured before setFilters clears them, so both
    // filters are rebound onto the new source.
    setFilters(columnFilter_, rowFilter_);
  }

  /**
   * Sets the RowFilterTableModel to be used, replacing existing row filter.
   * 
   * @param rowFilter
   *          new row filter model
   */
  public void setRowFilter(RowFilterTableModel rowFilter) {
    setFilters(columnFilter_, rowFilter);
  }

  /**
   * Replaces the existing filters and chains the new ones onto the source
   * model: source, then row filter, then column filter.
   * 
   * @param columnFilter
   *          new column filter model (may be <code>null</code>)
   * @param rowFilter
   *          new row filter model (may be <code>null</code>)
   */
  protected void setFilters(ColumnFilterTableModel columnFilter,
      RowFilterTableModel rowFilter) {
    // Detach from the old chain end first, otherwise its events would still reach this model after
    // the swap.
    if (workingModel_ != null)
      workingModel_.removeTableModelListener(this);

    workingModel_ = sourceTableModel_;

    // Old filters are unbound before the new ones attach. This also holds when the same instance
    // is passed back in, since it is then bound again below.
    if (rowFilter_ != null) {
      rowFilter_.unbindSourceModel();
      rowFilter_ = null;
    }
    if (columnFilter_ != null) {
      columnFilter_.unbindSourceModel();
      columnFilter_ = null;
    }

    // Order matters: rows are filtered on the source first, and columns are then filtered on that
    // result.
    if (rowFilter != null) {
      rowFilter_ = rowFilter;
      rowFilter_.setSourceModel(workingModel_);
      workingModel_ = rowFilter_;
    }

    if (columnFilter != null) {
      columnFilter_ = columnFilter;
      columnFilter_.setSourceModel(workingModel_);
      workingModel_ = columnFilter_;
    }

    // With a null source and no filters nothing is listened to, and the delegating getters throw
    // NullPointerException.
    if (workingModel_ != null) {
      workingModel_.addTableModelListener(this);
    }
  }

  public TableModel getSourceModel() {
    return sourceTableModel_;
  }

  public String toString() {
    return getClass().getName() + " [" + "column filter: " + getColumnFilter()
        + " row filter: " + getRowFilter() + " ]";
  }

  /**
   * These auto-filter hooks are not supported by this model; every call throws.
   */
  protected IFieldsMetaData getFieldsMetaData() {
    throw new UnsupportedOperationException();
  }

  protected IRowFilter getCompoundFilter() {
    throw new UnsupportedOperationException();
  }

  protected IRowFilter getQuickFilter() {
    throw new UnsupportedOperationException();
  }

  protected IValueFiller getValueFillerForRow(int ind) {
    throw new UnsupportedOperationException();
  }

  protected void removeAutoFilter(boolean fromAllModels) {
    throw new UnsupportedOperationException();    
  }

  protected void setQuickFilter(IRowFilter newQuickFilter, boolean remainActive) {
    throw new UnsupportedOperationException();    
  }

}
