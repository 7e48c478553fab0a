/*
 * Shows a configurator's properties as an editable two-column key/value table with Add and Delete
 * buttons, and builds a new Configurator from the rows on request. The table model keeps keys and
 * values in two parallel lists that share row indices. Field metadata, keyed by identifier,
 * chooses how each row's value is edited through PropertiesTableEditor. Because setConfigurator
 * clears the model, calling setFieldsMetaData afterwards keeps the loaded rows and adds any
 * missing metadata keys. isValidData rejects duplicate or empty keys and shows a warning dialog
 * for the first problem found.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VMultiformEditor;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.VValueEditor;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class VConfiguratorEditorPanel extends JPanel implements IStorableComponent, IVValidateable {

	private static final long serialVersionUID = 1L;
	
	protected static final String HISTORY_PREFIX = "cell_configurator_editor";
	protected static final String TABLE_HISTORY_PREFIX = HISTORY_PREFIX + "_table";
	
	/**
	 * These indices select both the table column and the matching list in the model's data_ array,
	 * so the key is always 0 and the value is 1.
	 */
	protected static int KEY_COLUMN = 0;
	protected static int VALUE_COLUMN = 1;
	protected static final String PARAM_COLUMN_NAME = "Parameter";
	protected static final String VALUE_COLUMN_NAME = "Value";
	/**
	 * Field initializers run in declaration order, so this array exists before tableModel_ below
	 * copies it into its columnNames_.
	 */
	protected String[] DEFAULT_COLUMN_NAMES = {PARAM_COLUMN_NAME, VALUE_COLUMN_NAME};

	protected JScrollPane tableScrollPane_ = new JScrollPane();
	protected BorderLayout mainLayout_ = new BorderLayout();
	protected VEqualSizeButtonPanel buttonPanel_ = new VEqualSizeButtonPanel(
			VEqualSizeButtonPanel.VERTICAL_POZITION, false);

	protected PropertyTableModel tableModel_ = new PropertyTableModel();
	protected VSortedTable table_;
	protected JButton addButton_ = new JButton();
	protected JButton deleteButton_ = new JButton();

	/**
	 * Read by the model's isCellEditable, so it also controls whether keys can be typed, not only
	 * whether the buttons are shown.
	 */
	private boolean arbitraryKeysAllowed = true;
	
	/**
	 * A LinkedHashMap keeps the metadata in the order it was given, and is keyed by the
	 * identifier's string form, the same form used in the key column.
	 */
	protected Map<String, IFieldMetaData> metaDataMap_ = new LinkedHashMap<String, IFieldMetaData>();

	/**
	 * IFieldMetaData implementation which is used if new configurator item added
	 * to configurator editor. Initially, it does not have any values.
	 */
	protected IFieldMetaData defaultMetaData_ = new BaseFieldMetaData();

	/**
	 * Editor that is used to display parameter data. Depending on metadata
	 * editor's behavior may vary (combo box is used for editing, for instance,
	 * if possible values are available, or plain text edit field).
	 */
	protected VMultiformEditor editor_;

	/**
	 * buildUi creates table_ and editor_, which most methods below use directly.
	 */
	public VConfiguratorEditorPanel() {
		try {
			buildUi();
		}
		catch (Exception ex)  {
			ex.printStackTrace();
		}
	}

	/**
	 * Set column names for this panel
	 * @param keyColumn - column with property key name
	 * @param valueColumn - column with property value
	 */
	public void setColumnNames(String keyColumn, String valueColumn) {
		tableModel_.setColumnNames(keyColumn, valueColumn);
	}

	/**
	 * Returns configurator object from the data in the table
	 * @return configurator object with parameter values from the table
	 */
	public Configurator getConfigurator() {
		// The loop is bounded by the table's row count but reads the model by model index; both
		// counts are equal, so every model row is read once. For rows ("a","1") and ("b",""), the
		// result maps a to "1" and b to "", and savedParams is {"a","b"}.
		Configurator configurator = new Configurator();
		String[] savedParams = new String[table_.getRowCount()];
		for (int i = 0; i < table_.getRowCount(); i++){
			savedParams[i] = tableModel_.getValueAt(i, 0).toString(); 
			configurator.setPropertyValue(savedParams[i],
					tableModel_.getValueAt(i, 1).toString());
		}

		configurator.setPropertiesToSave(savedParams);
		return configurator;
	}

	/**
	 * Set existed configurator to this panel
	 * @param conf
	 */
	public void setConfigurator(Configurator conf){	
		// Clearing first makes the table mirror only this configurator; addRowIfAbsent also drops
		// a repeated key, keeping its first value.
		tableModel_.clear();
		if (conf != null) {
			Iterator properties = conf.keys();
			while (properties.hasNext()) {
				Object key = properties.next();
				addRowIfAbsent(key.toString(), conf.getPropertyStringValue(key.toString(), ""));
			}
			// Selecting the first row fires the selection listener, which enables the Delete
			// button.
			if (table_.getRowCount() > 0) {
				table_.setRowSelectionInterval(0, 0);
			}
		}	
	}

	/**
	 * Set metadata for available properties. This metadata may be used while 
	 * editing.
	 * @param metadata
	 */
	public void setFieldsMetaData(IFieldMetaData[] metadata) {
		// The map is filled before rows are added, so getFieldMetaData can find an entry for every
		// row this call creates. Keys that already have a row keep their current value; new ones
		// start with an empty value.
		metaDataMap_.clear();
		for (IFieldMetaData meta: metadata) {
			metaDataMap_.put(meta.getIdentifier().toString(), meta);
		}
		for (IFieldMetaData meta: metadata) {
			addRowIfAbsent(meta.getIdentifier().toString(), "");
		}
	}

	/**
	 * @param row - screen number of the row
	 * @return metadata for editing setting in this row
	 */
	protected IFieldMetaData getFieldMetaData(int row) {
		// A key with no metadata, for example a row the user added with Add, falls back to
		// defaultMetaData_.
		String identifier = table_.getValueAt(row, KEY_COLUMN).toString();
		IFieldMetaData metaData = metaDataMap_.get(identifier);
		if (metaData == null) {
			metaData = defaultMetaData_;
		}
		return metaData;
	}

	/**
	 * A linear scan comparing string forms of the keys, so adding n rows costs O(n²) comparisons
	 * in total.
	 */
	private void addRowIfAbsent(String key, String value) {
		boolean keyExists = false;
		for (int j = 0; j < tableModel_.getRowCount(); j++) {
			if (tableModel_.getValueAt(j, 0).toString().equals(key)) {
				keyExists = true;
				break;
			}
		}
		if (!keyExists) {
			tableModel_.addRow(new Object[] {key, value});
		}
	}

	@Override
	public boolean isValidData() {
		// Duplicates are checked first, and each check stops at its first problem, so at most one
		// warning dialog appears per call.
		return ! hasNonUniqueParams() && ! hasEmptyLine();
	}

	@Override
	public void saveSettings(Object prefix) {
		// The prefix is joined by string concatenation; prefix "p" gives the key
		// "pcell_configurator_editor_table".
		table_.storeSettings(prefix + TABLE_HISTORY_PREFIX);
	}


	@Override
	public void restoreSettings(Object prefix) {
		table_.restoreSettings(prefix + TABLE_HISTORY_PREFIX);
	}

	/**
	 * @return the table which contains all parameters and their values for edit
	 */
	public VTable getTable() {
		return table_;
	}

	/**
	 * @return the buttonPanel_
	 */
	public VEqualSizeButtonPanel getButtonPanel() {
		return buttonPanel_;
	}

	/**
	 * Determines whether user can add and remove rows
	 * @param arbitraryKeysAllowed
	 */
	public void setArbitraryKeysAllowed(boolean arbitraryKeysAllowed) {
		// With false, the buttons are hidden and the model makes only the value column editable.
		this.arbitraryKeysAllowed = arbitraryKeysAllowed;
		buttonPanel_.setVisible(arbitraryKeysAllowed);
	}

	private void buildUi() throws Exception {
		this.setLayout(mainLayout_);

		addButton_.setText("Add");
		addButton_.setMnemonic('A');
		addButton_.setMargin(new Insets(0, 10, 0, 10));
		addButton_.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				addButton__actionPerformed(e);
			}	
		});
		
		deleteButton_.setText("Delete");
		deleteButton_.setEnabled(false);
		deleteButton_.setMnemonic('D');
		deleteButton_.setMargin(new Insets(0, 10, 0, 10));
		deleteButton_.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteButton__actionPerformed(e);
			}
		});

		// The editor is created before the table, because it is installed as the table's default
		// editor below.
		editor_ = createEditor();
		table_  = createTable();

		table_.setModel(tableModel_);
		// Non-blank cell text is shown with its HTML markup removed; blank values keep the default
		// rendering.
		table_.setDefaultRenderer(Object.class, new DefaultTableCellRenderer(){
			private static final long serialVersionUID = -3349073129235661891L;

			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				Component result = super.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column);
				if(value != null && ! value.toString().trim().isEmpty()){
					if(result instanceof JLabel){							
						((JLabel)result).setText(VConfiguratorEditor.htmlValueToString(value.toString()));
					}
				}
				return result;
			}
		});
			
		table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Subclasses can return false to keep the table's own default editor instead of editor_.
		if(isEnableDefaultCellEditor()){
			table_.setDefaultEditor(Object.class, editor_);
		}
		table_.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
						@Override
						public void valueChanged(ListSelectionEvent arg0) {
							// Delete is usable only while a row is selected.
							deleteButton_.setEnabled(table_.getSelectedRow() != -1);
						}
					});
		tableScrollPane_.setViewportView(table_);
		buttonPanel_.setBorder(BorderFactory.createEmptyBorder(-5, 0, 0, -5));
		buttonPanel_.addButton(addButton_);
		buttonPanel_.addButton(deleteButton_);

		this.add(tableScrollPane_, BorderLayout.CENTER);
		this.add(buttonPanel_, BorderLayout.EAST);

	}

	protected VMultiformEditor createEditor(){
		VMultiformEditor editor = new PropertiesTableEditor();
		editor.setClickCountToStartEditing(2);
		return  editor;
	}
	 
	protected boolean isEnableDefaultCellEditor(){
		return true;
	}

	protected VSortedTable createTable() {
		VSortedTable table = new VSpreadsheetTable();
		table.setAutoResortingAllowed(true);
		table.setSortingEnabled(true);
		return table;
	}

	/**
	 * For keys a, b, a: at i = 0, getNonUniqueRow returns 2, so model row 2 is selected and the
	 * warning names "a".
	 */
	protected boolean hasNonUniqueParams() {
		if (tableModel_.getRowCount() > 0){
			for (int i = 0; i < tableModel_.getRowCount(); i ++){
				Object param = tableModel_.getValueAt(i, KEY_COLUMN);
				int row = getNonUniqueRow(param, i);
				if (row >= 0) {
					table_.requestFocus();
					table_.setSelectedCell(table_.convertModelRowToScreen(row), KEY_COLUMN);
					JOptionPane.showMessageDialog(table_,
						"Parameter \"" + param+ "\" is not unique.", "Warning", JOptionPane.WARNING_MESSAGE);
					return true;
				}
			}
		}
		return false;
	}

	protected int getNonUniqueRow(Object param, int ignoredRow) {
		// Empty keys are skipped here and left to hasEmptyLine. Keys are compared with equals on
		// the stored objects, not on their string forms.
		if (!param.equals("")) {
			int sz = tableModel_.getRowCount();
			for (int i = 0; i < sz; i++) {
				if (ignoredRow != i && tableModel_.getValueAt(i, KEY_COLUMN).equals(param)) {// there is more then one property
					return i;
				}
			}
		}
		return -1;
	}

	protected boolean hasEmptyLine(){
		int sz = tableModel_.getRowCount();
		for(int i = 0; i<sz; i++)
			if(isEmptyLine(i)){			
				table_.requestFocus();
				table_.setSelectedCell(table_.convertModelRowToScreen(i), KEY_COLUMN);			
				JOptionPane.showMessageDialog(table_,
									"Parameter is empty.", "Warning", JOptionPane.WARNING_MESSAGE);
				return true;
			}
		return false;
	}
	
	protected boolean isEmptyLine(int i){
		// Only an exactly empty key counts; a key made of spaces passes this check.
		return "".equals(tableModel_.getValueAt(i, KEY_COLUMN));
	}
	
