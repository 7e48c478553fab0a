/*
 * Two-column table model pairing an editable Boolean check column with a read-only column of item
 * names.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import javax.swing.table.AbstractTableModel;

class RPTEntitySelectionTableModel extends AbstractTableModel {
  private static final long serialVersionUID = 1L;

  private String[] columnNames = { "", "TODO: column name" };

  private String[] items;
  /**
   * Runs parallel to items; each entry starts as null, not false, until the row is set through
   * setValueAt.
   */
  private Boolean[] selections;

  RPTEntitySelectionTableModel( String[] items, String columnName ) {
    this( items );
    // The header of the name column is set per instance, since the label array is an instance
    // field.
    this.columnNames[1] = columnName;
  }

  RPTEntitySelectionTableModel( String[] items_ ) {
    items = items_;
    selections = new Boolean[items.length];
  }

  public String getColumnName( int col ) {
    return columnNames[col];
  }

  public Class<?> getColumnClass( int col ) {
    return col == 0 ? Boolean.class : String.class;
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public int getRowCount() {
    return items.length;
  }

  public boolean isCellEditable( int row, int col ) {
    return col == 0;
  }

  public void setValueAt( Object value, int row, int col ) {
    // Edits to any other column are ignored, in line with isCellEditable.
    if ( col == 0 ) {
      selections[row] = (Boolean) value;
      fireTableCellUpdated( row, col );
    }
  }

  public Object getValueAt( int row, int col ) {
    if ( col != 0 ) {
      return items[row];
    }
    else {
      return selections[row];
    }
  }

}
