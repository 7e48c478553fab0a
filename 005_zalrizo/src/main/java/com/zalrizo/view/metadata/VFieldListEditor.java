/*
 * Shows a list of fields as rows of a sortable Swing table with a field column, a description
 * column and a value column, where only value cells can be edited. setMetaData turns the field
 * metadata into parallel lists of identifiers, empty typed values and descriptions, loads them
 * into the inner table model, and passes the same metadata to the row-header renderer, the cell
 * editor and a tooltip provider. The table reads the inner model through a column-filter model
 * that hides the description column when no field has a non-empty description, so view column
 * indexes must be converted before they are used against the inner model. The Delete key clears
 * the value cell at the anchor, and with Control it also clears the other selected rows. Table
 * settings are restored when the panel is added to a container and stored when it is removed, but
 * only once a history name is set.
 */
package com.zalrizo.view.metadata;

import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.ColumnFilterTableModel;
import com.zalrizo.view.FieldToolTipValueProvider;
import com.zalrizo.view.TableCellRendererProxy;
import com.zalrizo.view.VRowHeaderRenderer;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VValueEditor;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.framework.action.DefaultInputContextAction;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.renderer.IValueRenderer;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class VFieldListEditor extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Model column indexes into FieldListTableModel.columnNames_; because description sits between
	 * field and value, hiding it moves the value column from view index 2 to view index 1.
	 */
	protected static final String FIELD_COLUMN_NAME = "Field";
	protected static final String VALUE_COLUMN_NAME = "Value";
	protected static final String DESCRIPTION_COLUMN_NAME = "Description";

	protected static final int FIELD_COLUMN_INDEX = 0;
	protected static final int DESCRIPTION_COLUMN_INDEX = 1;
	protected static final int VALUE_COLUMN_INDEX = 2;

	protected VSortedTable table_;
	protected FieldListTableModel tableModel_;

	/**
	 * The table's actual model; it wraps tableModel_ and hides columns by name.
	 */
	private ColumnFilterTableModel columnFilterModel;

	private ValueEditor valueEditor;

	private TableValueRenderer valueRenderer;

	private RowHeaderRenderer rowHeaderRenderer;

	/**
	 * Null until setMetaData runs; insertFieldMetaData and removeFieldMetaData splice this array
	 * in place of rebuilding it.
	 */
	private IFieldMetaData[] fieldMetaData;

	private IAction clearAction;

	/**
	 * Key for storing and restoring table settings; while null, addNotify and removeNotify skip
	 * both.
	 */
	private String historyName;

	/**
	 * Field identifiers whose value cells cannot be edited and are drawn disabled; null means
	 * every field is editable.
	 */
	protected Object[] notEditableFields_;

	/**
	 * The whole UI is built here, so subclass overrides of the create methods run before the
	 * subclass's own field initializers.
	 */
	public VFieldListEditor() {
		prepareEditor();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// setHistoryName has to be called before the panel is shown for this restore to happen.
		if (historyName != null)
			restoreSettings(historyName);
	}

	@Override
	public void removeNotify() {
		// Settings are stored before super.removeNotify, while the table is still attached.
		if (historyName != null)
			storeSettings(historyName);
		super.removeNotify();
	}

	public void setHistoryName(String _history) {
		historyName = _history;
	}

	protected void restoreSettings(String _history) {
		table_.restoreSettings(_history);
	}

	protected void storeSettings(String _history) {
		table_.storeSettings(_history);
	}

	protected void prepareEditor() {
		setLayout(new BorderLayout());
		add(createEditorPanel(), BorderLayout.CENTER);
	}

	/**
	 * Works on the anchor cell in model coordinates, maps its view column back to the source
	 * column, and clears that row only when the row is in range, the column is past the field
	 * column and the cell is editable, which only value cells can be.
	 */
	protected void clearCell(boolean toAllSelection) {
		final int row = table_.getAnchorModelRow();
		final int column = table_.getAnchorModelColumn();
		int sourceIndex = columnFilterModel
				.convertFilteredColumnToSource(column);
		if (row >= 0 && sourceIndex > 0 && row < tableModel_.getRowCount()
				&& sourceIndex < tableModel_.getColumnCount()
				&& tableModel_.isCellEditable(row, sourceIndex)) {
			tableModel_.clearValue(row);
		}
		// Example: anchor on row 3 in the value column, rows 1, 3 and 5 selected, row 5 not
		// editable: row 3 is cleared above, row 1 here, row 5 skipped. With the anchor on the
		// field column, no row passes the editability test.
		if (toAllSelection) {
			int[] rows = table_.getSelectedModelRows();
			for (int i = 0; i < rows.length; i++) {
				if (row == rows[i] || !tableModel_
						.isCellEditable(rows[i], sourceIndex))
					continue;
				tableModel_.clearValue(rows[i]);
			}
		}
	}

	protected FieldListTableModel createTableModel() {
		return new FieldListTableModel();
	}

	protected TableValueRenderer createTableRenderer() {
		return new TableValueRenderer(this);
	}

	/**
	 * Delegates to {@link #createTableEditorImpl()}.
	 * @return valueEditor used to edit values when a cell in this editor is double-clicked
	 */
	protected ValueEditor createTableEditor() {
		return createTableEditorImpl();
	}

	/**
	 * Default editor; subclasses override this to supply another ValueEditor.
	 */
	protected ValueEditor createTableEditorImpl() {
		return new ValueEditor();
	}

	protected RowHeaderRenderer createRowHeaderRenderer(JTable table) {
		return new RowHeaderRenderer(table);
	}

	protected String getFieldColumnName() {
		return FIELD_COLUMN_NAME;
	}

	/**
	 * Order matters: the filter model must be installed before any column is looked up by name,
	 * because the table's columns come from the model.
	 */
	protected JPanel createEditorPanel() {
		tableModel_ = createTableModel();
		columnFilterModel = new ColumnFilterTableModel(tableModel_);
		// Sorting goes through PresentationComparator, so string cells are ordered by their
		// presentation and not by their raw text.
		table_ = new VSortedTable() {
			private static final long serialVersionUID = 1L;

			@Override
			protected Comparator<Object> createDefaultValueComparator() {
				return new PresentationComparator(super.createDefaultValueComparator());
			}
		};
		table_.setModel(columnFilterModel);
		table_.setFitDataMode(isFitDataMode());
		valueEditor = createTableEditor();
		valueEditor.setClickCountToStartEditing(2);
		// Applies only to the value column, since the inner model reports Value.class for that
		// column alone.
		table_.setDefaultEditor(Value.class, valueEditor);
		table_.getTableHeader().setReorderingAllowed(false);
		rowHeaderRenderer = createRowHeaderRenderer(table_);
		// The field column is looked up through getFieldColumnName, so a subclass that renames it
		// still gets the row-header renderer.
		table_.getColumn(getFieldColumnName()).setCellRenderer(rowHeaderRenderer);
		// The value column may be missing from the current column order, so its lookup is guarded.
		if (UtilityFunctions.indexOfInArray(VALUE_COLUMN_NAME, table_.getColumnOrder()) >= 0) {
			table_.getColumn(VALUE_COLUMN_NAME).setResizable(isColumnResizable());
		}
		valueRenderer = createTableRenderer();
		// Used for every column that has neither its own renderer nor a more specific class
		// renderer; presentations are always used for display.
		table_.setDefaultRenderer(Object.class, valueRenderer);
		table_.setAlwaysUsePresentations(true);
		JPanel settingsPanel = new JPanel();
		settingsPanel.setLayout(new BorderLayout());
		JScrollPane scroll = new JScrollPane(table_);
		settingsPanel.add(scroll, BorderLayout.CENTER);

		ActionProperties properties = new ActionProperties();
		properties.setProperty("ActionCommandKey", "ClearCellction"); //$NON-NLS-1$ //$NON-NLS-2$
		properties.setProperty("AcceleratorKey", "DELETE"); //$NON-NLS-1$ //$NON-NLS-2$
		clearAction = new DefaultInputContextAction(properties) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The modifier test requires exactly Control; calledWithControl() is the other way
				// to request clearing the whole selection.
				clearCell(calledWithControl() || e.getModifiers() == ActionEvent.CTRL_MASK);
				super.actionPerformed(e);
			}
		};

		// Delete and Control+Delete both map to the same action object, which also serves as its
		// own action-map key.
		table_.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), clearAction);
		table_.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, ActionEvent.CTRL_MASK), clearAction);

		table_.getActionMap().put(clearAction, clearAction);

		return settingsPanel;
	}

	public void uninitialize() {
	}

	public void setMetaData(IFieldMetaData[] fieldData) {
		setMetaData(fieldData, null);
	}

	/**
	 * Every row starts with a fresh empty Value of the field's type, so values entered earlier are
	 * discarded; a null rendererKey selects the plain default renderer.
	 */
	public void setMetaData(IFieldMetaData[] fieldData, String rendererKey) {
		final Object[] fields = new Object[fieldData.length];
		final Value[] values = new Value[fieldData.length];
		final Object[] descriptions = new Object[fieldData.length];
		boolean showDesriptions = false;
		for (int i = 0; i < fieldData.length; i++) {
			fields[i] = fieldData[i].getIdentifier();
			values[i] = new Value(fieldData[i].getType());
			descriptions[i] = fieldData[i].getDescription();
			// Example: descriptions null, "" and "Port" make this true, so the description column
			// stays visible.
			showDesriptions |= descriptions[i] != null && descriptions[i].toString().length() > 0;
		}
		tableModel_.init(fields, values, descriptions);
		columnFilterModel.setHiddenColumns(showDesriptions ? EmptyArrays.STRING_ARRAY :
			new String[] { DESCRIPTION_COLUMN_NAME });
		// After the hidden columns change, the field renderer and the value column's resizability
		// are applied again to whatever columns the table now has.
		table_.getColumn(getFieldColumnName()).setCellRenderer(rowHeaderRenderer);
		if (UtilityFunctions.indexOfInArray(VALUE_COLUMN_NAME, table_.getColumnOrder()) >= 0) {
			table_.getColumn(VALUE_COLUMN_NAME).setResizable(isColumnResizable());
		}
		rowHeaderRenderer.setMetaData(fieldData);
		valueRenderer.setRendererSettingsKey(rendererKey);
		valueEditor.setMetaData(fieldData);
		fieldMetaData = fieldData;
		// View column 0 is the field column, which is never hidden; each call builds a new
		// FieldsMetaData from the array captured here, keeping only AbstractFieldMetaData entries.
		table_.setToolTipValueProvider(0, new FieldToolTipValueProvider() {
			@Override
			protected IFieldsMetaData getFieldsMetaData() {
				FieldsMetaData metaData = new FieldsMetaData();
				for (int i = 0; i < fieldData.length; i++) {
					if (fieldData[i] instanceof AbstractFieldMetaData)
						metaData.addFieldMetaData(fieldData[i]);
				}
				return metaData;
			}
		});
	}

	/**
	 * Requires that setMetaData has run and that 0 <= _index <= length. Example: length 3, index 1
	 * gives new[0]=old[0], new[1]=_field, new[2]=old[1], new[3]=old[2]; the new row's value starts
	 * empty.
	 */
	public void insertFieldMetaData(IFieldMetaData _field, int _index) {
		tableModel_.addField(_index, _field.getIdentifier(),
							 _field.getType(),
							 _field.getDescription());
		IFieldMetaData[] newMetaData = new IFieldMetaData[fieldMetaData.length + 1];
		int i;
		for (i = 0; i < _index; i++)
			newMetaData[i] = fieldMetaData[i];
		
		newMetaData[i] = _field;
		i++;
		for (; i < newMetaData.length; i++)
			newMetaData[i] = fieldMetaData[i - 1];
		
		fieldMetaData = newMetaData;
		valueEditor.setMetaData(fieldMetaData);
	}

	/**
	 * Splices only the metadata array; the table row is removed separately through the model's
	 * removeField. Example: length 4, index 1 gives new[0]=old[0], new[1]=old[2], new[2]=old[3].
	 */
	public void removeFieldMetaData(int _index) {
		if (fieldMetaData != null && fieldMetaData.length > 0) {
			IFieldMetaData[] newMetaData = new IFieldMetaData[fieldMetaData.length - 1];
			int i;
			for (i = 0; i < _index; i++)
				newMetaData[i] = fieldMetaData[i];
			
			for (; i < newMetaData.length; i++)
				newMetaData[i] = fieldMetaData[i + 1];
			
			fieldMetaData = newMetaData;
			valueEditor.setMetaData(fieldMetaData);
		}
	}

	public int getRowCount() {
		return tableModel_.getRowCount();
	}

	public Object getFieldId(int row) {
		return tableModel_.getFieldId(row);
	}

	public Value getValue(int row) {
		return tableModel_.getValue(row);
	}

	/**
	 * An unknown id gives index -1, so the list lookup throws IndexOutOfBoundsException.
	 */
	public Value getFieldValue(Object fieldId) {
		return getValue(tableModel_.indexOfFieldId(fieldId));
	}

	public void setValue(int row, Value value) {
		tableModel_.setValue(row, value);
	}

	/**
	 * An unknown id also gives -1 here; a null value returns early in setValueAt before that index
	 * is used.
	 */
	public void setFieldValue(Object fieldId, Value value) {
		setValue(tableModel_.indexOfFieldId(fieldId), value);
	}

	/**
	 * Resets every row whatever its editability, firing one cell event per row.
	 */
	public void clearValues() {
		final int n = getRowCount();
		for (int i = 0; i < n; i++)
			tableModel_.clearValue(i);
	}

	public void setNotEditableFields(Object[] fields_) {
		this.notEditableFields_ = fields_;
	}

	public boolean isFieldEditable(Object fieldID) {
		return notEditableFields_ == null
			|| UtilityFunctions.indexOfInArray(fieldID, notEditableFields_) < 0;
	}

	protected boolean isFitDataMode() {
		return true;
	}

	protected boolean isColumnResizable() {
		return false;
	}

	/**
	 * Hook called for each value after init and after setValueAt, but not after clearValue or
	 * addField.
	 */
	protected void adjustValueIfNeeded(Value value) {
	}

	/**
	 * Three parallel lists of equal length, indexed by model row; columns are fixed as field,
	 * description, value.
	 */
	protected class FieldListTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		protected final String[] columnNames_ =
			new String[] { getFieldColumnName(), DESCRIPTION_COLUMN_NAME, VALUE_COLUMN_NAME };

		protected List<Object> fieldIds_ = new ArrayList<Object>();

		protected List<Value> values_ = new ArrayList<Value>();

		protected List<Object> descriptions_ = new ArrayList<Object>();

		public FieldListTableModel() {
		}

		/**
		 * The three arrays must have the same length; the old contents are replaced and one full
		 * data-changed event is fired.
		 */
		public void init(Object[] fields, Value[] values,
						 Object[] descriptions) {
			fieldIds_.clear();
			values_.clear();
			descriptions_.clear();
			Collections.addAll(fieldIds_, fields);
			Collections.addAll(values_, values);
			Collections.addAll(descriptions_, descriptions);
			for (Value value : values_) {
				adjustValueIfNeeded(value);
			}
			fireTableDataChanged();
		}

		@Override
		public String getColumnName(int column) {
			return columnNames_[column];
		}

		@Override
		public int getRowCount() {
			return fieldIds_.size();
		}

		@Override
		public int getColumnCount() {
			return columnNames_.length;
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return column == VALUE_COLUMN_INDEX ? Value.class : Object.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == VALUE_COLUMN_INDEX
				&& isFieldEditable(getFieldId(rowIndex));
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object value = null;
			// An unknown column index yields null.
			switch (columnIndex) {
			case FIELD_COLUMN_INDEX:
				value = fieldIds_.get(rowIndex);
				break;
			case DESCRIPTION_COLUMN_INDEX:
				value = descriptions_.get(rowIndex);
				break;
			case VALUE_COLUMN_INDEX:
				value = values_.get(rowIndex);
			}
			return value;
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// Values that are not Value instances, null among them, are silently ignored.
			if (columnIndex != VALUE_COLUMN_INDEX
					|| !(value instanceof Value)) {
				return;
			}
			values_.set(rowIndex, (Value)value);
			adjustValueIfNeeded(values_.get(rowIndex));
			fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex,
					columnIndex));
		}

		public void clearValue(int rowIndex) {
			// Puts a new empty Value of the same type in place rather than changing the old
			// object.
			values_.set(rowIndex, new Value(values_.get(rowIndex).type()));
			fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex,
												 VALUE_COLUMN_INDEX));
		}

		/**
		 * index may range from 0 to the row count; the row's value starts as an empty Value of the
		 * given type.
		 */
		public void addField(int index, Object fieldId, int type,
							 Object description) {
			fieldIds_.add(index, fieldId);
			descriptions_.add(index, description);
			values_.add(index, new Value(type));
			fireTableRowsInserted(index, index);
		}

		public void removeField(int index) {
			fieldIds_.remove(index);
			descriptions_.remove(index);
			values_.remove(index);
			fireTableRowsDeleted(index, index);
		}
		
		public boolean containsField(Object fieldId) {
			return fieldIds_.contains(fieldId);
		}

		public Object getFieldId(int row) {
			return getValueAt(row, FIELD_COLUMN_INDEX);
		}

		public int indexOfFieldId(Object fieldId) {
			return fieldIds_.indexOf(fieldId);
		}

		public Value getValue(int row) {
			return (Value)getValueAt(row, VALUE_COLUMN_INDEX);
		}

		public void setValue(int row, Value value) {
			setValueAt(value, row, VALUE_COLUMN_INDEX);
		}
	}

	protected class ValueEditor extends VValueEditor {

		@Override
		protected int getMetaDataIndex(int row, int column) {
			return row;
		}

		@Override
		protected String extractFieldName(JTable table, int row, int column) {
			// The view row is converted to a model row first, because sorting reorders the rows.
			final int index = ((VSortedTable)table).convertScreenRowToModel(row);
			return tableModel_.getFieldId(index).toString();
		}

	}

	/**
	 * Draws cells with the IValueRenderer found for the settings key, or with a
	 * DefaultTableCellRenderer when no key is set.
	 */
	protected static class TableValueRenderer implements TableCellRendererProxy {

		/**
		 * The editor whose table this renderer draws.
		 */
		private final VFieldListEditor editor_;

		private String rendererSettingsKey;

		private IValueRenderer valueRenderer;

		private TableCellRenderer defaultRenderer;

		protected TableValueRenderer(VFieldListEditor editor) {
			editor_ = editor;
		}

		@Override
		public TableCellRenderer getBaseCellRenderer() {
			return (valueRenderer != null)
					? (TableCellRenderer) valueRenderer
					: defaultRenderer;
		}

		/**
		 * The renderer is looked up again only when the key changes; the default renderer is
		 * created once, the first time it is needed, and then kept.
		 */
		public void setRendererSettingsKey(String key) {
			if (rendererSettingsKey == null || !rendererSettingsKey.equals(key)) {
				rendererSettingsKey = key;
				valueRenderer = key != null ? getValueRenderer(key) : null;
			}
			if (valueRenderer == null && defaultRenderer == null) {
				defaultRenderer = new DefaultTableCellRenderer();
			}
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
													   Object value,
													   boolean isSelected,
													   boolean hasFocus,
													   int row,
													   int column) {
			// Only value cells get a real field id; other cells pass "" on, which is treated as
			// editable unless "" is listed in notEditableFields_.
			final Object fieldId = isValueColumn(column) ? getFieldIdForRow(row, table) : "";
			Component component = valueRenderer != null ? valueRenderer.getTableCellRendererComponent(table,
																									   fieldId,
																									   value,
																									   isSelected,
																									   hasFocus,
																									   row,
																									   column)
					: defaultRenderer.getTableCellRendererComponent(table,
																	   value,
																	   isSelected,
																	   hasFocus,
																	   row,
																	   column);
			if (component instanceof JLabel)
				((JLabel)component).setHorizontalAlignment(JLabel.LEADING);
			// Values of non-editable fields are drawn disabled.
			component.setEnabled(editor_.isFieldEditable(fieldId));
			return component;
		}

		protected ValueRenderer getValueRenderer(String key) {
			return RendererFieldsMetaDataUtil.getImplicitRenderer(key);
		}

		protected Object getFieldIdForRow(int row, JTable table) {
			return editor_.tableModel_.getFieldId(((VSortedTable)table).convertScreenRowToModel(row));
		}

		/**
		 * Maps model column 2 to its view index, so this holds for view column 1 when descriptions
		 * are hidden.
		 */
		protected boolean isValueColumn(int column) {
			return column == ((ColumnFilterTableModel)editor_.table_.getModel()).
					convertSourceColumnToFiltered(VALUE_COLUMN_INDEX);
		}

	}

	/**
	 * Draws the field identifier as its presentation, with the raw identifier in brackets when the
	 * two differ.
	 */
	protected static class RowHeaderRenderer extends VRowHeaderRenderer {

		private static final long serialVersionUID = 1L;

		protected IFieldMetaData[] fieldMetaData_;

		public RowHeaderRenderer(JTable table) {
			super(table);
		}

		public void setMetaData(IFieldMetaData[] metaData) {
			fieldMetaData_ = metaData;
		}

		@Override
		public Component getTableCellRendererComponent( JTable table,
														Object value,
														boolean isSelected,
														boolean hasFocus,
														int row,
														int column) {

			final String presentation = PresentationUtil.getPresentation(value).toString();
			String newValue;
			// The presentation string is compared with the raw object, so a non-String identifier
			// always gets the bracketed form, e.g. "Name [id]".
			if (presentation.equals(value)) {
				newValue = presentation;
			} else {
				newValue = presentation + " [" + value + "]";
			}

			return super.getTableCellRendererComponent(table,
													   newValue,
													   isSelected,
													   hasFocus,
													   row,
													   column);
		}

		protected IFieldMetaData getMetaDataForRow(int row) {
			// Rows past the metadata array yield null.
			return row < fieldMetaData_.length ? fieldMetaData_[row] : null;
		}
	}
	
	/**
	 * Compares two strings by their presentations; any other pair, mixed types included, goes
	 * straight to the delegate.
	 */
	protected static class PresentationComparator implements Comparator<Object> {
		private final Comparator<Object> delegate;
		
		PresentationComparator(Comparator<Object> delegate) {
			this.delegate = delegate;
		}
		
		@Override
		public int compare(Object o1, Object o2) {
			if (o1 instanceof String && o2 instanceof String) {
				o1 = PresentationUtil.getPresentation(o1);
				o2 = PresentationUtil.getPresentation(o2);
			}
			return delegate.compare(o1, o2);
		}
	}
}
