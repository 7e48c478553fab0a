/*
 * Shows the given values as one read-only column in a single-selection VSortedTable inside a
 * scroll pane, and enables OK only while a row is selected. createContentComponent builds the
 * table and model; the constructor then fills the column. getSelectedItem returns the chosen
 * value, or null when nothing is selected.
 */
package com.zalrizo.view;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class VSelectItemDialog extends VAbstractOKCancelContainerDialog {

  private static final long serialVersionUID = 1L;

  /** Index of the value column in table_. */
  private static final int valueColumn = 0;

  /**
   * Neither field has an initializer, so values assigned to them while the superclass constructor
   * runs are not reset afterwards.
   */
  protected VSortedTable table_;
  private DefaultTableModel tableModel;

  public VSelectItemDialog(Window owner, String title, Object columnName, Object[] columnData) {
    super(owner, title, true);
    tableModel.addColumn(columnName, columnData);
    table_.getTableHeader().getColumnModel().getColumn(valueColumn).setResizable(false);
  }

  @Override
  protected void prepare() {
    super.prepare();
    okButton_.setEnabled(false);
  }

  @Override
  protected Component createContentComponent() {
    table_ = new VSortedTable();
    table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tableModel = new DefaultTableModel() {
      private static final long serialVersionUID = 1L;
      @Override public boolean isCellEditable(int row, int column) {
        return false;
      }
    };
    table_.setModel(tableModel);
    table_.getTableHeader().setReorderingAllowed(false);
    table_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        tableSelectionChanged();
      }
    });
    return new JScrollPane(table_);
  }

  public Object getSelectedItem() {
    if (table_.getSelectedRow() > -1) {
      // The cell is read through getSelectedModelRow, not the view index from getSelectedRow.
      return tableModel.getValueAt(table_.getSelectedModelRow(), valueColumn);
    }
    return null;
  }

  public void setSelectedRow(int row) {
    // Negative or too-large rows are ignored and leave the selection as it is.
    if ((row >= 0) && (row < table_.getRowCount())) {
      table_.setSelectedCell(row, valueColumn);
    }
  }

  protected void tableSelectionChanged() {
    // Called on each selection change, so OK is enabled exactly while some row is selected.
    okButton_.setEnabled(!table_.getSelectionModel().isSelectionEmpty());
  }

}
