package com.zalrizo.view.defaulting.condition;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.actions.DefaulterSwitchAction;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterCase;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterCase;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterCase.CaseType;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDefaultValueEditorComponent;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.VValueEditor;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class is used as visual representation of a case of a switch action.
 * This editor provides possibility to edit the case values,
 * and allows to choose one of declared case types.
 * 
 * @see DefaulterSwitchAction
 */
public class VCaseEditorPanel extends JPanel implements IVValidateable {

	private static final long serialVersionUID = 1L;
		
	private DefaulterSwitchAction switchAction;
	private IDefaulterCaseEditor currentEditor;
	private Map<CaseType, IDefaulterCaseEditor> editors;	
	private IFieldsMetaData fieldsMetaData;
	private VComboBox<IDefaulterCaseEditor> editorComboBox;	
	private boolean mayBeUnconditional = true;
	
	/**
	 * Constructs new instance of this class with specified meta data to use for value editors.
	 * 
	 * @param fieldsMetaData field meta data to use for editors.
	 */
	public VCaseEditorPanel(IFieldsMetaData fieldsMetaData) {
		// Combo entries follow this map's order, so the order in registerEditors decides which
		// editor is at index 0.
		this.editors = new OrderedMap<CaseType, IDefaulterCaseEditor>();
		// Must be set before registerEditors: the multiple-values editor reads fieldsMetaData
		// while it is built.
		this.fieldsMetaData = fieldsMetaData;
		registerEditors();
		// Needs the editors registered first, since the combo is filled from them and
		// updateCaseEditor reads its selection.
		preparePanel();		
	}
	
	/**
	 * Setups specified switch action for this editor.
	 * 
	 * @param switchAction switch action to be edited by this editor.
	 */
	public void setSwitchAction(final DefaulterSwitchAction switchAction) {
		this.switchAction = switchAction;
		// Reruns the editor update, which clears the current editor and applies the meta data of
		// the new switch field.
		updateCaseEditor();
	}		
	
	/**
	 * Setups {@link IDefaulterCase} for this case editor 
	 * 
	 * @param defaulterCase case to set.
	 */
	public void setCase(IDefaulterCase defaulterCase) {
		CaseType type = defaulterCase != null ? defaulterCase.getType() : null;
		IDefaulterCaseEditor editor = getEditor(type);
		// Unconditional is selected only when allowed; otherwise the first entry in the combo is
		// used.
		if (type == CaseType.Unconditional && mayBeUnconditional || type != CaseType.Unconditional) {
			this.editorComboBox.setSelectedItem(editor);
		} else {
			this.editorComboBox.setSelectedIndex(0);			
		} 
		// Selecting may run updateCaseEditor through the combo listener, which clears the editor,
		// so the case is applied only after selecting.
		currentEditor.setCase(defaulterCase);		
	}
		
	/**
	 * Returns {@link IDefaulterCase} object that is represented by this editor.
	 * 
	 * @return case edited by this editor.
	 */
	public IDefaulterCase getCase() {		
		return currentEditor.getCase();
	}
	
	/**
	 * Sets a flag indicating, whether it is possible to choose unconditional case for this type of editor.
	 * 
	 * @param mayBeUnconditional a flag indicating whether unconditional case is valid for this editor.
	 */
	public void setMayBeUnconditional(boolean mayBeUnconditional) {
		this.mayBeUnconditional = mayBeUnconditional;
		// Rebuilds the entries so the unconditional editor is listed only when allowed.
		this.editorComboBox.setModel(new DefaultComboBoxModel<>(getComboboxValues()));
	}
	
	/**
	 * Returns identifier of a field, that is set for a switch,
	 * that uses this case.
	 * 
	 * @return identifier of a field, that is set for a switch, that uses this case.
	 */
	private String getSelectedFieldId() {
		// Null while no switch action is set; the next two methods then yield null meta data and
		// type 0.
		return switchAction != null ? switchAction.getValueProvider().getFieldId() : null;
	}
	
	/**
	 * Returns meta data of a field, that is set for a switch,
	 * that uses this case 
	 *  
	 * @return meta data of a field, that is set for a switch, that uses this case.
	 */
	private IFieldMetaData getSelectedFieldMetaData() {
		String fieldId = getSelectedFieldId();
		return fieldId != null ? this.fieldsMetaData.getFieldMetaDataById(fieldId) : null;
		 
	}
	
