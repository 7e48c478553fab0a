/*
 * Shows a Vector as a read-only two-column table of position and element, with Add, Delete and
 * Properties buttons beside it. setObject copies each element into a new table row, and the
 * buttons and a double-click change rows in the table model. getObject rebuilds a new Vector from
 * the element column in row order. Elements are edited only through a shared
 * CFGVObjectPropertiesDialog, whose generic panel picks a sub-panel by element type, so a nested
 * Vector opens another instance of this panel.
 */
package com.zalrizo.view.cfgedit.editpane;

import com.zalrizo.view.VDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/**
 * widget implements edit panel for <code>Vector</code> objects
 */
public class CFGVInternalVectorEditPanel extends CFGVInternalEditPanel {
	private static final long serialVersionUID = 1L;
	private static String wrongTypeMessage = "Only Vector objects are allowed here";
	DefaultTableModel m_Model = null;
	CFGVObjectPropertiesDialog m_ElementPropertiesDialog = null;
	Vector m_ColumnNames = null;
	BorderLayout m_MainLayout = new BorderLayout();
	JScrollPane m_TableScrollPane;
	JTable m_Table;
	JPanel m_EastPanel;
	JPanel m_ButtonsPanel;
	GridLayout m_ButtonsLayout;
	JButton m_AddButton;
	JButton m_PropertiesButton;
	JButton m_DeleteButton;

