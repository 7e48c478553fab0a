package com.zalrizo.view;

import com.zalrizo.util.IssueSeverity;
import com.zalrizo.view.presentation.PresentationUtil;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Shows details in the component.
 * 
 */
public class VDetailsPanel extends JScrollPane implements IStorableComponent {

  private static final long serialVersionUID = 1L;

  // With more than LARGE_DATA_THRESHOLD rows the table uses a plain renderer and sizes its
  // columns to the data only once
  public static final int LARGE_DATA_THRESHOLD = 100;

  private static final String TABLE_LABEL = "Table";

  protected DetailsTable table_;
  protected String[] columnNames_;
  protected Object[][] tableData_;
  protected IssueSeverity[] severities_;
  protected int severityColumnIndex_;

  protected VDetailsPanel() {
    // allow subclasses to initialize 
  }

  /**
   * Creates the details panel using specified header data and rows of information.
   * 
   * @param columnNames
   *          names of the columns.
   * @param tableRows
   *          information rows to be placed in the details table.
   */
  public VDetailsPanel(String[] columnNames, String[][] tableRows) {
    this(columnNames, tableRows, null);
  }

  /**
   * Creates the details panel using specified header data and rows of information.
   * 
   * @param columnNames
   *          names of the columns.
   * @param tableRows
   *          information rows to be placed in the details table.
   * @param severities
   *          show each row with corresponding severity
   */
  public VDetailsPanel(final String[] columnNames, final String[][] tableRows,
      final IssueSeverity[] severities) {
    // columnNames_ must be set before prepareTableData runs, and tableData_ before prepare,
    // because both are read there.
    columnNames_ = columnNames;
    tableData_ = prepareTableData(tableRows);
    severities_ = severities;
    prepare();
  }

  /**
   * Creates the details panel using specified header data and rows of information.
   * 
   * @param columnNames
   *          names of the columns.
   * @param lists
   *          lists containing information for each row of each column
   */
  public VDetailsPanel(final String[] columnNames, List... lists) {
    // severities_ is not set by this constructor and stays null.
    columnNames_ = columnNames;
    tableData_ = prepareTableData(lists);
    prepare();
  }

  /**
   * Creates the details panel for the specified lists of keys and values, which is placed in the
   * two column table with specified names for columns.
   * 
   * @param columnNames
   *          names of the columns.
   * @param keys
   *          first column values.
   * @param values
   *          second column values.
   */
  public VDetailsPanel(final String[] columnNames, final Object[] keys, final Object[] values) {
    this(columnNames, keys, values, null);
  }

  /**
   * Creates the details panel for the specified lists of keys and values, which is placed in the
   * two column table with specified names for columns.
   * 
   * @param columnNames
   *          names of the columns.
   * @param keys
   *          first column values.
   * @param values
   *          second column values.
   * @param severities
   *          show each row with corresponding severity
   */
  public VDetailsPanel(final String[] columnNames, final Object[] keys, final Object[] values,
      final IssueSeverity[] severities) {
    columnNames_ = columnNames;
    tableData_ = prepareTableData(keys, values);
    severities_ = severities;
    prepare();
  }

  /**
   * Creates the details panel for the specified message collector.
   * 
   * @param collector
   *          the message collector
   */
  public VDetailsPanel(IMessageCollector collector) {
    columnNames_ = new String[] { collector.getIDTag(), collector.getDescriptionTag() };
    tableData_ = prepareTableData(collector.getIDs(), collector.getDescriptions());
    prepare();
  }

  /**
   * Creates additional copy of the incoming data with replacing all occurences of identifiers with
   * presentations. All objects in incoming data should be returned as strings.
   */
  protected String[][] prepareTableData(final String[][] rows) {
    // The column count comes from columnNames_, not from the rows. A row with fewer cells throws
    // ArrayIndexOutOfBoundsException, and extra cells are dropped. For this reason columnNames_
    // must be assigned before this is called.
    String[][] result = new String[rows.length][columnNames_.length];
    for (int row = 0; row < rows.length; ++row) {
      for (int column = 0; column < columnNames_.length; ++column) {
        result[row][column] = prepareCellText(rows[row][column]);
      }
    }
    return result;
  }

