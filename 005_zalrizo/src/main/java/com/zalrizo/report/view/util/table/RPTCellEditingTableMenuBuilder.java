/*
 * Builds a context-menu entry that sets one column's value in every selected row of a table.
 * getMenu records the lead column and its field meta data, then returns either a "Set To" submenu,
 * filled each time it opens with one item per allowed value, or a single action that shows the
 * cell's editor in an OK/Cancel dialog. Both paths end in setValueToSelectedCells, which writes
 * the chosen value into each selected model row whose cell is editable and, where a confirmer
 * exists, approved. editedColumn and fieldMetaData are shared state set by getMenu or
 * getEditCellMenuAction, so one of them must run before any item fires. A hierarchy listener keeps
 * the displayed item's enabled state in step with the table selection.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable;
import com.zalrizo.util.DescriptionSelectedValue;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.MenuAdapter;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTreeComboBox;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.editors.IWindowBasedEditorComponent;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingStateAccess;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import com.zalrizo.report.view.util.table.IRPTRecordValuesBasedCellEditor;
import com.zalrizo.report.view.util.table.IRPTRecordsTableModel;
import com.zalrizo.report.view.util.table.IRPTSourceRecordProvider;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.report.view.util.table.RPTFilteredTableModel;
import com.zalrizo.report.view.util.table.RPTVSpreadsheetTableEditor;

public class RPTCellEditingTableMenuBuilder {
	
	/**
	 * Upper bound for a value list: the submenu is offered only when there are at most 15 allowed
	 * values or combo items; for example, a field with 20 allowed values gets the dialog action
	 * instead.
	 */
	protected static final int MAX_VALID_VALUE_COUNT_TO_SHOW = 15;
	
	protected static final String SET_TO_SUBMENU_NAME = "Set To";
	protected static final String SET_TO_GROUP_SUBMENU_NAME = "Set Group To";
	
	protected static final String SET_TO_ACTION_NAME = "Set To...";
	protected static final String SET_TO_GROUP_ACTION_NAME = "Set Group To...";
	protected static final String EDIT_CELL_DLG_NAME = "New Value";
	protected static final String BLANK_ENTRY = "<none>";

	/**
	 * View column index captured by getMenu or getEditCellMenuAction; it stays -1 before that, and
	 * the actions then report that there are no selected records.
	 */
	private int editedColumn = -1;
	/**
	 * Meta data of editedColumn; it is null when the lead cell is out of range, and isMenuEnabled
	 * is then false.
	 */
	private IFieldMetaData fieldMetaData;
	
	protected Action editCellAction_;
	protected JMenu subMenu_;
	protected VSortedTable table_;
	protected IFieldsMetaData fieldsMetaData_;
	protected IRPTGeneralTableView tableView_;
	/**
	 * The selection listener currently registered by this builder; each hierarchy change removes
	 * it before any new one is added, so at most one is attached at a time.
	 */
	private ListSelectionListener selectionListener;
	private HierarchyListener hierarchyListener;
	

	/**
	 * With this constructor tableView_ stays null, so getTable returns this table and lookups use
	 * the given fields meta data.
	 */
	public RPTCellEditingTableMenuBuilder(VSortedTable table, IFieldsMetaData fieldsMetaData) {
		this.table_ = table;
		this.fieldsMetaData_ = fieldsMetaData;
		prepare();
	}

	/**
	 * With a view, the table and the fields meta data are fetched from the view on every call
	 * rather than stored.
	 */
	public RPTCellEditingTableMenuBuilder(IRPTGeneralTableView tableView) {
		this.tableView_ = tableView;
		prepare();
	}

	/**
	 * The action and the submenu are created once and reused; the submenu's items are rebuilt on
	 * each selection, but only while it is enabled.
	 */
	protected void prepare() {
		editCellAction_ = createEditCellAction();
		subMenu_ = MenuUtilities.createMenu(SET_TO_SUBMENU_NAME);
		subMenu_.addMenuListener(new MenuAdapter() {
			@Override
			public void menuSelected(MenuEvent e) {
				if(((JMenu)e.getSource()).isEnabled())
					buildValuesMenu();
			}
		});

		// On a hierarchy change the old selection listener is detached first; if the component is
		// now displayable, its enabled state is set at once and a new listener re-evaluates it on
		// every selection change. The cast works because the listener is added only to the submenu
		// and to items made by getMenu.
		hierarchyListener = new HierarchyListener() {
			
			public void hierarchyChanged(HierarchyEvent e) {
				if (e.getID() == HierarchyEvent.HIERARCHY_CHANGED) {
					if (selectionListener != null) {
						getTable().getSelectionModel().removeListSelectionListener(selectionListener);
					}
					if (e.getChanged().isDisplayable()) {
						
						final JMenuItem item = (JMenuItem)e.getSource();
						item.setEnabled(isMenuEnabled());
						
						selectionListener = new ListSelectionListener() {
							
							public void valueChanged(ListSelectionEvent e) {
								item.setEnabled(isMenuEnabled());
							}
						};

						getTable().getSelectionModel().addListSelectionListener(selectionListener);			
					}
				}
			}
		};
		subMenu_.addHierarchyListener(hierarchyListener);
		
	}

	protected Action createEditCellAction() {
		return new AbstractAction(SET_TO_ACTION_NAME) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent ae) {
				Frame owner = VUtilityFunctions.getParentFrame(getTable());
				final int row = getTableRow();
				final int column = editedColumn;
				if (row < 0 || column < 0) {
					JOptionPane.showMessageDialog(owner, "There are no selected records.");
					return;
				}
				
				// Ending any edit in progress comes first, since the same editor is then
				// configured for the lead cell and reused outside the table.
				final TableCellEditor editor = getTable().getCellEditor(row, column);
				editor.stopCellEditing();
				Component editorComponent = initializeCellEditor(editor, row, column);
				// Window-based editors open their own window; a temporary listener applies the
				// editor's value to all selected cells when editing stops, and it is removed once
				// editValue returns.
				if (editorComponent instanceof IWindowBasedEditorComponent) {
					CellEditorListener editorListener = new CellEditorListener() {
						
						@Override
						public void editingStopped(ChangeEvent e) {
							setValueToSelectedCells(((TableCellEditor)e.getSource()).getCellEditorValue(), column);
						}
						
						@Override
						public void editingCanceled(ChangeEvent e) {}
					};
					editor.addCellEditorListener(editorListener);
					Object curValue = getTable().getValueAt(row, column);
					((IWindowBasedEditorComponent)editorComponent).editValue(getTable(), curValue, true, row, column);
					editor.removeCellEditorListener(editorListener);
					return;
				}
				// Other editor components are placed in a panel, stretched horizontally, inside a
				// modal OK/Cancel dialog.
				JPanel panel = new JPanel(new GridBagLayout());
				panel.add(editorComponent, new GridBagConstraints(0,0,1,1,1,0,
						GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
				final VOkCancelDialog dlg = new VOkCancelDialog(owner, EDIT_CELL_DLG_NAME, true, panel);

				// Pressing Enter in the editor confirms the dialog as the OK button does.
				KeyAdapter keyAdapter = new KeyAdapter() {
					@Override
					public void keyPressed(KeyEvent e) {
						if (e.getKeyCode() == KeyEvent.VK_ENTER)
							dlg.pressOkButton();
					}
				};
				editorComponent.addKeyListener(keyAdapter);
				
				int res = dlg.showModal();
				editorComponent.removeKeyListener(keyAdapter);
				
				// The value is read and the editor restored before the result is checked, so the
				// changes from initializeCellEditor are undone on Cancel as well as on OK.
				final Object value =  uninitializeCellEditor(editor, editorComponent);
				dlg.dispose();

				if (res != JOptionPane.OK_OPTION) {
					return;
				}
					
				// Cells are written while holding the table's lock; when the table asks for a
				// splash on multi-editing, the write runs through executeAndWaitEDT with an
				// "Applying..." message.
				Runnable r = new Runnable() {
					
					public void run() {
						synchronized (getTable()) {
							setValueToSelectedCells(value, column);
						}
					}
				};
				if (getTable().getShowSplashOnMultiEditing()) {
					VUtilityFunctions.executeAndWaitEDT(VUtilityFunctions.getParentWindow(getTable()), r, "Applying...");
				} else {
					r.run();
				}
			}
		};
	}

	/**
	 * Selecting the option in the editor's own combo and then reading the editor's value lets the
	 * editor turn the displayed option into the value it stores.
	 */
	protected Action createApplySelectedValueAction(final TableCellEditor editor, final JComboBox comboBox, final Object value, String title) {
		return new AbstractAction(title) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent ae) {
				final int row = getTableRow();
				final int column = editedColumn;
				if (row < 0 || column < 0) {
					JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(getTable()), "There are no selected records.");
					return;
				}
				comboBox.setSelectedItem(value);
				setValueToSelectedCells(editor.getCellEditorValue(), column);
			}
		};
	}

	protected Action createApplySelectedValueAction(final Object value, final String title) {
		return new AbstractAction(title) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent ae) {
				String cmd = value != null ? value.toString() : null;
				final int row = getTableRow();
				final int column = editedColumn;
				if (row < 0 || column < 0) {
					JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(getTable()), "There are no selected records.");
					return;
				}
				Value selectedValue = null;
				// The value's text is taken as a value description and mapped back to the stored value
				// through the field meta data. With no value, the cells are set to null.
				if (null != cmd) {
					selectedValue = createNewValue(fieldMetaData.getType());
					selectedValue.setValue(fieldMetaData.getValueForDescription(cmd));
				}
				setValueToSelectedCells(selectedValue, column);
			}
		};
	}	
	
	/**
	 * Only record-aware editors on record-based models receive a record. For a group row the first
	 * source row of the group is used; for other rows the screen row is converted to a model row.
	 * A group with no source rows leaves the screen row index as it was.
	 */
	private void applyRecordToEditor(TableCellEditor editor, int row) {
		TableModel tableModel = getTable().getModel();
		if (editor instanceof IRPTRecordValuesBasedCellEditor &&  tableModel instanceof IRPTRecordsTableModel) {
			RowGroupingStateAccess access = getRowGroupingStateAccess();
			if (access != null && access.isGroupRow(row)) {
				IIntIterator iter = access.getSourceRowsIterator(row); 
				if (iter.hasNext()) {
					row = iter.next();
				}
			} else {
				row = getTable().convertScreenRowToModel(row);
			}
			IRPTRecord record = ((IRPTRecordsTableModel)tableModel).getRecordByRow(row);
			if (record != null) {
				((IRPTRecordValuesBasedCellEditor)editor).setRecord(record);
			}
		}
	}
	
	/**
	 * Group rows have no single cell value, so the editor starts from a new empty Value of the
	 * field type. Text fields get the standard text-field border, and combos with only allowed
	 * values temporarily allow a null selection; both original settings are saved for
	 * uninitializeCellEditor.
	 */
	protected Component initializeCellEditor(final TableCellEditor editor, int row, int column) {
		RowGroupingStateAccess access = getRowGroupingStateAccess();
		Component editorComponent = getTableCellEditorComponent(editor, access != null && access.isGroupRow(row) ? 
				createNewValue(fieldMetaData.getType()) : getTable().getValueAt(row, column), row, column);
		if (editorComponent instanceof JTextField) {
			savedBorder = ((JComponent)editorComponent).getBorder();
			((JComponent)editorComponent).setBorder(UIManager.getBorder("TextField.border"));
			((JComponent)editorComponent).setNextFocusableComponent(null);
		} else if (editorComponent instanceof VComboBox && fieldMetaData.hasOnlyAllowedValues()) {
			VComboBox combo = (VComboBox)editorComponent;
			savedNullSelectionAllowed = combo.isNullSelectionAllowed();
			combo.setNullSelectionAllowed(true);
		}
		
		return editorComponent;
	}
	
	/**
	 * Must follow initializeCellEditor for the same component. savedBorder is reset to null so
	 * that a later non-text editor does not receive a stale border.
	 */
	protected Object uninitializeCellEditor(TableCellEditor editor, Component editorComponent) {	
		if (savedBorder != null) {
			((JComponent)editorComponent).setBorder(savedBorder);
			savedBorder = null;
		}
		if (editorComponent instanceof VComboBox  && fieldMetaData.hasOnlyAllowedValues())
			((VComboBox)editorComponent).setNullSelectionAllowed(savedNullSelectionAllowed);
			
		
		return editor.getCellEditorValue();
	}

	protected Value createNewValue(int fieldType) {
		return new Value(fieldType);
	}

	/**
	 * Rebuilds the submenu from scratch each time it opens, using the lead cell's editor if that
	 * editor is a combo and the field meta data's value array otherwise.
	 */
	protected void buildValuesMenu() {
		subMenu_.removeAll();

		// Receives the editor found by getCellEditorComboBox, so combo items can be applied
		// through that same editor.
		ObjectHolder comboBoxHolder = new ObjectHolder();
		TableCellEditor editor;
		
		JComboBox cellEditorComboBox = getCellEditorComboBox(comboBoxHolder);
		Object[] allowedValues = fieldMetaData.getValueArray();
		boolean showAbbreviatedValue = (allowedValues != null) ? true : false;
		
		if (cellEditorComboBox != null) {
			int cnt = cellEditorComboBox.getItemCount();
			for (int i=0; i<cnt; i++) {
				Object option = cellEditorComboBox.getItemAt(i);
				String title;
				if (option instanceof DescriptionSelectedValue.ObjectPair) {
					// When the field has a value array, the title shows the description followed
					// by the value in parentheses; for example, description Open and value O give
					// "Open (O)".
					title = showAbbreviatedValue ?
						((DescriptionSelectedValue.ObjectPair)option).getDescription() + " (" + ((DescriptionSelectedValue.ObjectPair)option).getValue() + ")" :
							((DescriptionSelectedValue.ObjectPair)option).getDescription();
				} else {
					title = option.toString();
				}
				// Entries with empty titles, such as a blank combo item, are left out.
				if (title.isEmpty())  continue;
				editor = (TableCellEditor) comboBoxHolder.getObject();
				subMenu_.add(createApplySelectedValueAction(editor, cellEditorComboBox, option, title));
			}
		} else {
			
			// Each allowed value's description becomes an item, and its action maps that
			// description back to the stored value.
			for (int i=0; i<allowedValues.length; i++) {
				Object descObj = fieldMetaData.getValueDescription(allowedValues[i]);
				String title;
				title = showAbbreviatedValue ?
					descObj + " (" + allowedValues[i] + ")" : descObj.toString();
					subMenu_.add(createApplySelectedValueAction(descObj, 
						showAbbreviatedValue ? descObj.toString() : title));
			}
		}
		if (subMenu_.getMenuComponentCount() > 0) {
			subMenu_.addSeparator();
		}
		subMenu_.add(createApplySelectedValueAction(null, BLANK_ENTRY));
	}

	/**
	 * Returns the lead column
	 */
	protected int getTableColumn() {
		return getTable().getLeadColumn();
	}
	
	/**
	 * Returns the lead row
	 */
	protected int getTableRow() {
		return getTable().getLeadRow();
	}
	
	/**
	 * Captures the lead column and its meta data, then returns the shared submenu when a short
	 * value list applies. Otherwise a new item for the edit action is returned, with the hierarchy
	 * listener added so that its enabled state also follows the selection.
	 */
	public JMenuItem getMenu() {
		editedColumn = getTableColumn();
		fieldMetaData = getCurrentFieldMetaData();
		
		JMenuItem result = prepareSubMenu();
		if (!shouldProvideValidValueList()) {
			result = MenuUtilities.createMenuItem(prepareEditCellAction());
			result.addHierarchyListener(hierarchyListener);
		}
		return result;
	}

	/**
	 * Captures the same state as getMenu but returns only the dialog action, with its name set for
	 * a group row or a plain row.
	 */
	protected Action getEditCellMenuAction() {
		editedColumn = getTableColumn();
		fieldMetaData = getCurrentFieldMetaData();
		return prepareEditCellAction();
	}
	
	private JMenu prepareSubMenu() {
		subMenu_.setText(isGroupRowSelected() ? SET_TO_GROUP_SUBMENU_NAME : SET_TO_SUBMENU_NAME);
		return subMenu_;
	}
	
	private Action prepareEditCellAction() {
		editCellAction_.putValue(Action.NAME, getEditCellActionName());
		
		return editCellAction_;
	}
	
	/**
	 * True only when the lead row is within the table and the table's row grouping marks it as a
	 * group row.
	 */
	private boolean isGroupRowSelected() {
		boolean result = false;
		int row = getTableRow();
		if (row >= 0 && row < getTable().getRowCount()) {
			RowGroupingStateAccess rowGroupingStateAccess = getRowGroupingStateAccess();
			result = rowGroupingStateAccess != null && rowGroupingStateAccess.isGroupRow(row);
		}
		return result;
	}
	
	/**
	 * Sorts the selected model rows ascending and, when there is more than one, brackets the
	 * writes with multi-editing. A row is written when there are no confirmation flags, the flags
	 * are empty, or its flag is true, and its cell is editable; rows go from last to first.
	 * Example: rows {7,2,5} sort to {2,5,7}, and flags {true,false,true} lead to writes to rows 7
	 * and 2.
	 */
	protected void setValueToSelectedCells(Object value, int column) {
		int[] allRows = getModelRowsToSetValue();
		if (allRows.length > 1) {
			Arrays.sort(allRows);
			getTable().startApplyMultiEditing();
		}
		TableModel tableModel = getTable().getModel();
		int modelColumn = getTable().convertColumnIndexToModel(column);
		IRPTTableViewEditingSettings.IValueChangeConfirmer confirmer = null;
		boolean[] confFlags = null;
		if (tableModel instanceof IRPTSourceRecordProvider) {
			// Parallel to allRows; negative or non-editable rows get null, so the confirmer sees a
			// null record at the same position.
			IRPTRecord[] records = new IRPTRecord[allRows.length];
			for(int index = 0; index < allRows.length; ++ index) {
				if (allRows[index] >= 0 && tableModel.isCellEditable(allRows[index], modelColumn)) {
					records[index] = ((IRPTSourceRecordProvider)tableModel).getRecordByRow(allRows[index]);
				} else {
					records[index] = null;
				}
			}
			// The column order is indexed by the view column, while modelColumn is used for the
			// writes.
			String dataIndex = getTable().getColumnOrder()[column];
			if (tableModel instanceof RPTFilteredTableModel) {
				confirmer = ((RPTTableSubViewTable.RecordsTableModel)((RPTFilteredTableModel)tableModel).getSourceModel()).getCustomValueChangeConfirmer(dataIndex);
			}
			if (confirmer != null) {
				confFlags = confirmer.isChangeAllowed(value, records, dataIndex, true);
			}
		}
		for(int rowIndex = allRows.length - 1; rowIndex >= 0; -- rowIndex) {
			boolean needCheck = confFlags != null;
			boolean checkConfirm = needCheck && confFlags.length != 0;
			boolean valueSelected = needCheck && checkConfirm && confFlags[rowIndex];
			if ( !needCheck || !checkConfirm || valueSelected){
				if (tableModel.isCellEditable(allRows[rowIndex], modelColumn)) {
					tableModel.setValueAt(value, allRows[rowIndex], modelColumn);
				}
			}		
		}
		// The confirmer is released once all rows have been processed.
		if (confirmer != null) {
			confirmer.uninitialize();
		}
		if (allRows.length > 1) {
			getTable().stopApplyMultiEditing();
		}
	}
	
	/**
	 * Spreadsheet tables are asked for their selected model rows with the extra true flag; other
	 * tables use the plain selection.
	 */
	protected int[] getModelRowsToSetValue() {
		return getTable() instanceof VSpreadsheetTable ? 
				((VSpreadsheetTable)getTable()).getSelectedModelRows(true) :
					getTable().getSelectedModelRows();
	}

	/**
	 * A restricted field with at most 15 allowed values gets the list. Otherwise an editable cell
	 * whose editor is a non-editable combo with at most 15 items also gets it. Null meta data
	 * always gives false.
	 */
	protected boolean shouldProvideValidValueList() {
		boolean result = false;
		if (fieldMetaData != null) {
			result = fieldMetaData.hasOnlyAllowedValues() &&
				fieldMetaData.getValueArray().length <= MAX_VALID_VALUE_COUNT_TO_SHOW;
			if (!result && isCellEditable()) {
				JComboBox combo = getCellEditorComboBox(null);
				result = combo != null ? (!combo.isEditable() && combo.getItemCount() <= MAX_VALID_VALUE_COUNT_TO_SHOW) : false; 
			}
		}
		return result;
	}
	
	/**
	 * Builds the lead cell's editor component as a side effect and hands the editor to the holder
	 * if one is given. It returns null when the lead cell is out of range, the component is not a
	 * combo, or it is a tree combo.
	 */
	private JComboBox getCellEditorComboBox(ObjectHolder<TableCellEditor> editorHolder) {
		JComboBox result = null;
		int row = getTableRow();
		int col = editedColumn;
		if (row >= 0 && col >= 0 && row < getTable().getRowCount() && col < getTable().getColumnCount()) {
			final TableCellEditor editor = getTable().getCellEditor(row, col);
			if (editorHolder != null) {
				editorHolder.setObject(editor);
			}
			applyRecordToEditor(editor, row);
			RowGroupingStateAccess access = getRowGroupingStateAccess();
			Component comp = getTableCellEditorComponent(editor, access != null && access.isGroupRow(row) ? 
				createNewValue(fieldMetaData.getType()) : getTable().getValueAt(row, col), row, col);
			result = comp instanceof JComboBox && !(comp instanceof VTreeComboBox) ? (JComboBox) comp : null;
		}
		return result;
	}
	
	/**
	 * The base version returns a column's field meta data by checking cell editor if
	 * it is an instance of {@link RPTVSpreadsheetTableEditor} or otherwise
	 * looks it up by column name in the fields meta data.
	 * 
	 * @return Meta data for the field in the current column
	 */
	protected IFieldMetaData getCurrentFieldMetaData() {
		int row = getTableRow();
		IFieldMetaData result = null;
		if (row >= 0 && row < getTable().getRowCount() &&
			editedColumn >= 0 && editedColumn < getTable().getColumnCount()) {
			result = getCellFieldMetaData(row, editedColumn);
			if (result == null) {
				// Meta data from a view takes precedence over the meta data given to the
				// constructor.
				IFieldsMetaData fieldsMetaData = tableView_ != null ? tableView_.getFieldsMetaData() : fieldsMetaData_;
				result = fieldsMetaData != null ? fieldsMetaData.getFieldMetaDataById(getTable().getColumnName(editedColumn)) : null;
			}
		}
		return result;
	}
	
	/**
	 * For spreadsheet tables with grouping, the source rows of the lead row are scanned until one
	 * has an editable model cell. If that scan or the table reports the cell editable, the editor
	 * component is built, and the cell counts as editable only if that component exists and lacks
	 * the "transparentEditor" client property.
	 */
	protected boolean isCellEditable() {
		boolean editable = false;

		int row = getTableRow();
		int col = editedColumn;
		RowGroupingStateAccess rowGroupingStateAccess = getRowGroupingStateAccess();

		if (row >= 0 && getTable() instanceof VSpreadsheetTable) {
			int modelColumn = getTable().convertColumnIndexToModel(col);
			if (modelColumn >= 0 && rowGroupingStateAccess != null) {
				IIntIterator iter = rowGroupingStateAccess.getSourceRowsIterator(row);
				while(iter != null && iter.hasNext() &&
						(editable = getTable().getModel().isCellEditable(iter.next(), modelColumn)) == false);
			}
		}
		
		if ( editable || getTable().isCellEditable(row, col) ) {
			Object value = rowGroupingStateAccess != null && rowGroupingStateAccess.isGroupRow(row) ? 
					createNewValue(fieldMetaData.getType()) : getTable().getValueAt(row, col);
			/**
			 * Define special property in case editor should be transparent
			 */
			JComponent editorComponent = (JComponent)getTableCellEditorComponent(getTable().getCellEditor(row,col), value, row, col);
			editable = editorComponent != null && editorComponent.getClientProperty("transparentEditor") == null;
		}

		return editable;
	}
	
	/**
	 * All conditions must hold: a selection exists, the captured column and the lead row are
	 * within the table, meta data was found, and the cell is editable.
	 */
	protected boolean isMenuEnabled() {
		int column = editedColumn;
		int row = getTableRow();
		return getTable().getSelectedRowCount() > 0 &&
					column >= 0 && column < getTable().getColumnCount() &&
					row >= 0 && row < getTable().getRowCount() &&
					fieldMetaData != null &&
					isCellEditable();
	}
	
	/*******************
	 * Private accessors
	 ********************/
	
	private VSortedTable getTable() {
		// A view, when present, is asked for its current table on each call.
		return tableView_ != null ? tableView_.getSpreadsheet().getTable() : table_;
	}
	
	/**
	 * Only spreadsheet tables have row grouping; callers treat null as meaning that no row is a
	 * group row.
	 */
	private RowGroupingStateAccess getRowGroupingStateAccess() {
		VSortedTable table = getTable();
		return table instanceof VSpreadsheetTable ? ((VSpreadsheetTable)table).getRowGroupingStateAccess() : null;
	}
	
	/*******************
	 * Protected methods
	 ********************/

	protected IFieldMetaData getCellFieldMetaData(int row, int col) {
		// Only spreadsheet editors supply per-cell meta data; null makes getCurrentFieldMetaData
		// fall back to a lookup by column name.
		IFieldMetaData result = null;
		TableCellEditor editor = getTable().getCellEditor(row, col);
		if (editor instanceof RPTVSpreadsheetTableEditor) {
			result = ((RPTVSpreadsheetTableEditor) editor).getFieldMetaData(getTable(), row, col);
		}
		return result;
	}
	
	/**
	 * According to current row it returns the corresponding
	 * action name from the action properties registry.
	 * 
	 * @return Edit action name
	 */
	protected String getEditCellActionName() {
		String groupSelectionEditCellActionName = null;
		String selectionEditCellActionName = null;
		IActionProperties groupSelectionEditCellActionProperties = null;
		IActionProperties selectionEditCellActionProperties = null;
		// Names from the action properties registry override the built-in defaults when the
		// registry has the matching entries.
		IActionPropertiesRegistry registry = VUtilityFunctions.getActionPropertiesRegistry(getTable());
		if (registry != null) {
			groupSelectionEditCellActionProperties = registry.getActionProperties("setToGroupCellEditingAction");
			selectionEditCellActionProperties = registry.getActionProperties("setToCellEditingAction");
		}
		groupSelectionEditCellActionName = 
			groupSelectionEditCellActionProperties != null ? (String) groupSelectionEditCellActionProperties.getProperty(Action.NAME) : SET_TO_GROUP_ACTION_NAME;
		selectionEditCellActionName = 
			selectionEditCellActionProperties != null ? (String) selectionEditCellActionProperties.getProperty(Action.NAME) : SET_TO_ACTION_NAME;
			
		return isGroupRowSelected() ? groupSelectionEditCellActionName : selectionEditCellActionName;
	}

	protected Component getTableCellEditorComponent(TableCellEditor editor, Object value, int row, int column) {
		// The record is set before the component is requested, so record-aware editors build their
		// component for the right record.
		applyRecordToEditor(editor, row);
		return editor.getTableCellEditorComponent(getTable(), value, true, row, column);
	}
	
	/**
	 * Hold the editor settings between initializeCellEditor and uninitializeCellEditor; they cover
	 * one editing dialog at a time.
	 */
	private Border savedBorder;
	private boolean savedNullSelectionAllowed;

	/**
	 * OK/Cancel dialog for the editor panel, with an optional Clear button added to its button
	 * panel.
	 */
	protected class VOkCancelDialog extends VOKCancelContainerDialog {

		private static final long serialVersionUID = 1L;
		protected JButton clearButton_;
		
		public VOkCancelDialog(Frame owner, String title, boolean modal,
				Component content) {
			super(owner, title, modal, content);
		}
		
		@Override
		protected void prepare() {
			super.prepare();
			
			if (isClearButtonNeeded()) {
				clearButton_ = new JButton("Clear");
				clearButton_.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						clearButtonActionPerformed(event);
					}
				});
				buttonsPanel_.add(clearButton_);
			}
		}
		
		@Override
		public void makeDefaultSize() {
			// Width is fixed at 240 pixels, and only the height follows the content.
			setSize(240, getPreferredSize().height);
		}
		
		/**
		 * Lets the Enter key handler confirm the dialog by running the same path as the OK button.
		 */
		public void pressOkButton() {
			doWhenOK();
		}
		
		/**
		 * Clears the edited column in all selected rows at once, then closes the dialog.
		 */
		protected void clearButtonActionPerformed(ActionEvent event) {
			setValueToSelectedCells(null, editedColumn);
			dispose();
		}

	};
	
	/**
	 * Subclasses can return false to leave out the Clear button.
	 */
	protected boolean isClearButtonNeeded() {
		return true;
	}

	
}
