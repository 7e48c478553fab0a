/*
 * Presents a column-filtered, reordered view of another table model. Each view column is mapped to
 * a source column through a list of chosen names and a parallel list of source indexes. Rows,
 * values and edits pass straight through to the source after the column index is translated. When
 * no order is set, every source column shows in source order. Source events are re-sent with
 * column indexes translated into view terms. A header change in the source rebuilds the order and
 * fires a structure change.
 */
package com.zalrizo.view;

import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.table.CachingColumnChangeIndicator;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ColumnFilterTableModel extends AbstractTableModel
                                    implements TableModelListener {
  private static final long serialVersionUID = 1L;

  private TableModel sourceModel;
  /**
   * Parallel to columnOrder: entry i is the source index of view column i, so both are always
   * rebuilt together.
   */
  private IntArrayList  columnIndexes;
  /**
   * Null means no filter is active; an empty vector is different and means zero visible columns.
   */
  private Vector<String>       columnOrder = null; // Each element is a column name (String), identifier
  /**
   * Rewrites the column information of whole-row advanced events so that listeners see view column
   * indexes.
   */
  private ColumnChangeIndicator columnChangeIndicator = new ColumnChangeIndicator();

//---------------------------- Constructors -------------------------------------------------

  public ColumnFilterTableModel(TableModel tmodel) {
    setSourceModel(tmodel);
  }

//---------------------------- Get/set methods ----------------------------------------------

  /**
   * Removes model listener from source model.
   */
  public void unbindSourceModel() {
    // Dropping the order here means a newly bound source starts unfiltered until setColumnOrder is
    // called again.
    if (sourceModel != null) {
      sourceModel.removeTableModelListener(this);
      columnIndexes = null;
      columnOrder = null;
    }
  }

  /**
   * Performs other binding stuff when filterness changed.
   * Subclasses can add own behaviour.
   * Attaches model listener to source model.
   */
  protected void bindSourceModel() {
    sourceModel.addTableModelListener(this);
  }

  /**
   * Sets source model.
   * @param tmodel
   */
  public final void setSourceModel(TableModel tmodel) {
    if (tmodel == null) {
      throw new IllegalArgumentException(
          "Source table model cannot be null");
    }
    // The old source must be released first so it stops notifying this model and its column order
    // is discarded before the new source is attached.
    unbindSourceModel();
    sourceModel = tmodel;
    bindSourceModel();
    fireTableStructureChanged();
  }

  /**
   * Returns source model
   * @return source model
   */
  public final TableModel getSourceModel() {
    return sourceModel;
  }

  /**
   * Returns a fresh array each time: the chosen names if an order exists, otherwise every source
   * column name.
   */
  public String[] getColumnOrder() {
    String[] colNames;
    if (columnOrder != null) {
      colNames = new String[columnOrder.size()];
      columnOrder.copyInto(colNames);
    } else {
      colNames = getUnfilteredColumnOrder();
    }
    return colNames;
  }

  protected String[] getUnfilteredColumnOrder() {
    int colCount = sourceModel.getColumnCount();
    String[] sourceColumnOrder = new String[colCount];
    for (int c = 0; c < colCount; c++) {
      sourceColumnOrder[c] = sourceModel.getColumnName(c);
    }
    return sourceColumnOrder;
  }

  /**
   * The order is rebuilt when it differs from the current one, or when both are empty. Passing
   * null yields an empty but non-null order, so the view then shows zero columns.
   */
  public void setColumnOrder(String[] colNames) {
    Object[] currColumnOrder = (columnOrder != null) ? columnOrder.toArray() : null;
    int currColumnOrderLen = (currColumnOrder != null) ? currColumnOrder.length : 0;
    int colNamesLen = (colNames != null) ? colNames.length : 0;
    boolean equals = Arrays.equals(colNames, currColumnOrder);
    if (!equals || currColumnOrderLen == 0 && colNamesLen == 0) {
      updateColumnOrder(colNames);
    }
  }

  /**
   * Hides specified columns from source model.
   * @param hiddenColumnNames array of column names to hide
   */
  public void setHiddenColumns(String[] hiddenColumnNames) {
    // An explicit order is always set, even with no hidden names, in which case it lists every
    // source column in source order.
    String[] allColumnNames = getUnfilteredColumnOrder();
    String[] visibleColumnNames = allColumnNames;
    if (hiddenColumnNames != null && hiddenColumnNames.length > 0) {
      visibleColumnNames = UtilityFunctions.excludeFromArray(allColumnNames, hiddenColumnNames);
    }
    setColumnOrder(visibleColumnNames);
  }


  protected void updateColumnOrder(String[] newColumnOrder) {
    buildColumnOrder(newColumnOrder);
    fireTableStructureChanged();
  }

  /**
   * Builds column order structures, columnNames and columnIndexes. The parameter can intersect with the
   * source model column structure (columnIndexes) and it is not null (columnOrder).
   * @param newColumnOrder  array of column names (String) to include
   */
  protected void buildColumnOrder(String[] newColumnOrder) {
    // Names that the source does not have are skipped. For example, source [A, B, C] and order [C,
    // X, A] give names [C, A] and indexes [2, 0].
    String[] names = getUnfilteredColumnOrder();
    int colCount = (newColumnOrder != null) ? newColumnOrder.length : 0;
    IntArrayList indexArray = new IntArrayList(colCount);
    Vector<String> nameVector = new Vector<String>(colCount);

    for (int c = 0; c < colCount; c++) {
      String name = newColumnOrder[c];
      int index = UtilityFunctions.indexOfInArray(name, names);
      if (index >= 0) {
        nameVector.addElement(name);
        indexArray.add( index );
      }
    }
    columnIndexes = indexArray;
    columnOrder = nameVector;
  }

  /**
   * Does view column order?
   * @return true when columns are in special order.
   */
  public final boolean hasColumnOrder() {
    return columnOrder != null;
  }

  /**
   * Actual only table column index accepted as argument.
   * Returns source column index.
   * @param viewColumn column index in filter column order.
   * @return column index in source column order.
   */
  final public int convertFilteredColumnToSource(int viewColumn) {
    // A view index beyond the order, or any index when unfiltered, is returned unchanged.
    if (columnOrder != null && columnIndexes.size() > viewColumn) {
      return columnIndexes.get(viewColumn);
    } else {
      return viewColumn;
    }
  }

  /**
   * Actually, only table column accepted as argument.
   * Returns filtered column.
   * @param modelColumn column index in source model.
   * @return table column.
   */
  final public int convertSourceColumnToFiltered(int modelColumn) {
    // tableChanged treats a negative result as a source column that is hidden in this view.
    return hasColumnOrder() ? columnIndexes.indexOf(modelColumn) : modelColumn;
  }

//---------------------------- Table model methods ------------------------------------------

  public int getRowCount() {
    return sourceModel.getRowCount();
  }

  public int getColumnCount() {
    return hasColumnOrder() ? columnIndexes.size() : sourceModel.getColumnCount();
  }

  public String getColumnName(int columnIndex) {
    return sourceModel.getColumnName(convertFilteredColumnToSource(columnIndex));
  }

  public Class<?> getColumnClass(int columnIndex) {
    return sourceModel.getColumnClass(convertFilteredColumnToSource(columnIndex));
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return sourceModel.isCellEditable(rowIndex, convertFilteredColumnToSource(columnIndex));
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    return sourceModel.getValueAt(rowIndex, convertFilteredColumnToSource(columnIndex));
  }

  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    sourceModel.setValueAt(value, rowIndex, convertFilteredColumnToSource(columnIndex));
  }

  /**
   * Without an order, events are forwarded as they are. With an order, a header or null event
   * rebuilds it from the current names, so names that are gone from the source drop out.
   */
  public void tableChanged(TableModelEvent e) {
    if (!hasColumnOrder()) {
      if (sourceModel.getColumnCount() != getColumnCount()) {
        buildColumnOrder(getColumnOrder());
      }
      fireTableChanged(e);
    } else if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
      updateColumnOrder(getColumnOrder());

    } else if (e.getType() == TableModelEvent.INSERT) {
      // Inserted and deleted rows do not change columns, so these events are forwarded unchanged.
      fireTableChanged(e);

    } else if (e.getType() == TableModelEvent.DELETE) {
      fireTableChanged(e);

    } else {
      int modelColumn = e.getColumn();
      if (modelColumn == TableModelEvent.ALL_COLUMNS) {
        // Whole-row advanced events are rewrapped so that their changed-column information is read
        // through the view-to-source mapping.
        if (e instanceof AdvancedTableModelEvent ) {
          AdvancedTableModelEvent advancedEvent = (AdvancedTableModelEvent)e;

          e = new AdvancedTableModelEvent(
              this,
              advancedEvent.getRows(),
              columnChangeIndicator.initAndGet(advancedEvent.getColumnChangeProvider())
          );
        }
        fireTableChanged(e);
      } else {
        int tableColumn = convertSourceColumnToFiltered(modelColumn);
        // Changes to a column that this view hides produce no event at all.
        if (tableColumn >= 0) {
          if (e instanceof AdvancedTableModelEvent) {
            AdvancedTableModelEvent advancedEvent = (AdvancedTableModelEvent)e;
            fireTableChanged(
                new AdvancedTableModelEvent(
                    this,
                    advancedEvent.getRows(),
                    tableColumn
                )
            );
          } else {
            fireTableChanged(
                new TableModelEvent(
                    this,
                    e.getFirstRow(),
                    e.getLastRow(),
                    tableColumn,
                    e.getType())
            );
          }
        }
      }
    }
  }

  public String toString() {
    return getClass().getName() + " ["
        + "column names: " + columnOrder + " column order: "+ columnIndexes +
    "]";
  }

  /**
   * Gives the caching indicator the view's column count and maps view columns to source columns;
   * negative indexes pass through untouched.
   */
  class ColumnChangeIndicator extends CachingColumnChangeIndicator {
    @Override
    public int getSourceColumnCount() {
      return ColumnFilterTableModel.this.getColumnCount();
    }

    @Override
    public int translateToSource(int column) {
      return column >= 0 ? ColumnFilterTableModel.this.convertFilteredColumnToSource(column) : column;
    }
  }
}