  /**
   * Creates additional copy of the incoming data with replacing all occurences of identifiers with
   * presentations. All objects in incoming data should be returned as strings.
   */
  protected String[][] prepareTableData(final List... lists) {
    // The row count is taken from the first list. Any other list that is shorter throws when read,
    // and a longer one is cut off. With no lists the table has no rows and no columns.
    int rowCount = lists.length > 0 ? lists[0].size() : 0;
    String[][] result = new String[rowCount][lists.length];
    for (int row = 0; row < rowCount; ++row) {
      for (int column = 0; column < lists.length; ++column) {
        // String.valueOf turns a null element into the text "null".
        result[row][column] = prepareCellText(String.valueOf(lists[column].get(row)));
      }
    }
    return result;
  }

  /**
   * Creates additional copy of the incoming data with replacing all occurences of identifiers with
   * presentations. All objects in incoming data should be returned as strings.
   */
  protected String[][] prepareTableData(final Object[] keys, final Object[] values) {
    // The length comes from keys. values must have at least as many elements, and extras are
    // ignored. The result always has two columns, whatever columnNames_ holds.
    final int length = keys.length;
    final String[][] result = new String[length][2];
    for (int row = 0; row < length; ++row) {
      result[row][0] = prepareCellText(String.valueOf(keys[row]));
      result[row][1] = prepareCellText(String.valueOf(values[row]));
    }
    return result;
  }

