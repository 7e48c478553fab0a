/*
 * A Swing panel that lists named properties in a sorted two-column table (name, value) and lets
 * the user edit each value with an editor picked from the value's runtime class. prepare builds
 * the whole panel: it registers editors and renderers, creates a table whose every cell goes
 * through one multiform editor and one multiform renderer, and creates two models. The live model
 * backs the table, and a second model holds a snapshot that getModifiedProperties compares
 * against. Single-row updates in the live model are forwarded to the properties-changed listeners.
 * initialize must be called before any other method, because the fields stay null until prepare
 * runs.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.VMultiformEditor;
import com.zalrizo.view.VMultiformRenderer;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.editors.VDoubleEditor;
import com.zalrizo.view.editors.VSimpleColorEditor;
import com.zalrizo.view.editors.VTreeComboBoxComponentEditor;
import com.zalrizo.view.editors.VValueCellEditor;
import com.zalrizo.view.html.HTMLUtils;
import com.zalrizo.view.settings.ISettingsSaver;
import com.zalrizo.view.util.designer.FontStyle;
import com.zalrizo.view.util.designer.propeditors.VConfiguratorEditorValueDescription;
import com.zalrizo.view.util.designer.propeditors.VDoubleRenderer;
import com.zalrizo.view.util.designer.propeditors.VFontStyleTableCellEditor;
import com.zalrizo.view.util.designer.propeditors.VMultilineStringEditor;
import com.zalrizo.view.util.designer.propeditors.VMultilineStringEditorPanel;
import com.zalrizo.view.util.designer.propeditors.VNumberFormatCellEditor;
import com.zalrizo.view.util.designer.propeditors.VScriptValueEditor;
import com.zalrizo.view.util.designer.propeditors.VSelectedValueEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeModel;

public class VSimplePropertiesEditor extends JPanel implements IStorableComponent {

	private static final long serialVersionUID = 1L;	
	/**
	 * Shown in place of a Double.NaN value; since it is a String, the renderer then passes it
	 * through the same HTML-to-text conversion as any other string.
	 */
	private static final String emptyValueText = "&lt;empty&gt;";
	/**
	 * Appended to the object given to restoreSettings and saveSettings to form the table settings
	 * key, so an object "x" yields "x_properties_editor".
	 */
	private static final String settingsKeySuffix = "_properties_editor"; 

	private PropertiesTableModel propertiesModel;
	/**
	 * Never shown in the table; it is set together with the live model by setProperties and
	 * renewOldModel and serves as the baseline for getModifiedProperties.
	 */
	private PropertiesTableModel oldPropertiesModel;
	private VSortedTable table;
	private PropertiesMultiformEditor multiformEditor;
	private VPropertiesMultiformRenderer multiformRenderer;
	private List<ActionListener> propertiesChangedListeners;
	protected VConfiguratorEditorValueDescription configuratorEditor_;

	/**
	 * Stored in the editor, which passes the set to any VScriptValueEditor each time editing
	 * starts.
	 */
	public void setAllComponents(Set<String> components) {
		multiformEditor.setAllComponentIds(components);
	}
	
	/**
	 * The only caller of prepare; every other method dereferences fields that prepare creates, so
	 * this must run first.
	 */
	public final void initialize() {
		prepare();
    }

	public void setSelectedComponentsProvider(ISelectedComponentsProvider list) {
		configuratorEditor_.setSelectedComponentsProvider(list);
	}
	
	/**
	 * Order matters: configuratorEditor_ must exist before registerAdditionalCellEditorInstances
	 * registers it, and the editor and renderer must exist before the register hooks dereference
	 * them.
	 */
	protected void prepare() {
		configuratorEditor_ = new VConfiguratorEditorValueDescription();
		propertiesChangedListeners = new ArrayList<ActionListener>();
		// Column 1 is the value column under the default column names.
		multiformEditor = new PropertiesMultiformEditor(1);
		registerAdditionalCellEditorClasses();
		registerAdditionalCellEditorInstances();
		multiformRenderer = createTableCellRenderer();
		registerAdditionalCellRenderers();
		// Every cell returns the same editor and renderer, which dispatch on the value's class;
		// whether a cell may be edited is still decided by the model's isCellEditable.
		table = new VSortedTable() {
			private static final long serialVersionUID = -7951862599989975401L;

			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				return multiformEditor;
			}

			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				return multiformRenderer;
			}

		};
		table.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				super.keyPressed(e);
				// The key is consumed so the table does not also act on it; only rows named
				// Minimum or Maximum are reset, to NaN, which the renderer then shows as the empty
				// text.
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					e.consume();
					// Clear value for Minimum and Maximum properties if exist
					String propertyName = getSelectedPropertyName();
					if (propertyName != null && ("Minimum".equals(propertyName)
							|| "Maximum".equals(propertyName))) {
						setPropertyValue(propertyName, Double.NaN);						
					}
				}
			}

		});
		// Both models come from the same factory, so a subclass's model type applies to the
		// snapshot as well.
		propertiesModel = createPropertiesTableModel();
		oldPropertiesModel = createPropertiesTableModel();
		table.setModel(propertiesModel);
		table.getTableHeader().setReorderingAllowed(false);
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);

		propertiesModel.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				for (ActionListener listener : propertiesChangedListeners) {
					// setValueAt and setPropertyValue fire single-cell updates, which notify the
					// listeners. fireTableDataChanged reports rows 0 to Integer.MAX_VALUE, so
					// setProperties, addProperty, removal and clear notify no one. Listeners
					// receive a null event.
					if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() == e.getLastRow()) {
						listener.actionPerformed(null);
					}
				}
			}

		});
	}

	/**
	 * Double values get the non-negative editor, so every Double property has a minimum of 0.0 in
	 * the editor.
	 */
	protected void registerAdditionalCellEditorClasses() {
		registerEditorClass(Color.class, VSimpleColorEditor.class);
		registerEditorClass(SelectedValue.class, VSelectedValueEditor.class);
		registerEditorClass(FontStyle.class, VFontStyleTableCellEditor.class);
		registerEditorClass(TreeModel.class, VTreeComboBoxComponentEditor.class);
		registerEditorClass(NumberFormat.class, VNumberFormatCellEditor.class);
		registerEditorClass(Double.class, VNonNegativeDoubleEditor.class);
		registerEditorClass(ScriptValue.class, VScriptValueEditor.class);
	}

	/**
	 * The very instance kept in configuratorEditor_ handles Configurator values, so
	 * setSelectedComponentsProvider reaches the editor in use.
	 */
	protected void registerAdditionalCellEditorInstances() {
		registerEditor(Configurator.class, configuratorEditor_);
	}
	
	protected void registerAdditionalCellRenderers() {
		registerRenderer(FontStyle.class, new VFontStyleTableCellEditor());
		registerRenderer(ScriptValue.class, new VScriptValueEditor());
		registerRenderer(Double.class, new VDoubleRenderer());
		registerRenderer(TreeModel.class, new VTreeComboBoxComponentEditor());
		registerRenderer(NumberFormat.class, new VNumberFormatCellEditor());
	}
	
	protected void registerEditorClass(Class<?> type, Class<? extends TableCellEditor> editorClass) {
		multiformEditor.registerCustomEditorClass(type, editorClass);
	}

	protected void registerEditor(Class<?> type, TableCellEditor editor) {
		multiformEditor.addEditor(type, editor);
	}

	protected void registerRenderer(Class<?> type, TableCellRenderer rendeder) {
		multiformRenderer.addRenderer(type, rendeder);
	}
	
	void setMultiLineTextEditingMode(boolean enable) {
		multiformEditor.setMultilineMode(enable);
	}

	/**
	 * getPropertyRowIndex gives a model index and setSelectedModelRows takes model rows, so the
	 * new row is selected correctly even while the table is sorted.
	 */
	protected void addProperty(String name, Object value) {
		propertiesModel.addProperty(name, value);
		getTable().setSelectedModelRows(new int[] {propertiesModel.getPropertyRowIndex(name)});
	}

	/**
	 * Both models receive the same content and have their disabled sets cleared, so
	 * getModifiedProperties returns an empty map right after this call.
	 */
	protected void setProperties(OrderedMap<String, Object> properties) {
		propertiesModel.setProperties(properties);
		oldPropertiesModel.setProperties(properties);
	}
	
	OrderedMap<String, Object> getProperties() {
		return propertiesModel.getProperties();		
	}
	
	/**
	 * Walks the snapshot in order and keeps each name whose old value is non-null and not equal to
	 * the live value, paired with the live value. Example: snapshot {A=1, B=null}, live {A=2, B=5}
	 * gives {A=2}; B is skipped because its old value is null. Names added after the snapshot
	 * never appear. The temporary model only serves to build the returned OrderedMap.
	 */
	public OrderedMap<String, Object> getModifiedProperties() {
		PropertiesTableModel model = new PropertiesTableModel();
		for (Map.Entry<String, Object> property: oldPropertiesModel.getProperties().entrySet()) {
			if (property.getValue() != null && !property.getValue().equals(propertiesModel.getProperties().get(property.getKey()))) {
				model.addProperty(property.getKey(), propertiesModel.getProperties().get(property.getKey()));
			}
		}		
		return model.getProperties();
	}
	
	/**
	 * With no selected row the key of the single entry is null.
	 */
	public OrderedMap<String, Object> getSelectedProperty() {
		OrderedMap<String, Object> selectedProperty = new OrderedMap<String, Object>();
		selectedProperty.put(getSelectedPropertyName(), propertiesModel.getPropertyValue(getSelectedPropertyName()));
		return selectedProperty;		
	}

	/**
	 * Makes the current values the new baseline, so getModifiedProperties reports only changes
	 * made after this call.
	 */
	void renewOldModel() {
		oldPropertiesModel.setProperties(propertiesModel.getProperties());		
	}
	
	void removeSelectedProperties() {
		// Selected rows are view indexes and are converted to model indexes, because sorting can
		// reorder them.
		int[] selectedRows = table.getSelectedRows();
		if (selectedRows == null || selectedRows.length == 0) {
			return;
		} 
		int[] selectedModelRows = new int[selectedRows.length]; 
		for (int i = 0; i < selectedRows.length; i++) {
			selectedModelRows[i] = table.convertScreenRowToModel(selectedRows[i]);
		}
		propertiesModel.removePropertiesWithIndexes(selectedModelRows);
	}

	boolean hasSelectedRows() {
		return table.getSelectedRows().length > 0;
	}

	/**
	 * The model fires no event for the enabled state, so the repaint is what makes the greyed rows
	 * appear.
	 */
	void setPropertiesEnabled(Set<String> properties, boolean enabled) {
		for (String property : properties) {
			propertiesModel.setPropertyEnabled(property, enabled);
		}
		table.repaint();
	}

	/**
	 * Changes only what the renderer displays; the model value and getModifiedProperties are
	 * unaffected.
	 */
	void setPropertyValueToRender(String property, Object value) {
        multiformRenderer.setPropertyValueToRender(property, value);
	}

	void removePropertyFromRender(String property) {
		multiformRenderer.removePropertyFromRender(property);
	}

	void clearPropertyValuesToRender() {
		multiformRenderer.clearPropertyValuesToRender();
	}

	void setAllPropertiesEnabled() {
		propertiesModel.setAllPropertiesEnabled();
		table.repaint();
	}

	void clearProperties() {
		propertiesModel.clear();
	}

	void setPropertyValue(String property, Object value) {
		propertiesModel.setPropertyValue(property, value);
	}

	Object getPropertyValue(String property) {
		return propertiesModel.getPropertyValue(property);
	}

	boolean containsProperty(String property) {
		return propertiesModel.containsProperty(property);
	}

	void addPropertiesChangedListener(ActionListener listener) {
		propertiesChangedListeners.add(listener);
	}

	void addListSelectionListener(ListSelectionListener listener) {
		table.getSelectionModel().addListSelectionListener(listener);
	}

	void removeListSelectionListener(ListSelectionListener listener) {
		table.getSelectionModel().removeListSelectionListener(listener);
	}

	protected final VSortedTable getTable() {
		return table;
	}

	protected final PropertiesTableModel getPropertiesTableModel() {
		return propertiesModel;
	}

	protected PropertiesTableModel createPropertiesTableModel() {
		return new PropertiesTableModel();
	}

	protected VPropertiesMultiformRenderer createTableCellRenderer() {
		return new VPropertiesMultiformRenderer();
	}

	/**
	 * Reads model column 0, which is the property column only while getColumnNames keeps it first;
	 * a negative row means no selection and yields null.
	 */
	protected String getSelectedPropertyName() {
		int row = table.getSelectedModelRow();
		Object property = row >= 0 ? propertiesModel.getValueAt(row, 0) : null;
		return property != null ? property.toString() : null;
	}
	
	private ISettingsSaver getSettingsSaver(Object object) {
		return table.getSettingsSaver(object + settingsKeySuffix);
	}

	@Override
	public void restoreSettings(Object object) {
		table.restoreSettings(getSettingsSaver(object));
	}

	@Override
	public void saveSettings(Object object) {
		table.storeSettings(getSettingsSaver(object));
	}
	
	private static class PropertiesMultiformEditor extends VMultiformEditor {
		private Set<String> allComponentIds;
		private boolean multilineMode = false;
		private VMultilineStringEditor multilineEditor;

		private PropertiesMultiformEditor(int columnToEdit) {
			super(columnToEdit);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column, boolean withCustomRendering) {
			if (value != null && value.getClass() == String.class) {
				Object key = table.getValueAt(row, table.getColumnModel().getColumnIndex(PropertiesTableModel.COLUMN_NAME_PROPERTY));
				if ("ToolTip".equals(key) || ("Text".equals(key) && multilineMode)) {
					VMultilineStringEditor editor = getMultilineEditor();
					setCurrentEditor(editor);
					return editor.getTableCellEditorComponent(table, value, isSelected, row, column);
				}
			}
			setCurrentEditor(value != null ? getEditor(value.getClass(), withCustomRendering) : getEditor(Object.class, withCustomRendering));
			TableCellEditor editor = getCurrentEditor();
			// The component ids are refreshed every time editing starts, so the latest set from
			// setAllComponents is used.
			if (editor instanceof VScriptValueEditor) {
				((VScriptValueEditor)editor).setAllComponentIds(allComponentIds);
			}
			// Only VValueCellEditor instances receive the withCustomRendering flag; other editors
			// get the standard Swing call.
			return editor instanceof VValueCellEditor ? 
					((VValueCellEditor)editor).getTableCellEditorComponent(table, value, isSelected, row, column, withCustomRendering)
					: editor.getTableCellEditorComponent(table, value, isSelected, row, column);

		}		

		public void setAllComponentIds(Set<String> allComponentIds) {
			this.allComponentIds = allComponentIds;
		}
		
		public void setMultilineMode(boolean multilineMode) {
			this.multilineMode = multilineMode;
		}

		/**
		 * Created once on first use and reused for every later multiline edit.
		 */
		private VMultilineStringEditor getMultilineEditor() {
			if (multilineEditor == null) {
				multilineEditor = new VMultilineStringEditor(new VMultilineStringEditorPanel());
			}
			return multilineEditor;
		}

	}
	
	/**
	 * Table cell renderer that can display, for a property, a value other than
	 * the one in the model, as defined with
	 * setPropertyValueToRender(String property, Object value).
	 */
	protected static class VPropertiesMultiformRenderer extends VMultiformRenderer {
		private Map<String, Object> valuesToRender = new HashMap<String, Object>();

		public VPropertiesMultiformRenderer() {
			super();
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			PropertiesTableModel model = (PropertiesTableModel) table.getModel(); 
			if (model.isValueColumn(column) && !valuesToRender.isEmpty()) {
				String key = (String) table.getValueAt(row, table.getColumnModel().getColumnIndex(PropertiesTableModel.COLUMN_NAME_PROPERTY));
				if (valuesToRender.containsKey(key)) {
					value = valuesToRender.get(key);
				}
			}
			// Double.equals compares bit patterns, so NaN equals NaN here, unlike with ==.
			if(value != null && value.equals(Double.NaN)) {
				value = emptyValueText;
			}
			if (value instanceof String) {
				value = HTMLUtils.convertHtmlToText(value.toString());
			}
			Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (table instanceof VTable) {
				row = ((VTable) table).convertScreenRowToModel(row);
			}
			// A disabled property greys out both its name cell and its value cell.
			if ((model.isPropertyColumn(column) || model.isValueColumn(column)) && !model.isPropertyEnabled(row)) {
				renderer.setEnabled(false);
			} else {
				renderer.setEnabled(true);
			}
			return renderer;
		}

		void setPropertyValueToRender(String property, Object value) {
			valuesToRender.put(property, value);
		}

		void removePropertyFromRender(String property) {
			valuesToRender.remove(property);
		}

		void clearPropertyValuesToRender() {
			valuesToRender.clear();
		}

	}

	/**
	 * Row order is the insertion order of the properties map. Disabled state is kept by name, so
	 * it survives reordering, but setProperties and clear reset it.
	 */
	static class PropertiesTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		protected static final String COLUMN_NAME_PROPERTY = "Property";
		protected static final String COLUMN_NAME_VALUE = "Value";

		private String[] columnNames;
		private Set<String> disabledProperties;
		private OrderedMap<String, Object> properties = new OrderedMap<String, Object>();

		PropertiesTableModel() {
			columnNames = getColumnNames(); 
			disabledProperties = new HashSet<String>();
		}
		
		/**
		 * Called from the constructor, so an override must not rely on fields of its own subclass,
		 * which are not yet set at that point.
		 */
		protected String[] getColumnNames() {
			return new String[] {COLUMN_NAME_PROPERTY, COLUMN_NAME_VALUE};			
		}

		protected boolean isValueColumn(int column) {
			return COLUMN_NAME_VALUE.equals(getColumnName(column));
		}
		
		protected boolean isPropertyColumn(int column) {
			return COLUMN_NAME_PROPERTY.equals(getColumnName(column));
		}
		
		protected int getColumnIndex(String columnName) {
			return UtilityFunctions.indexOfInArray(columnName, columnNames);
		}
		
		/**
		 * Disabled names are dropped because the new content may not contain them.
		 */
		protected void setProperties(OrderedMap<String, Object> propertyList) {
			disabledProperties.clear();
			properties = new OrderedMap<String, Object>(propertyList);			
			fireTableDataChanged();
		}

		/**
		 * Fires no table event; callers repaint the table themselves.
		 */
		protected void setPropertyEnabled(String property, boolean enabled) {
			if (enabled) {
				disabledProperties.remove(property);
			} else {
				disabledProperties.add(property);
			}
		}

		protected boolean isPropertyEnabled(int row) {
			String property = properties.getKey(row);
			return !disabledProperties.contains(property);
		}
		
		protected void setAllPropertiesEnabled() {
			disabledProperties.clear();
		}

		/**
		 * A null name is added through add rather than put.
		 */
		protected void addProperty(String property, Object value) {
			if (property != null) {
				properties.put(property, value);
			} else {
				properties.add(null, null);
			}
			fireTableDataChanged();
		}

		/**
		 * The caller's array is sorted in place and removal runs from the highest index down, so
		 * earlier removals do not shift indexes still to come. Example: [3, 1] becomes [1, 3],
		 * then row 3 is removed, then row 1. Out-of-range indexes are ignored.
		 */
		protected void removePropertiesWithIndexes(int[] propertiesToRemove) {
			Arrays.sort(propertiesToRemove);
			for (int i = propertiesToRemove.length - 1; i >= 0; i--) {
				int propertyIndex = propertiesToRemove[i];
				if (propertyIndex >= 0 && propertyIndex < properties.size()) {
					properties.remove(propertyIndex);
				}
			}
			fireTableDataChanged();
		}

		/**
		 * Integer.MIN_VALUE is the not-found result of indexOfKey, so an unknown name is ignored
		 * and fires nothing; a known name fires a single-cell update that reaches the
		 * properties-changed listeners.
		 */
		protected void setPropertyValue(String property, Object value) {
			int rowIndex = getPropertyRowIndex(property);
			if (rowIndex != Integer.MIN_VALUE) {
				properties.put(property, value);
				fireTableCellUpdated(rowIndex, getColumnIndex(COLUMN_NAME_VALUE));
			}
		}

		protected int getPropertyRowIndex(String property) {
			return properties.indexOfKey(property); 
		}

		protected Object getPropertyValue(String property) {
			if (properties.indexOfKey(property) != Integer.MIN_VALUE) {
				return properties.get(property);
			}
			return null;
		}

		protected boolean containsProperty(String property) {
			return properties.containsKey(property);
		}

		/**
		 * Returns a new OrderedMap on each call.
		 */
		protected OrderedMap<String, Object> getProperties() {
			return new OrderedMap<String, Object>(properties);
		}

		protected void clear() {
			properties.clear();
			disabledProperties.clear();
			fireTableDataChanged();
		}

		@Override
		public String getColumnName(int index) {
			return columnNames[index];
		}

		/**
		 * A value cell is editable unless its property is disabled; name cells never are; any
		 * other column a subclass adds is editable.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (isValueColumn(columnIndex)) {
				return !disabledProperties.contains(getValueAt(rowIndex, getColumnIndex(COLUMN_NAME_PROPERTY)));
			}
			return !isPropertyColumn(columnIndex); 
		}

		/**
		 * The row's name is kept and only its value replaced; edits to any other column are
		 * ignored.
		 */
		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			if (isValueColumn(columnIndex)) {
				String property = properties.getKey(rowIndex);
				properties.put(property, value);
				fireTableCellUpdated(rowIndex, columnIndex);
			}			
		}

		@Override
		public int getRowCount() {
			return properties.size();
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (isPropertyColumn(columnIndex)) {
				return properties.getKey(rowIndex);
			} else if (isValueColumn(columnIndex)) {
				return properties.getByIndex(rowIndex);
			}
			// Reached only for a column that is neither the property nor the value column.
			throw new IllegalStateException("Wrong column " + columnIndex);
		}

	}

	/**
	 * A Double editor whose component rejects values below 0.0.
	 */
	public static class VNonNegativeDoubleEditor extends VDoubleEditor {
		private static final long serialVersionUID = 1L;	
		public VNonNegativeDoubleEditor() {
			super();
			getEditorComponent().setMinimumValue(0.0);
		}
	}
	
}
