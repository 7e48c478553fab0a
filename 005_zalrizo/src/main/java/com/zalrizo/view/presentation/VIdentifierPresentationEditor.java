/*
 * A Swing panel that edits a two-column table pairing identifiers with their display
 * presentations. It is loaded from IdentifierPresentationRegistry and written back to it by
 * setPresentations. The constructor's prepare call builds the table, model, buttons and template
 * selector, fills the rows, and only then attaches listeners. Table model events turn the Add and
 * Remove buttons on and off. Before each edit of a name cell, the name column's combo editor is
 * refilled. An inner template consumer imports or exports the table as a MapTemplate, asking
 * whether to append or replace when rows already exist.
 */
package com.zalrizo.view.presentation;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.template.common.MapTemplate;
import com.zalrizo.view.VMultiformEditor;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class VIdentifierPresentationEditor extends JPanel {
    private static final long serialVersionUID = 1L;

    private static final String DEFAULT_NAME_COLUMN = "Default Name";
    private static final String DISPLAY_AS_COLUMN = "Display As";
    private static final int NAME_COLUMN_INDEX = 0;
    private static final int PRESENTATION_COLUMN_INDEX = 1;
    /**
     * Rows whose name equals this value, such as the empty rows the Add button creates, are
     * skipped when edited presentations are collected or saved, and it is never offered as a combo
     * choice.
     */
    protected static final String DEFAULT_IDENTIFIER = "";

    protected DefaultTableModel tableModel_;
    protected VSortedComboBox identifierEditor_;

    JPanel buttonsPanel_;
    JButton addButton_;
    JButton removeButton_;

    private VSortedTable presentationTable_;
    private DefaultTemplateSelector templateSelector_;
    private IdentifierPresentationTemplateConsumer templateConsumer_;

    /**
     * Requiring two clicks means a single click on a name cell only selects the row, leaving the
     * combo closed.
     */
    public static class ComboBoxEditor extends DefaultCellEditor {
        private static final long serialVersionUID = 1L;

        public ComboBoxEditor(JComboBox selector) {
            super(selector);
            setClickCountToStart(2);
        }
    }

    public VIdentifierPresentationEditor() {
        prepare();
    }

    /**
     * The model must be set before the getColumn lookups, which find columns by header name. Rows
     * are loaded before prepareListeners runs, so the initial fill fires no button updates and Add
     * stays enabled.
     */
    protected void prepare() {
        presentationTable_ = createTable();
        presentationTable_.setRowHeight(18);
        tableModel_ = createTableModel();
        presentationTable_.setModel(tableModel_);

        setLayout(new BorderLayout(5, 5));

        templateSelector_ = new DefaultTemplateSelector("IdentifierPresentationTemplateSelector");
        templateConsumer_ = new IdentifierPresentationTemplateConsumer();

        addButton_ = createAddButton();
        removeButton_ = createRemoveButton();

        buttonsPanel_ = new JPanel(new GridLayout(3, 1, 0, 5));
        buttonsPanel_.add(addButton_);
        buttonsPanel_.add(removeButton_);
        buttonsPanel_.add(templateSelector_.getSelectorComponent(templateConsumer_));

        JPanel buttonsMainPanel = new JPanel(new BorderLayout());
        buttonsMainPanel.add(buttonsPanel_, BorderLayout.NORTH);

        add(new JScrollPane(presentationTable_), BorderLayout.CENTER);
        add(buttonsMainPanel, BorderLayout.EAST);

        identifierEditor_ = new VSortedComboBox();
        identifierEditor_.setNullSelectionAllowed(false);
        identifierEditor_.setEditable(true);
        presentationTable_.getColumn(DEFAULT_NAME_COLUMN).setCellEditor(new ComboBoxEditor(identifierEditor_));
        presentationTable_.getColumn(DISPLAY_AS_COLUMN).setCellEditor(new VMultiformEditor());

        presentationTable_.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        presentationTable_.getTableHeader().setReorderingAllowed(false);

        initPresentations();
        prepareListeners();
    }

    /**
     * The override rebuilds the name combo's choices for the clicked row's current value just
     * before a name cell starts editing. The row check skips indexes past the last row.
     */
    protected VSortedTable createTable() {
        return new VSortedTable() {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean editCellAt(int rowIndex, int colIndex, EventObject e) {
                if (colIndex == NAME_COLUMN_INDEX && rowIndex < getRowCount()) {
                    // Rebuilding is skipped while an edit is in progress, so the choices are not
                    // replaced under a running editor.
                    if (!presentationTable_.isEditing()) {
                        Object identifier = presentationTable_.getValueAt(rowIndex, colIndex);
                        updateIdentifiersEditorModel(identifier);
                    }
                }
                return super.editCellAt(rowIndex, colIndex, e);
            }
        };
    }

    protected DefaultTableModel createTableModel() {
        DefaultTableModel result = new DefaultTableModel();
        result.addColumn(DEFAULT_NAME_COLUMN);
        result.addColumn(DISPLAY_AS_COLUMN);
        return result;
    }

    protected JButton createAddButton() {
        JButton result = new JButton("Add");
        result.setMnemonic('A');
        result.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The new row has a blank name and presentation. Its INSERT event makes
                // updateButtons disable Add until the row is filled in.
                tableModel_.addRow(new Object[] { "", "" });
                // The table may be sorted, so the appended last model row can sit anywhere on
                // screen and must be converted before it is selected.
                int screenRow = presentationTable_.convertModelRowToScreen(tableModel_.getRowCount() - 1);
                presentationTable_.getSelectionModel().setSelectionInterval(screenRow, screenRow);
                presentationTable_.scrollRowToVisible(screenRow);
            }
        });
        return result;
    }

    /**
     * A missing value with addIfNotExists inserts a row at model index 0 that uses the value as
     * both name and presentation. For example, "x" gives the row {"x", "x"}.
     */
    public void selectRowByValue(String value, boolean addIfNotExists) {
        int modelRow = -1;
        if (value != null) {
            modelRow = findRowByIdentifier(value);
            if (modelRow < 0 && addIfNotExists) {
                tableModel_.insertRow(0, new Object[] { value, value });
                modelRow = 0;
            }
        }
        int screenRow = presentationTable_.convertModelRowToScreen(modelRow);
        presentationTable_.getSelectionModel().setSelectionInterval(screenRow, screenRow);
    }

    /**
     * A linear scan that returns the first matching model row, or -1. Calling equals on the
     * argument means null cells never match.
     */
    private int findRowByIdentifier(String value) {
        int result = -1;
        int nameColumn = presentationTable_.getColumnIndex(DEFAULT_NAME_COLUMN);
        for (int i = 0; i < tableModel_.getRowCount(); i++) {
            if (value.equals(tableModel_.getValueAt(i, nameColumn))) {
                result = i;
                break;
            }
        }
        return result;
    }

    protected JButton createRemoveButton() {
        JButton result = new JButton("Remove");
        result.setMnemonic('R');
        // This stays disabled until the selection listener sees a selected row.
        result.setEnabled(false);
        result.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int[] selectedRows = presentationTable_.getSelectedModelRows();
                if (selectedRows != null && selectedRows.length > 0) {
                    // Sorting ascending and subtracting i accounts for each removal shifting later
                    // rows up by one. For example, the selection {2, 5} removes row 2, then row 5
                    // - 1 = 4, which is the former row 5.
                    Arrays.sort(selectedRows);
                    for (int i = 0; i < selectedRows.length; i++) {
                        tableModel_.removeRow(selectedRows[i] - i);
                    }
                }
            }
        });
        return result;
    }

    /**
     * Selection changes drive the Remove button, and model changes drive updateButtons.
     */
    protected void prepareListeners() {
        presentationTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                removeButton_.setEnabled(presentationTable_.getSelectedRowCount() > 0);
            }
        });
        tableModel_.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                updateButtons(e);
            }
        });
    }

    /**
     * INSERT disables Add, which allows one unfinished row at a time, and moves the cell selection
     * to the name column of the selected row. UPDATE and DELETE re-enable Add only when every row
     * is fully filled and some registry identifier is still unused. DELETE on an emptied table
     * also disables Remove.
     */
    protected void updateButtons(TableModelEvent e) {
        if (e.getType() == TableModelEvent.INSERT) {
            addButton_.setEnabled(false);
            int selectedRow = presentationTable_.getSelectedRow();
            if (selectedRow >= 0) {
                presentationTable_.setSelectedCell(selectedRow, NAME_COLUMN_INDEX);
            }
        } else if (e.getType() == TableModelEvent.UPDATE) {
            addButton_.setEnabled(arePresentationsSet() && !areAllFieldsUsed());
        } else if (e.getType() == TableModelEvent.DELETE) {
            if (tableModel_.getRowCount() == 0) {
                removeButton_.setEnabled(false);
            }
            addButton_.setEnabled(arePresentationsSet() && !areAllFieldsUsed());
        }
    }

    /**
     * An empty table counts as set. Any row whose name or presentation is null or whitespace-only
     * yields false; for example, {"id", "  "} fails.
     */
    protected boolean arePresentationsSet() {
        boolean result = true;
        int count = tableModel_.getRowCount();
        for (int i = 0; i < count; i++) {
            Object key = tableModel_.getValueAt(i, NAME_COLUMN_INDEX);
            Object value = tableModel_.getValueAt(i, PRESENTATION_COLUMN_INDEX);
            if (key == null || value == null || "".equals(key.toString().trim()) || "".equals(value.toString().trim())) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Returns true when excludeFromArray leaves nothing of the registry's identifiers after
     * removing those already in the table.
     */
    protected boolean areAllFieldsUsed() {
        Object[] allFields = IdentifierPresentationRegistry.getInstance().getIdentifiers();
        Object[] enteredFields = getIdentifiersInTable();
        Object[] remainingFields = UtilityFunctions.excludeFromArray(allFields, enteredFields);
        return (remainingFields.length == 0);
    }

    /**
     * Clears the table and reloads it from the registry. Identifiers whose presentation is null
     * get no row.
     */
    public void initPresentations() {
        tableModel_.setRowCount(0);
        Object[] identifiers = IdentifierPresentationRegistry.getInstance().getIdentifiers();
        for (int i = 0; i < identifiers.length; i++) {
            Object presentation = IdentifierPresentationRegistry.getInstance().getPresentation(identifiers[i]);
            if (presentation != null) {
                tableModel_.addRow(new Object[] { identifiers[i], presentation });
            }
        }
    }

    /**
     * With append, existing rows keep their order and take the template's value for any identifier
     * the template also holds. Template-only identifiers with non-null values are then added. For
     * example, existing {a→1, b→2} and template {b→3, c→4} give a→1, b→3, c→4 when appending and
     * b→3, c→4 when replacing.
     */
    public void initPresentations(MapTemplate template, boolean append) {
        // The snapshot is taken before setRowCount(0), which would otherwise discard the rows
        // being merged.
        Map<Object, Object> existingPresentations = getEditedPresentations();
        Set<Object> newValues = template.getKeys();
        Set<Object> usedIdentifiers = new HashSet<Object>();
        tableModel_.setRowCount(0);

        if (append) {
            Set<Object> existingValues = existingPresentations.keySet();
            for (Iterator<Object> it = existingValues.iterator(); it.hasNext();) {
                Object identifier = it.next();
                Object presentation;
                if (newValues.contains(identifier)) {
                    // A shared identifier is added even when the template's value for it is null.
                    // The null check applies only to template-only identifiers below.
                    presentation = template.getValue(identifier);
                    usedIdentifiers.add(identifier);
                } else {
                    presentation = existingPresentations.get(identifier);
                }
                tableModel_.addRow(new Object[] { identifier, presentation });
            }
        }
        for (Iterator<Object> it = newValues.iterator(); it.hasNext();) {
            Object identifier = it.next();
            if (!usedIdentifiers.contains(identifier)) {
                Object presentation = template.getValue(identifier);
                if (presentation != null) {
                    tableModel_.addRow(new Object[] { identifier, presentation });
                }
            }
        }
    }

    /**
     * The choices are the registry identifiers not used in any row, plus the edited cell's own
     * identifier so it can be kept. For example, with registry {a, b, c} and table rows {a, ""},
     * editing row a offers b, c and a, while editing the blank row offers b and c.
     */
    protected void updateIdentifiersEditorModel(Object identifier) {
        Object[] allIdentifiers = IdentifierPresentationRegistry.getInstance().getIdentifiers();
        Object[] usedIdentifiers = getIdentifiersInTable();
        Object[] unusedIdentifiers = UtilityFunctions.excludeFromArray(allIdentifiers, usedIdentifiers);
        if (!DEFAULT_IDENTIFIER.equals(identifier)) {
            unusedIdentifiers = UtilityFunctions.uniteArrays(unusedIdentifiers, new Object[] { identifier });
        }
        identifierEditor_.setModel(new DefaultComboBoxModel<Object>(unusedIdentifiers));
    }

    protected VSortedTable getPresentationsTable() {
        return presentationTable_;
    }

    /**
     * Registry identifiers no longer in the table are mapped to null, and each named row is mapped
     * to its presentation. If two rows share a name, the later row's value wins. Keys and values
     * come from the same HashMap, so their array positions line up.
     */
    public void setPresentations() {
        IdentifierPresentationRegistry registry = IdentifierPresentationRegistry.getInstance();
        Map<Object, Object> afterEdit = new HashMap<Object, Object>();

        Object[] fromRegistry = registry.getIdentifiers();
        Object[] fromTable = getIdentifiersInTable();
        Object[] toBeRemoved = UtilityFunctions.excludeFromArray(fromRegistry, fromTable);

        for (int i = 0; i < toBeRemoved.length; i++) {
            afterEdit.put(toBeRemoved[i], null);
        }
        for (int i = 0; i < fromTable.length; i++) {
            if (!DEFAULT_IDENTIFIER.equals(fromTable[i])) {
                // Index i doubles as the model row because getIdentifiersInTable lists names in
                // model order.
                afterEdit.put(fromTable[i], tableModel_.getValueAt(i, PRESENTATION_COLUMN_INDEX));
            }
        }
        registry.assignPresentations(afterEdit.keySet().toArray(), afterEdit.values().toArray());
    }

    /**
     * The LinkedHashMap keeps model row order. A repeated name keeps its first position but takes
     * the later row's presentation.
     */
    public Map<Object, Object> getEditedPresentations() {
        Map<Object, Object> result = new LinkedHashMap<Object, Object>();
        Object[] identifiers = getIdentifiersInTable();
        for (int i = 0; i < identifiers.length; i++) {
            if (!DEFAULT_IDENTIFIER.equals(identifiers[i])) {
                result.put(identifiers[i], tableModel_.getValueAt(i, PRESENTATION_COLUMN_INDEX));
            }
        }
        return result;
    }

    /**
     * Passing through editingStopped commits the active editor's value into the model before the
     * data is read.
     */
    public void stopEditing() {
        if (presentationTable_.isEditing()) {
            presentationTable_.editingStopped(null);
        }
    }

    /**
     * Discards any value typed into the active editor instead of committing it.
     */
    public void cancelEditing() {
        if (presentationTable_.getCellEditor() != null) {
            presentationTable_.getCellEditor().cancelCellEditing();
        }
    }

    /**
     * Settings are keyed by the runtime class name, so each subclass stores its own.
     */
    public void saveSettings() {
        presentationTable_.storeSettings(getClass().getName());
    }

    public void restoreSettings() {
        presentationTable_.restoreSettings(getClass().getName());
        VUtilityFunctions.scrollTableToSelection(presentationTable_);
    }

    /**
     * Position i holds model row i's name, an alignment that setPresentations and
     * getEditedPresentations rely on.
     */
    private Object[] getIdentifiersInTable() {
        Object[] identifiers = new Object[tableModel_.getRowCount()];
        for (int i = 0; i < identifiers.length; i++) {
            identifiers[i] = tableModel_.getValueAt(i, NAME_COLUMN_INDEX);
        }
        return identifiers;
    }

    /**
     * Non-map templates are rejected with an exception naming both template types. A non-empty
     * table prompts for Append, Replace or Cancel; an empty table is simply filled from the
     * template.
     */
    private class IdentifierPresentationTemplateConsumer implements ITemplateConsumer {
        /**
         * @see com.zalrizo.util.template.ITemplateConsumer#setTemplate(com.zalrizo.util.template.ITemplate)
         */
        public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
            if (!(template instanceof MapTemplate)) {
                throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
            }
            if (tableModel_.getRowCount() != 0) {
                String[] options = new String[] { "Append", "Replace", "Cancel" };
                int selected = JOptionPane.showOptionDialog(VIdentifierPresentationEditor.this,
                        "OK to replace or append to existing presentations ?",
                        "Confirmation", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                        null, options, options[0]);
                // showOptionDialog returns the chosen option's index, so Append (0), Replace (1)
                // and Cancel (2) match YES_OPTION, NO_OPTION and CANCEL_OPTION. Closing the dialog
                // returns -1, which matches no case and leaves the table unchanged.
                switch (selected) {
                    case JOptionPane.YES_OPTION:
                        initPresentations((MapTemplate) template, true);
                        break;
                    case JOptionPane.NO_OPTION:
                        initPresentations((MapTemplate) template, false);
                        break;
                    case JOptionPane.CANCEL_OPTION:
                        return;
                }
            } else {
                initPresentations((MapTemplate) template, false);
            }
        }

        /**
         * @see com.zalrizo.util.template.ITemplateConsumer#getTemplate(java.lang.Object)
         */
        public ITemplate getTemplate(Object templateName) {
            // Exports the rows as they currently stand, leaving out rows whose name is still
            // blank.
            return new MapTemplate(getEditedPresentations(), MapTemplate.TYPE, templateName);
        }

        /**
         * @see com.zalrizo.util.template.ITemplateConsumer#getTemplateType()
         */
        public Object getTemplateType() {
            // This type string is the one reported when setTemplate rejects a template.
            return "Map";
        }
    }
}
