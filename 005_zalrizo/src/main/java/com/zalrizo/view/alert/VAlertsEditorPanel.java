/*
 * An editor for a list of alert specifications: a two-column table (name, condition) over a
 * list-backed model, with Add, Edit and Remove buttons below. Subclasses supply the editing dialog
 * through createEditorDialog. addAlert and editAlertAt open it modally and write its result into
 * the model only when the user picks OK. Selection changes, enable changes and every button action
 * call updateButtonStatus. Indices passed to the model are model rows, taken from the table's
 * model-row accessors.
 */
package com.zalrizo.view.alert;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VWrappingTable;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Editor of set of alerts.
 */
public abstract class VAlertsEditorPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Relative widths of the Name and Condition columns by position; 0.2 against 0.8 makes the
     * condition column four times as wide as the name column.
     */
    private static final double[] columnSizeWeights = new double[]{0.2, 0.8};
    private VWrappingTable alertsTable; // alerts table
    private AbstractButton addButton, // add button
                           editButton, // edit button
                           removeButton; // remove button
    private IAlertsTableModel alertsTableModel;

    public VAlertsEditorPanel() {
        prepare();
    }

    public void setAlertSpecs(IAlertSpec[] alertSpecs) {
        alertsTableModel.setContent(alertSpecs);
    }

    public IAlertSpec[] getAlertSpecs() {
        return alertsTableModel.getAlertSpecs();
    }

    /**
     * Overridden so that disabling the panel also disables Edit and Remove at once, since
     * updateButtonStatus folds isEnabled into both buttons.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateButtonStatus();
    }

    protected VWrappingTable getAlertsTable() {
        return alertsTable;
    }

    protected IAlertsTableModel getAlertsTableModel() {
        return alertsTableModel;
    }

    /**
     * Create main panel content.
     */
    protected void prepare() {
        // Order matters: the model must exist before the table built on it, and updateButtonStatus
        // runs last because it reads both the table and the buttons made in createButtonsPanel.
        setLayout(new BorderLayout(0, 0));

        alertsTableModel = createAlertsTableModel();
        alertsTable = createAlertsTable(alertsTableModel);

        // Added without a constraint, so BorderLayout places the scrolled table in the center.
        add(new JScrollPane(alertsTable));

        add(createButtonsPanel(), BorderLayout.SOUTH);

        updateButtonStatus();
    }

    /**
     * Clear alerts. All alert will be removed.
     */
    protected void clearAlertSpecs() {
        // The count is taken once and row 0 is removed that many times, since each removal shifts
        // the remaining rows down; with 3 rows, index 0 is removed three times and the model ends
        // empty.
        for (int i = 0, count = alertsTableModel.getRowCount(); i < count; ++i)
            alertsTableModel.removeAlertSpec(0);
    }

    /**
     * Create table to display alert specs.
     * @return table with fixed column order
     */
    protected VWrappingTable createAlertsTable(final IAlertsTableModel tableModel) {
        final VWrappingTable result = new VWrappingTable();
        result.setModel(tableModel);
        result.setExtraColumnMargin(4);
        result.getTableHeader().setReorderingAllowed(false); // immutable fields order
        result.setColumnSizesDistribution(columnSizeWeights);

        result.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                updateButtonStatus();
            }
        });

        result.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                // The model row is read before the enabled check; a qualifying click on a disabled
                // panel, or with no selection (-1), does nothing.
                int selectedRow = result.getSelectedModelRow();
                if (isEnabled()) {
                    if (canEditAlertForMouseEvent(e))
                        if (selectedRow != -1)
                            editAlertAt(selectedRow);
                }
            }
        });

        // the condition column is wrapped
        result.setWrappedColumnIndices(new int[]{1});

        return result;
    }

    /**
     * Subclasses can override this to change which clicks open the editor; by default only a
     * double click does.
     */
    protected boolean canEditAlertForMouseEvent(MouseEvent e) {
        return e.getClickCount() == 2;
    }

    /**
     * Create table model for the table.
     * @return table model
     */
    protected IAlertsTableModel createAlertsTableModel() {
        return new AlertsTableModel();
    }

    /**
     * Create buttons panel.
     * @return buttons panel
     */
    protected JPanel createButtonsPanel() {
        VEqualSizeButtonPanel buttonsPanel = new VEqualSizeButtonPanel();

        addButton = createAddButton();
        editButton = createEditButton();
        removeButton = createRemoveButton();

        buttonsPanel.addButton(addButton);
        buttonsPanel.addButton(editButton);
        buttonsPanel.addButton(removeButton);

        return buttonsPanel;
    }

    /**
     * Create "Add" button.
     * @return "Add" button
     */
    protected AbstractButton createAddButton() {
        JButton result = new JButton("Add...");
        result.setMnemonic('A');
        // Status is refreshed after the dialog closes because a successful add changes the
        // selection to the new row.
        result.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addAlert();
                updateButtonStatus();
            }
        });

        return result;
    }

    /**
     * Create "Edit" button.
     * @return "Edit" button
     */
    protected AbstractButton createEditButton() {
        JButton result = new JButton("Edit...");
        result.setMnemonic('E');
        result.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Relies on Edit being enabled only when exactly one row is selected, so the model
                // row passed here is not -1.
                editAlertAt(alertsTable.getSelectedModelRow());
                updateButtonStatus();
            }
        });

        return result;
    }

    /**
     * Create "Remove" button.
     * @return "Remove" button
     */
    protected AbstractButton createRemoveButton() {
        JButton result = new JButton("Remove");
        result.setMnemonic('R');
        result.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int selectedRows[] =  alertsTable.getSelectedModelRows();
                // Rows are sorted and removed from the highest index down, so no removal shifts a
                // row still waiting to be removed; for selected rows 4 and 1, row 4 goes first and
                // row 1 is still valid.
                Arrays.sort(selectedRows);
                for (int i = selectedRows.length-1; i != -1; --i)
                    alertsTableModel.removeAlertSpec(selectedRows[i]);
                updateButtonStatus();
            }
        });

        return result;
    }

    /**
     * Edit alert at the specified model row in an editor dialog.
     * @param index model row of the alert to edit
     */
    protected void editAlertAt(int index) {
        // Names are collected before the dialog opens. The edited alert's own name is then
        // excluded, so the dialog receives only the other alerts' names.
        String[] alertNames = alertsTableModel.getAlertNames();

        IAlertSpec alertSpec = alertsTableModel.getAlertSpec(index);

        VAbstractAlertEditorDialog dialog = createEditorDialog("Edit Alert", alertSpec,
            UtilityFunctions.excludeFromArray(alertNames, new Object[]{alertSpec.getName()}));

        // The model changes only on OK; on any other result the stored spec is untouched, and the
        // dialog is disposed in both cases.
        if (dialog.showModal() == JOptionPane.OK_OPTION)
            alertsTableModel.setAlertSpec(index, dialog.getAlertSpec());
        dialog.dispose();
    }

    /**
     * Subclass hook that builds the dialog. alertSpec is null when adding and the current spec
     * when editing, and alertNames holds the names of the alerts other than the one being edited.
     */
    protected abstract VAbstractAlertEditorDialog createEditorDialog(String title, IAlertSpec alertSpec, String[] alertNames);

    /**
     * Create dialog and add new alert specification into the
     * list of alerts.
     */
    protected void addAlert() {
        // All current names are passed, since the new alert is not yet in the model.
        VAbstractAlertEditorDialog dialog = createEditorDialog("Add Alert", null, alertsTableModel.getAlertNames());
        if (dialog.showModal() == JOptionPane.OK_OPTION) {
            alertsTableModel.addAlertSpec(dialog.getAlertSpec());
            // addAlertSpec appends, so the new alert sits at the last model row, getSpecCount
            // minus 1, and is selected there.
            alertsTable.setSelectedModelRows(new int[]{alertsTableModel.getSpecCount()-1});
        }
        dialog.dispose();
    }

    /**
     * Update buttons status according to selection in the alerts table.
     */
    protected void updateButtonStatus() {
        // Edit needs exactly one selected row. Remove needs at least one, tested by
        // getSelectedRow, which is -1 when nothing is selected.
        editButton.setEnabled(isEnabled() && alertsTable.getSelectedRowCount() == 1);
        removeButton.setEnabled(isEnabled() && alertsTable.getSelectedRow() != -1);
    }

    /**
     * TableModel of alerts' specifications.
     */
    protected static interface IAlertsTableModel extends IAlertsModel, TableModel {
    }

    /**
     * Model of alerts' specifications.
     */
    protected interface IAlertsModel {

        IAlertSpec getAlertSpec(int index); // gets alert spec at specified index

        void setAlertSpec(int index, IAlertSpec alertSpec); // sets alert spec at specified index

        void addAlertSpec(IAlertSpec alertSpec); // appends alert spec

        void removeAlertSpec(int index); // removes alert spec with specified index

        int getSpecCount(); // gets count of the alerts

        IAlertSpec[] getAlertSpecs(); // gets alert specs

        String[] getAlertNames(); // gets names of contained alerts

        void setContent(IAlertSpec[] alertSpecs);
    }

    /**
     * Model of alerts' specifications.
     */
    protected static class AlertsTableModel extends AbstractTableModel implements IAlertsTableModel {

        private static final long serialVersionUID = 1L;
        public static final String[] COLUMN_NAMES = new String[] {"Name", "Condition"};

        //
        // fields
        //
        private List<IAlertSpec> specs = new ArrayList<IAlertSpec>(); // alerts

        //
        // AbstractTableModel methods
        //
        public int getRowCount() { return getSpecCount(); }
        public int getColumnCount() { return COLUMN_NAMES.length; }
        /**
         * Column 0 shows the spec's name; any other column, here only column 1, shows the spec's
         * toString as its condition text.
         */
        public Object getValueAt(final int rowIndex, final int columnIndex) {
            IAlertSpec spec = specs.get(rowIndex);
            return columnIndex == 0 ? spec.getName() : spec.toString();
        }
        public String getColumnName(int columnIndex) { return COLUMN_NAMES[columnIndex]; }

        //
        // IAlertsModel methods
        //
        public int getSpecCount() {
            return specs.size();
        }

        public void addAlertSpec(IAlertSpec spec) {
            specs.add(spec);
            int index = specs.size() - 1;
            // Fires an insert event for the single appended row, whose index is the new size minus
            // 1.
            fireTableRowsInserted(index, index);
        }

        public void removeAlertSpec(int index) {
            // As with List.remove(int), an index outside 0..size-1 throws before any event is
            // fired.
            specs.remove(index);
            fireTableRowsDeleted(index, index);
        }

        public IAlertSpec getAlertSpec(int index) {
            return specs.get(index);
        }

        public void setAlertSpec(int index, IAlertSpec alertSpec) {
            specs.set(index, alertSpec);
            fireTableCellUpdated(index, -1);
        }

        public IAlertSpec[] getAlertSpecs() {
            if (getSpecCount() > 0) {
                // The result array's element type is the runtime class of the first spec, so
                // callers get an array of that concrete type rather than a plain IAlertSpec array.
                IAlertSpec[] result = (IAlertSpec[]) Array.newInstance(getAlertSpec(0).getClass(), getSpecCount());

                for (int i = 0; i < getSpecCount(); ++i)
                    result[i] = getAlertSpec(i);

                return result;
            }

            // An empty model yields null, not an empty array.
            return null;
        }

        public void setContent(IAlertSpec[] alertSpecs) {
            // Replaces the whole list. A null argument leaves the model empty, and a single
            // data-changed event follows either way.
            specs.clear();
            if (alertSpecs != null) {
                UtilityFunctions.addAll(specs, alertSpecs);
            }

            fireTableDataChanged();
        }

        public String[] getAlertNames() {
            // One name per spec, in model row order.
            String[] result = new String[specs.size()];

            for (int i = 0, count = result.length; i < count; ++i) {
                result[i] = specs.get(i).getName();
            }

            return result;
        }
    }
}
