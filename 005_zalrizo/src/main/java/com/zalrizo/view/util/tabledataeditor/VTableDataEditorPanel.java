package com.zalrizo.view.util.tabledataeditor;

import com.zalrizo.report.filter.BoolExprRowFilter;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.DecimalFormat;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEditorHandlerConfigurationAcceptor;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.DefaulterValidationException;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.map.IntHashSet;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.tabledata.INameMapping;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.ColumnFilterTableModel;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.RowFilterTableModel;
import com.zalrizo.view.VDefaultValueEditor;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.dataedit.handler.DefaultEditorHandler;
import com.zalrizo.view.dataedit.handler.IEditorHandler;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.settings.ISettingsSaver;
import com.zalrizo.view.settings.SettingsSaver;
import com.zalrizo.view.util.ITableCellRendererProxy;
import com.zalrizo.view.util.designer.RendererSettingsInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Panel for editing table data.
 * Provides sorting, filtering, and cell editing capabilities.
 */
public class VTableDataEditorPanel extends JPanel implements IEditorHandlerConfigurationAcceptor, IStorableComponent {
	/**
	 * Selected rows property change event name.
	 */
	public static final String SELECTED_ROWS_BOUND_PROPERTY_NAME = "selectedRows";
	
	/**
	 * Hidden columns property change event name.
	 */
	public static final String HIDDEN_COLUMNS_BOUND_PROPERTY_NAME = "hiddenColumns";
	
	/**
	 * Renderer settings property change event name.
	 */
	public static final String RENDERER_SETTINGS_BOUND_PROPERTY_NAME = "rendererSettings";
	
	private static final String settingsKeySuffix = "_table_data_editor";
	
	private static final long serialVersionUID = 1L;
	private VSortedTable table;
	private DataTableModel tableModel;
	private EditorTableModel editorTableModel;
	private ColumnFilterTableModel columnFilterTableModel;
	private EditorHandlerHelper editorHandlerHelper;
	private INameMapping nameMapping;
	private IFieldsMetaData fieldsMetaData;
	private VDefaultValueEditor cellEditor;
	private IEditorHandler editorHandler;
	private String[] hiddenColumns;
	private IRowFilter rowFilter;
	private RendererSettingsInfo rendererSettingsInfo;
	private boolean tableEditable = true;
	private VTableDataEditorPanelPropertiesEditor propertiesEditor;
	private TableCellRenderer defaultRenderer;
	private ITableCellRendererProxy customRendererProxy;
	private ISettingsSaver settingsSaver;
	private int[] previousSelectedRows = EmptyArrays.INT_ARRAY;
	private boolean selectionNotificationEnabled = true;

	/**
	 * Create instance.
	 */
	public VTableDataEditorPanel() {
		this(null);
	}
	
