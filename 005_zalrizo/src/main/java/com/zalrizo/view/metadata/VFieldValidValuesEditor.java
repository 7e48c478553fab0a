/*
 * Swing panel for editing a two-column table that pairs each valid value (a typed Value) with a
 * description, held in a DefaultTableModel shown through a VSortedTable. Rows are loaded with
 * setValidValues or setValidValuesFrom and read back with getValidValues or copyValidValuesTo. The
 * current field type decides the Value type of new rows and whether rows survive a type change.
 * Listeners keep Remove enabled only while rows are selected and the panel is enabled. prepare
 * must build the table, model and buttons before any other method runs; both constructors ensure
 * this.
 */
package com.zalrizo.view.metadata;

import com.zalrizo.util.IEditableFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.editors.VValueCellEditor;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class VFieldValidValuesEditor extends JPanel
{
    private static final long serialVersionUID = 1L;
    private static final String valueColumnName = "Value"; 
    private static final String descriptionColumnName = "Description";
    /**
     * These indices must match the order of the columns added in createTableModel, where the value
     * column comes first.
     */
    private static final int valueColumnIndex = 0; 
    private static final int descriptionColumnIndex = 1;
    private DefaultTableModel tableModel;
    private VSortedTable table;
    private JPanel buttonPanel;
    private JButton addButton;
    private JButton removeButton;
    
    /**
     * Starts at 0 until setFieldType is called; Add and setValidValuesFrom build their Values with
     * this type.
     */
    private int fieldType;
    
    public VFieldValidValuesEditor() 
    {
        super();
        prepare();
    }
    
    public VFieldValidValuesEditor(int fieldType)
    {
        // this() runs prepare first, so setFieldType meets an empty model and only records the
        // type.
        this();
        setFieldType(fieldType);
    }

    /**
     * Clears the table, then adds one row per entry in the map's iteration order. Keys go in
     * unchanged, and setFieldType later casts this column to Value, so keys are expected to be
     * Value objects.
     */
    public void setValidValues(Map validValues)
    {
        tableModel.setRowCount(0);
        for(java.util.Iterator it = validValues.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry)it.next();
            tableModel.addRow(new Object[] {entry.getKey(), entry.getValue()});
        }
    }

    public Map getValidValues()
    {
        // A HashMap loses row order, and rows with equal values collapse into one entry in which
        // the later row wins.
        Map map = new HashMap(); 
        for(int i = 0, rows = tableModel.getRowCount(); i < rows; i++)
        {
            map.put(tableModel.getValueAt(i, valueColumnIndex), tableModel.getValueAt(i, descriptionColumnIndex));
        }
        return map;
    }
    
    public void setValidValuesFrom(IFieldMetaData fieldMetaData)
    {
        tableModel.setRowCount(0);
        // A null array leaves the table empty.
        Object[] values = fieldMetaData.getValueArray();
        if (values != null)
        {
            Value rowValue;
            for(int i = 0; i < values.length; i++)
            {
                // Each value is rebuilt from its string form under the current field type; the
                // description is looked up with the raw value.
                rowValue = new Value(values[i].toString(), fieldType);
                tableModel.addRow(new Object[] {rowValue, fieldMetaData.getValueDescription(values[i])});
            }
        }
    }

    public void copyValidValuesTo(IEditableFieldMetaData toFieldMetaData)
    {
        Object value, description;
        for(int i = 0; i < tableModel.getRowCount(); i++)
        {
            value = tableModel.getValueAt(i, valueColumnIndex);
            description = tableModel.getValueAt(i, descriptionColumnIndex);
            // Rows are passed in model order, with both columns turned into strings.
            toFieldMetaData.addValueInfo(value.toString(), description.toString());
        }
    }
    
    public void setFieldType(int fieldType)
    {
        // The old type is kept so that the comparison below can see whether the type really
        // changed.
        int oldFieldType = this.fieldType;
        this.fieldType = fieldType;
        if (oldFieldType != fieldType)
        {
            // Values of types with an equal representation are copied into new Values of the new
            // type; otherwise every row is dropped.
            if (Value.isTypesRepresentationEqual(oldFieldType, fieldType))
            {
                Value value, newValue;
                for(int i = 0; i < tableModel.getRowCount(); i++)
                {
                    value = (Value)tableModel.getValueAt(i, valueColumnIndex);
                    newValue = new Value(fieldType);
                    newValue.setValue(value);
                    tableModel.setValueAt(newValue, i, valueColumnIndex);
                }
            }
            else
            {
                tableModel.setNumRows(0);
            }
        }
    }

    public int getFieldType()
    {
        return fieldType;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        table.setEnabled(enabled);
        // Remove follows both the panel's own state and the selection, the same rule the selection
        // listener applies.
        removeButton.setEnabled(isEnabled() && table.getSelectedRowCount() > 0 );
    }
    
    protected void prepare()
    {
        setBorder(BorderFactory.createCompoundBorder(
                      BorderFactory.createTitledBorder("Valid Values"),
                      BorderFactory.createEmptyBorder(5 , 5, 5, 5)));
        // Column names exist only once the model is set, and the lookup by "Value" below depends
        // on them.
        table = createTable();
        tableModel = createTableModel();
        table.setModel(tableModel);
        setLayout(new BorderLayout(5, 5));
        addButton = createAddButton();
        removeButton = createRemoveButton();
        // Two grid rows stack the buttons with a 5-pixel gap; placing them NORTH in eastPanel
        // keeps them at natural height at the top.
        buttonPanel = new JPanel(new GridLayout(2, 1, 0, 5));
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        JPanel eastPanel = new JPanel(new BorderLayout());
        eastPanel.add(buttonPanel, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(eastPanel, BorderLayout.EAST);
        VValueCellEditor valueCellEditor = new VValueCellEditor();
        // Editing a value cell starts only on a double click.
        valueCellEditor.setClickCountToStart(VValueCellEditor.DOUBLE_MOUSE_CLICK);
        table.getColumn(valueColumnName).setCellEditor(valueCellEditor);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS); 
        table.getTableHeader().setReorderingAllowed(false);
        prepareListeners();
    }
    
    /**
     * Protected factory called by prepare; a subclass can override it to supply its own table.
     */
    protected VSortedTable createTable()
    {
        return new VSortedTable();
    }

    protected DefaultTableModel createTableModel()
    {
        DefaultTableModel tableModel = new DefaultTableModel();
        tableModel.addColumn(valueColumnName);
        tableModel.addColumn(descriptionColumnName);
        return tableModel;
    }

    protected JButton createAddButton()
    {
        JButton button = new JButton("Add");
        button.setMnemonic('A');
        button.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // A new row is refused while any row is invalid; checkTableData returns the first
                // such model row.
                int row = checkTableData();
                if (row == -1)
                {
                    Value value = new Value(fieldType);
                    tableModel.addRow(new Object[] {value, ""});
                    // select new row
                    row = table.convertModelRowToScreen(tableModel.getRowCount() - 1);
                    table.getSelectionModel().setSelectionInterval(row, row);
                    table.scrollRowToVisible(row);
                }
                else
                {
                    // Selects the offending row by its model index.
                    table.setSelectedModelRows(new int[]{row});
                    JOptionPane.showMessageDialog(VFieldValidValuesEditor.this, "No empty cells allowed to continue.", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        return button;
    }

    protected JButton createRemoveButton()
    {
        JButton button = new JButton("Remove");
        button.setMnemonic('R');
        // Starts disabled because nothing is selected yet.
        button.setEnabled(false);
        button.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                int[] rows = table.getSelectedModelRows();
                if (rows != null && rows.length > 0)
                { 
                    // Ascending order plus subtracting i handles the shift left by earlier
                    // removals: selected rows 5 and 2 sort to 2, 5; row 2 is removed, then index 5
                    // - 1 = 4, which is the original row 5.
                    Arrays.sort(rows);
                    for(int i = 0; i < rows.length; i++)
                    {
                        tableModel.removeRow(rows[i] - i);
                    }
                }
            }
        });
        return button;
    }

    protected void prepareListeners()
    {
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent evt)
            {
                removeButton.setEnabled(table.getSelectedRowCount() > 0 && isEnabled());
            }
        });
        
        tableModel.addTableModelListener(new TableModelListener()
        {
            @Override
            public void tableChanged(TableModelEvent evt)
            {
                // On an insert, editing focus moves to the value cell of whatever row is selected
                // at that moment.
                if (evt.getType() == TableModelEvent.INSERT)
                {
                    // focus the value cell in the selected row
                    int row = table.getSelectedRow();
                    if (row >= 0)
                    {
                        table.setSelectedCell(row, valueColumnIndex);
                    }
                }
                else if (evt.getType() == TableModelEvent.DELETE)
                {
                    // An empty table has no selection, so Remove is switched off here as well.
                    if (tableModel.getRowCount() == 0)
                    {
                        removeButton.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * Checks if all table data is ok<br>
     * @return row index of wrong row or -1 if ok
     */
    protected int checkTableData()
    {
        Object value;
        Object description;
        for(int i = 0, rows = tableModel.getRowCount(); i < rows; i++)
        {
            value = tableModel.getValueAt(i, valueColumnIndex);
            description = tableModel.getValueAt(i, descriptionColumnIndex);
            // A row is invalid if either cell is null or the value's text is blank; an empty
            // description string still passes, so a fresh Add row is valid once its value is
            // filled.
            if (value == null || description == null || value.toString().trim().length() == 0)
            {
                return i;
            }
        }
        return -1;    
    }

    /**
     * Stops editing. If needed value in editor cell will be taken<br>
     */
    public void stopEditing()
    {
        if (table.isEditing())
        {
            // Passing the event to editingStopped makes the table take the editor's current value
            // into the model.
            table.editingStopped(null);
        }
    }

    /**
     * Cancels editing. Any changes to value in editor cell will be lost.<br>
     */
    public void cancelEditing()
    {
        // Cancelling discards the editor's value and leaves the model unchanged.
        if (table.getCellEditor() != null)
        {
            table.getCellEditor().cancelCellEditing();
        }
    }

    public void saveSettings()
    {
        // The key is the runtime class name, so a subclass stores its settings apart from this
        // class.
        table.storeSettings(getClass().getName());
    }

    public void restoreSettings()
    {
        table.restoreSettings(getClass().getName());
    }
}
