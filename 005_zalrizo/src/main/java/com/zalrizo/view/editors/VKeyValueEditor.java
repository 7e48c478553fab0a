/*
 * Panel that edits a list of string key/value pairs in a sorted two-column table, with Add and
 * Remove buttons beside it. prepare builds the table, model and buttons once from the constructor.
 * Every other method works on the shared DefaultTableModel and converts between model and screen
 * row indexes, since the sorted table's order can differ from the model's. setData loads pairs,
 * getData returns them trimmed, and isValidData rejects duplicate keys.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.Pair;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VScrollPane;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Represents a editor for a list of users defined key-value pairs. It allows to specify:
 * <li> values for key-value pairs.
 * <li> values for users defined key.
 */
public class VKeyValueEditor extends JPanel implements IVValidateable {

	private static final long serialVersionUID = -7324614387997862092L;
	private VSortedTable table;
	private DefaultTableModel tableModel;

    public VKeyValueEditor() {
    	super(new BorderLayout(0, 5));
    	prepare();
    }
    
	protected void prepare() {
		// table
		table = new VSortedTable();
		// Single selection lets removeSelectedRow and the Remove button act on exactly one row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableModel = new DefaultTableModel();
		table.setModel(tableModel);
		this.setColumnNames("Key", "Value");
		
		// It is added without a constraint, so BorderLayout puts the scrolled table in the center.
		this.add(new VScrollPane(table));
		
		// button panel and add/remove buttons
		VEqualSizeButtonPanel buttonPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION, false);
		JButton add    = new JButton("Add");
		add.setToolTipText("Add new row");
		final JButton remove = new JButton("Remove");
		remove.setToolTipText("Remove selected row");
		
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addRow("", "");
			}
		});
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeSelectedRow();
			}
		});
		buttonPanel.addButton(add);
		buttonPanel.addButton(remove);

		// button panel on the east
		JPanel glueEast = new JPanel(new BorderLayout());
		glueEast.setBorder(BorderFactory.createEmptyBorder(-5, 0, -5, -5));
		glueEast.add(buttonPanel, BorderLayout.CENTER);
		this.add(glueEast, BorderLayout.EAST);

		// Remove starts disabled, and the selection listener below enables it only while a row is
		// selected.
		remove.setEnabled(false);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				remove.setEnabled(table.getSelectedRow() != -1);
			}
		});
	}
    
    /**
     * Adds a new variable/value pair. Both parameters cannot be null.
     */
    public void addRow(String key, String value) {
		// Null is rejected because getData and isValidData cast and trim every cell.
		if (key == null || value == null) {
			throw new IllegalArgumentException("Parameters cannot be null: key = " + key + ", value = " + value);
		}

		tableModel.addRow(new String[]{key, value});
		if (tableModel.getRowCount() > 0) {
			int row = tableModel.getRowCount() - 1;
			// The new row is the last model row. Its screen position is looked up so that the key
			// cell of the right row is selected, scrolled into view, focused and put into edit
			// mode, ready for typing.
			table.setSelectedCell(table.convertModelRowToScreen(row), 0);
			table.scrollRowToVisible(table.convertModelRowToScreen(row));
			table.requestFocus();
			table.editCellAt(table.convertModelRowToScreen(row), 0);
		}
    }
    
    public void removeSelectedRow() {
		if (table.getSelectedModelRow() != -1) {
			// This uses the model index of the selected row, so the right row is removed even when
			// sorting reorders the view. It does nothing when no row is selected.
			tableModel.removeRow(table.getSelectedModelRow());
		}
    }
    
    /**
     * Sets the two column names of the table
     */
    public void setColumnNames(String key, String value) {
    	tableModel.setColumnIdentifiers(new String[] {key, value});
    }
    
    /**
     * Provides default table data.
     */
	public void setData(List<Pair<String, String>> data) {
		// The model is resized to the list size, dropping surplus rows or adding empty ones, and
		// then both cells of each row are overwritten. With 5 existing rows and 2 pairs, rows 3 to
		// 5 are dropped.
		tableModel.setNumRows(data.size());
		
		for (int i = 0; i < data.size(); i++) {
			tableModel.setValueAt(data.get(i).getFirst(),  i, 0);
			tableModel.setValueAt(data.get(i).getSecond(), i, 1);
		}
	}
	
	/**
	 * Returns values of key-value pairs.
	 */
	public List<Pair<String, String>> getData() {
		List<Pair<String, String>> result = new ArrayList<Pair<String, String>>(tableModel.getRowCount());
		
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			// Keys and values come back trimmed, so " a " is returned as "a".
			String key   = ((String) tableModel.getValueAt(i, 0)).trim();
			String value = ((String) tableModel.getValueAt(i, 1)).trim();

			result.add(new Pair<String, String>(key, value));
		}
				
		return result;
	}
    
	public boolean isValidData() {
		Set<String> set = new HashSet<String>(); 

		for (int i = 0; i < tableModel.getRowCount(); i++) {
			// Keys are compared after trimming, so "a" and "a " count as duplicates, as do two
			// empty keys. The second occurrence is reported, selected and scrolled into view, and
			// checking stops there.
			String key = ((String) tableModel.getValueAt(i, 0)).trim();
			
			if (set.contains(key)) {
				String types = tableModel.getColumnName(0);
				JOptionPane.showMessageDialog(this, "Duplicate \"" + types + "\" with value \"" + key + "\"", "Error", JOptionPane.ERROR_MESSAGE);
				
				table.setSelectedCell(table.convertModelRowToScreen(i), 0);
				table.scrollRowToVisible(table.convertModelRowToScreen(i));
				
				return false;
			}
			set.add(key);
		}
				
		return true;
	}

    /**
     * Demo entry point: the dialog is modal, so setVisible blocks until it closes, and the process
     * then exits.
     */
    public static void main(String[] args) {
		try {
			VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		}
		catch (Exception exc) {
			/* Ignore this case, assume that look'n'feel will be the default one */
		}

    	VKeyValueEditor comp = new VKeyValueEditor();
    	JDialog wnd = new JDialog((Frame) null, "Test", true);
    	wnd.setBounds(100, 100, 700, 500);
    	wnd.getContentPane().add(comp);
    	wnd.setVisible(true);
    	
    	System.exit(0);
    }

}
