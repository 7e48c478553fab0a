/*
 * Shows a list of named parameters as a two-column table of name and value, with Add, Remove and
 * Clear buttons in a column to the right. setParameters rebuilds every row of ParamsTableModel
 * from an IParametersContainer, and getParameters builds a new ParametersContainer from the
 * current rows. The field metadata supplies three things: the names Add offers, the type of each
 * new empty Value, and the descriptions the value renderer shows. Every model event and every
 * selection change runs updateButtonStates, so Remove and Clear follow the rows and the selection.
 * The nested ParamsTable rebinds Tab, Shift+Tab and Enter so that keyboard moves skip cells that
 * can't be edited.
 */
package com.zalrizo.view;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IEditableFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IParametersContainer;
import com.zalrizo.util.ParametersContainer;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class VParametersEditor extends JPanel implements IStorableComponent {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * These names serve as the model's column identifiers and as the keys for getColumn in
     * prepareTable. Changing one changes both.
     */
    protected static final String ROW_HEADER_COLUMN_NAME = "Parameter";
    
    protected static final String EDITABLE_COLUMN_NAME = "Value";
    
    /**
     * The two indices must match the order of the names passed to the ParamsTableModel
     * constructor.
     */
    protected static final int ROW_HEADER_COLUMN_INDEX = 0;
    
    protected static final int EDITABLE_COLUMN_INDEX = 1;
    
    private static final int ROW_HEIGHT = 18;
    
    /**
     * Table and model are created in prepareTable, which the constructor reaches through prepare.
     * They are null before that.
     */
    protected ParamsTable paramsTable_;
    
    protected ParamsTableModel paramsTableModel_;
    
    protected JButton addButton_ = new JButton();
    
    protected JButton removeButton_ = new JButton();
    
    protected JButton clearButton_ = new JButton();
    
    /**
     * The whole panel is hidden when the parameter list may not be changed.
     */
    private JPanel buttonPanel;
    
    /**
     * The Clear button and the Delete key on the table share this one listener.
     */
    private ActionListener clearAction;
    
    /**
     * getFieldType and the default editor read this through the synchronized getFieldsMetadata.
     * getAvailableFieldNames and ParamValueRenderer read the field itself.
     */
    private IFieldsMetaData fieldsMetaData;
    
    /**
     * Gates the Remove button in updateButtonStates. The Add button is disabled directly in
     * setParameterListChangingAllowed.
     */
    private boolean parameterListChangingAllowed = true;
    
    public VParametersEditor(IFieldsMetaData fieldsMetaData) {
        // The vertical gap of 5 pixels matches the negative 5-pixel border insets given to the
        // button panel in prepare.
        super(new BorderLayout(0, 5));
        
        this.fieldsMetaData = fieldsMetaData;
        
        // The metadata is stored before the components are built, so the renderer and editor
        // created in prepare can reach it.
        prepare();
    }
    
    public void restoreSettings(Object key) {
        // The key's toString is the settings key for the table, so a null key throws
        // NullPointerException.
        paramsTable_.restoreSettings(key.toString());
        
    }
    
    public void saveSettings(Object key) {
        paramsTable_.storeSettings(key.toString());
    }
    
    public void setParameters(IParametersContainer parameters) {
        // Replaces every row. The resulting model event runs the listener from prepareTable, so
        // the button states are refreshed.
        paramsTableModel_.setData(parameters);
    }
    
    public IParametersContainer getParameters() {
        // Takes a snapshot of names and values in model order. The values array holds the same
        // Value objects as the cells.
        return paramsTableModel_.getData();
    }
    
    /**
     * Disallowing hides the button panel, disables Add, and makes updateButtonStates keep Remove
     * disabled. Clear isn't tied to the flag, and the Delete key still clears values.
     */
    public void setParameterListChangingAllowed(boolean allow) {
        parameterListChangingAllowed = allow;
        addButton_.setEnabled(allow);
        updateButtonStates();
        buttonPanel.setVisible(allow);
    }
    
    public synchronized void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
        this.fieldsMetaData = fieldsMetaData;
    }
    
    public void addParametersTableModelListener(TableModelListener listener) {
        paramsTable_.addTableModelListener(listener);
    }
    
    protected void prepare() {
        // The table must exist before the scroll pane can wrap it. Remove and Clear start disabled
        // until rows are selected.
        prepareTable();
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(paramsTable_);
        add(scrollPane, BorderLayout.CENTER);
        
        addButton_.setText("Add...");
        addButton_.setMnemonic('A');
        addButton_.setToolTipText("Add new parameters to the table");
        addButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addButton__actionPerformed(e);
            }
        });
        
        removeButton_.setText("Remove");
        removeButton_.setEnabled(false);
        removeButton_.setMnemonic('R');
        removeButton_.setToolTipText("Remove selected field(s) from the table");
        removeButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeButton__actionPerformed(e);
            }
        });
        
        clearButton_.setText("Clear");
        clearButton_.setEnabled(false);
        clearButton_.setMnemonic('C');
        clearButton_.setToolTipText("Clear value(s) for selected field(s)");
        clearButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearButton__actionPerformed(e);
            }
        });
        
        buttonPanel = new JPanel(new BorderLayout());
        // Negative insets enlarge the area the buttons are laid out in by 5 pixels at the top,
        // bottom and right.
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(-5, 0, -5, -5));
        
        VEqualSizeButtonPanel topPanel = createTopButtonPanel();
        
        buttonPanel.add(topPanel, BorderLayout.CENTER);
        
        add(buttonPanel, BorderLayout.EAST);
    }
    
    /**
     * Overridable, so subclasses can place more or different buttons in the vertical panel.
     */
    protected VEqualSizeButtonPanel createTopButtonPanel() {
        VEqualSizeButtonPanel topPanel = new VEqualSizeButtonPanel(
                VEqualSizeButtonPanel.VERTICAL_POZITION, false);
        
        topPanel.addButton(addButton_);
        topPanel.addButton(removeButton_);
        topPanel.addButton(clearButton_);
        return topPanel;
    }
    
    protected void prepareTable() {
        paramsTableModel_ = new ParamsTableModel();
        // checkFieldsConsistence runs before updateButtonStates, so an override sees each change
        // before the buttons are re-evaluated.
        paramsTableModel_.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                checkFieldsConsistence(e);
                updateButtonStates();
            }
        });
        
        paramsTable_ = new ParamsTable();
        paramsTable_.setModel(paramsTableModel_);
        paramsTable_.setKeySearchFilter(ROW_HEADER_COLUMN_NAME);
        
        // getColumn looks columns up by identifier, so it only works after setModel has created
        // the columns from the model.
        paramsTable_.getColumn(ROW_HEADER_COLUMN_NAME).setPreferredWidth(120);
        paramsTable_.getColumn(EDITABLE_COLUMN_NAME).setResizable(false);
        paramsTable_.setRowHeight(ROW_HEIGHT);
        paramsTable_.getSelectionModel().setSelectionMode(
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        paramsTable_.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        updateButtonStates();
                    }
                });
        paramsTable_.setPreferredScrollableViewportSize(new Dimension(350, 150));
        paramsTable_.getTableHeader().setReorderingAllowed(false);
        paramsTable_.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        
        // The renderer and editor registered for Value.class reach the value column because
        // ParamsTableModel.getColumnClass maps every column except 0 to Value.
        paramsTable_.setDefaultRenderer(Value.class, createValueRenderer());
        
        ParamTableCellEditor valueEditor = new ParamTableCellEditor();
        paramsTable_.setDefaultEditor(Value.class, valueEditor);
        
        clearAction = new ClearCellAction();
        
        // Bound WHEN_FOCUSED, so Delete clears values only while the table itself has focus, not
        // while a cell editor component holds it.
        paramsTable_.registerKeyboardAction(clearAction, KeyStroke.getKeyStroke(
                KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);
    }
    
    /**
     * Hook run on every model event before the button states are updated. It does nothing here.
     */
    protected void checkFieldsConsistence(TableModelEvent e) {
        //do nothing here
    }
    
    protected synchronized IFieldsMetaData getFieldsMetadata() {
        return fieldsMetaData;
    }
    
    protected String[] getAvailableFieldNames() {
        return UtilityFunctions.toStringArray(fieldsMetaData.getAllFieldIds());
    }
    
    protected TableCellRenderer createValueRenderer() {
        return new ParamValueRenderer();
    }
    
    /**
     * Offers only the field ids that aren't already in the table. For example, metadata ids {A, B,
     * C} with row B present offer {A, C}. Each field picked in the dialog becomes a row with an
     * empty Value of its metadata type. The first picked field is then selected and scrolled into
     * view. The dialog is disposed on both OK and cancel.
     */
    protected void addButton__actionPerformed(ActionEvent e) {
        
        String allowedFields[] = UtilityFunctions.excludeFromArray(
                getAvailableFieldNames(), paramsTableModel_.getFieldNames());
        
        if (allowedFields.length == 0) {
            JOptionPane.showMessageDialog(this, "No more available parameters to add", "Info",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        VAddFieldDialog dialog = new VAddFieldDialog(VUtilityFunctions.getParentDialog(this),
                addDialogTitle(), addDialogListTitle(), false);
        dialog.setAvailableFieldNames(allowedFields);
        
        if (dialog.showModal() == JOptionPane.OK_OPTION) {
            String newFieldIds[] = dialog.getSelectedFieldNames();
            int count = newFieldIds.length;
            
            for (int i = 0; i < count; i++) {
                paramsTableModel_.addRow(newFieldIds[i], null);
            }
            
            // The model row is converted to a screen row because the table's displayed order can
            // differ from the model order.
            int modelRow = paramsTableModel_.findRowIndex(newFieldIds[0]);
            int row = paramsTable_.convertModelRowToScreen(modelRow);
            
            paramsTable_.setRowSelectionInterval(row, row);
            
            // scroll to make new parameter visible
            paramsTable_.scrollRowToVisible(row);
        }
        
        dialog.dispose();
    }
    
    protected String addDialogTitle() {
        return "Add Parameters";
    }
    
    protected String addDialogListTitle() {
        return "Available parameters";
    }
    
    /**
     * Removes the selected rows, then keeps the selection near where it was. The screen row that
     * was first selected is selected again, clamped to the new last row. For example, with 5 rows
     * and screen rows 3 and 4 selected, 3 rows remain and row 3 is clamped to 2.
     */
    protected void removeButton__actionPerformed(ActionEvent e) {
        
        int[] rowsToRemove = paramsTable_.getSelectedModelRows();
        int rowCount = rowsToRemove.length;
        int startScreenRow = paramsTable_.getSelectedRow();
        
        // Rows are removed from the highest model index down, so each removal leaves the indices
        // still to be removed unchanged. For example, {3, 1} sorts to {1, 3}, and 3 is removed
        // before 1.
        Arrays.sort(rowsToRemove);
        
        for (int i = rowCount - 1; i >= 0; i--) {
            paramsTableModel_.removeRow(rowsToRemove[i]);
        }
        
        rowCount = paramsTable_.getRowCount();
        
        if (rowCount > 0) {
            if (startScreenRow > rowCount - 1) {
                startScreenRow = rowCount - 1;
            }
            paramsTable_.setRowSelectionInterval(startScreenRow, startScreenRow);
        }
        
        // The model and selection listeners have already refreshed Remove's state during the
        // removals, so focus goes to Remove only if rows are still selected.
        if (removeButton_.isEnabled()) {
            removeButton_.requestFocus();
        } else {
            addButton_.requestFocus();
        }
    }
    
    protected void clearButton__actionPerformed(ActionEvent e) {		
        // Delegates to the same listener the Delete key uses, so both paths clear values
        // identically.
        clearAction.actionPerformed(e);
    }
    
    private int getFieldType(String name) {
        // Looks up the type in the current metadata through the synchronized getter, so a metadata
        // set later through setFieldsMetaData is used.
        return getFieldsMetadata().getFieldMetaDataById(name).getType();
    }
    
    /**
     * Enables Remove when at least one row is selected and list changes are allowed. Enables Clear
     * when any selected row holds a non-null value. For example, selected values [empty, 5] enable
     * Clear, and [empty, empty] don't. The Add button is not touched here.
     */
    private void updateButtonStates() {
        boolean rowsAvailable = paramsTable_.getRowCount() > 0;        
        boolean rowsSelected = rowsAvailable && paramsTable_.getSelectedRowCount() > 0;
        boolean valuesSet = false;
        boolean enableRemoveButton = false;
        
        if (rowsSelected) {
            int initialRows[] = paramsTable_.getSelectedModelRows();
            
            for (int i = 0; i < initialRows.length; i++) {
                
                valuesSet |= !paramsTableModel_.isValueEmptyAt(initialRows[i]);
                
                enableRemoveButton = true;
            }
        }
        
        removeButton_.setEnabled(enableRemoveButton && parameterListChangingAllowed);
        clearButton_.setEnabled(valuesSet);
    }
    
    /**
     * Column 0 holds the read-only field name as a String, and column 1 holds the editable Value.
     */
    protected class ParamsTableModel extends DefaultTableModel {
        
        private static final long serialVersionUID = 1L;
        
        public ParamsTableModel() {
            super(new Object[] {ROW_HEADER_COLUMN_NAME, EDITABLE_COLUMN_NAME}, 0);
        }
        
        public Class getColumnClass(int columnIndex) {
            return (columnIndex == ROW_HEADER_COLUMN_INDEX) ? String.class : Value.class;
        }
        
        public boolean isCellEditable(int row, int column) {
            return (column == EDITABLE_COLUMN_INDEX);
        }
        
        /**
         * When the value column is set to null, an empty Value of the cell's current type is
         * stored instead. If the cell doesn't hold a Value, an empty alphanumeric Value is used.
         * Clearing through this method therefore keeps a typed Value in the cell.
         */
        public void setValueAt(Object aValue, int row, int column) {
            Object value = aValue;
            if (aValue == null && column == EDITABLE_COLUMN_INDEX) {
                Object existingValue = getValueAt(row, column);
                if (existingValue instanceof Value) {
                    value = new Value(((Value) existingValue).type());
                } else {
                    value = new Value(Value.typeAlphaNumeric);
                }
            }
            super.setValueAt(value, row, column);
        }
        
        /**
         * A null value becomes an empty Value of the field's metadata type. Duplicate names are
         * not checked here; the Add button filters them out before calling this.
         */
        public void addRow(String fieldName, Value value) {
            if (value == null) {
                value = new Value(getFieldType(fieldName));
            }
            
            addRow(new Object[] {fieldName, value});
        }
        
        /**
         * Builds one row per parameter name, in the container's order. setDataVector then replaces
         * all rows and keeps the existing column identifiers.
         */
        public void setData(IParametersContainer parameters) {
            String parameterNames[] = parameters.getAllParameterNames();
            Vector data = new Vector(parameterNames.length);
            
            for (int i = 0; i < parameterNames.length; ++i) {
                Vector parameterInfo = new Vector(2);
                parameterInfo.add(parameterNames[i]);
                parameterInfo.add(parameters.getParameterValue(parameterNames[i]));
                
                data.add(parameterInfo);
            }
            
            setDataVector(data, columnIdentifiers);
        }
        
        public IParametersContainer getData() {
            return new ParametersContainer(getFieldNames(), getFieldValues());
        }
        
        /**
         * The Value is changed in place, which notifies no one, so the row update is fired
         * explicitly to repaint it and to run the model listeners. An unknown name is a no-op.
         */
        public void clearFieldValue(String fieldName) {
            Value value = getFieldValueFor(fieldName);
            if (value != null) {
                value.clear();
                int row = findRowIndex(fieldName);
                fireTableRowsUpdated(row, row);
            }
        }
        
        public String[] getFieldNames() {
            int rowsCount = getRowCount();
            String[] fieldNames = new String[rowsCount];
            
            for (int i = 0; i < rowsCount; i++) {
                fieldNames[i] = getFieldNameAt(i);
            }
            
            return fieldNames;
        }
        
        public Value[] getFieldValues() {
            int rowsCount = getRowCount();
            Value[] values = new Value[rowsCount];
            
            for (int i = 0; i < rowsCount; i++) {
                values[i] = (Value) getValueAt(i, EDITABLE_COLUMN_INDEX);
            }
            
            return values;
        }
        
        public String getFieldNameAt(int row) {
            return (String) getValueAt(row, ROW_HEADER_COLUMN_INDEX);
        }
        
        /**
         * Returns null when no row has this name.
         */
        public Value getFieldValueFor(String fieldName) {
            int rowIndex = findRowIndex(fieldName);
            return rowIndex >= 0 ? (Value) getValueAt(rowIndex, EDITABLE_COLUMN_INDEX) : null;
        }
        
        /**
         * Does nothing if the name is absent. Going through setValueAt means a null newValue
         * becomes an empty Value of the cell's type.
         */
        public void setFieldValue(String fieldName, Value newValue) {
            int rowIndex = findRowIndex(fieldName);
            if (rowIndex >= 0) {
                setValueAt(newValue, rowIndex, EDITABLE_COLUMN_INDEX);
            }
        }
        
        /**
         * Linear search over the names in model order. Callers treat a negative result as not
         * found.
         */
        private int findRowIndex(String fieldName) {
            return UtilityFunctions.indexOfInArray(fieldName, getFieldNames());
        }
        
        public boolean isValueEmptyAt(int row) {
            return ((Value) getValueAt(row, EDITABLE_COLUMN_INDEX)).isNull();
        }
    }
    
    /**
     * Edits the value cell by delegating to an editor chosen by the row's field name, and falls
     * back to the default editor. Only the default is registered, so all rows currently use it.
     * currentEditor is set when an edit starts, and getCellEditorValue, stopCellEditing and
     * cancelCellEditing delegate to it.
     */
    protected class ParamTableCellEditor extends AbstractCellEditor implements
            TableCellEditor {
        
        private static final long serialVersionUID = 1L;
        
        private final String DEFAULT_FIELD_NAME = "Default_field_name";
        
        private final int clickCountToEdit = 2;
        
        private Map editorsByName;
        
        private TableCellEditor currentEditor;
        
        private String currentFieldName = null;
        
        public ParamTableCellEditor() {
            initEditors();
        }
        
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int screenRow, int column) {
            
            // The row is converted to a model row because the table may display rows in another
            // order. The table passed in must be a VSortedTable.
            int row = ((VSortedTable) table).convertScreenRowToModel(screenRow);
            
            currentFieldName = paramsTableModel_.getFieldNameAt(row);
            currentEditor = getEditorFor(currentFieldName);
            
            return currentEditor.getTableCellEditorComponent(table, value, isSelected, screenRow,
                    column);
        }
        
        public Object getCellEditorValue() {
            return currentEditor.getCellEditorValue();
        }
        
        /**
         * Each listener is also added to every delegate, so the stop and cancel events that a
         * delegate fires reach the table. Removing first keeps a delegate from holding the same
         * listener twice.
         */
        public void addCellEditorListener(CellEditorListener l) {
            super.addCellEditorListener(l);
            for (Iterator it = editorsByName.values().iterator(); it.hasNext();) {
                
                TableCellEditor element = (TableCellEditor) it.next();
                element.removeCellEditorListener(l);
                element.addCellEditorListener(l);
            }
        }
        
        public void removeCellEditorListener(CellEditorListener l) {
            super.removeCellEditorListener(l);
            for (Iterator it = editorsByName.values().iterator(); it.hasNext();) {
                
                TableCellEditor element = (TableCellEditor) it.next();
                element.removeCellEditorListener(l);
            }
        }
        
        public boolean stopCellEditing() {
            return currentEditor.stopCellEditing();
        }
        
        public void cancelCellEditing() {
            currentEditor.cancelCellEditing();
        }
        
        /**
         * A mouse click must be at least a double click to start editing. Keyboard and other
         * events start an edit at once.
         */
        public boolean isCellEditable(EventObject anEvent) {
            return !(anEvent instanceof MouseEvent)
                    || ((MouseEvent) anEvent).getClickCount() >= clickCountToEdit;
        }
        
        private void initEditors() {
            editorsByName = new HashMap(5);
            registerEditor(DEFAULT_FIELD_NAME, //
                    new VDefaultValueEditor() {
                        // Resolves metadata by the field name in the given row, using the current
                        // metadata from the synchronized getter.
                        protected IFieldMetaData getFieldMetaData(int row, int column) {
                            String fieldName = paramsTableModel_.getFieldNameAt(row);
                            return getFieldsMetadata().getFieldMetaDataById(fieldName);
                        }
                        
                        protected String extractFieldName(JTable table, int row, int column) {
                            return paramsTableModel_.getFieldNameAt(row);
                        }
                    });
        }
        
        private void registerEditor(String fieldName, TableCellEditor cellEditor) {
            editorsByName.put(fieldName, cellEditor);
        }
        
        private TableCellEditor getEditorFor(String fieldName) {
            TableCellEditor editor = (TableCellEditor) editorsByName.get(fieldName);
            
            // The fallback recursion goes at most one level deep, because the default entry is
            // registered in initEditors.
            return editor != null ? editor : getEditorFor(DEFAULT_FIELD_NAME);
        }
    }
    
    /**
     * Replaces each selected value with a fresh empty Value of the same type. It goes through
     * setFieldValue, so the model fires updates and the button states refresh. The same model rows
     * are selected again afterwards.
     */
    private class ClearCellAction implements ActionListener {
        
        public void actionPerformed(ActionEvent e) {
            int[] rowsToClear = paramsTable_.getSelectedModelRows();
            int length = rowsToClear.length;
            
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    String fieldName = paramsTableModel_.getFieldNameAt(rowsToClear[i]);
                    
                    Value oldValue = paramsTableModel_.getFieldValueFor(fieldName);
                    paramsTableModel_.setFieldValue(fieldName, new Value(oldValue.type()));
                }
                paramsTable_.setSelectedModelRows(rowsToClear);
            }
        }
    }
    
    public static class ParamsTable extends VSpreadsheetTable {
        
        private static final long serialVersionUID = 1L;
        
        /**
         * Counts how deep the search for an editable cell has recursed. It limits the search to
         * rows times columns steps, so a table with no editable cell stops searching. For example,
         * a 3x2 table allows at most 6 steps.
         */
        private int selectionDepth = 0;
        
        /**
         * Captures the existing Enter, Tab and Shift+Tab actions before replacing their bindings.
         * Each replacement runs the original move first, then skips ahead if the anchor cell can't
         * be edited. For example, Tab from the value cell of row 0 lands on the name cell of row
         * 1, which isn't editable, and is moved on to row 1's value cell.
         */
        public ParamsTable() {
            
            InputMap im = getInputMap();
            //get actions from the default keystrokes
            final Action enterAction = getInputMapAction(im,
                    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            final Action tabAction = getInputMapAction(im, KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
                    0));
            final Action shiftTabAction = getInputMapAction(im, KeyStroke.getKeyStroke(
                    KeyEvent.VK_TAB, InputEvent.SHIFT_MASK));
            
            AbstractAction prevAction = new AbstractAction(new ActionProperties()) {
                
                public void actionPerformed(ActionEvent e) {
                    shiftTabAction.actionPerformed(e);
                    int row = getSelectionModel().getAnchorSelectionIndex();
                    int col = getColumnModel().getSelectionModel().getAnchorSelectionIndex();
                    if (!isCellEditable(row, col)) {
                        selectPrevEditableCell(row, col);
                    }
                }
            };
            
            AbstractAction nextAction = new AbstractAction(new ActionProperties()) {
                
                public void actionPerformed(ActionEvent e) {
                    tabAction.actionPerformed(e);
                    int row = getSelectionModel().getAnchorSelectionIndex();
                    int col = getColumnModel().getSelectionModel().getAnchorSelectionIndex();
                    if (!isCellEditable(row, col)) {
                        selectNextEditableCell(row, col);
                    }
                }
            };
            
            AbstractAction enterNextAction = new AbstractAction(new ActionProperties()) {
                
                public void actionPerformed(ActionEvent e) {
                    enterAction.actionPerformed(e);
                    int row = getSelectionModel().getAnchorSelectionIndex();
                    int col = getColumnModel().getSelectionModel().getAnchorSelectionIndex();
                    if (!isCellEditable(row, col)) {
                        selectNextEditableCell(row, col);
                    }
                }
            };
            
            putAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK), prevAction);
            putAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), nextAction);
            putAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), enterNextAction);
            
            setSpaceTabbingAllowed(false);
            
        }
        
        /**
         * The Action object itself is the action map key, so the input map entry and the action
         * map entry are linked by identity.
         */
        public void putAction(KeyStroke keyStroke, Action action) {
            //input  
            getInputMap().put(keyStroke, action);
            //actions
            getActionMap().put(action, action);
        }
        
        /**
         * Resolves the action bound to a keystroke. An entry in the given map may be an Action or
         * a key into the action map. If nothing is found, the lookup tries the
         * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, then the WHEN_IN_FOCUSED_WINDOW map, then the
         * given map's parent.
         */
        public Action getInputMapAction(InputMap map, KeyStroke keyStroke) {
            
            Action action = null;
            
            Object o = map.get(keyStroke);
            if (o instanceof Action) {
                action = (Action) o;
            } else if (o != null) {
                action = getActionMap().get(o);
            }
            
            if (action == null) {
                action = getInputMapAction(getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT),
                        keyStroke);
                if (action == null) {
                    action = getInputMapAction(getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW),
                            keyStroke);
                }
                
                if (action == null) {
                    InputMap parent = map.getParent();
                    if (parent != null) {
                        action = getInputMapAction(parent, keyStroke);
                    }
                }
            }
            
            return action;
        }
        
        /**
         * Steps one cell to the right. Past the last column it wraps to column 0 of the next row,
         * and past the last row it wraps to row 0. It stops at the first editable cell. For
         * example, in a 3x2 table, starting at (2, 1) goes to (0, 0), which is a name cell, and
         * then to (0, 1).
         */
        public void selectNextEditableCell(int screenRow, int col) {
            clearSelection();
            int rc = getRowCount();
            int cc = getColumnCount();
            if (selectionDepth++ < rc * cc) {
                int nc = col + 1;
                int nr = screenRow;
                if (nc > cc - 1) {
                    nc = 0;
                    nr++;
                    if (nr > rc - 1)
                        nr = 0;
                }
                
                if (isCellEditable(nr, nc)) {
                    setLeadCell(nr, nc);
                    scrollCellToVisible(nr, nc);
                } else {
                    selectNextEditableCell(nr, nc);
                }
            }
            
            // Decremented on every return, so the counter is back to zero after each top-level
            // search.
            selectionDepth--;
        }
        
        /**
         * Mirror of selectNextEditableCell that steps left. Before column 0 it wraps to the last
         * column of the previous row, and before row 0 it wraps to the last row.
         */
        public void selectPrevEditableCell(int screenRow, int col) {
            clearSelection();
            int rc = getRowCount();
            int cc = getColumnCount();
            if (selectionDepth++ < rc * cc) {
                int nc = col - 1;
                int nr = screenRow;
                
                if (nc < 0) {
                    nc = cc - 1;
                    nr--;
                    if (nr < 0) {
                        nr = rc - 1;
                    }
                }
                
                if (isCellEditable(nr, nc)) {
                    setLeadCell(nr, nc);
                    scrollCellToVisible(nr, nc);
                } else {
                    selectPrevEditableCell(nr, nc);
                }
            }
            
            selectionDepth--;
        }
        
        /**
         * Returns false for this hook inherited from VSpreadsheetTable.
         */
        protected boolean shouldBackspaceJumpToPrevCell() {
            return false;
        }
        
    }
    
    /**
     * Shows a Value's description from the metadata, followed by the raw text in parentheses
     * whenever the two differ. For example, value 1 of the main method's first field, described as
     * desc1, shows as "desc1 (1)". A value with no description, or one equal to the text, shows
     * only the text.
     */
    protected class ParamValueRenderer extends DefaultTableCellRenderer {
        
        private static final long serialVersionUID = 1L;
        
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            Component component = super.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);
            
            if (value instanceof Value) {
                IFieldMetaData metaData = getMetaDataForRow(row);
                
                if (metaData != null) {
                    String text = value != null ? value.toString() : "";
                    Object valueDescription = metaData.getValueDescription(text);
                    
                    if (valueDescription != null && !valueDescription.equals(text)) {
                        text = valueDescription + " (" + text + ")";
                    }
                    
                    setText(text);
                }
            }
            
            return component;
        }
        
        /**
         * Reads the name through the table, which takes screen coordinates, so it matches the row
         * the renderer is painting even when display order differs from model order.
         */
        protected IFieldMetaData getMetaDataForRow(int row) {
            return fieldsMetaData
                    .getFieldMetaDataById(paramsTable_.getValueAt(row, ROW_HEADER_COLUMN_INDEX));
        }
        
    }
    
    /**
     * Demo that builds sample metadata and shows the editor in a modal dialog. A failure to set
     * the look and feel is ignored. The process exits once the dialog is closed.
     */
    public static void main(String[] args) {
        try {
            VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
        } catch (Exception e) {
        }
        
        IEditableFieldMetaData mic = new BaseFieldMetaData("TickUp/Down", Value.typeInteger);
        
        BaseFieldMetaData field2 = new BaseFieldMetaData("field 2", Value.typeInteger);
        BaseFieldMetaData field4 = new BaseFieldMetaData("field4", Value.typeInteger);
        BaseFieldMetaData stringField = new BaseFieldMetaData("stringField", Value.typeAlphaNumeric);
        BaseFieldMetaData boolField = new BaseFieldMetaData("Bool", Value.typeBoolean);
        BaseFieldMetaData dateField = new BaseFieldMetaData("Date Field", Value.typeDate);
        BaseFieldMetaData timeField = new BaseFieldMetaData("Time Field", Value.typeTime);
        
        // These entries give the renderer descriptions for values 1 and 2 of the first field.
        mic.addValueInfo("1", "desc1");
        mic.addValueInfo("2", "desc2");
        
        BaseFieldsMetaData metadata = new BaseFieldsMetaData();
        metadata.addFieldMetaData(mic);
        metadata.addFieldMetaData(field2);
        metadata.addFieldMetaData(field4);
        metadata.addFieldMetaData(stringField);
        metadata.addFieldMetaData(boolField);
        metadata.addFieldMetaData(dateField);
        metadata.addFieldMetaData(timeField);
        
        VParametersEditor editor = new VParametersEditor(metadata);
        
        JDialog dialog = new JDialog((Frame) null, "Test", true);
        dialog.setBounds(100, 100, 700, 500);
        dialog.getContentPane().add(editor);
        dialog.setVisible(true);
        
        System.exit(0);
    }
}