	/**
	 * Create instance and initialize properties.
	 * @param propertiesEditor properties editor
	 */
	public VTableDataEditorPanel(final VTableDataEditorPanelPropertiesEditor propertiesEditor) {
		this.propertiesEditor = propertiesEditor;
		// Model chain, from data outwards: DataTableModel, then row filtering in EditorTableModel,
		// then hidden columns and order in ColumnFilterTableModel, then the sorted table.
		tableModel = new DataTableModel(); 
		editorTableModel = new EditorTableModel(tableModel);
		columnFilterTableModel = new ColumnFilterTableModel(editorTableModel);
		settingsSaver = new SettingsSaver();
		table = createTable(columnFilterTableModel);
		// Remembers the last reported selection so each event carries both the old and the new
		// rows, converted to source indices.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			@Override
			public void valueChanged(final ListSelectionEvent event) {
				if (selectionNotificationEnabled) {
					int[] selectedRows = getSelectedRows();
					firePropertyChange(SELECTED_ROWS_BOUND_PROPERTY_NAME, previousSelectedRows, selectedRows); 
					previousSelectedRows = selectedRows;
				}
			}
		});
		cellEditor = createCellEditor();
		table.setDefaultEditor(Object.class, cellEditor);
		setDefaultRenderer(createCellRenderer());
		// Reordering columns by dragging headers is turned off.
		table.getTableHeader().setReorderingAllowed(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setMultiRowEditingMode(1);
		table.setFilteringSearchEnabled(true, createFilteringSearchColumnFilter(table), null, true);
		// Relays the table's own selectedRows events; they are dropped while setData has
		// notifications muted.
		table.addPropertyChangeListener(SELECTED_ROWS_BOUND_PROPERTY_NAME, new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent event) {
				if (selectionNotificationEnabled) {
					firePropertyChange(SELECTED_ROWS_BOUND_PROPERTY_NAME, event.getOldValue(), event.getNewValue());
				}
			}
		});
		// Created after the table, so setNameMapping and setFieldsMetaData need construction to
		// have finished.
		editorHandlerHelper = new EditorHandlerHelper(this);
	    // The Delete key clears the selected cell only while the table has focus.
	    table.getActionMap().put("deleteCell", new DelAction(table));
	    table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteCell");
	    registerTableModelListener();
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}
	
	/**
	 * Create instance with the given metadata, name mapping and editor handler configuration.
	 * @param fieldsMetaData fields metadata
	 * @param nameMapping column/field name mapping
	 * @param configuration editor handler configuration, may be null
	 */
	public VTableDataEditorPanel(final IFieldsMetaData fieldsMetaData, final INameMapping nameMapping, final IEditorHandlerConfiguration configuration) {
		this();
		setNameMapping(nameMapping);
		setFieldsMetaData(fieldsMetaData);
		if (configuration != null) {
			setEditorHandlerConfiguration(configuration);
		}
	}
	
	/**
	 * Initialize properties using the properties editor.
	 */
	public void initialize() {
		initializeProperties();
	}
	
	/**
	 * Set properties editor and initialize properties.
	 * @param propertiesEditor property editor
	 */
	public void setPropertiesEditor(final VTableDataEditorPanelPropertiesEditor propertiesEditor) {
		this.propertiesEditor = propertiesEditor;
		initializeProperties();
	}
	
	/**
	 * Get properties editor.
	 * @return properties editor
	 */
	public VTableDataEditorPanelPropertiesEditor getPropertiesEditor() {
		return propertiesEditor;
	}
	
	/**
	 * Set fields metadata.
	 * @param fieldsMetaData fields metadata
	 */
	public void setFieldsMetaData(final IFieldsMetaData fieldsMetaData) {
		this.fieldsMetaData = fieldsMetaData;
		editorHandlerHelper.setFieldsMetaData(this.fieldsMetaData);
	}
	
	/**
	 * Set table auto resize mode.
	 * @param autoResizeMode {@link JTable#setAutoResizeMode(int)}
	 */
	public void setAutoResizeMode(final int autoResizeMode) {
		table.setAutoResizeMode(autoResizeMode);
	}
	
	/**
	 * Enable/disable sorting. 
	 * @param sortingEnabled true to enable, false to disable
	 */
	public void setSortingEnabled(final boolean sortingEnabled) {
		table.setSortingEnabled(sortingEnabled);
	}
	
	/**
	 * Get fields metadata.
	 * @return fields metadata
	 */
	public IFieldsMetaData getFieldsMetaData() {
		return fieldsMetaData;
	}
	
	/**
	 * Set column/field mapping.
	 * @param nameMapping column/field mapping
	 */
	public void setNameMapping(final INameMapping nameMapping) {
		this.nameMapping = nameMapping;
		editorHandlerHelper.setNameMapping(nameMapping);
		editorTableModel.setNameMapping(nameMapping);
	}
	
	/**
	 * Get column/field mapping.
	 * @return column/field mapping
	 */
	public INameMapping getNameMapping() {
		return nameMapping;
	}
	
	/**
	 * Set editor handler configuration.
	 */
	@Override
	public void setEditorHandlerConfiguration(final IEditorHandlerConfiguration configuration) {
		// If the handler cannot be built, the previous handler stays in place and the failure is
		// logged and shown.
		try {
			this.editorHandler = new DefaultEditorHandler(configuration);
		} catch (DefaulterException e) {
			GlobalSystem.getLogFacility().error().write("Could not create defaulter: ", e);
			JOptionPane.showMessageDialog(this, "Could not initialize defaulter rules", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Set table data.
	 * @param dataModel table data
	 */
	public void setData(final ITableDataModel dataModel) {
		// Selection events are muted for the whole reload so listeners see at most one change,
		// fired at the end. The rows captured here are source-model indices from getSelectedRows.
		selectionNotificationEnabled = false;
		int[] selectedRows = getSelectedRows();
		// One entry per data column, indexed by source column. An entry is null when no fields
		// metadata is set or the field is unknown. Without a mapping the column name is used as
		// the field id.
		IFieldMetaData[] metaData = new IFieldMetaData[dataModel.getColumnCount()];
		for (int i = 0; i < metaData.length; ++i) {
			String columnName = dataModel.getColumnName(i);
			Object fieldName = nameMapping != null ? nameMapping.getFieldName(columnName) : columnName;
			metaData[i] = fieldsMetaData != null ? fieldsMetaData.getFieldMetaDataById(fieldName) : null;
		}
		cellEditor.setMetaData(metaData);
		// Saves the layout of the outgoing data before the model is swapped; restoreSettings below
		// then loads the layout for the new data.
		storeSettings();
		if (table.getFilteringSearchHelper() != null) {
			table.getFilteringSearchHelper().cancel();
		}
		// The row filter and column order are cleared while the new data is installed. The stored
		// filter and hidden columns are reapplied only after settings are restored.
		editorTableModel.setRowFilter(null);
		columnFilterTableModel.setColumnOrder(null);
		// tableEditable is read only here, so setTableEditable takes effect on the next setData.
		tableModel.setDataModel(dataModel, fieldsMetaData, nameMapping, tableEditable);
		editorHandlerHelper.setDataModel(tableModel);
		restoreSettings();
		editorTableModel.setRowFilter(rowFilter);
		columnFilterTableModel.setHiddenColumns(hiddenColumns);		
		setSelectedRows(selectedRows);
		int[] newSelectedRows = getSelectedRows();
		selectionNotificationEnabled = true;
		// Old and new selections are compared as sets, so order and duplicates do not count. The
		// property event is fired only when the set of rows differs.
		IntHashSet prevRows = new IntHashSet();
		prevRows.addAll(selectedRows);
		IntHashSet rows = new IntHashSet();
		rows.addAll(newSelectedRows);
		if (!prevRows.equals(rows)) {
			firePropertyChange(SELECTED_ROWS_BOUND_PROPERTY_NAME, selectedRows, newSelectedRows);
		}
		// OnEditingStarted rules run for every row after each data load, but only when an editor
		// handler exists.
		if (editorHandler != null) {
			notifyEditingStarted();
		}
	}
	
	/**
	 * Store settings for current data structure.
	 */
	public void storeSettings() {
		table.storeSettings(settingsSaver);
	}
	
	/**
	 * Restore settings for current data structure.
	 */
	public void restoreSettings() {
		table.restoreSettings(settingsSaver);
	}
	
	/**
	 * Make table editable/not editable.
	 * @param tableEditable true for editable, false for not editable
	 */
	public void setTableEditable(final boolean tableEditable) {
		this.tableEditable = tableEditable;
	}

	/**
	 * Set row selection mode in table.
	 * @param selectionMode selection mode 
	 */
	public void setTableSelectionMode(final int selectionMode) {
		table.setSelectionMode(selectionMode);
	}
	
	/**
	 * Select multiple rows.
	 * @param rows rows
	 */
	public void setSelectedRows(final int[] rows) {
		table.clearSelection();
		for (int row : rows) {
			int viewRow = convertModelRowIndexToScreen(row);
			table.getSelectionModel().addSelectionInterval(viewRow, viewRow);
		}
	}
	
	/**
	 * Get selected rows.
	 * @return selected rows
	 */
	public int[] getSelectedRows() {
		// View rows pass through the table's sort and then the row filter to reach source indices.
		// The result is sorted ascending.
		int[] rows = table.getSelectedRows();
		int count = rows.length;
		int[] result = new int[rows.length];
		for (int i = 0; i < count; ++i) {
			result[i] = convertRowIndexToModel(rows[i]);
		}
		Arrays.sort(result);
		return result;
	}
	
	/**
	 * Get table data.
	 * @param finishEditing true to ask for finishing editing, false otherwise
	 * @return table data or null if validation has failed
	 */
	public ITableDataModel getData(final boolean finishEditing) {
		if (finishEditing && !finishEditing()) {
			return null;
		}
		return tableModel.getDataModel();
	}
	
	/**
	 * Get table model.
	 * @return table model
	 */
	public DataTableModel getTableModel() {
		return tableModel;
	}
	
	/**
	 * Get column filter table model.
	 * @return column filter table model
	 */
	public ColumnFilterTableModel getColumnFilterTableModel() {
		return columnFilterTableModel;
	}
	
	/**
	 * Set table model.
	 * @param newModel table model
	 */
	public void setTableModel(final DataTableModel newModel) {
		this.tableModel = newModel;
	}	
	
	/**
	 * Add a listener for table model changes.
	 * @param l tableModelListener
	 */
	public void addTableModelListener(final TableModelListener l) {
		table.addTableModelListener(l);
	}
	
	/**
	 * Remove a listener for model changes. 
	 * @param l tableModelListener
	 */
	public void removeTableModelListener(final TableModelListener l) {
		table.removeTableModelListener(l);
	}
	
	/**
	 * Set enabled.
	 * @param enabled true for enabled, false for disabled
	 */
	@Override
	public void setEnabled(final boolean enabled) {
		// The inner table is switched before the panel itself.
		table.setEnabled(enabled);
		super.setEnabled(enabled);
	}
	
	/**
	 * Set row filter.
	 * @param rowFilter row filter
	 */
	public void setFilterExpression (final IRowFilter rowFilter) {
		// Stored only; it is applied to the table on the next setData.
		this.rowFilter = rowFilter;
	}
	
	/**
	 * Set filter expression.
	 * @param filterExpression filter expression string
	 */
	public void setFilterExpressionString (final String filterExpression) {
		// A null string still installs a BoolExprRowFilter, built with a null expression.
		BoolExpr filterExpr = filterExpression != null ? 
				RPTVUtilityFunctions.createBooleanExpression(filterExpression, getFieldsMetaData()) : null;
		setFilterExpression(new BoolExprRowFilter(filterExpr));
	}
	
	/**
	 * Set default table cell renderer.
	 * @param r cell renderer
	 */
	public void setDefaultRenderer(final TableCellRenderer r) {
		// The unwrapped renderer is kept in defaultRenderer so a later proxy change can wrap it
		// again. The table receives the proxy when one is set.
		TableCellRenderer actualStored = r;
		if (customRendererProxy != null) {
			customRendererProxy.setOriginalRenderer(r);
			actualStored = customRendererProxy;
		}
		defaultRenderer = r;
		table.setDefaultRenderer(Object.class, actualStored);
	}

	/**
	 * Set names of out of the view columns.
	 * @param newHiddenColumns names of out of the view columns
	 */
	public void setHiddenColumns(final String[] newHiddenColumns) {
		// Arrays.equals treats two nulls as equal, so no event fires when nothing changes.
		if (!Arrays.equals(hiddenColumns, newHiddenColumns)) {
			String[] previous = hiddenColumns;
			hiddenColumns = newHiddenColumns;
			columnFilterTableModel.setHiddenColumns(hiddenColumns);
			firePropertyChange(HIDDEN_COLUMNS_BOUND_PROPERTY_NAME, previous, newHiddenColumns);
		}
	}

	/**
	 * Get names of columns currently out of the view.
	 * @return names of columns currently out of the view
	 */
	public String[] getHiddenColumns() {
		return hiddenColumns;
	}

	/**
	 * Set multi row editing mode.
	 * @param editingMode multi row editing mode
	 */
	public void setMultiRowEditingMode(final int editingMode) {
		table.setMultiRowEditingMode(editingMode);
	}

	/**
	 * Set the rendering schema which should be used by this table editor panel. 
	 * @param rendererSchema the rendering schema
	 */
	public void setRendererSchema(final IRendererSchema rendererSchema) {
		// rendererSettingsInfo must have been set first. A clone is stored, and the event carries
		// the stored instance rather than the caller's.
		IRendererSchema previousRendererSchema = rendererSettingsInfo.getRendererSchema();
		rendererSettingsInfo.putRendererSchema(rendererSchema.clone());
		IRendererSchema currentRendererSchema = rendererSettingsInfo.getRendererSchema();
		applyRendererSchema(currentRendererSchema);
		firePropertyChange(RENDERER_SETTINGS_BOUND_PROPERTY_NAME, previousRendererSchema, currentRendererSchema);
	}

	/**
	 * Apply renderer settings stored in the specified renderer settings info.
	 * @param rendererSettingsInfo renderer settings info to apply
	 */
	public void setRendererSettingsInfo(final RendererSettingsInfo rendererSettingsInfo) {
		this.rendererSettingsInfo = rendererSettingsInfo;
		applyRendererSchema(this.rendererSettingsInfo.getRendererSchema());
	}
	
	/**
	 * Apply renderer schema.
	 * @param rendererSchema renderer schema to apply
	 */
	private void applyRendererSchema(final IRendererSchema rendererSchema) {
		setDefaultRenderer(rendererSchema.getRenderer("All"));		
		applyHeaderStyle(rendererSchema);
	}
	
	/**
	 * Apply header style from given renderer schema.
	 * @param rendererSchema renderer schema to get header style from
	 */
	private void applyHeaderStyle(final IRendererSchema rendererSchema) {
		// Each header attribute falls back separately to the look-and-feel default when the schema
		// leaves it null.
		Color header = UIManager.getColor("TableHeader.background");
		Color headerForeground = UIManager.getColor("TableHeader.foreground");
		Font headerFont = UIManager.getFont("TableHeader.font");
		if (rendererSchema != null) {
			if (rendererSchema.getDefaultHeaderBackground() != null) {
				header = rendererSchema.getDefaultHeaderBackground();				
			}
			if (rendererSchema.getDefaultHeaderForeground() != null) {
				headerForeground = rendererSchema.getDefaultHeaderForeground();				
			}
			if (rendererSchema.getDefaultHeaderFont() != null) {
				headerFont = rendererSchema.getDefaultHeaderFont();				
			}
		}				
		table.getTableHeader().setBackground(header);
		table.getTableHeader().setForeground(headerForeground);
		table.getTableHeader().setFont(headerFont);
	}

	/**
	 * Get table's renderer settings info.
	 * @return table's renderer settings info
	 */
	public RendererSettingsInfo getRendererSettingsInfo() {
		return rendererSettingsInfo;
	}
	
	/**
	 * Store column sizes and order.
	 * @param bookmarkName bookmark under which the column sizes and order is stored
	 */
	public void storeColumnSizes(final String bookmarkName) {
		table.storeColumnOrderAndSizes(bookmarkName);
	}
	
	/**
	 * Restore column sizes and order.
	 * @param bookmarkName bookmark under which the column sizes and order is retrieved
	 * @param columnSizes column widths indexed by column identifiers
	 * @return true if column sizes and order has been restored
	 */
	public boolean restoreColumnSizes(final String bookmarkName, final ObjectToIntHashMap<Object> columnSizes) {
		return table.restoreColumnOrderAndSizes(bookmarkName, columnSizes);
	}
	
	/**
	 * Set custom table cell renderer proxy.
	 * @param customRendererProxy custom table cell renderer proxy to set
	 */
	public void setCustomTableCellRendererProxy(final ITableCellRendererProxy customRendererProxy) {
		this.customRendererProxy = customRendererProxy;
		setDefaultRenderer(defaultRenderer);
	}
	
	/**
	 * Set cell editor for column.
	 * @param column column name
	 * @param cellEditor cell editor
	 */
	public void setCellEditor(final String column, final TableCellEditor cellEditor) {
		table.getColumn(column).setCellEditor(cellEditor);
	}
	
	/**
	 * Get table data model.
	 */
	public IEditableTableDataModel getModel() {
		return tableModel;
	}	
	
	/**
	 * Initialize properties.
	 */
	private void initializeProperties() {
		if (propertiesEditor != null) {
			propertiesEditor.initialize(this);
		}		
	}	

	/**
	 * Get change mark.
	 * @return change mark
	 */
	boolean hasChanges() {
		return tableModel.hasChanges();
	}
	
	/**
	 * Reset change mark.
	 */
	void resetChangeMark() {
		tableModel.resetChangeMark();
	}
	
	/**
	 * Create table.
	 * @param columnModel column filter model
	 * @return table
	 */
	protected VSortedTable createTable(final TableModel columnModel) {
		return new VTableDataEditorTable(columnModel);
	}
	
	protected VTable.IFilteringSearchColumnFilter createFilteringSearchColumnFilter(final VSortedTable table) {
		return new ColumnFilter(table);
	}
	
	/**
	 * Create cell editor. 
	 * @return cell editor
	 */
	protected VDefaultValueEditor createCellEditor() {
		return new VDefaultValueEditor() {
			@Override
			protected int convertColumnIndex(final JTable table, final int index) {
				return columnFilterTableModel.convertFilteredColumnToSource(super.convertColumnIndex(table, index));
			}
			@Override
			protected int convertRowIndex(final JTable table, final int index) {
				return editorTableModel.convertFilteredRowToSource(super.convertRowIndex(table, index));
			}
		};
	}
	
	/**
	 * Get table.
	 * @return table
	 */
	public VSortedTable getTable() {
		return table;
	}
	
	/**
	 * Create cell renderer.
	 * @return cell renderer
	 */
	protected TableCellRenderer createCellRenderer() {
		return new CellRenderer();
	}
	
	/**
	 * Convert column index to model.
	 * @param index index to convert
	 * @return converted index
	 */
	public int convertColumnIndexToModel(final int index) {
		// View column, then table model column, then source column after removing hidden columns.
		return columnFilterTableModel.convertFilteredColumnToSource(getTable().convertColumnIndexToModel(index));
	}
	
	/**
	 * Convert column index to screen.
	 * @param index index to convert
	 * @return converted index
	 */
	public int convertColumnIndexToScreen(final int index) {
		return  getTable().convertColumnIndexToView(columnFilterTableModel.convertSourceColumnToFiltered(index));
	}
	
	/**
	 * Convert row index to model.
	 * @param index index to convert
	 * @return converted index
	 */
	public int convertRowIndexToModel(final int index) {
		// The table's sort is undone first, then the row filter.
		return editorTableModel.convertFilteredRowToSource(getTable().convertScreenRowToModel(index));
	}
	
	/**
	 * Convert row index to screen.
	 * @param index index to convert
	 * @return converted index
	 */
	public int convertModelRowIndexToScreen(final int index) {
		// The row filter is applied first, then the table's sort; a row hidden by the filter gives -1.
		final int filteredRow = editorTableModel.convertSourceRowToFiltered(index);
		return filteredRow < 0 ? -1 : getTable().convertModelRowToScreen(filteredRow);
	}

	/**
	 * Finish cell editing.
	 * @return false if editing was not finished, true otherwise
	 */
	boolean finishEditing() {
		// Errors always block. Warnings block only if the user declines the prompt. With no editor
		// handler nothing is collected and the result is always true.
		StringBuilder errors = new StringBuilder();
		StringBuilder warnings = new StringBuilder();
		if (editorHandler != null) {
			collectEditingFinishedMessages(errors, warnings);
		}
		if (errors.length() == 0) {
			if (warnings.length() > 0) {
				int reply = JOptionPane.showConfirmDialog(this, warnings.toString() + "\nProceed anyway?", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (reply != JOptionPane.YES_OPTION) {
					return false;
				}
			}
			return true;
		} else {
			// When errors exist, warnings are shown in the same error dialog rather than in a
			// separate prompt.
			if (warnings.length() > 0) {
				appendMessage(errors, warnings.toString());
			}
			JOptionPane.showMessageDialog(this, errors.toString(), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Register table model listener.
	 */
	private void registerTableModelListener() {
		tableModel.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(final TableModelEvent e) {
				if (editorHandler != null) {
					if (e.getType() == TableModelEvent.UPDATE && nameMapping != null) {
						int firstRow = e.getFirstRow();
						int lastRow = e.getLastRow();
						int column = e.getColumn();
						// Events covering all columns or an open-ended row range name no single
						// field, so no field rules fire for them.
						if (column == TableModelEvent.ALL_COLUMNS || lastRow == Integer.MAX_VALUE) {
							return;
						}
						// Rows in the event are source indices because the listener is on the base
						// model. Each row in the range gets its own notification.
						for (int i = firstRow; i <= lastRow; ++i) {
							String columnName = tableModel.getColumnName(column);
							Object fieldName = nameMapping.getFieldName(columnName);
							notifyFieldChanged(i, fieldName);							
						}
					}
				}
			}
		});
	}

	/**
	 * Notify about field change.
	 * @param index edited element index 
	 * @param fieldId field identifier
	 */
	private void notifyFieldChanged(final int index, final Object fieldId) {
		editorHandlerHelper.setEditedEntity(index);				
		try {
			editorHandler.fieldValueChanged(fieldId, editorHandlerHelper);
		} catch (Exception e) {		
			String msg = "Error invoking " + fieldId + "-OnFieldChanged rules\n";			
			GlobalSystem.getLogFacility().error().write(msg);
			GlobalSystem.getLogFacility().error().write(e);
			String errorString = e.getMessage();
			VMessagingFacility.showErrorMessageEDT(this, errorString != null && errorString.length() > 0 ? msg + errorString : msg + e.getClass().getName());
		}				
	}
	
	/**
	 * Notify editing started.
	 */
	private void notifyEditingStarted() {
		// Each row is made the edited entity in turn. A failure on one row is reported and the
		// loop continues with the next.
		for (int i = 0; i < tableModel.getRowCount(); ++i) {			
			editorHandlerHelper.setEditedEntity(i);				
			try {
				editorHandler.onEditingStarted(editorHandlerHelper);
			} catch (Exception e) {		
				String msg = "Error invoking OnEditingStarted rules\n";			
				GlobalSystem.getLogFacility().error().write(msg);
				GlobalSystem.getLogFacility().error().write(e);
				String errorString = e.getMessage();
				VMessagingFacility.showErrorMessageEDT(this, errorString != null && errorString.length() > 0 ? msg + errorString : msg + e.getClass().getName());
			}				

		}		
	}
	
	/**
	 * Get error and warning messages after editing is finished
	 * @param errors collect error messages here
	 * @param warnings collect warning messages here
	 */
	private void collectEditingFinishedMessages(final StringBuilder errors, final StringBuilder warnings) {
		// Validation exceptions are sorted into warnings or errors. Any other exception is shown
		// at once and does not add to the errors, so finishing can still succeed.
		for (int i = 0; i < tableModel.getRowCount(); ++i) {			
			editorHandlerHelper.setEditedEntity(i);				
			try {
				editorHandler.onEditingFinished(editorHandlerHelper);
			} catch (DefaulterValidationException e) {
				StringBuilder dest = e.isWarning() ? warnings : errors;
				appendMessage(dest, e.getMessage());
			} catch (Exception e) {		
				String msg = "Error invoking OnEditingFinished rules\n";			
				GlobalSystem.getLogFacility().error().write(msg);
				GlobalSystem.getLogFacility().error().write(e);
				String errorString = e.getMessage();
				VMessagingFacility.showErrorMessageEDT(this, errorString != null && errorString.length() > 0 ? msg + errorString : msg + e.getClass().getName());
			}				

		}
	}

	/**
	 * Append message to builder, preceded by a line break if needed.
	 *@param builder message builder
	 *@param message message; null is appended as "&lt;error&gt;"
	 */
	public static void appendMessage(final StringBuilder builder, final String message) {		
		// A line break is inserted only between messages, never before the first. Example: builder
		// "a", message " b " gives "a\nb".
		if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
			builder.append("\n");
		}
		builder.append(message != null ? message.trim() : "<error>");
	}

	@Override
	public void restoreSettings(final Object component) {
		table.restoreSettings(getSettingsSaverFor(component));		
	}

	@Override
	public void saveSettings(final Object component) {
		table.storeSettings(getSettingsSaverFor(component));
	}

	/**
	 * Get settings saver for specified component.
	 * @param component component
	 * @return settings saver
	 */
	private ISettingsSaver getSettingsSaverFor(final Object component) {
		// The key is the component's string form plus the suffix. For example, "Orders" becomes
		// "Orders_table_data_editor".
		return table.getSettingsSaver(component.toString() + settingsKeySuffix);
	}
	
	protected class CellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		private final DecimalFormat numberFormat = new DecimalFormat("#########,###,###.#######");
		
		public CellRenderer() {
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value == null) {
				return c;
			}
			if (c instanceof JLabel) {
				String columnName = table.getColumnName(column);
				// The column name is mapped to a field id the same way as in setData.
				IFieldMetaData md = fieldsMetaData != null ? fieldsMetaData.getFieldMetaDataById(nameMapping != null ? nameMapping.getFieldName(columnName) : columnName) : null;
				if (md != null) {
					Object valueDescr = md.getValueDescription(value.toString());
					// A blank description falls back to the raw value.
					if (valueDescr != null && valueDescr.toString().trim().length() == 0) {
						valueDescr = value;
					}
					if (valueDescr != null) {
						((JLabel) c).setText(valueDescr.toString());
					} else if (Value.isTypeNumeric(md.getType())) {						
						double dd = ((Value) value).doubleValue();
						((JLabel) c).setText(!Double.isNaN(dd) ? numberFormat.format(((Value) value).doubleValue()) : "");
					}
				}
			}
			return c;
		}	
		
	}
	
    private static class DelAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		private JTable table;
    	public DelAction(final JTable table) {
    		this.table = table;
    	}
		@Override
		public void actionPerformed(final ActionEvent e) {
			int r = table.getSelectedRow();
			int c = table.getSelectedColumn();
			table.setValueAt(null, r, c);
		}
		@Override 
		public boolean isEnabled() {
			// Enabled only when both a row and a column are selected and that cell is editable.
			int r = table.getSelectedRow();
			int c = table.getSelectedColumn();
			return r >= 0 && c >= 0 && table.isCellEditable(r, c);
		}   	
    }
	
	public static class VTableDataEditorTable extends VSortedTable {		
		private static final long serialVersionUID = 7127212018062482956L;
		
		public VTableDataEditorTable(final TableModel columnModel) {
			setModel(columnModel);
		}
		
		@Override
		public void scrollCellToVisible(final int row, final int column) {
		    // do nothing
		}
	}
        
	private static class EditorTableModel extends RowFilterTableModel {
		private static final long serialVersionUID = -3537082967273154733L;
		private INameMapping nameMapping;
		
		public EditorTableModel(final TableModel model) {
			super(model);
		}
		
		@Override
		protected ExpressionValueProvider createExpressionValueProvider() {
			return new ExpressionValueProvider() {
				@Override
				public Object getValue(final Object sourceColumnName) {
					// The name is passed through nameMapping.getColumnName before the value
					// lookup. Without a mapping it is used unchanged.
					return super.getValue(nameMapping != null ? nameMapping.getColumnName(sourceColumnName) : sourceColumnName);
				}
			};
		}

		/**
		 * Set name mapping.
		 * @param nameMapping column/field name mapping
		 */
		void setNameMapping(INameMapping nameMapping) {
			this.nameMapping = nameMapping;
		}
	}
	
	protected static class ColumnFilter implements VTable.IFilteringSearchColumnFilter {		
		private VSortedTable table;

		public ColumnFilter(final VSortedTable table) {
			this.table = table;
		}
		
		@Override
		public boolean isFilteringSearchEnabled(final int column, final Object defaultValue, final Class<?> columnClass) {
			// Filtering search is offered only for columns with no editable cell in any row. An
			// empty table allows it for every column.
			int rows = table.getRowCount();
			for (int i = 0; i < rows; ++i) {
				if (table.isCellEditable(i, column)) {
					return false;
				}
			}
			return true;
		}

	}

}
