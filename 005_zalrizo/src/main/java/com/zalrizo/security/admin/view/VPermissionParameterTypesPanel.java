/*
 * Swing panel that edits a list of permission parameters as table rows of identifier, type id and
 * default value, and converts them to and from an IRequiredParameterContainer. setParameters fills
 * the table model, turning each stored default into a typed Value or a converter-built object, and
 * getParameters walks the rows back through the same ParameterTypeConverterRegistry. The Add and
 * Delete buttons and the matching popup menu items share one enable state. The subclassed table
 * switches that state as cell editing starts, stops or is cancelled, and row selection changes it
 * too. Identifier edits are checked for uniqueness before they are committed.
 */
package com.zalrizo.security.admin.view;

import com.zalrizo.security.admin.view.xml.XmlPermissionParameterEditorsProvider;
import com.zalrizo.security.permissions.IRequiredParameterContainer;
import com.zalrizo.security.permissions.RequiredParameterContainer;
import com.zalrizo.security.permissions.xml.parameter.ITypeConverter;
import com.zalrizo.security.permissions.xml.parameter.ParameterTypeConverterRegistry;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VMultiformEditor;
import com.zalrizo.view.VTable;
import com.zalrizo.view.editors.VComboBoxEditor;
import com.zalrizo.view.editors.VTextEditor;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class VPermissionParameterTypesPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final String identifierColumnName = "Identifier"; //$NON-NLS-1$
	private static final String typeColumnName = "Type"; //$NON-NLS-1$
	private static final String defaultValueColumnName = "Default Value"; //$NON-NLS-1$
	
	private static final int identifierColumnIndex = 0;
	private static final int typeColumnIndex = 1;
	private static final int defaultValueColumnIndex = 2;
	/**
	 * Per-column width shares (identifier, type, default value), summing to 1.0, used both at
	 * setup and when restoring saved column sizes.
	 */
	private static final double [] columnSizesDistribution = {0.2, 0.3, 0.5};
	
	BorderLayout parametersPanelBorderLayout;
	JScrollPane parametersScrollPane;
	JPanel centerParametersPanel;
	BorderLayout centerParametersPanelBorderLayout;

	VEqualSizeButtonPanel verticalButtonsPanel;	
	JButton addParameterButton;
	JButton deleteParameterButton;	

	ParametersTableModel parametersTableModel_ = null;
	VTable parametersTable_ = null;
	ParametersPopupMenu parametersPopupMenu_ = null;
	JComboBox typesEditorComboBox_ = null;

	public VPermissionParameterTypesPanel() {
		initializeComponents();
	}

	/**
	 * Builds a fresh container on every call, so later table edits do not change a container
	 * already returned.
	 */
	public IRequiredParameterContainer getParameters() {
		RequiredParameterContainer parameters = new RequiredParameterContainer();
		
		for (int i = 0; i < getParametersTable().getRowCount(); i++) {
			Object identifier = getParametersTable().getValueAt(i, identifierColumnIndex);
			Object typeId = getParametersTable().getValueAt(i, typeColumnIndex);
			Object value = getParametersTable().getValueAt(i, defaultValueColumnIndex);
			ITypeConverter converter = ParameterTypeConverterRegistry.getInstance().getTypeConverter((String)getParametersTable().getValueAt(i, typeColumnIndex));
			// Rows with a null or empty identifier or type id, or whose type id has no registered
			// converter, are dropped. For example, a row just added with Add and never given a
			// type is left out.
			if (identifier != null && !((String)identifier).isEmpty() && 
					typeId != null && !((String)typeId).isEmpty() && converter != null) {
				Object defaultValue = null;
				try {
					// Value cells go through the converter's string form. Null cells get the
					// converter's empty default. Any other object, such as XML data from a custom
					// editor, is passed on unchanged.
					if (value instanceof Value) {
						defaultValue = converter.convertFromString(((Value)value).stringValue());
					} else if (value == null) {
						defaultValue = converter.convertFromXml(null); 
					} else {
						defaultValue = value;
					}
				} catch (Exception e) {
					// On a conversion error the exception is only logged; defaultValue stays null
					// and the parameter is still added below.
					GlobalSystem.getLogFacility().error().write(e);
				}
				parameters.addParameter((String)identifier, 
						ParameterTypeConverterRegistry.getInstance().getTypeConverter((String)typeId).getTypeClass(),
						defaultValue);
			}
		}
		
		return parameters;
	}
	
	/**
	 * Commits and closes any open editor before the rows it could write into are removed.
	 */
	public void setParameters(IRequiredParameterContainer parameters) {
		if (getParametersTable().isEditing())
			getParametersTable().getCellEditor().stopCellEditing();
		clearParameters();
		deleteParameterButton.setEnabled(false);
		// A null container leaves the table empty with adding disabled; a non-null one, even with
		// no parameters, re-enables adding.
		if (parameters != null) {
			addParameterButton.setEnabled(true);		
			for (int i = 0; i < parameters.getParameterCount(); ++i) {
				String identifier = parameters.getParameterIdentifierAt(i).toString();
				Class typeClass = parameters.getParameterClass(identifier);
				String typeId = null;
				Object defaultValue = parameters.getParameterDefaultValue(identifier);
				ITypeConverter converter = ParameterTypeConverterRegistry.getInstance().getTypeConverterByClass(typeClass);
				// With no converter for the class, the row keeps a null type id and the raw
				// default value.
				if (converter != null) {
					typeId = converter.getIdentifier();
					if (defaultValue != null) {
						// A non-zero type code from Value.convertType means the type is shown as a
						// Value built from the converter's string form. Otherwise the raw object
						// is kept.
						if (Value.convertType(typeId) != 0)
							defaultValue = new Value(
									converter.convertToString(defaultValue), 
									Value.convertType(typeId));
					} else {
						// A missing default becomes an empty Value of that type code, or the
						// converter's default from convertFromXml(null) when the code is zero,
						// mirroring ParametersTableModel.setValueAt.
						if (Value.convertType(typeId) != 0)
							defaultValue = new Value(Value.convertType(typeId));
						else
							defaultValue = ParameterTypeConverterRegistry.getInstance().getTypeConverter(typeId).convertFromXml(null);
					}
				}
				parametersTableModel_.addRow(new Object[]{
						identifier,
						typeId,
						defaultValue
				});
			}
		} else {
			addParameterButton.setEnabled(false);
		}
	}	
	
	/**
	 * Removes rows from the front until the model is empty, then turns off both delete controls.
	 */
	public void clearParameters() {
		while(parametersTableModel_.getRowCount() > 0)
			parametersTableModel_.removeRow(0);
		disableDeleteParameterControls();
	}
	
	public VTable getParametersTable() {
		return parametersTable_;
	}
	
	/**
	 * Any exception here is printed and ends setup early, so components created after the failing
	 * step stay null. Beans.instantiate loads each component through this class's loader.
	 */
	private void initializeComponents() {
		try {
			parametersPanelBorderLayout = (BorderLayout)Beans.instantiate(
					getClass().getClassLoader(),
					BorderLayout.class.getName());
			setBorder(BorderFactory.createCompoundBorder(new TitledBorder("Parameters"), //$NON-NLS-1$
					(BorderFactory.createEmptyBorder(0, 5, 5, 0))));
			setLayout(parametersPanelBorderLayout);
			centerParametersPanel = (JPanel)Beans.instantiate(
					getClass().getClassLoader(),
					JPanel.class.getName());
			centerParametersPanelBorderLayout = (BorderLayout)Beans.instantiate(
					getClass().getClassLoader(),
					BorderLayout.class.getName());
			parametersScrollPane = (JScrollPane)Beans.instantiate(
					getClass().getClassLoader(),
					JScrollPane.class.getName());
			centerParametersPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 1));
			centerParametersPanel.setLayout(centerParametersPanelBorderLayout);
			addParameterButton = (JButton)Beans.instantiate(
					getClass().getClassLoader(),
					JButton.class.getName());
			addParameterButton.setText("Add"); //$NON-NLS-1$
			addParameterButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					addParameterButton_actionPerformed();
				}
			});
			addParameterButton.setEnabled(false);
			deleteParameterButton = (JButton)Beans.instantiate(
					getClass().getClassLoader(),
					JButton.class.getName());
			deleteParameterButton.setText("Delete"); //$NON-NLS-1$
			deleteParameterButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					deleteParameterButton_actionPerformed();
				}
			});
			deleteParameterButton.setEnabled(false);
			// The popup menu must exist before disableDeleteParameterControls and before the table
			// subclass below, since both use its menu items.
			parametersPopupMenu_ = new ParametersPopupMenu();
			disableDeleteParameterControls();
			verticalButtonsPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION);
			verticalButtonsPanel.addButton(addParameterButton);
			verticalButtonsPanel.addButton(deleteParameterButton);

			// Table subclass that keeps the Add/Delete controls in step with editing. Installing
			// an editor disables both, and stopping or cancelling an edit re-enables them.
			parametersTable_ = new VTable() {
				private static final long serialVersionUID = 1L;
				TableCellEditor cellEditor;
				public void editingStopped(ChangeEvent e) {
					// For the identifier column the edit is committed only when isIdentifierUnique
					// passes. On a duplicate, super.editingStopped is skipped, so the editor stays
					// open and focus returns to it.
					if (editingColumn == identifierColumnIndex) {
						TableCellEditor t = getCellEditor();
						if (t != null) {
							Object value = t.getCellEditorValue();
							if (isIdentifierUnique(value.toString(), editingRow)) {
								addParameterButton.setEnabled(true);
								parametersPopupMenu_.getAddParameterMenuItem().setEnabled(true);
								super.editingStopped(e);
							} else {
								parametersTable_.requestFocus();
								cellEditor.getTableCellEditorComponent(parametersTable_, value.toString(), true, 0, 0).requestFocus();
							}
						} else {
							addParameterButton.setEnabled(true);
							parametersPopupMenu_.getAddParameterMenuItem().setEnabled(true);
							parametersTable_.requestFocus();
						}
					} else {
						// Non-identifier edits always commit, and because a row was being edited
						// both Add and Delete are re-enabled.
						super.editingStopped(e);
						parametersTable_.requestFocus();
						addParameterButton.setEnabled(true);
						parametersPopupMenu_.getAddParameterMenuItem().setEnabled(true);						
						deleteParameterButton.setEnabled(true);
						parametersPopupMenu_.getDeleteParameterMenuItem().setEnabled(true);						
					}
				}
				public void editingCanceled(ChangeEvent e) {
					super.editingCanceled(e);
					addParameterButton.setEnabled(true);
					parametersPopupMenu_.getAddParameterMenuItem().setEnabled(true);
					// After a cancel, Delete is re-enabled only if a row is still selected.
					parametersTable_valueChanged();
				}
				public void setCellEditor(TableCellEditor value) {
					// A non-null editor means editing is starting, so row additions and deletions
					// are blocked until it ends; the null passed when editing ends is ignored
					// here.
					if (value != null) {
						cellEditor = value;
						addParameterButton.setEnabled(false);
						parametersPopupMenu_.getAddParameterMenuItem().setEnabled(false);
						deleteParameterButton.setEnabled(false);
						parametersPopupMenu_.getDeleteParameterMenuItem().setEnabled(false);
					}
					super.setCellEditor(value);
				}
			};
			// One listener is shared by the row and column selection models, so either kind of
			// selection change refreshes the delete controls.
			ListSelectionListener selectionListener = new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					parametersTable_valueChanged();
				}
			};
			parametersTable_.getSelectionModel().addListSelectionListener(selectionListener);
			parametersTable_.getColumnModel().getSelectionModel().addListSelectionListener(selectionListener);			
			parametersTable_.getTableHeader().setReorderingAllowed(false);
			parametersTable_.setCellSelectionEnabled(false);
			parametersTableModel_ = new ParametersTableModel();
			parametersTable_.setModel(parametersTableModel_);
			parametersScrollPane.getViewport().add(parametersTable_);
			parametersTable_.setAutoResizeMode(parametersTable_.AUTO_RESIZE_OFF);
			parametersTable_.setColumnSizesDistribution(columnSizesDistribution);
			// Type ids are sorted alphabetically for the combo box. TypeCellEditor copies them
			// once, so ids registered later do not show up in this panel.
			String [] typeNames = ParameterTypeConverterRegistry.getInstance().getIds();
			Arrays.sort(typeNames);
			typesEditorComboBox_ = new JComboBox(typeNames);		
			parametersTable_.getColumn(typeColumnName).setCellEditor(new TypeCellEditor(typesEditorComboBox_));
			// Default-value editor that also maps each parameter class named by
			// XmlPermissionParameterEditorsProvider to its editor class.
			VMultiformEditor valueEditor = new VMultiformEditor() {
				@ Override
				protected void createEditors() {
					super.createEditors();
					String [] parameterNames = XmlPermissionParameterEditorsProvider.getInstance().getParametersClassNames();
					// The loop runs inside the try, so the first ClassNotFoundException logs its
					// message and skips the mappings for all later names.
					try {
						for (int i = 0; i < parameterNames.length; ++i)
							EditorClasses_.put(
									XmlPermissionParameterEditorsProvider.getInstance().getParameterClass(parameterNames[i]), 
									XmlPermissionParameterEditorsProvider.getInstance().getEditorClass(parameterNames[i]));
					} catch (ClassNotFoundException e) {						
						GlobalSystem.getLogFacility().error().write(e.getMessage());
					}
				}
			};
			valueEditor.setClickCountToStartEditing(2);
			valueEditor.addEditor(String.class, new VTextEditor() );
			parametersTable_.getColumn(identifierColumnName).setCellEditor(new VMultiformEditor.VStringEditor());
			parametersTable_.getColumn(defaultValueColumnName).setCellEditor(valueEditor);
			parametersTable_.getColumn(defaultValueColumnName).setCellRenderer(new ExtValueRenderer());
			new PopupMenuActivator() {
				public void showPopup(Component c, Point p) {
					parametersPopupMenu_.show(parametersTable_, p.x, p.y);
				}
			}.addTo(parametersTable_);
			// With AUTO_RESIZE_OFF, these minimum widths keep the "Default Value" and "Type"
			// headers from being cut below their text width in the table font.
			int defaultValueIndex = parametersTable_.getColumnModel().getColumnIndex(defaultValueColumnName);
			parametersTable_.getColumnModel().getColumn(defaultValueIndex).setMinWidth(getFontMetrics(parametersTable_.getFont()).stringWidth(defaultValueColumnName));			
			int typeIndex = parametersTable_.getColumnModel().getColumnIndex(typeColumnName);
			parametersTable_.getColumnModel().getColumn(typeIndex).setMinWidth(getFontMetrics(parametersTable_.getFont()).stringWidth(typeColumnName));			
			add(verticalButtonsPanel, BorderLayout.EAST);
			add(centerParametersPanel, BorderLayout.CENTER);
			centerParametersPanel.add(parametersScrollPane, BorderLayout.CENTER);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Three-column model where every cell is editable; a type change also resets that row's
	 * default value.
	 */
	private static class ParametersTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		public ParametersTableModel() {
			addColumn(identifierColumnName);
			addColumn(typeColumnName);
			addColumn(defaultValueColumnName);
		}

		/**
		 * Only the identifier and type columns declare String; the default-value column gets null,
		 * and its display and editing come from the renderer and editor set in
		 * initializeComponents.
		 */
		public Class getColumnClass(int column) {
			Class c = null;
			switch(column) {
			case 0: c = String.class; break;
			case 1: c = String.class; break;
			default: break;
			}
			return c;
		}
		
		public boolean isCellEditable(int row, int col) {
			return true;
		}
		public void setValueAt(Object value, int row, int col) {			
			super.setValueAt(value, row, col);
			// changing the type resets the default value to an empty one of that type
			if (col == 1 && value != null) {
				if (Value.convertType((String)value) == 0)
					setValueAt(ParameterTypeConverterRegistry.getInstance().getTypeConverter((String)value).convertFromXml(null), row, 2);
				else 
					setValueAt(new Value(Value.convertType((String)value)), row, 2);
			}
		}
	}
	
	/**
	 * Checks an identifier against every row except the one being edited, and shows an error
	 * dialog on a clash. Null and empty identifiers never clash. Example: rows "a" and "b", with
	 * row 1 edited to "a": row 0 matches, the dialog appears and false is returned.
	 */
	private boolean isIdentifierUnique(String identifier, int row) {
		boolean isUnique = true;
		if (identifier != null) {
			boolean matched = false;
			for (int i = 0; i < parametersTable_.getRowCount(); ++i) {
				if (i == row)
					continue;
				if (identifier.equals(parametersTable_.getValueAt(i, identifierColumnIndex)) &&
						!identifier.isEmpty()) {
					matched = true;
					break;
				}
			}
			if (matched) {
				isUnique = false;
				JOptionPane.showMessageDialog(this, "'"+identifier+"' parameter is already exist.", "Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		return isUnique;
	}		
	
	/**
	 * Right-click menu whose Add and Delete items run the same handlers as the buttons. Items are
	 * created lazily so the table subclass can reach them before the menu is shown.
	 */
	private class ParametersPopupMenu extends JPopupMenu {
		private static final long serialVersionUID = 1L;
		private JMenuItem addParameterMenuItem = null;
		private JMenuItem deleteParameterMenuItem = null;

		public ParametersPopupMenu() {
			add(getAddParameterMenuItem());
			add(getDeleteParameterMenuItem());
		}

		public JMenuItem getAddParameterMenuItem() {
			if (addParameterMenuItem == null)
				addParameterMenuItem = createAddParameterMenuItem();
			return addParameterMenuItem;
		}

		private JMenuItem createAddParameterMenuItem() {
			JMenuItem m = MenuUtilities.createMenuItem("Add"); //$NON-NLS-1$
			m.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addParameterButton_actionPerformed();
				}
			});
			return m;
		}

		public JMenuItem getDeleteParameterMenuItem() {
			if (deleteParameterMenuItem == null)
				deleteParameterMenuItem = createDeleteParameterMenuItem();
			return deleteParameterMenuItem;
		}

		private JMenuItem createDeleteParameterMenuItem() {
			JMenuItem m = MenuUtilities.createMenuItem("Delete"); //$NON-NLS-1$
			m.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deleteParameterButton_actionPerformed();
				}
			});
			return m;
		}

	}	
	
	/**
	 * Combo-box cell editor for the type column; it opens on a double click.
	 */
	private static class TypeCellEditor extends VComboBoxEditor {
		private static final long serialVersionUID = 1L;
		JComboBox comboBox_;
		/**
		 * Snapshot of the combo items taken in the constructor; it serves as the value set for
		 * SelectedValue.
		 */
		ArrayList arrayList_;
		
		public TypeCellEditor(JComboBox editor) {
			super(editor);
			comboBox_ = editor;
			arrayList_ = new ArrayList();
			for (int i = 0; i < comboBox_.getItemCount(); ++i)
				arrayList_.add(comboBox_.getItemAt(i));
			setClickCountToStart(2);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// Wraps the current type id as a SelectedValue whose index is its position in the
			// snapshot. A null or unknown id, as on a new row, gives index -1.
			SelectedValue selectedValue = new SelectedValue() {
				public ArrayList returnValueSet() {
					return arrayList_;
				}
			};
			selectedValue.setSelectedIndex(arrayList_.indexOf(value));
			return super.getTableCellEditorComponent(table, selectedValue, isSelected, row, column);
		}
		
		/**
		 * Returns the combo's selected item directly, so the model receives a plain type id
		 * string.
		 */
		public Object getCellEditorValue() {
			return comboBox_.getSelectedItem();
		}		
	}	
	
	/**
	 * Delete controls follow row selection: enabled when any row is selected, disabled when none
	 * is.
	 */
	protected void parametersTable_valueChanged() {
		boolean isRowSelected = (parametersTable_.getSelectedRow() != -1);
		deleteParameterButton.setEnabled(isRowSelected);
		parametersPopupMenu_.getDeleteParameterMenuItem().setEnabled(isRowSelected);
	}	
	
	/**
	 * Commits any open edit first, then appends a row with an empty identifier and null type and
	 * default. The new identifier cell is selected so it can be typed into at once.
	 */
	protected void addParameterButton_actionPerformed() {
		if (parametersTable_.isEditing()) 
			parametersTable_.getCellEditor().stopCellEditing();
		parametersTableModel_.addRow(new Object[]{""}); //$NON-NLS-1$
		parametersTable_.setSelectedCell(parametersTable_.getRowCount() - 1, identifierColumnIndex);
		parametersTable_.scrollRowToVisible(parametersTable_.getSelectedRow());
		parametersTable_.requestFocus();
	}

	/**
	 * Relies on a selected row; the delete controls are enabled only while one exists, via
	 * parametersTable_valueChanged and the table's edit handling.
	 */
	protected void deleteParameterButton_actionPerformed() {
		if (parametersTable_.isEditing()) 
			parametersTable_.getCellEditor().stopCellEditing();
		parametersTableModel_.removeRow(parametersTable_.getSelectedRow());
		// After removal the selection may have moved to another row or be empty, so the delete
		// controls are refreshed from it.
		boolean isRowSelected = (parametersTable_.getSelectedRowCount() > 0);
		deleteParameterButton.setEnabled(isRowSelected);
		parametersPopupMenu_.getDeleteParameterMenuItem().setEnabled(isRowSelected);
		addParameterButton.setEnabled(true);
		parametersTable_.requestFocus();
	}

	private void disableDeleteParameterControls() {
		deleteParameterButton.setEnabled(false);
		parametersPopupMenu_.getDeleteParameterMenuItem().setEnabled(false);
	}
	
    /**
     * Shows boolean Values as "true" or "false", a null boolean Value as an empty cell, and
     * XMLData as ". . ."; other values use the default rendering.
     */
    private static class ExtValueRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        	Object xvalue = null;
			Object val = value;
			
			if (value instanceof Value) {
        		if (((Value)value).type() == Value.typeBoolean) {
        			// A boolean Value renders "true" when its text equals Value.YES or the literal
        			// "true"; any other non-null text renders "false".
        			if (!((Value)value).isNull())
        				val = (((Value)value).toString().equals(String.valueOf(Value.YES)) || ((Value)value).toString().equals(String.valueOf("true"))) ? "true" : "false"; 
        			else
        				val = "";
        		}
			} else if (value instanceof XMLData)
				val = ". . .";
						
			Component c = super.getTableCellRendererComponent(table, (xvalue == null) ? val : xvalue, isSelected, hasFocus, row, column);			
			
			return c;
		}
	}	
    
	/**
	 * Saves the table's column order and sizes under the given identifier so separate uses of this
	 * panel keep separate layouts.
	 */
	public void storeSettings(String identifier) {
		parametersTable_.storeColumnOrderAndSizes(identifier);
	}
	public void restoreSettings(String identifier) {
		// Restores the layout saved under the identifier, with columnSizesDistribution passed
		// along to restoreColumnOrderAndSizes.
		parametersTable_.restoreColumnOrderAndSizes(identifier, columnSizesDistribution);
	}    
}
