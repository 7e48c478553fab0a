/*
 * Swing panel that edits one tree field's metadata: a read-only name, a data type chosen from
 * Value's supported types, and a table of value/description pairs. Rows are stored in
 * listValidationData_ as two-element lists and shown through ListValidationTableModel, which reads
 * that list directly. setFieldMetaData fills the controls, the Add and Delete buttons change rows,
 * and getFieldMetaData builds a new metadata object from what is shown. main runs the panel on its
 * own with sample data.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.tree.fields.RPTTreeFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VMultiformEditor;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class RPTVFieldMetaDataEditorPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Exceptions thrown while building the panel are printed and not rethrown, so the constructor
	 * returns whatever was built up to that point.
	 */
	public RPTVFieldMetaDataEditorPanel() {
		try {
			initComponents();
			preparePanel();			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void stopEditing() {
		// Ends any cell edit in progress on the table, so that a value still being typed is
		// handled before the rows are read.
		listValidationTable_.editingStopped(null);
	}
	
	protected void preparePanel() {
		listValidationTableModel_ = new ListValidationTableModel();
		listValidationTable_.setModel(listValidationTableModel_);
		listValidationTable_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		VMultiformEditor editor = new VMultiformEditor();
		// String-class cells open the multiform editor on a double click.
		editor.setClickCountToStartEditing(2);
		listValidationTable_.setDefaultEditor(String.class, editor);
		
		// The supported type names are collected, sorted in natural order (Arrays.sort needs them
		// to be mutually Comparable), and inserted in that order, so the combo box lists them
		// sorted.
		Iterator iterator = Value.getSupportedTypes();
		ArrayList list = new ArrayList();
		while(iterator.hasNext()) {
			list.add(iterator.next());
		}
		
		Object[] typeArray = list.toArray();
		Arrays.sort(typeArray);
		for(int i = 0; i < typeArray.length; ++i) {
			fieldType_.insertItemAt(typeArray[i], i);
		}
		// The initial selection is the name Value gives for typeNone.
		fieldType_.setSelectedItem(Value.convertTypeToString(Value.typeNone));
	}
	
	private void initComponents() throws Exception {
		titledBorder_ = new TitledBorder(" Validation ");
		centerPanel_.setBorder(titledBorder_);
		centerPanel_.setLayout(new GridBagLayout());
		listValidationPanel_.setLayout(new BorderLayout(5, 0));

		deleteButton_.setMargin(new Insets(2, 5, 2, 5));
		deleteButton_.setText("Delete");
		deleteButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteButton__actionPerformed(e);
			}
		});
		addButton_.setMargin(new Insets(2, 5, 2, 5));
		addButton_.setText("Add");
		addButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addButton__actionPerformed(e);
			}
		});
		northPanel_.setLayout(new GridBagLayout());
		nameLabel_.setText("Name: ");
		dataTypeLabel_.setDisplayedMnemonic('D');
		dataTypeLabel_.setText("Data Type: ");
		listValidationScrollPane_.setPreferredSize(new Dimension (200, 58));
		fieldName_.setEditable(false);
		// The name is display-only, and the panel's background makes the field look like a label.
		fieldName_.setBackground(getBackground());
		listValidationButtonPanel_.addButton(addButton_);
		listValidationButtonPanel_.addButton(deleteButton_);
		northPanel_.add(nameLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
		northPanel_.add(dataTypeLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
		northPanel_.add(fieldName_, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		northPanel_.add(fieldType_, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		centerPanel_.add(listValidationPanel_, new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 10, 5), 0, 0));
		listValidationPanel_.add(listValidationButtonPanel_, BorderLayout.EAST);
		listValidationPanel_.add(listValidationScrollPane_, BorderLayout.CENTER);
		listValidationScrollPane_.getViewport().add(listValidationTable_, null);
		setLayout(new BorderLayout(15, 5));
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" RPT Field Editor ")
			, BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		add(northPanel_, BorderLayout.NORTH);
		add(centerPanel_, BorderLayout.CENTER);
	}

	/**
	 * Writing column 0 at row index == rowCount makes the model append a new row whose cells are
	 * both "". The new row is then selected and Delete is enabled.
	 */
	protected void addButton__actionPerformed(ActionEvent e) {
		int size = listValidationTable_.getRowCount();
		listValidationTableModel_.setValueAt("", size, 0);
		listValidationTableModel_.fireTableRowsInserted(size, size);
		listValidationTable_.addRowSelectionInterval(size, size);
		
		deleteButton_.setEnabled(true);
	}

	protected void deleteButton__actionPerformed(ActionEvent e) {
		// A model row index is used because removal works on listValidationData_; a negative value
		// means no row is selected.
		int row = listValidationTable_.getSelectedModelRow();
		
		if(row >= 0) {
			listValidationData_.remove(row);
			listValidationTable_.tableChanged(new TableModelEvent(listValidationTableModel_));
			
			// After a removal, Delete is disabled when no rows remain; otherwise the selection
			// moves to the same index, clamped to the last row. Example: 3 rows, delete row 2,
			// size becomes 2, and row 1 is selected.
			if(listValidationData_.size() == 0)
				deleteButton_.setEnabled(false);
			else {
				int size = listValidationTableModel_.getRowCount();
				if(row >= size) row = size - 1;
				listValidationTable_.setSelectedCell(row, 0);
			}
		}
	}

	/**
	 * Existing rows are cleared first. The value cell is written first, which appends row i
	 * when i equals the current row count.
	 */
	public void setFieldMetaData(RPTTreeFieldMetaData metaData) {
		// String.valueOf turns a null identifier into the text "null".
		fieldName_.setText(String.valueOf(metaData.getIdentifier()));
		fieldType_.setSelectedItem(Value.convertTypeToString(metaData.getType()));
		
		// The rows are cleared first, so during the loop each index i equals the current row count
		// and the write to column 0 appends a row.
		listValidationData_.clear();
		listValidationTableModel_.fireTableDataChanged();
		
		if(metaData.hasValues()) {
			Object[] values = metaData.getValueArray();
			for(int i = 0; i < values.length; ++i) {
				Object value = metaData.getValueDescription(values[i]);
				listValidationTableModel_.setValueAt(values[i], i, 0);
				listValidationTableModel_.setValueAt(value, i, 1);
			}
			
			// The first row is selected and Delete is enabled only when at least one row was
			// loaded.
			if(listValidationTable_.getRowCount() - 1 >= 0) {
				listValidationTable_.addRowSelectionInterval(0, 0);
				deleteButton_.setEnabled(true);
			}
		}
	}

	/**
	 * Returns a new object each time: the identifier comes from the name text, the type comes from
	 * the selected combo string, and every row's value and description are added in table order. A
	 * row added and never edited contributes "" for both.
	 */
	public RPTTreeFieldMetaData getFieldMetaData() {
		RPTTreeFieldMetaData result = new RPTTreeFieldMetaData();
		result.setIdentifier(fieldName_.getText());
		result.setType(Value.convertType((String)fieldType_.getSelectedItem()));
		
		int size = listValidationData_.size();
		if(size > 0) {
			ArrayList listValidationItem = null;
			
			for(int i = 0; i < size; ++i) {
				listValidationItem = (ArrayList)listValidationData_.get(i);
				result.addValueInfo(listValidationItem.get(0), listValidationItem.get(1));
			}
		}
		
		return result;
	}

	public static void main(String[] args) {
		// Demo entry point: it shows three sample pairs and, when the window closes, prints the
		// edited metadata and exits the JVM.
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		
		final RPTTreeFieldMetaData metaData = new RPTTreeFieldMetaData();
		metaData.setIdentifier("Test field");
		metaData.setType(Value.typeUTCDate);
		metaData.addValueInfo(new Integer(2), "1st descpipt");
		metaData.addValueInfo("Value 2", new Boolean(true));
		metaData.addValueInfo(new Integer(345), "3rd descpipt");
		
		final RPTVFieldMetaDataEditorPanel panel = new RPTVFieldMetaDataEditorPanel();
		panel.setFieldMetaData(metaData);

		JFrame frame = new JFrame("Test RPT FieldMetaDataEditorPanel");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				RPTTreeFieldMetaData result = panel.getFieldMetaData();
				System.out.println("Resulting data: " + result);
				System.exit(0);
			}
		});

		frame.setContentPane(panel);
		frame.setSize(400, 300);
		frame.setVisible(true);
	}

	protected JButton deleteButton_ = new JButton();
	protected JButton addButton_ = new JButton();
	protected JScrollPane listValidationScrollPane_ = new JScrollPane();
	protected TitledBorder titledBorder_;

	protected VEqualSizeButtonPanel listValidationButtonPanel_ = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION);
	protected JPanel northPanel_ = new JPanel();
	protected JPanel centerPanel_ = new JPanel();
	protected JPanel listValidationPanel_ = new JPanel();
	
	protected JComboBox fieldType_ = new JComboBox();
	protected VSortedTable listValidationTable_ = new VSortedTable();
	protected AbstractTableModel listValidationTableModel_;
	protected JTextField fieldName_ = new JTextField();
	
	protected JLabel nameLabel_ = new JLabel();
	protected JLabel dataTypeLabel_ = new JLabel();
	
	/**
	 * Each element is an ArrayList of exactly two entries, [value, description], and indexes match
	 * the table's model rows.
	 */
	protected ArrayList listValidationData_ = new ArrayList();

	/**
	 * Two always-editable columns, "Value" and "Description", backed directly by
	 * listValidationData_.
	 */
	protected class ListValidationTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		public ListValidationTableModel() {
			super();
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return true;
		}

		public int getRowCount() {
			return listValidationData_.size();
		}

		public int getColumnCount() {
			return 2;
		}
		
		public Class getColumnClass(int columnIndex) {
			return Object.class;
		}

		public String getColumnName(int column) {
			return column == 0? "Value": "Description";
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			// A row index past the end of the data returns null instead of throwing.
			if(listValidationData_.size() > rowIndex)
				return ((ArrayList)listValidationData_.get(rowIndex)).get(columnIndex);
			else
				return null;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Writing to an existing row replaces one cell. Writing past the end creates a row of
			// two "" cells, sets the given column, and inserts it at rowIndex; ArrayList.add
			// throws when rowIndex exceeds the size, so rows must be appended one index at a time.
			// Every write fires fireTableDataChanged.
			if(listValidationData_.size() > rowIndex)
				((ArrayList)listValidationData_.get(rowIndex)).set(columnIndex, aValue);
			else {
				ArrayList list = new ArrayList();
				list.add(0, ""); list.add(1, "");
				list.set(columnIndex, aValue);
				listValidationData_.add(rowIndex, list);
			}

			fireTableDataChanged();
		}
	}
}
