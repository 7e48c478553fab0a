/*
 * Edits a list of component properties stored in an action's advanced parameters. Each property
 * either holds an explicit value or is marked to use the layout default. populateAdvancedParams
 * writes one Property element per entry, converting values with the converter registered for the
 * name, and applyAdvancedParams reads them back. A null value marks a default, is written as the
 * style provider's default string and is read back as null. preparePanel creates the editor that
 * both parameter methods use, so it must run before them.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.util.designer.PropertyRegistry;
import com.zalrizo.view.util.designer.StyleProvider;
import com.zalrizo.view.util.designer.propconvert.IPropertyConverter;
import com.zalrizo.view.util.designer.propconvert.PropertyConverterRegistry;
import com.zalrizo.view.util.designer.propconvert.PropertyParseException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class VSetComponentPropertiesActionEditor extends
		VAccessComponentActionEditor {
	private JPanel propertyValuePanel;
	private VSimplePropertiesEditor propertiesEditor;
	private JButton addPropertyButton;
	private JButton removePropertyButton;
	
	@Override
	protected <T> void populateAdvancedParams(XMLData advancedParams) {
		// Properties are written in map order; a name with no converter throws after earlier
		// properties have already been added to advancedParams.
		OrderedMap properties = this.propertiesEditor.getProperties();
		for (String propertyName : (Set<String>) properties.keySet()) {
			Object propertyValue = properties.get(propertyName);
			IPropertyConverter propertyConverter = PropertyConverterRegistry
			.getInstance().getConverter(propertyName);
			if (propertyConverter != null) {
				String stringValue = null;
				if (propertyValue != null) {
					stringValue = propertyConverter.propertyValueToString(
							propertyName, propertyValue);
				} else {
					// Null here means the row uses the layout default (see the model's
					// getProperties), so a special default string is written instead of a
					// converted value.
					stringValue = StyleProvider.getDefaultSpecialValue(propertyName);
				}
				XMLData propertyData = new XMLData();
				// Each property becomes its own small XML document rooted at a Property element
				// with a name attribute and a value attribute.
				propertyData.setDocumentRoot(propertyData.createNewElement("Property"));
				propertyData.setAttributeValue("propertyName", propertyName);
				propertyData.setAttributeValue("propertyValue", stringValue);
				advancedParams.addData(propertyData);
			} else {
				throw new RuntimeException("No converter for property '"
						+ propertyName + "'");
			}
		}
	}

	@Override
	protected void applyAdvancedParams(XMLData advancedParams) {
		// Values are gathered into a new map and handed over in one setProperties call, so the
		// editor's previous rows are replaced, not merged.
		OrderedMap<String,Object> newProperties = new OrderedMap<String, Object>();
		for (XMLData propertyData : advancedParams
				.getChildrenByTagName("Property")) {
			String name = propertyData.getAttributeStringValue("propertyName");
			String propertyValueString = propertyData.getAttributeStringValue("propertyValue", null);
			// Values with the default prefix are stored as null, which the model's setProperties
			// turns into a set default flag plus the registry default value.
			if (propertyValueString.startsWith("_Property.Default.")) {
				newProperties.put(name, null);
			} else {
				IPropertyConverter propertyConverter = PropertyConverterRegistry
				.getInstance().getConverter(name);
				if (propertyConverter != null) {
					try {
						Object propertyValue = propertyConverter
						.propertyStringToValue(name, propertyValueString);
						newProperties.put(name, propertyValue);
					} catch (PropertyParseException e) {
						// A value that fails to parse is logged and left out, so that property is
						// missing from the editor instead of stopping the load.
						GlobalSystem.getLogFacility().error().write("Could not parse property '"
								+ name + "' property value '" + propertyValueString + "'", e);
					}
				} else {
					// An unknown name, by contrast, aborts the whole load before setProperties,
					// leaving the editor unchanged.
					throw new RuntimeException("No converter for property '"
							+ name + "'");
				}
			}
		}
		this.propertiesEditor.setProperties(newProperties);
	}

	@Override 
	protected void preparePanel(){
		super.preparePanel();
		this.propertyValuePanel = createPropertyValuePanel();
		this.propertiesEditor = createPropertiesEditor();
		this.propertiesEditor.initialize();
		// This builds the Add button; createRemoveButton builds the Remove button.
		this.addPropertyButton = createAddButton();
		this.removePropertyButton = createRemoveButton();
		// Two rows with a 5 pixel gap stack Add above Remove; placing them in the north of
		// eastMainPanel keeps them at their preferred height at the top.
		JPanel buttonsPanel = new JPanel(new GridLayout(2,1,0,5));
		buttonsPanel.add(this.addPropertyButton);
		buttonsPanel.add(this.removePropertyButton);
		JPanel eastMainPanel = new JPanel(new BorderLayout());
		eastMainPanel.add(buttonsPanel, BorderLayout.NORTH);
		this.propertyValuePanel.add(this.propertiesEditor, BorderLayout.CENTER);
		this.propertyValuePanel.add(eastMainPanel, BorderLayout.EAST);
		// The table area sits at grid row 2, spans two columns and has full weights, so it grows
		// with the panel.
		getMainPanel().add(this.propertyValuePanel,  new GridBagConstraints(
				0, 2, 2, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));		
	
	}
	
	protected JPanel createPropertyValuePanel(){
		JPanel propertyValuePanel = new JPanel(new BorderLayout(5,0));
		propertyValuePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Properties"), BorderFactory.createEmptyBorder(5,5,5,5)));
		return propertyValuePanel;
	}
	
	
	protected VSimplePropertiesEditor createPropertiesEditor(){
		return new VPropertiesWithDefaultEditor();
	}
	
	private JButton createAddButton(){
		final JButton propertyNameBox = new JButton("Add");
		propertyNameBox.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// A new chooser is built for each click and limited to names not yet in the
				// editor, so the same name cannot be added twice.
				VPropertiesPanel propertyChooserPanel = new VPropertiesPanel();
				final VOKCancelContainerDialog dialog = VOKCancelContainerDialog.createDialog(
						getMainPanel(), "Choose property name", true, propertyChooserPanel);
				propertyChooserPanel.reinitialize(propertiesEditor.getProperties().keySet());
				dialog.setResizable(false);
				// Only OK adds the property, using the registry default value; the dialog is
				// disposed whichever way it closes.
				if (dialog.showModal() == JOptionPane.OK_OPTION) {
					String propertyName = propertyChooserPanel.getPropertyName();
					Object propertyValue = PropertyRegistry.getDefaultPropertyValue(propertyName);
					propertiesEditor.addProperty(propertyName, propertyValue);
				}
				dialog.dispose();
			}
		});
	
		return propertyNameBox;
	
	}
	
	private JButton createRemoveButton(){
		final JButton componentBox = new JButton("Remove");
		componentBox.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				VSetComponentPropertiesActionEditor.this.propertiesEditor.removeSelectedProperties();
			}
		});
	
		return componentBox;
	}
	
	/**
	 * Adds a Boolean Layout Default column whose values live in useDefaultFlags, one per row in
	 * row order. Each method that adds, removes or clears rows also updates that list, so its
	 * indexes stay aligned with the base model's rows.
	 */
	private static class PropertiesWithDefaultModel extends VSimplePropertiesEditor.PropertiesTableModel{
		private static final long serialVersionUID = 1L;
		private static final String LAYOUT_DEFAULT_COLUMN_NAME = "Layout Default";
	
		private List<Boolean> useDefaultFlags = new LinkedList<Boolean>();
	
		@Override
		protected String[] getColumnNames(){
			return new String[]{"Property",	"Value", LAYOUT_DEFAULT_COLUMN_NAME,};
		}
	
		@Override
		protected void setProperties(OrderedMap<String, Object> properties){
			// The map passed in is changed: each null entry gets its flag set and the registry
			// default put in, so the Value cell has a value to edit once the flag is cleared.
			this.useDefaultFlags = new ArrayList<Boolean>(properties.size());
			for (int i = 0; i < properties.size(); i++) {
				boolean useDefault = properties.getByIndex(i) == null;
				this.useDefaultFlags.add(useDefault);
				if (useDefault) {
					// Set the default value
					String propertyName = properties.getKey(i);
					properties.put(propertyName, PropertyRegistry.getDefaultPropertyValue(propertyName));
				}
			}
			super.setProperties(properties);
		}
	
		@Override
		protected OrderedMap<String, Object> getProperties(){
			// Reverses setProperties: flagged rows come back as null, e.g. rows A (flagged) and B
			// (not) give A=null and B with its value.
			OrderedMap<String, Object> properties = super.getProperties();
			for (int i = 0; i < properties.size(); i++) {
				if (this.useDefaultFlags.get(i)) {
					properties.put(properties.getKey(i), null);
				}
			}
			return properties;
		}
	
		@Override
		protected void addProperty(String propertyName, Object propertyValue) {
			// New rows start flagged, so a freshly added property uses the layout default until
			// its box is cleared.
			this.useDefaultFlags.add(true);
			super.addProperty(propertyName, propertyValue);
		}
	
		@Override
		protected void removePropertiesWithIndexes(int[] indexes) {
			// Removing from the highest index down keeps lower indexes valid; e.g. [3,1] is sorted
			// to [1,3], then 3 and 1 are removed. Because indexes[i] is an int, List.remove
			// removes by position here.
			Arrays.sort(indexes);
			for (int i = indexes.length - 1; i >= 0; i--) {
				this.useDefaultFlags.remove(indexes[i]);
			}
			super.removePropertiesWithIndexes(indexes);
		}
	
		@Override
		protected void clear() {
			super.clear();
			this.useDefaultFlags.clear();
		}
	
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (isDefaultColumn(columnIndex)) {
				return Boolean.class;
			} else {
				return super.getColumnClass(columnIndex);
			}
		}
	
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (isValueColumn(columnIndex)) {
				// The Value cell is read-only while its row uses the default; other columns follow
				// the base rules.
				return !this.useDefaultFlags.get(rowIndex);
			} else {
				return super.isCellEditable(rowIndex, columnIndex);
			}
		}
	
		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			if (isDefaultColumn(columnIndex)) {
				this.useDefaultFlags.set(rowIndex, (Boolean) value);
				// This single-cell update on the flag column is the event the editor's listener
				// watches for.
				fireTableCellUpdated(rowIndex, columnIndex);
			} else {
				super.setValueAt(value, rowIndex, columnIndex);
			}
		}
	
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (isDefaultColumn(columnIndex)) {
				return this.useDefaultFlags.get(rowIndex);
			} else {
				return super.getValueAt(rowIndex, columnIndex);
			}
		}
	
		@Override
		protected boolean isPropertyEnabled(int row) {
			// A row counts as enabled only if the base model enables it and its default box is
			// clear.
			return super.isPropertyEnabled(row)
					&& !(Boolean) getValueAt(row, getColumnIndex(LAYOUT_DEFAULT_COLUMN_NAME));
		}
	
		protected boolean isDefaultColumn(int column) {
			// The column is found by its name, not by a fixed index.
			return LAYOUT_DEFAULT_COLUMN_NAME.equals(getColumnName(column));
		}
	
		boolean isUseDefaultSelected(int rowIndex) {
			return this.useDefaultFlags.get(rowIndex);
		}
	}
	
	/**
	 * Plugs the default-aware model and renderer into the base editor through its factory methods.
	 */
	static class VPropertiesWithDefaultEditor extends VSimplePropertiesEditor {
		private static final long serialVersionUID = 1L;
	
		@Override
		protected PropertiesTableModel createPropertiesTableModel() {
			PropertiesTableModel model = new PropertiesWithDefaultModel();
			model.addTableModelListener(new TableModelListener() {
				
				public void tableChanged(TableModelEvent e) {
					// Column 2 is the Layout Default column, matching the single-cell event fired
					// by setValueAt.
					if (e.getType() == TableModelEvent.UPDATE
							&& e.getFirstRow() == e.getLastRow()
							&& e.getColumn() == 2) {
						// If checkbox for 'Layout default' column was clicked then redraw all row. 
						getTable().repaint();
					}
				}
			});
			return model;
		}
	
		@Override
		protected VPropertiesMultiformRenderer createTableCellRenderer() {
			return new VPropertiesWithDefaultRenderer();
		}
	
		static class VPropertiesWithDefaultRenderer extends VPropertiesMultiformRenderer {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int rowNumber, int column) {
	
				// Only the Value column of a flagged row counts as default; the second cast runs
				// only for that column and relies on the model from createPropertiesTableModel.
				boolean useDefault = ((PropertiesTableModel) table.getModel())
				.isValueColumn(column)
				&& ((PropertiesWithDefaultModel) table.getModel())
				.isUseDefaultSelected(rowNumber);
				if (useDefault) {
					// Set value to null so the actual value is not rendered.
					value = null;
				}
	
				Component component = super.getTableCellRendererComponent(table,
						value, isSelected, hasFocus, rowNumber, column);
				
				// The text is replaced only when the base renderer returns a JLabel; other
				// components just receive the null value.
				if (useDefault && component instanceof JLabel) {
					((JLabel) component).setText("<layout default>");
				}
	
				return component;
			}
	
		}
	
	}
}
