/*
 * Tool panel with Add, Copy and Remove buttons that edit the rows of a VTableDataEditorPanel
 * through its IEditableTableDataModel. Each button reads the selected rows from the editor panel,
 * inserts or deletes rows in the data model, and then resets the table selection. Listeners on the
 * selection model and on the table model keep Copy and Remove enabled only while rows exist and at
 * least one row is selected.
 */
package com.zalrizo.view.util.tabledataeditor;

import com.zalrizo.view.VRiseButton;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VToolPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class VDataToolPanel extends VToolPanel {
	
	private static final long serialVersionUID = 1L;
	private VTableDataEditorPanel editorPanel;
	
	private JButton addButton;
	private JButton removeButton;
	private JButton copyButton;
	
	public VDataToolPanel(VTableDataEditorPanel editorPanel) {
		super("Edit");
		this.editorPanel = editorPanel;
		initAddButton();
		add(addButton);
		
		initCopyButton();
		add(copyButton);
		
		initRemoveButton();
		add(removeButton);
		
		// A selection change or a model change can each alter whether Copy and Remove apply, so
		// both trigger a refresh.
		getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateButtonState();
			}
		});
		getTable().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updateButtonState();
			}
		});
	}
	
	/**
	 * Copy and Remove need a non-empty table and a selection; Add is never disabled here.
	 */
	protected void updateButtonState() {
		int rowCount = getTable().getRowCount();
		int selectedRowCount = getTable().getSelectedRowCount();
		copyButton.setEnabled(rowCount > 0 && selectedRowCount > 0);
		removeButton.setEnabled(rowCount > 0 && selectedRowCount > 0);
	}
	
	private VSortedTable getTable() {
		return editorPanel.getTable();
	}
	
	private TableModel getTableModel() {
		return getTable().getModel();
	}
	
	private IEditableTableDataModel getDataModel() {
		return editorPanel.getModel();
	}
	
	private int[] getSelectedRows() {
		return editorPanel.getSelectedRows();
	}
	
	private void initAddButton() {
		addButton = createToolButton("Add");
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				appendRow();
			}
		});
	}
	
	private void initCopyButton() {
		copyButton = createToolButton("Copy");
    	copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] selectedRows = getSelectedRows();
				int count = selectedRows.length;
				if (count > 0) {
					// Example: with rows 2 and 5 selected, the first pass copies row 2 into a new
					// row 3, which moves the old row 5 to 6; the second pass copies row 6 (5+1)
					// into a new row 7. This offset arithmetic relies on selectedRows being in
					// ascending order.
					int[] newModelRows = new int[count];
					for (int i = 0; i < count; i++) {
						// each earlier copy shifts the following rows down by one
						int rowToCopy = selectedRows[i] + i;
						// The copy is inserted directly below its source, so the source index
						// stays valid while values are copied column by column through the table
						// model.
						int newRow = addRowAt(rowToCopy+1);
						newModelRows[i] = newRow;
						int columnCount = getTableModel().getColumnCount();
						for (int column = 0; column < columnCount; column++) {
							Object value = getTableModel().getValueAt(rowToCopy, column);
							getTableModel().setValueAt(value, newRow, column);
						}
					}
					getTable().clearSelection();
					// The selection moves to the new copies, which are given as model indices.
					getTable().setSelectedModelRows(newModelRows);

				} else {
					JOptionPane.showMessageDialog(copyButton, "There are no selected rows", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});		
	}
	
	/**
	 * Inserts a row after the last selected row, or at the end when nothing is selected. The
	 * selection is set to the new index after the model adds the row.
	 */
	private int appendRow() {
		int[] selectedRows = getSelectedRows();
		getTable().clearSelection();
		int newRow;
		if (selectedRows.length > 0) {
			// Example: a selection of {1,4} gives newRow 5; with nothing selected and 3 rows,
			// newRow is 3, which appends at the end.
			newRow = selectedRows[selectedRows.length-1] + 1;
		} else {
			newRow = getTableModel().getRowCount();
		}
		addRowAt(newRow);
		getTable().setSelectedModelRows(new int[] { newRow });
		return newRow;
	}
	
	/**
	 * The data model does the insertion and shifts later rows down; the given index is returned
	 * unchanged so callers can record where the row went.
	 */
	private int addRowAt(int row) {
		getDataModel().addRow(row);
		return row;
	}
	
	private void initRemoveButton() {
		removeButton = createToolButton("Remove");
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] selectedRows = getSelectedRows();
				if (selectedRows.length > 0) {
					// Rows are removed from the highest index down, so each removal leaves the
					// lower indices still to be removed unshifted; for {2,5}, row 5 goes first and
					// row 2 stays valid.
					for (int i = selectedRows.length-1; i >= 0; i--) {
						getDataModel().removeRow(selectedRows[i]);
					}

				} else {
					JOptionPane.showMessageDialog(removeButton, "There are no selected rows", "Error", JOptionPane.ERROR_MESSAGE);
				}
				// Runs in both branches, so the selection is also cleared after the error message.
				getTable().clearSelection();
			}
		});
	}
	
	/**
	 * Shared styling for all three buttons: text vertically centered and to the right of any icon,
	 * with content aligned left.
	 */
	protected JButton createToolButton(String title) {
		JButton button = new VRiseButton(title);
		button.setVerticalTextPosition(SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.RIGHT);
		button.setHorizontalAlignment(SwingConstants.LEFT); 
		return button;
	}
}