protected void addButton__actionPerformed(ActionEvent e){
	// Add is refused while any key is empty, and hasEmptyLine shows its warning. Otherwise, if
	// model row 2 is selected, a blank row is inserted at model row 3, selected, and its key cell
	// opened for editing.
	if(!hasEmptyLine()){
		int row = table_.getSelectedModelRow();
		tableModel_.addRow(row+1);
		table_.setSelectedModelRows(new int[] {row+1});
		table_.editCellAt(table_.convertModelRowToScreen(row+1), KEY_COLUMN);
		deleteButton_.setEnabled(table_.getSelectedRow() != -1);
		VUtilityFunctions.requestFocusToComponent(table_);
	}
}

	protected void deleteButton__actionPerformed(ActionEvent e) {
		int row = table_.getSelectedModelRow();
		tableModel_.removeRow(row);
		if(table_.getRowCount()>0){
			// Selection stays at the same model index, or moves up when the last row was removed:
			// with three rows, deleting row 2 leaves two rows, so row 1 is selected.
			table_.setSelectedModelRows(new int[] {row==table_.getRowCount()?row-1:row});
		}
		deleteButton_.setEnabled(table_.getSelectedRow() != -1);
	}

	protected class PropertyTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		
		protected Class[] COLUMN_CLASSES = {String.class, String.class};
		/**
		 * Two parallel lists, one per column; every add or remove changes both at the same index
		 * so rows stay aligned.
		 */
		protected ArrayList[] data_ = {
			new ArrayList(), new ArrayList()};
		protected String[] columnNames_ = DEFAULT_COLUMN_NAMES;


		public void setColumnNames(String keyColumn, String valueColumn) {
			columnNames_ = new String[] {keyColumn, valueColumn};
			this.fireTableStructureChanged();
		}

		public Class getColumnClass(int col) {
			return COLUMN_CLASSES[col];
		}
		public int getColumnCount() {
			return COLUMN_CLASSES.length;
		}

		public String getColumnName(int col) {
			return columnNames_[col];
		}

		public int getRowCount() {
			return data_[KEY_COLUMN].size();
		}

		public void clear() {
			data_[KEY_COLUMN].clear();
			data_[VALUE_COLUMN].clear();
			this.fireTableDataChanged();
		}

		public Object getValueAt(int row, int col) {
			return data_[col].get(row);
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// When arbitrary keys are not allowed, only the value column (index above 0) can be
			// edited.
			return arbitraryKeysAllowed? true : columnIndex > 0;
		}

		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			data_[columnIndex].set(rowIndex, value);
		}

		/**
		 * Appends a blank row at the end, which fires an insert event, then fills both cells and
		 * fires an update for that row.
		 */
		public void addRow(Object[] items) {
			int sz = data_[KEY_COLUMN].size();
			addRow(sz);
			setValueAt(items[KEY_COLUMN], sz, KEY_COLUMN);
			setValueAt(items[VALUE_COLUMN], sz, VALUE_COLUMN);
			this.fireTableRowsUpdated(sz, sz);
		}

		/**
		 * Inserting at i shifts every later row down by one in both lists.
		 */
		public void addRow(int i) {
			data_[KEY_COLUMN].add(i, "");
			data_[VALUE_COLUMN].add(i, "");
			this.fireTableRowsInserted(i, i);
		}

		public void removeRow(int row) {
			data_[KEY_COLUMN].remove(row);
			data_[VALUE_COLUMN].remove(row);
			this.fireTableRowsDeleted(row, row);
		}
	}

	public class PropertiesTableEditor extends VValueEditor {

		@Override
		protected IFieldMetaData getFieldMetaData(int indexInModel, int columnIndex) {
			//row and column parameters are just indices on the screen
			return (VConfiguratorEditorPanel.this.getFieldMetaData(indexInModel));
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// Each time a combo box is handed out, it is set to autoselect and to case-insensitive
			// type-ahead.
			Component comp = super.getTableCellEditorComponent(table, value,
					isSelected, row, column);
			if (comp instanceof VComboBox) {
				((VComboBox)comp).setAutoselectMode(true);
				((VComboBox)comp).setTypeAheadCaseSensitive(false);
			}
			return comp;
		}
	}
}