	/**
	 * Returns type of a field, that is set for a switch,
	 * that uses this case.
	 * 
	 * @return type of a field, that is set for a switch, that uses this case
	 */
	private int getSelectedFieldType() {
		IFieldMetaData metaData = getSelectedFieldMetaData();
		return metaData != null ? metaData.getType() : 0;
	}
	
	/**
	 * Called as part of panel creation process.
	 * Registers editor for each case type.
	 */
	protected void registerEditors() {
		this.editors.put(CaseType.Unconditional, new VUnconditionalCaseEditor());
		this.editors.put(CaseType.SingleValue, new VSingleValueCaseEditor());
		this.editors.put(CaseType.MultipleValues, new VMultipleValuesCaseEditor());
	}
	
	/**
	 * Returns values for combo-box of case types.
	 * 
	 * @return values for combo-box of case types.
	 */
	protected IDefaulterCaseEditor[] getComboboxValues() {
		IDefaulterCaseEditor[] values = this.editors.values().toArray(new IDefaulterCaseEditor[this.editors.size()]);
		if (!this.mayBeUnconditional) {
			values = UtilityFunctions.excludeFromArray(values, new IDefaulterCaseEditor[] {getEditor(CaseType.Unconditional)});
		}
		return values;
	}
	
	/**
	 * Called to prepare panel.
	 */
	protected void preparePanel() {
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" Case "), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		this.editorComboBox = createConditionTypeComboBox();
		updateCaseEditor();
		add(new JLabel("Perform actions:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0));
		add(this.editorComboBox, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0));	
	}
	
