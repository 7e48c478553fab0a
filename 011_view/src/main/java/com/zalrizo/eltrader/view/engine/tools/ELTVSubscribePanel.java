/*
 * Shows a two-column table of items, with a checkbox column at index 0 and the item itself at
 * index 1, next to four buttons that check or uncheck every row or only the selected rows.
 * setSubscribalItems fills the rows with a default check state and then calls restoreSettings,
 * which flips the items stored in UserPreferences. apply stores the rows that now differ from the
 * default and, when a manager has been set, calls the performSubscribal hook. Every table-model
 * change recomputes which buttons are enabled and notifies the registered ChangeListeners, so the
 * panel and its listeners stay in step with the checkboxes.
 */
package com.zalrizo.eltrader.view.engine.tools;

import com.zalrizo.eltrader.engine.report.IELTSubscribalManager;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class ELTVSubscribePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    protected static final int CHECK_COLUMN_INDEX = 0;
    protected static final int DATA_COLUMN_INDEX = 1;

    protected static final String NOT_SUBSCRIBED_LIST_PREFIX = "_not_subscribed_list";
    protected static final String SUBSCRIBED_LIST_PREFIX = "_subscribed_list";

    protected static final boolean CHECKED = true;
    protected static final boolean UNCHECKED = false;

    protected JScrollPane tableScrollPane_ = new JScrollPane();
    protected VSortedTable subscribalTable_;
    protected SubscribalTableModel tableModel_ = new SubscribalTableModel();

    protected VEqualSizeButtonPanel buttonPanel_ =
            new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION,
                    false);

    protected BorderLayout mainPanelLayout_ = new BorderLayout();
    protected JPanel centralPanel_ = new JPanel();
    protected BorderLayout centralPanelLayout_ = new BorderLayout(5, 5);
    protected JButton checkAllButton_ = new JButton("Check All");
    protected JButton checkSelectedButton_ = new JButton("Check Selected");
    protected JButton uncheckAllButton_ = new JButton("Uncheck All");
    protected JButton uncheckSelectedButton_ = new JButton("Uncheck Selected");

    protected IELTSubscribalManager subscribalManager_ = null;
    /**
     * Guard read by the model listener in preparePanel: it is false only while button states are
     * being recomputed after a model event.
     */
    protected boolean changedByUser_ = true;

    protected EventListenerList listenerList_ = new EventListenerList();

    /**
     * Any exception from building the panel is printed and the constructor still returns normally,
     * so the caller always gets an instance, possibly only partly built.
     */
    public ELTVSubscribePanel() {
        try {
            initComponents();
            preparePanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addDataChangeListener(ChangeListener listener) {
        listenerList_.add(ChangeListener.class, listener);
    }

    public void removeDataChangeListener(ChangeListener listener) {
        listenerList_.remove(ChangeListener.class, listener);
    }

    protected void fireDataChanged() {
        ChangeEvent event = new ChangeEvent(this);
        Object[] listeners = listenerList_.getListenerList();
        // EventListenerList keeps alternating class and listener entries, so the loop steps by two
        // from the end; the listener added last is notified first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(event);
            }
        }
    }

    /**
     * Replacing the identifiers changes the table structure, so sorting for the check column is
     * turned off again under its new name and its width is fitted to the new header.
     */
    public void setColumnNames(String[] columnNames) {
        tableModel_.setColumnIdentifiers(columnNames);

        subscribalTable_.setSortingByColumnEnabled(tableModel_
                .getColumnName(CHECK_COLUMN_INDEX), false);

        tuneColumnsWidth();
    }

    public void setSubscribalItems(Object[] items) {
        // Old rows are cleared even when the new array is null or empty; in that case the method
        // returns before restoreSettings, so no stored checks or sort order are applied.
        tableModel_.setRowCount(0);

        if (items == null || items.length == 0) {
            return;
        }

        int length = items.length;
        Boolean defaultValue = new Boolean(isObjectSubscribedByDefault());
        // Each addRow fires a model event, so button states and change listeners are updated once
        // per added row.
        for (int i = 0; i < length; i++) {
            tableModel_.addRow(new Object[] { defaultValue, items[i] });
        }

        // Rows start in the default state, and restoreSettings then flips only the items saved as
        // exceptions.
        restoreSettings();
    }

    public Object[] getCheckedItems() {
        return getItemsByCheckState(CHECKED);
    }

    public Object[] getUncheckedItems() {
        return getItemsByCheckState(UNCHECKED);
    }

    protected boolean isObjectChecked(int itemIndex) {
        return ((Boolean) tableModel_.getValueAt(itemIndex, CHECK_COLUMN_INDEX))
                .booleanValue();
    }

    protected boolean isObjectSubscribedByDefault() {
        return true;
    }

    protected boolean shouldBePersistent() {
        return true;
    }

    /**
     * Walks rows in model order and collects the data cell of each row whose checkbox equals the
     * requested state; an empty table gives an empty array.
     */
    private Object[] getItemsByCheckState(boolean checked) {
        List checkedItemsList = new ArrayList();
        int rowCount = tableModel_.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            if (isObjectChecked(i) == checked) {
                checkedItemsList.add(tableModel_.getValueAt(i, DATA_COLUMN_INDEX));
            }
        }
        return checkedItemsList.toArray();
    }

    public void setSubscribalManager(IELTSubscribalManager subscribalManager) {
        subscribalManager_ = subscribalManager;
    }

    public VTable getSubscribalTable() {
        return subscribalTable_;
    }

    private void initComponents() throws Exception {
        // Keystrokes on this table are handled only by the RowSelectionKeyListener added next.
        subscribalTable_ = new VSortedTable() {

            private static final long serialVersionUID = 1L;

            protected KeyListener createKeyListener() {
                // this table should not respond on keystrokes
                return null;
            }
        };

        subscribalTable_.addKeyListener(new RowSelectionKeyListener(
                subscribalTable_));

        checkAllButton_.setMnemonic('A');
        checkAllButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                checkAllButton__actionPerformed();
            }
        });

        checkSelectedButton_.setMnemonic('S');
        checkSelectedButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                checkSelectedButton__actionPerformed();
            }
        });

        uncheckAllButton_.setMnemonic('U');
        uncheckAllButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                uncheckAllButton__actionPerformed();
            }
        });

        uncheckSelectedButton_.setMnemonic('N');
        uncheckSelectedButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                uncheckSelectedButton__actionPerformed();
            }
        });

        buttonPanel_.setBorder(BorderFactory.createEmptyBorder(-5, -3, 0, -3));
        buttonPanel_.addButton(checkAllButton_);
        buttonPanel_.addButton(checkSelectedButton_);
        buttonPanel_.addButton(uncheckAllButton_);
        buttonPanel_.addButton(uncheckSelectedButton_);

        tableScrollPane_.setViewportView(subscribalTable_);

        centralPanel_.setLayout(centralPanelLayout_);

        centralPanel_.add(tableScrollPane_, BorderLayout.CENTER);
        centralPanel_.add(buttonPanel_, BorderLayout.EAST);

        this.setLayout(mainPanelLayout_);
        this.add(centralPanel_, BorderLayout.CENTER);
    }

    protected void preparePanel() {
        // The listener is registered before the model is set on the table, so model events from
        // then on are seen. While updateButtonStates runs, the flag is false, so any model event
        // raised during that pass is ignored; listeners are notified only after the flag is
        // restored.
        tableModel_.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                if (changedByUser_) {
                    changedByUser_ = false;
                    updateButtonStates();
                    changedByUser_ = true;
                    fireDataChanged();
                }
            }
        });

        subscribalTable_.setModel(tableModel_);

        // checkbox column is not sortable
        subscribalTable_.setSortingByColumnEnabled(tableModel_
                .getColumnName(CHECK_COLUMN_INDEX), false);

        subscribalTable_.getSelectionModel().setSelectionMode(
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        subscribalTable_.setColumnSelectionAllowed(false);
        subscribalTable_.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e) {
                        // Skips intermediate events while the user is still dragging a selection,
                        // so button states are recomputed once per finished change.
                        if (!e.getValueIsAdjusting()) {
                            updateButtonStates();
                        }
                    }
                });

        subscribalTable_.getTableHeader().revalidate();
        // Fixed column order keeps the checkbox column at view index 0, which CHECK_COLUMN_INDEX
        // and RowSelectionKeyListener use on the view side.
        subscribalTable_.getTableHeader().setReorderingAllowed(false);
        subscribalTable_.getTableHeader().setResizingAllowed(false);
        subscribalTable_.grabFocus();

        updateButtonStates();
    }

    public void restoreSettings() {
        // The stored list holds only the items whose state differs from the default; a null or
        // empty list leaves every row as it is.
        List checkedList = (List) UserPreferences.getInstance().get(
                shouldBePersistent(), getHistoryKey());
        if (checkedList != null && !checkedList.isEmpty()) {
            int rowCount = tableModel_.getRowCount();
            // The value written is the opposite of the default: with items A, B, C checked by
            // default and a stored list [B], only B becomes unchecked.
            Boolean checkedValue = new Boolean(!isObjectSubscribedByDefault());

            for (int i = 0; i < rowCount; i++) {
                Object item = tableModel_.getValueAt(i, DATA_COLUMN_INDEX);
                // Matching uses List.contains, so stored entries must be equal by equals() to the
                // current items.
                if (checkedList.contains(item)) {
                    tableModel_.setValueAt(checkedValue, i, CHECK_COLUMN_INDEX);
                }
            }
        }
        // The sort order is restored even when there is no stored check list.
        subscribalTable_.restoreSortCondition(getHistoryPrefix());
        updateButtonStates();
    }

    /**
     * Settings are stored before subscribing, and the method returns true in every case.
     */
    public boolean apply() {
        storeSettings();

        if (subscribalManager_ != null) {
            performSubscribal();
        }

        return true;
    }

    public void storeSettings() {
        List checkedList = new ArrayList();
        int rowCount = tableModel_.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            // Keeps only the exceptions to the default: if the default is checked, the unchecked
            // items are saved, and if it is unchecked, the checked items are saved.
            if (isObjectChecked(i) != isObjectSubscribedByDefault()) {
                checkedList.add(tableModel_.getValueAt(i, DATA_COLUMN_INDEX));
            }
        }
        // The list is saved under a key that includes the default state, so storing and restoring
        // read the same key only while isObjectSubscribedByDefault returns the same value.
        UserPreferences.getInstance().put(shouldBePersistent(), getHistoryKey(),
                checkedList);
        subscribalTable_.storeSortCondition(getHistoryPrefix());
    }

    protected void performSubscribal() {
        // to be overriden by subclasses
    }

    protected void checkAllButton__actionPerformed() {
        Boolean checkedValue = new Boolean(CHECKED);
        // Writes through the table over every row. The model listener also recomputes button
        // states, and focus moves to the opposite button because this one becomes disabled.
        for (int i = 0; i < subscribalTable_.getRowCount(); i++) {
            subscribalTable_.setValueAt(checkedValue, i, CHECK_COLUMN_INDEX);
        }
        checkAllButton_.setEnabled(false);
        uncheckAllButton_.requestFocus();
    }

    protected void checkSelectedButton__actionPerformed() {
        Boolean checkedValue = new Boolean(CHECKED);

        // The returned indices are used directly as model rows. Rows already in the target state
        // are skipped, so no needless model events are fired.
        int[] selectedRows = subscribalTable_.getSelectedModelRows();
        int length = selectedRows.length;
        for (int i = 0; i < length; i++) {
            int row = selectedRows[i];
            if (!isObjectChecked(row)) {
                tableModel_.setValueAt(checkedValue, row, CHECK_COLUMN_INDEX);
            }
        }
        checkSelectedButton_.setEnabled(false);
        uncheckSelectedButton_.requestFocus();
    }

    protected void uncheckAllButton__actionPerformed() {
        Boolean checkedValue = new Boolean(UNCHECKED);
        for (int i = 0; i < subscribalTable_.getRowCount(); i++) {
            subscribalTable_.setValueAt(checkedValue, i, CHECK_COLUMN_INDEX);
        }
        uncheckAllButton_.setEnabled(false);
        checkAllButton_.requestFocus();
    }

    protected void uncheckSelectedButton__actionPerformed() {
        Boolean checkedValue = new Boolean(UNCHECKED);

        int[] selectedRows = subscribalTable_.getSelectedModelRows();
        int length = selectedRows.length;
        for (int i = 0; i < length; i++) {
            int row = selectedRows[i];
            if (isObjectChecked(row)) {
                tableModel_.setValueAt(checkedValue, row, CHECK_COLUMN_INDEX);
            }
        }
        uncheckSelectedButton_.setEnabled(false);
        checkSelectedButton_.requestFocus();
    }

    protected String getHistoryPrefix() {
        // Uses the runtime class name, so each subclass stores its settings and sort order
        // separately.
        return this.getClass().getName();
    }

    protected String getHistoryKey() {
        // Gives, for example, the class name followed by "_not_subscribed_list" when the default
        // state is checked.
        return getHistoryPrefix()
                + (isObjectSubscribedByDefault() ? NOT_SUBSCRIBED_LIST_PREFIX
                        : SUBSCRIBED_LIST_PREFIX);
    }

    protected void tuneColumnsWidth() {
        TableColumn column = subscribalTable_.getColumnModel().getColumn(
                CHECK_COLUMN_INDEX);

        // The column is fixed to the preferred width of its rendered header; setting min and max
        // to the same value stops it from being resized.
        Component component = column.getHeaderRenderer()
                .getTableCellRendererComponent(subscribalTable_,
                        column.getHeaderValue(), false, false, 0, 0);

        int width = (int) Math.round(component.getPreferredSize().getWidth());
        column.setMinWidth(width);
        column.setMaxWidth(width);
        column.setWidth(width);
    }

    private void updateButtonStates() {
        int checkedCount = 0;
        int rowCount = subscribalTable_.getRowCount();

        for (int i = 0; i < rowCount; i++) {
            if (isObjectChecked(i)) {
                checkedCount++;
            }
        }
        // With 3 rows of which 2 are checked, both "all" buttons are enabled; with no rows, both
        // are disabled.
        checkAllButton_.setEnabled(checkedCount < rowCount);
        uncheckAllButton_.setEnabled(checkedCount > 0);

        checkedCount = 0;
        int[] selectedRows = subscribalTable_.getSelectedModelRows();
        int selectedRowsCount = selectedRows.length;
        for (int i = 0; i < selectedRowsCount; i++) {
            if (isObjectChecked(selectedRows[i])) {
                checkedCount++;
            }
        }

        // With 2 selected rows that are both checked, Check Selected is disabled and Uncheck
        // Selected is enabled; with no selection, both are disabled.
        checkSelectedButton_.setEnabled(selectedRowsCount > 0
                && checkedCount < selectedRowsCount);
        uncheckSelectedButton_.setEnabled(selectedRowsCount > 0
                && checkedCount > 0);
    }

    protected static class SubscribalTableModel extends DefaultTableModel {

        private static final long serialVersionUID = 1L;

        public SubscribalTableModel() {
            // Two columns with empty names and no rows; setColumnNames sets the real names later.
            super(new Object[] { "", "" }, 0);
        }

        /**
         * Only the checkbox cell can be edited; item cells are read-only.
         */
        public boolean isCellEditable(int row, int column) {
            return column == CHECK_COLUMN_INDEX;
        }

        public Class getColumnClass(int columnIndex) {
            // Reporting Boolean for column 0 makes JTable render and edit that column as a
            // checkbox.
            return columnIndex == CHECK_COLUMN_INDEX ? Boolean.class
                    : Object.class;
        }
    }

    protected static class RowSelectionKeyListener extends KeyAdapter {

        public final int CHECK_ITEM_KEY = KeyEvent.VK_SPACE;

        protected JTable parentTable_;

        public RowSelectionKeyListener(JTable parentTable) {
            parentTable_ = parentTable;
        }

        public void keyPressed(KeyEvent e) {
            // Space toggles the selected row's checkbox only when the selected column is not the
            // checkbox column.
            if (e.getKeyCode() == CHECK_ITEM_KEY
                    && parentTable_.getSelectedColumn() != CHECK_COLUMN_INDEX) {
                int row = parentTable_.getSelectedRow();
                // getSelectedRow returns -1 when no row is selected, so nothing is toggled then.
                if (row != -1 && parentTable_.getRowCount() > 0) {
                    Boolean value = (Boolean) parentTable_.getValueAt(row,
                            CHECK_COLUMN_INDEX);
                    Boolean newValue = new Boolean(!value.booleanValue());
                    parentTable_.setValueAt(newValue, row, CHECK_COLUMN_INDEX);
                }
            }
        }
    }
}