	public CFGVInternalVectorEditPanel() {
		try {
			m_Model = new DefaultTableModel() {
				private static final long serialVersionUID = 1L;

				// Blocking in-cell editing forces every change through the buttons and the
				// properties dialog.
				@Override
				public boolean isCellEditable(int rowIndex, int columnIndex) {
					return false;
				}
			};
			jbInit();
			m_ColumnNames = new Vector();
			m_ColumnNames.addElement("Index");
			m_ColumnNames.addElement("Element");
			Vector data = new Vector();
			// Starts with no rows but with both column headers, so getObject on a fresh panel
			// returns an empty Vector.
			m_Model.setDataVector(data, m_ColumnNames);
			m_Table.setModel(m_Model);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		m_TableScrollPane = (JScrollPane) Beans.instantiate(getClass()
				.getClassLoader(), JScrollPane.class.getName());
		m_Table = (JTable) Beans.instantiate(getClass().getClassLoader(),
				JTable.class.getName());
		m_EastPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(),
				JPanel.class.getName());
		m_ButtonsPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(),
				JPanel.class.getName());
		m_ButtonsLayout = (GridLayout) Beans.instantiate(getClass()
				.getClassLoader(), GridLayout.class.getName());
		m_AddButton = (JButton) Beans.instantiate(getClass().getClassLoader(),
				JButton.class.getName());
		m_PropertiesButton = (JButton) Beans.instantiate(getClass()
				.getClassLoader(), JButton.class.getName());
		m_DeleteButton = (JButton) Beans.instantiate(getClass().getClassLoader(),
				JButton.class.getName());
		setLayout(m_MainLayout);
		m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		m_ButtonsLayout.setRows(3);
		m_ButtonsLayout.setVgap(5);
		m_AddButton.setText("Add");
		m_AddButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_AddButton_actionPerformed(e);
			}
		});
		m_PropertiesButton.setText("Properties");
		m_PropertiesButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_PropertiesButton_actionPerformed(e);
			}
		});
		m_DeleteButton.setText("Delete");
		m_DeleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_DeleteButton_actionPerformed(e);
			}
		});
		m_ButtonsPanel.setLayout(m_ButtonsLayout);
		m_Table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				m_Table_mouseClicked(e);
			}
		});
		add(m_TableScrollPane, BorderLayout.CENTER);
		m_TableScrollPane.getViewport().add(m_Table, null);
		add(m_EastPanel, BorderLayout.EAST);
		m_EastPanel.add(m_ButtonsPanel, null);
		m_ButtonsPanel.add(m_AddButton, null);
		m_ButtonsPanel.add(m_DeleteButton, null);
		m_ButtonsPanel.add(m_PropertiesButton, null);
	}

	/**
	 * test method
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		} catch (Exception ex) {
		}
		VDialog frame = new VDialog((JFrame) null, "test", true);
		CFGVInternalVectorEditPanel p = new CFGVInternalVectorEditPanel();
		frame.getContentPane().add(p);
		frame.pack();
		// Builds a sample of ten strings plus one nested Vector of ten strings, so double-clicking
		// the last row exercises nested editing.
		Vector v = new Vector();
		Vector subV = new Vector();
		for (int i = 0; i < 10; ++i) {
			v.addElement("String " + i);
			subV.addElement("Next String " + i);
		}
		v.addElement(subV);
		p.setObject(v);
		p.repaint();
		frame.setVisible(true);
		System.exit(0);
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.view.cfgedit.editpane.CFGVInternalEditPanel#setObject(java.lang.Object)
	 */
	@Override
	public void setObject(Object object) {
		// Each element becomes the row [i, element]; for example a Vector of "a","b" yields rows
		// [0,"a"] and [1,"b"]. The passed Vector itself is not stored, and a non-Vector or null
		// argument throws IllegalArgumentException.
		if (object instanceof Vector) {
			Vector v = (Vector) object;
			Vector data = new Vector();
			for (int i = 0; i < v.size(); ++i) {
				Vector row = new Vector();
				row.addElement(new Integer(i));
				row.addElement(v.elementAt(i));
				data.addElement(row);
			}
			m_Model.setDataVector(data, m_ColumnNames);
		} else
			throw new IllegalArgumentException(wrongTypeMessage);
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.cfgedit.editpane.CFGVInternalEditPanel#getObject()
	 */
	@Override
	public Object getObject() {
		// Only column 1 is read, so the index numbers shown in column 0 have no effect on the
		// returned Vector.
		Vector result = new Vector();
		for (int i = 0; i < m_Model.getRowCount(); ++i) {
			result.addElement(m_Model.getValueAt(i, 1));
		}
		return result;
	}

	void m_Table_mouseClicked(MouseEvent e) {
		if (2 == e.getClickCount()) {
			editSelectedElement();
		}
	}

	private void editSelectedElement() {
		int[] rr = m_Table.getSelectedRows();
		// Only the first selected row is edited; with nothing selected the method does nothing.
		if (null != rr && 0 != rr.length) {
			Object o = m_Table.getValueAt(rr[0], 1);
			// The dialog is created on the first edit and reused for later ones.
			if (null == m_ElementPropertiesDialog)
				m_ElementPropertiesDialog = new CFGVObjectPropertiesDialog(VUtilityFunctions
						.getParentFrame(this), "Properties", true);
			m_ElementPropertiesDialog.setObject(o);
			m_ElementPropertiesDialog.centering();
			// The row is updated only when the dialog closes with OK and returns a non-null value
			// that differs by equals from the original, so Cancel or an unchanged value leaves the
			// model untouched.
			if (VDialog.OK == m_ElementPropertiesDialog.showModal()) {
				Object new_o = m_ElementPropertiesDialog.getObject();
				if (null != new_o && !new_o.equals(o)) {
					m_Model.setValueAt(new_o, rr[0], 1);
				}
			}
		}
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(500, 200);
	}

	void m_AddButton_actionPerformed(ActionEvent e) {
		int selectedRow = m_Table.getSelectedRow();
		// The new row's index and placeholder text both use the current row count, e.g. with 3
		// rows it is [3, "test 3"].
		Object[] rowData = new Object[] { new Integer(m_Model.getRowCount()),
				"test " + m_Model.getRowCount() };
		// With no selection or the last row selected the row is appended; otherwise it is inserted
		// before the selected row. E.g. 3 rows with row 1 selected: the new row takes position 1,
		// old rows 1 and 2 move to 2 and 3, and the selection stays on index 1, now the new row.
		if (-1 == selectedRow
				|| selectedRow == (m_Table.getRowCount() - 1))
			m_Model.addRow(rowData);
		else {
			m_Model.insertRow(selectedRow, rowData);
		}
		m_Table.getSelectionModel().setSelectionInterval(selectedRow,
				selectedRow);
	}

	void m_DeleteButton_actionPerformed(ActionEvent e) {
		int[] rr = m_Table.getSelectedRows();
		if (null != rr && 0 != rr.length) {
			Arrays.sort(rr); // sorted asc order
			int start = rr[0];
			// Removing from the highest index down keeps the lower indices valid; removing row 1
			// first from {1,3} would shift old row 3 to position 2.
			for (int i = rr.length - 1; i >= 0; --i) {
				m_Model.removeRow(rr[i]);
			}
			// The selection moves to the first removed position, or to the row before it if that
			// position is now past the end. E.g. 5 rows with rows 3 and 4 deleted leaves 3 rows;
			// start 3 is out of range, so row 2 is selected.
			if (start >= m_Table.getRowCount()) {
				m_Table.getSelectionModel().setSelectionInterval(start - 1,
						start - 1);
			} else if (0 <= m_Table.getRowCount()) {
				int row_to_select = start;
				m_Table.getSelectionModel().setSelectionInterval(
						row_to_select, row_to_select);
			}
		}
	}

	void m_PropertiesButton_actionPerformed(ActionEvent e) {
		editSelectedElement();
	}
}