	/**
	 * Creates and returns combo-box for selection of case type.
	 * 
	 * @return combo-box for selection of case type.
	 */
	protected VComboBox<IDefaulterCaseEditor> createConditionTypeComboBox() {
		VComboBox<IDefaulterCaseEditor> comboBox = new VComboBox<IDefaulterCaseEditor>(getComboboxValues()); 
		// updateCaseEditor uses the selected item without a null check, so null selection is
		// turned off.
		comboBox.setNullSelectionAllowed(false);
		comboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateCaseEditor();

			}
		});
		return comboBox;
	}
	
	/**
	 * Updates case editor component.
	 */
	protected void updateCaseEditor() {
		if (this.currentEditor != null) {
			// The old editor must go first, because the new one takes the same grid cell.
			remove(this.currentEditor.getEditorComponent());
		}
		this.currentEditor = (IDefaulterCaseEditor) this.editorComboBox.getSelectedItem();
		// Cleared before the meta data is set, so switching types never carries old values over.
		this.currentEditor.clear();
		this.currentEditor.setFieldMetadata(getSelectedFieldMetaData());
		add(this.currentEditor.getEditorComponent(), new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		// Needed because components are swapped after the panel may already be shown.
		revalidate();
		repaint();
	}
		
	/**
	 * Returns current registered editor for the specified case type.
	 * 
	 * @param caseType case type which editor is returned.
	 * @return editor registered for the case type, or null if there is none.
	 */
	protected IDefaulterCaseEditor getEditor(IDefaulterCase.CaseType caseType) {
		return this.editors.get(caseType);
	}
	
	public boolean isValidData() {		
		// With no editor yet, the panel counts as valid.
		return currentEditor  != null ? this.currentEditor.isValidData() : true;
	}
	
	/**
	 * Holds no state: the case it returns always has null values, and input from setCase, clear
	 * and setFieldMetadata is ignored.
	 */
	private static class VUnconditionalCaseEditor extends JPanel implements IDefaulterCaseEditor {
		
		private static final long serialVersionUID = 1L;

		public static final String IDENTIFIER = "unconditionally";

		VUnconditionalCaseEditor() {
		}

		public boolean isValidData() {
			return true;
		}

		public IDefaulterCase getCase() {
			return new DefaulterCase(null, CaseType.Unconditional);
		}

		public void setCase(IDefaulterCase defaulterCase) {			
		}

		public void clear() {			
		}

		public Container getEditorComponent() {
			return this;
		}

		public void setFieldMetadata(IFieldMetaData fieldMetaData) {			
		}

		/**
		 * This method returns string identifier of editor as its string representation.
		 *
		 * @return identifier as string representation of this object.
		 */
		@Override
		public String toString() {
			return IDENTIFIER;
		}
	}
	
	/**
	 * Non-static because values are typed with the field type of the outer switch.
	 */
	private class VSingleValueCaseEditor extends JPanel implements IDefaulterCaseEditor {
		
		private static final long serialVersionUID = 1L;

		private IFieldMetaData fieldMetaData;

		private VDefaultValueEditorComponent valueEditor;
	
		public static final String IDENTIFIER = "if value equals to";
		
		public VSingleValueCaseEditor() {
			prepare();
		}
		
		protected void prepare() {
			setLayout(new GridBagLayout());
			this.valueEditor = new VDefaultValueEditorComponent();
			// Blank input is accepted while typing; isValidData reports it instead.
			this.valueEditor.setEmptyInputAllowed(true);
			add(new JLabel("Value:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(5, 5, 0, 5), 0, 0));
			add(valueEditor, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(5, 5, 0, 0), 0, 0));			
		}

		/**
		 * Shows an error dialog as a side effect when it returns false.
		 */
		public boolean isValidData() {			
			if (this.valueEditor.getValue() == null || ((Value)this.valueEditor.getValue()).isNull()) {
				JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this),
					  "Value can not be empty.", "Error",
					  JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}

		/**
		 * This method returns string identifier of editor as its string representation.
		 *
		 * @return identifier as string representation of this object.
		 */
		@Override
		public String toString() {
			return IDENTIFIER;
		}

		public IDefaulterCase getCase() {
			// Stored as a one-element string array; the type is not kept and is taken again from
			// the switch field in setCase.
			return new DefaulterCase(new String[] {this.valueEditor.getValue().toString()}, CaseType.SingleValue);
		}

		public void setCase(IDefaulterCase defaulterCase) {
			String[] values = defaulterCase != null ? defaulterCase.getValues() : null;
			if (values != null) {
				try {
					// Only the first value is read; if it cannot be converted, the editor keeps
					// its previous value.
					this.valueEditor.setValue(new Value(values[0], getSelectedFieldType()));
				} catch (Exception e) {
					// do nothing
				}
			} else {
				// A null case or null values give an empty value typed for the current field.
				this.valueEditor.setValue(new Value(null, getSelectedFieldType()));
			}					
		}

		public void clear() {
			this.valueEditor.setValue(null);
		}
		
		public Container getEditorComponent() {
			return this;
		}
		
		public void setFieldMetadata(IFieldMetaData fieldMetaData) {
			this.fieldMetaData = fieldMetaData;
			this.valueEditor.setMetaData(this.fieldMetaData);
			if (this.fieldMetaData != null) {
				this.valueEditor.setValue(new Value(valueEditor.getValue().toString(), getSelectedFieldType()));
			} else {
				this.valueEditor.setValue(null);
			}
		}
	}

	private class VMultipleValuesCaseEditor extends JPanel implements IDefaulterCaseEditor {
		
		private static final long serialVersionUID = 1L;

		public static final String IDENTIFIER = "if value equals to one of";

		private VSortedTable valuesTable;

		private VValuesConditionEditor.ValuesTableModel tableModel;

		private VValuesConditionEditor.DefaultValuesRenderer valuesRenderer;

		private JButton addButton;

		private JButton removeButton;

		private IFieldMetaData fieldMetaData;

		public VMultipleValuesCaseEditor() {
			prepare();
		}

		protected void prepare() {
			setLayout(new GridBagLayout());
			this.addButton = new JButton("Add");
			this.addButton.setMnemonic('A');
			this.addButton.addActionListener(new ActionListener() {
				 public void actionPerformed(ActionEvent e) {
					 addValue();
		          }
			});
			this.removeButton = new JButton("Remove");
			this.removeButton.setEnabled(false);
			this.removeButton.setMnemonic('R');
			this.removeButton.addActionListener(new ActionListener() {
				 public void actionPerformed(ActionEvent e) {
					 removeValue();
		          }
			});
			this.tableModel = new VValuesConditionEditor.ValuesTableModel();
			this.valuesTable = new VSortedTable();
			this.valuesTable.setModel(this.tableModel);
			this.valuesTable.setDataPresentationModes(VTable.FIND_MODE);
			this.valuesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				
				public void valueChanged(ListSelectionEvent e) {
                    // Remove is enabled only while a row is selected.
                    removeButton.setEnabled(valuesTable.getSelectedRow() >= 0);
                }
			});
			JScrollPane tableScroll = new JScrollPane(this.valuesTable);
			tableScroll.setMinimumSize(new Dimension(200, 100));
			DefaultValuesEditor valuesEditor = new DefaultValuesEditor ();
			// The cell editor gets the meta data of all fields, not just the switch field.
			valuesEditor.setMetaData(fieldsMetaData != null ? fieldsMetaData.getAllFieldMetaDatas() : null);
			valuesEditor.setClickCountToStartEditing(2);
			this.valuesRenderer = new VValuesConditionEditor.DefaultValuesRenderer();
			this.valuesTable.setDefaultEditor(Object.class, valuesEditor);
			this.valuesTable.setDefaultRenderer(Object.class, this.valuesRenderer);
			// fieldMetaData is still null here, so this takes effect only after setFieldMetadata.
			updateTableMetadata();
			VEqualSizeButtonPanel buttonPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION);
			buttonPanel.addButton(addButton);
			buttonPanel.addButton(removeButton);
			add(new JLabel("Values:"), new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0), 0, 0));
			add(tableScroll, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL,
					new Insets(5, 5, 0, 0), 0, 0));
			add(buttonPanel, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0), 0, 0));
		}

		protected void addValue() {
			this.tableModel.addRow();
		}

		protected void removeValue() {
			int selectedRow = this.valuesTable.getSelectedModelRow();
			int[] selectedRows = this.valuesTable.getSelectedModelRows();
	        // Removing from the end of the selection first keeps the lower indices valid while
	        // rows go, given ascending indices.
	        for(int i = selectedRows.length - 1; i >= 0; i--) {
	        	this.tableModel.removeRow(selectedRows[i]);
	        }
	        int rowCount = this.valuesTable.getRowCount();
	        if (rowCount > 0) {
	        	// Selection stays at the old position, or moves to the last row; e.g. five rows,
	        	// remove row 4, row 3 is selected.
	        	if (selectedRow < rowCount) {
	            	this.valuesTable.scrollRowToVisible(selectedRow);
	            	this.valuesTable.setRowSelectionInterval(selectedRow, selectedRow);
	            } else {
	            	this.valuesTable.scrollRowToVisible(rowCount - 1);
	            	this.valuesTable.setRowSelectionInterval(rowCount - 1, rowCount - 1);
	            }
	        	// Focus is requested later, after the current event is handled, so it lands on
	        	// Remove.
	        	SwingUtilities.invokeLater(new Runnable () {

					public void run() {
						removeButton.requestFocus();
					}
	        		
	        	});
	        } else {
	        	// With no rows left nothing can be removed.
	        	this.removeButton.setEnabled(false);
	        }
		}

		protected void updateTableMetadata() {
			// The stored meta data only gates this; type and renderer meta data come from the
			// switch field.
			if (this.fieldMetaData != null) {
				this.tableModel.setValueType(getSelectedFieldType());
				this.valuesRenderer.setFieldMetadata(getSelectedFieldMetaData());
			}
		}

		public boolean isValidData() {
			Value[] values = this.tableModel.getValues();
			// Only emptiness is checked, not the single values; a dialog is shown on failure.
			if (values.length == 0) {
				JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this),
					  "Values list can not be empty.", "Error",
					  JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			return true;
		}

		/**
		 * This method returns string identifier of editor as its string representation.
		 *
		 * @return identifier as string representation of this object.
		 */
		@Override
		public String toString() {
			return IDENTIFIER;
		}

		public IDefaulterCase getCase() {
			Value[] values = this.tableModel.getValues();
			String[] valuesStrings = new String[values.length]; 
			for(int i = 0; i < values.length; i++) {
				// Each value is stored by its string form.
				valuesStrings[i] = values[i].toString();
			}		
			return new DefaulterCase(valuesStrings, CaseType.MultipleValues);
		}

		public void setCase(IDefaulterCase defaulterCase) {
			String[] valuesStrings = defaulterCase.getValues();
			// Exceptions from setValues are swallowed; no error reaches the caller.
			try {
				this.tableModel.setValues(valuesStrings);
			} catch (Exception e) {
				// do nothing
			}			
		}

		public void clear() {
			this.tableModel.clearModel();
			// Reapplies the field type after the model has been emptied.
			updateTableMetadata();
		}

		public Container getEditorComponent() {
			return this;
		}

		public void setFieldMetadata(IFieldMetaData fieldMetaData) {
			this.fieldMetaData = fieldMetaData;
			updateTableMetadata();
		}
	}
	
	/**
	 * Cell editor typed by the switch field: row and column do not affect the meta data.
	 */
	private class DefaultValuesEditor extends VValueEditor {

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			if (value == null) {
				// An empty cell gets an empty value of the field type, so the editor has a type to
				// edit with.
				value = new Value(getSelectedFieldType());
			}
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	    }

		@Override
		protected IFieldMetaData getFieldMetaData(int row, int column) {
			return getSelectedFieldMetaData();
		}
		
	}
}
