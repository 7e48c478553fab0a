/*
 * Lets a user build a list of time-series selections as rows of a two-column table (entity, data
 * field), plus a mode picked with two radio buttons, and converts between that table and an
 * IRPTTimeSeriesSubViewData. The constructor builds the widgets through prepare, and initialize
 * must then supply the allowed field names, which fill the data-column combo box and prune rows
 * that no longer match. getTimeSeriesData reads the table model and setTimeSeriesData clears and
 * refills it, so a read followed by a write round-trips the data. A data cell holds either "*"
 * (rows loaded by setTimeSeriesData) or "<all>" (rows added or picked in the combo box); both are
 * shown as "<all>" and read back as "*".
 */
package com.zalrizo.report.timeseries.edit.view;

import com.zalrizo.report.timeseries.IRPTTimeSeriesFieldIdentifier;
import com.zalrizo.report.timeseries.RPTTimeSeriesFieldIdentifier;
import com.zalrizo.report.timeseries.view.IRPTTimeSeriesSubViewData;
import com.zalrizo.report.timeseries.view.RPTTimeSeriesSubViewData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.PresentationTableCellRenderer;
import com.zalrizo.view.VMultiformEditor;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class RPTTimeSeriesDataEditorPanel extends JPanel {
    
    private static final long serialVersionUID = 1L;
    
    /** Label for series selection combo-box, that corresponds to all series. */
    private static final String ALL_SERIES_LABEL = "<all>";

    protected JComponent northPanel_;
    protected JComponent eastPanel_;
    protected JComponent tablePanel_;
    
    /**
     * Its model is the DefaultTableModel built in createTable, with the entity in column 0 and the
     * data field in column 1; several methods cast the model to DefaultTableModel.
     */
    protected JTable dataTable_;
    /**
     * Several methods cast this to JComboBox, so an override of createFieldNameEditor has to
     * return one.
     */
    protected JComponent fieldNameEditor_;
    /**
     * When selected, getTimeSeriesData reports excluding mode ("all excluding selected series").
     */
    protected JRadioButton allRadioButton_;
    protected JRadioButton selectedRadioButton_;
    protected JButton removeButton_;
    protected JButton addButton_;
    
    /**
     * Stays null until initialize runs; setTimeSeriesData keeps only rows whose field is "*" or
     * appears in this array.
     */
    protected Object[] fieldNames_;
    
    public RPTTimeSeriesDataEditorPanel() {
        prepare();
    }
    
    /**
     * Call once the field names are known. For example, rows for field1 and field4 with names
     * {field1, field2, field3} leave only the field1 row. On a fresh panel neither radio button is
     * selected, so the round trip reads non-excluding mode and clicks "Only selected series".
     */
    public void initialize(Object[] fieldNames) {
        fieldNames_ = fieldNames; 
        setFieldNamesInEditor(fieldNames_);
        setTimeSeriesData(getTimeSeriesData()); // to match existing series and field names
    }
    
    /**
     * Builds one identifier per row, in row order. An empty entity cell becomes null and "<all>"
     * becomes "*", so the row ("", "<all>") yields the identifier (null, "*").
     */
    public IRPTTimeSeriesSubViewData getTimeSeriesData() {
        TableModel model = dataTable_.getModel();
        int rowCount = model.getRowCount();
        IRPTTimeSeriesFieldIdentifier[] seriesIdentifiers = 
                                new IRPTTimeSeriesFieldIdentifier[rowCount];
        for (int i = 0; i < rowCount; i ++) {
            Object entityFieldName = model.getValueAt(i, 0);
            if ((entityFieldName != null) && (entityFieldName.toString().length() == 0)) {
                entityFieldName = null;
            }
            Object seriesFieldName = model.getValueAt(i, 1);
            IRPTTimeSeriesFieldIdentifier seriesIdentifier = 
                    new RPTTimeSeriesFieldIdentifier(entityFieldName, 
                            seriesFieldName.equals(ALL_SERIES_LABEL) ? "*" : seriesFieldName);
            seriesIdentifiers[i] = seriesIdentifier;
        }
        return new RPTTimeSeriesSubViewData(seriesIdentifiers, 
                                                allRadioButton_.isSelected());
    }
    
    /**
     * The table is emptied first so loaded rows replace the old ones instead of adding to them.
     * For non-null data, excluding mode clicks the "All excluding" button and otherwise the "Only
     * selected" button, after the rows are added.
     */
    public void setTimeSeriesData(IRPTTimeSeriesSubViewData timeSeriesData) {
        ((DefaultTableModel)dataTable_.getModel()).setRowCount(0);
        
        if (timeSeriesData != null) {
            int fieldCount = timeSeriesData.getFieldCount();
            for (int i = 0; i < fieldCount; i ++) {
                IRPTTimeSeriesFieldIdentifier fieldIdentifier = 
                                timeSeriesData.getFieldIdentifierAt(i);
                // A common field is identified by its common-field identifier, any other by its
                // entity-field identifier; either ends up in the data column.
                Object seriesFieldIdentifier = 
                    fieldIdentifier.isCommonField() ? 
                        fieldIdentifier.getCommonFieldIndentifier() :
                        fieldIdentifier.getEntityFieldIndentifier();
                // Rows naming a field outside fieldNames_ are silently skipped, while the "*"
                // wildcard is always kept.
                if (seriesFieldIdentifier.equals("*") || 
                        (UtilityFunctions.indexOfInArray(
                                seriesFieldIdentifier, fieldNames_) != -1)) {
                    addRow(fieldIdentifier.getEntityIndentifier(), 
                            seriesFieldIdentifier);
                }
            }
            
            (timeSeriesData.isExcludingMode() ? 
                            allRadioButton_ : 
                            selectedRadioButton_).doClick();
        } else {
            // Without data the table stays empty and the mode falls back to "All excluding
            // selected series".
            allRadioButton_.setSelected(true);
        }
    }
    
    /**
     * The order matters: createNorthPanel creates the radio buttons and createEastPanel creates
     * removeButton_, which the selection listener and the following setEnabled call use. The
     * field-name editor must exist before the table, which installs it in column 1.
     */
    protected void prepare() {
        setLayout(new BorderLayout(5, 5));
        
        northPanel_ = createNorthPanel();
        
        eastPanel_ = createEastPanel();
        
        fieldNameEditor_ = createFieldNameEditor();
        dataTable_ = createTable(fieldNameEditor_);
        
        dataTable_.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        // Remove is enabled only while at least one row is selected.
                        removeButton_.setEnabled(dataTable_.getSelectedRow() != -1);
                    }
                });
        // The table starts empty with no selection, so Remove starts disabled.
        removeButton_.setEnabled(false);

        tablePanel_ = createTablePanel(dataTable_, eastPanel_);
        
        add(northPanel_, BorderLayout.NORTH);
        add(tablePanel_, BorderLayout.CENTER);
    }

    /** Creates a panel containing the table given plus a tiny label with the
     *  title "Select series:" above it, and the <code>componentAtEast</code>
     *  placed at the right of the table (as 'east' component).
     */
    protected JComponent createTablePanel(JTable table, 
                                              JComponent componentAtEast) {
        JPanel tablePanel = new JPanel(new BorderLayout(5, 5));
        tablePanel.add(new JLabel("Select series:"), BorderLayout.NORTH);
        tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
        tablePanel.add(componentAtEast, BorderLayout.EAST);
        return tablePanel;
    }

    protected JComponent createNorthPanel() {
        // The ButtonGroup makes the two choices mutually exclusive. Neither is selected here;
        // setTimeSeriesData picks one.
        JPanel retval = new JPanel(new GridLayout(2, 1));
        allRadioButton_ = new JRadioButton("All excluding selected series");
        selectedRadioButton_ = new JRadioButton("Only selected series");
        ButtonGroup importMode = new ButtonGroup();
        importMode.add(allRadioButton_);
        importMode.add(selectedRadioButton_);
        
        retval.add(allRadioButton_);
        retval.add(selectedRadioButton_);
        return retval;
    }

    protected JComponent createEastPanel() {
        JPanel buttonsPanel = new JPanel(new GridLayout(2, 1, 5, 5));

        addButton_ = new JButton("Add");
        addButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new row has no entity and the "<all>" data choice, which getTimeSeriesData
                // turns into (null, "*").
                addRow("", ALL_SERIES_LABEL);
            }
            });

        removeButton_ = new JButton("Remove");
        removeButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Rows are deleted one by one, and each deletion shifts later rows up by one,
                    // hence subtracting i. This relies on the indices being in ascending order:
                    // selecting rows 1 and 3 removes row 1, then the old row 3 at index 3 - 1 = 2.
                    // Focus then goes to Remove if rows remain, otherwise to Add.
                    int[] selectedRows = dataTable_.getSelectedRows();
                    for (int i = 0; i < selectedRows.length; i ++) {
                        ((DefaultTableModel)dataTable_.getModel()).removeRow(
                                selectedRows[i] - i); // indices may shift
                    }
                    (dataTable_.getModel().getRowCount() > 0 ? removeButton_ : 
                        addButton_).requestFocus();
                }
            });
                    
        buttonsPanel.add(addButton_);
        buttonsPanel.add(removeButton_);
        
        // Putting the grid in the NORTH slot keeps both buttons at their preferred height at the
        // top instead of stretching them along the table.
        JPanel retval = new JPanel(new BorderLayout(0, 0));
        retval.add(buttonsPanel, BorderLayout.NORTH);
        return retval;
    }

    protected JTable createTable(JComponent fieldNameEditor) {
        // The model starts with zero rows and the two column names.
        VTable retval = new VTable(new DefaultTableModel(
                new Object[] { "Entity", "Data" }, 0));
        retval.getColumnModel().getColumn(0).setCellEditor(new VMultiformEditor());
        retval.getColumnModel().getColumn(1).setCellEditor(
                createCellEditor(fieldNameEditor));
        retval.getTableHeader().setReorderingAllowed(false);
        retval.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // Only the data column gets the wrapping renderer, so only there is "*" shown as "<all>".
        retval.getColumnModel().getColumn(1).setCellRenderer(
                        new TableRenderer(new PresentationTableCellRenderer()));
        return retval;
    }

    protected JComponent createFieldNameEditor() {
        VSortedComboBox comboBox = new VSortedComboBox();
        comboBox.setNullSelectionAllowed(false);
        comboBox.setRenderer(new PresentationListCellRenderer());
        return comboBox;
    }
    
    protected void setFieldNamesInEditor(Object[] fieldNames) {
        // Arrays.asList returns a fixed-size list, so the names are copied into a Vector before
        // "<all>" is inserted at the front; fieldNames_ itself is not changed.
        Vector names4comboBox = new Vector(Arrays.asList(fieldNames));
        names4comboBox.add(0, ALL_SERIES_LABEL);
        ((JComboBox)fieldNameEditor_).setModel(new DefaultComboBoxModel(names4comboBox));
    }

    protected TableCellEditor createCellEditor(JComponent fieldNameEditor) {
        // The editor wraps the same combo-box instance held in fieldNameEditor_, which is how
        // setFieldNamesInEditor reaches the table.
        return new DefaultCellEditor((JComboBox)fieldNameEditor);
    }
    
    protected void addRow(Object entity, Object series) {
        ((DefaultTableModel)dataTable_.getModel()).addRow(
                        new Object[] { entity != null ? entity : "", series });
    }

    /** Renderer that replaces field names '*' by the "<all>" label. */
    static class TableRenderer implements TableCellRenderer {
        
        /**
         * All real rendering is delegated here; this class only swaps the displayed value.
         */
        TableCellRenderer parentRenderer_;
        
        public TableRenderer(TableCellRenderer parentRenderer) {
            parentRenderer_ = parentRenderer;
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // Only the exact value "*" is replaced. Every other value, including "<all>", is
            // passed through unchanged.
            return parentRenderer_.getTableCellRendererComponent(table, 
                    value.equals("*") ? ALL_SERIES_LABEL : value, 
                    isSelected, hasFocus, row, column);
        }
        
    }
    
    /**
     * Standalone demo with three fixed field names. Its Test button prints the current data and
     * loads it straight back, which shows the effect of the round trip.
     */
    public static void main(String[] args) {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
        final JFrame f = new JFrame("!");
        f.setBounds(100, 100, 400, 300);
        final RPTTimeSeriesDataEditorPanel panel = 
                                        new RPTTimeSeriesDataEditorPanel();
        panel.initialize(new Object[] { "field1", "field2", "field3" });
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.getContentPane().add(panel);
        JButton button = new JButton("Test");
        button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Round trip: changes "<all>" to "*" and drops the emptied entity cells to
                    // null, then rebuilds the rows.
                    IRPTTimeSeriesSubViewData data = panel.getTimeSeriesData();
                    System.out.println("data: " + data);
                    panel.setTimeSeriesData(data);
                }
            });
        f.getContentPane().add(button, BorderLayout.SOUTH);
        f.setVisible(true);
    }
    
}