  /**
   * Completes the creation of the panel as is in the constructor. Should be called when the masks
   * fields are already initialized (may be by subclass constructor).
   */
  protected void prepare() {
    // create table
    table_ = createTable();
    table_.getColumnModel().addColumnModelListener(createReformatIndicator());
    table_.setDefaultRenderer(Object.class, createRenderer());
    // Removes the table from the shared tooltip manager, so its cells show no tooltips.
    ToolTipManager.sharedInstance().unregisterComponent(table_);

    // add table into scroll pane
    getViewport().add(table_);
    // Makes the viewport area below the last row the same colour as the table.
    getViewport().setBackground(table_.getBackground());

    // after we know viewport dimensions we can try to fill it
    getViewport().addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // Large tables are sized to their data once, on the first resize. The listener then
        // removes itself. Small tables refit the last column on every resize, but only once they
        // have rows.
        if (isLargeTableData()) {
          table_.sizeColumnsToFitData();
          // and to avoid another sizeColumnsToFitData()
          e.getComponent().removeComponentListener(this);
        } else if (table_.getRowCount() > 0) {
          fitLastColumnToViewport();
        }
      }
    });
  }

  /**
   * Chosen once, when the table is built. Later changes to tableData_ do not swap the renderer.
   */
  protected TableCellRenderer createRenderer() {
    return isLargeTableData() ? new DefaultTableCellRenderer()
        : new VWrappingTable.WrappingTableCellRenderer();
  }

  protected boolean isLargeTableData() {
    // The comparison is strict: 100 rows still count as small and 101 as large. A null tableData_
    // counts as small.
    return tableData_ != null && tableData_.length > LARGE_DATA_THRESHOLD;
  }

  private void fitLastColumnToViewport() {
    // Deferred to a later pass of the event thread, so the widths read here already include the
    // layout caused by the current resize or margin change.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // check only for effective processing
        int width = table_.getColumnModel().getTotalColumnWidth();
        int viewPortWidth = getViewport().getWidth();
        // Resizing the column fires columnMarginChanged, which schedules this check again. The
        // cycle ends once the total width equals the viewport width.
        if (width != viewPortWidth && table_.getColumnCount() > 0) {
          TableColumn firstColumn = table_.getColumnModel().getColumn(table_.getColumnCount() - 1);
          // Example: total width 500, viewport 600, last column 200 gives a preferred width of 600
          // - (500 - 200) = 300. The column taken is always the last one. A negative result is
          // clamped by TableColumn to the column's minimum width.
          firstColumn.setPreferredWidth(viewPortWidth - (width - firstColumn.getWidth()));
        }
      }
    });
  }

  /**
   * Simple factory method to create the table appropriate for this panel. Called to create panel
   * inembedded control.
   * 
   * @return the table for inner use in the details panel.
   */
  protected DetailsTable createTable() {
    return new DetailsTable(tableData_, getTableColumnNames());
  }

  /**
   * Creates the listener that will change reformat indicator when columns re-sorted or re-sized.
   * 
   * @return the listener that will change reformat indicator when its conditions changes.
   */
  protected TableColumnModelListener createReformatIndicator() {
    return new TextReformatIndicator();
  }

  /**
   * Factory method to get the name of table columns. For {@link #createTable()} to be called.
   * 
   * @return array containing actual column names.
   */
  protected String[] getTableColumnNames() {
    return columnNames_;
  }

  /**
   * Stores table state and sizes of columns for the panel.
   */
  @Override
  public void saveSettings(Object owner) {
    table_.storeSettings(getHistoryKey(owner));
  }

  /**
   * Restores table state and sizes of columns for the panel.
   */
  @Override
  public void restoreSettings(Object owner) {
    table_.restoreSettings(getHistoryKey(owner));
  }

  /**
   * Finds the history key for this panel. Adjusts key according to column names. Knowledge about
   * particular owner is also used here, so that separate column layout is remembered for each
   * window.
   * 
   * @param owner a window which owns this panel
   * @return key representing store settings for table
   */
  protected String getHistoryKey(Object owner) {
    StringBuilder columnJoinedNames = new StringBuilder();
    int columnCount = table_.getModel().getColumnCount();
    for (int i = 0; i < columnCount; ++i) {
      if (i > 0) {
        columnJoinedNames.append("_");
      }
      columnJoinedNames.append(table_.getModel().getColumnName(i).toLowerCase());
    }
    // Example: columns "ID" and "Description" with owner "Main" give "<class
    // name>_Table_Main_id_description". The runtime class name keeps subclasses apart. Moving
    // columns does not change the key. A null owner throws NullPointerException.
    return getClass().getName() + "_" + TABLE_LABEL + "_" + owner.toString() + "_"
        + columnJoinedNames.toString();
  }

  /**
   * Replaces identifiers with presentations in the text.
   */
  protected String prepareCellText(String text) {
    return PresentationUtil.replaceIdentifiersOnPresentations(text);
  }

  public VTable getDetailsTable() {
    return table_;
  }

  /**
   * Default implementation of the details table. It makes cells non editable.
   * 
   */
  protected static class DetailsTable extends VWrappingTable {

    private static final long serialVersionUID = 1L;

    public DetailsTable(TableModel model) {
      setModel(model);
    }

    public DetailsTable(final Object[][] rowData, final Object[] columnNames) {
      this(new AbstractTableModel() {

        private static final long serialVersionUID = 1L;

        public String getColumnName(int column) {
          return columnNames[column].toString();
        }

        public int getRowCount() {
          return rowData.length;
        }

        public int getColumnCount() {
          return columnNames.length;
        }

        public Object getValueAt(int row, int column) {
          return rowData[row][column];
        }

        public boolean isCellEditable(int row, int column) {
          return false;
        }

        // Writes directly into the rowData array the table was built with, which is tableData_ for
        // tables made by createTable. Cells still report themselves as non-editable.
        public void setValueAt(Object aValue, int row, int column) {
          rowData[row][column] = aValue;
          fireTableCellUpdated(row, column);
        }
      });
    }

    /**
     * Non-editable regardless of what the model reports.
     */
    public boolean isCellEditable(int row, int column) {
      return false;
    }

    /**
     * We have to repaint table header as it is not repainted in some cases.
     */
    public void sizeColumnsToFit() {
      for (int column = 0; column < getColumnCount(); ++column) {
        sizeColumnsToFit(column);
      }
      repaintWithHeader();
    }

    protected void repaintWithHeader() {
      getTableHeader().resizeAndRepaint();
      revalidate();
      repaint();
    }
  }

  /**
   * Listener which maintains the indicator for text reformat.
   * 
   */
  protected class TextReformatIndicator implements TableColumnModelListener {

    /**
     * reinitialize runs from the constructor, so an override in a subclass runs before that
     * subclass's own fields are initialized.
     */
    public TextReformatIndicator() {
      reinitialize();
    }

    public void columnMoved(TableColumnModelEvent e) {
      reinitialize();
    }

    public void columnMarginChanged(ChangeEvent e) {
      // Large tables keep their data-based widths, so a margin change does not refit their last
      // column.
      if (!isLargeTableData()) {
        fitLastColumnToViewport();
      }
    }

    public void columnAdded(TableColumnModelEvent e) {
    }

    public void columnRemoved(TableColumnModelEvent e) {
    }

    public void columnSelectionChanged(ListSelectionEvent e) {
    }

    public void reinitialize() {
    }

    protected void setColumnResizable(String identifier, boolean resizable) {
      // Covers the case where table_ has not been assigned yet.
      TableColumn column = (table_ != null) ? table_.getColumn(identifier) : null;
      if (column != null) {
        column.setResizable(resizable);
      }
    }
  }

}
