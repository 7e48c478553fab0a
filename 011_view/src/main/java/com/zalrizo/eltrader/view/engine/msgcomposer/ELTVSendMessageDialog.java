package com.zalrizo.eltrader.view.engine.msgcomposer;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UserTicket;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * This class provides a simple dialog of selecting from a set of connections.
 */
public class ELTVSendMessageDialog extends VDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Table columns include the {@link ELTConnectionName} and its protocol
     * version.
     */
    protected static final String[] COLUMN_NAMES = { "Connection", "Protocol Version" };

    protected static final int CONNECTION_NAME_COLUMN = 0;

    /** The key we need to find the history for this dialog */
    protected final String HISTORY_PREFIX = ELTVSendMessageDialog.class.getName();

    /**
     * The name of the key we need to find the last selected connection
     */
    protected final String CONNECTION_KEY = HISTORY_PREFIX + "_connection";

    protected VEqualSizeButtonPanel buttonPanel_ = new VEqualSizeButtonPanel();

    protected JPanel centerPanel_ = new JPanel();

    protected JScrollPane connectionScrollPane_ = new JScrollPane();

    protected JButton okButton_ = new JButton();

    protected JButton cancelButton_ = new JButton();

    protected GridBagLayout centerPanelLayout_ = new GridBagLayout();

    protected VSortedTable connectionTable_ = new VSortedTable();

    /** The table model. */
    protected ConnectionTableModel tableModel_;

    protected JRadioButton postRadioButton_ = new JRadioButton();

    protected JRadioButton sendRadioButton_ = new JRadioButton();

    protected boolean advancedFunctionality_ = false;

    /**
     * Create a modal dialog with no parent frame and no title. The advanced
     * functionality (choice of send or post) is inhibited
     */
    public ELTVSendMessageDialog() {
        this(null, "", true, true, false);
    }

    /**
     * Create a dialog with a title. The last argument enables the advanced
     * functionality (choice of send or post)
     */
    public ELTVSendMessageDialog(Frame frame, String title, boolean modal, boolean advancedFunctionality) {
        this(frame, title, modal, true, advancedFunctionality);
    }

    /**
     * Create a dialog with a parent frame and a title. The last argument
     * enables the advanced functionality (choice of send or post)
     */
    public ELTVSendMessageDialog(Frame frame, String title, boolean modal, boolean closeable,
            boolean advancedFunctionality) {
        // The flag must be stored before initComponents runs, because it decides whether the Send
        // and Post buttons are laid out.
        super(frame, title, modal, closeable);

        advancedFunctionality_ = advancedFunctionality;

        // initComponents creates tableModel_, which prepareDialog fills, so the two calls must
        // stay in this order. Any exception is only printed, and the dialog is still built.
        try {
            initComponents();
            prepareDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @return True if Send rather than Post is selected
     */
    public boolean isSendMessage() {
        return sendRadioButton_.isSelected();
    }

    /**
     * @return True if Post rather than Send is selected
     */
    public boolean isPostMessage() {
        return postRadioButton_.isSelected();
    }

    /**
     * Returns null when no row is selected. The selected screen row is converted to a model row so
     * that sorting the table does not change which connection is returned.
     */
    public ELTConnectionName getSelectedConnectionName() {
        ELTConnectionName name = null;
        int index = connectionTable_.getSelectedModelRow();
        if (index >= 0) {
            name = (ELTConnectionName) tableModel_.getValueAt(index, CONNECTION_NAME_COLUMN);
        }
        return name;
    }

    /**
     * Prepares the dialog to display.
     */
    protected void prepareDialog() {
        // Buttons are bound and Send is preselected before the table is filled. The rows are
        // cleared first, so preparing again does not add duplicates.
        setDefaultButton(okButton_);
        setCancelButton(cancelButton_);

        sendRadioButton_.setSelected(true);

        // Get the list of connections and display them in the connection table

        tableModel_.setNumRows(0);

        ELTConnectionName[] connectionNameList =
                ELTSystem.getEngineProxy().getConnectionNameList(UserTicket.getSystemTicket());

        if (connectionNameList == null) {
            return;
        }

        // Adding rows selects nothing, so the OK button stays disabled until the user or
        // restoreSettings picks a row.
        for (int i = 0; i < connectionNameList.length; i++) {
            ELTConnectionName name = connectionNameList[i];
            String protocolVersion = ELTEngineUtil.getProtocolVersion(name);
            Object[] rowData = { name, protocolVersion };
            tableModel_.addRow(rowData);
        }

        // update the status of the OK button
        connectionTable__valueChanged();
    }

    /**
     * Initialize all component to default values.
     */
    private void initComponents() throws Exception {
        okButton_.setText("OK");
        okButton_.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                okButton__actionPerformed(e);
            }
        });
        cancelButton_.setText("Cancel");
        cancelButton_.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cancelButton__actionPerformed(e);
            }
        });
        centerPanel_.setLayout(centerPanelLayout_);

        postRadioButton_.setText("Post");
        postRadioButton_.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                postRadioButton__actionPerformed(e);
            }
        });
        sendRadioButton_.setText("Send");
        sendRadioButton_.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                sendRadioButton__actionPerformed(e);
            }
        });
        tableModel_ = new ConnectionTableModel(COLUMN_NAMES);

        connectionTable_.setModel(tableModel_);
        connectionTable_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        connectionTable_.setColumnSelectionAllowed(false);
        connectionTable_.setShowVerticalLines(false);
        connectionTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                connectionTable__valueChanged();
            }
        });

        connectionScrollPane_.setViewportView(connectionTable_);
        centerPanel_.setBorder(BorderFactory.createTitledBorder(" Connections "));
        // The table spans both grid columns of row 0. Send goes in column 0 and Post in column 1
        // of row 1, under the table.
        centerPanel_.add(connectionScrollPane_, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(buttonPanel_, java.awt.BorderLayout.SOUTH);

        // Without the advanced option these buttons are never shown. Send then keeps its preset
        // selection, so isSendMessage returns true unless code changes it.
        if (advancedFunctionality_) {
            centerPanel_.add(postRadioButton_, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
            centerPanel_.add(sendRadioButton_, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 10), 0, 0));
        }
        this.getContentPane().add(centerPanel_, java.awt.BorderLayout.CENTER);
        buttonPanel_.addButton(okButton_);
        buttonPanel_.addButton(cancelButton_);
    }

    /**
     * @return the preferred minimum size
     */
    protected Dimension getPreferredMinimumSize() {
        // 350 x 200 pixels.
        return new Dimension(350, 200);
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        connectionTable_.storeSettings(HISTORY_PREFIX);
        // The stored value is null when nothing is selected. restoreSettings then finds no
        // matching row and falls back to the first row.
        UserPreferences.getInstance().put(CONNECTION_KEY, getSelectedConnectionName());
    }

    @Override
    protected void restoreSettings() {

        super.restoreSettings();

        connectionTable_.restoreSettings(HISTORY_PREFIX);

        // An empty table gets no selection, and the OK button stays disabled.
        if (connectionTable_.getRowCount() > 0) {
            ELTConnectionName defaultName;

            // next, set the selected connection, if possible

            try {
                defaultName = (ELTConnectionName) UserPreferences.getInstance().get(CONNECTION_KEY);
            } catch (ClassCastException ccex) {
                // the stored value is of another type
                defaultName = null;
            }

            int modelRow = tableModel_.getRowForConnectionName(defaultName);
            // If the stored name is missing, of the wrong type or no longer listed, the first
            // screen row is selected. That row may differ from model row 0 once the table is
            // sorted.
            int screenRow = (modelRow >= 0) ? connectionTable_.convertModelRowToScreen(modelRow) : 0;
            connectionTable_.setRowSelectionInterval(screenRow, screenRow);
            connectionTable_.scrollRowToVisible(screenRow);
        }

    }

    void okButton__actionPerformed(ActionEvent e) {
        // Callers read modalResult_ after the dialog hides.
        modalResult_ = OK;
        this.setVisible(false);
    }

    void cancelButton__actionPerformed(ActionEvent e) {
        modalResult_ = CANCEL;
        this.setVisible(false);
    }

    /**
     * The two buttons are not in a ButtonGroup, so each handler clears the other button to keep
     * exactly one selected.
     */
    void sendRadioButton__actionPerformed(ActionEvent e) {
        sendRadioButton_.setSelected(true);
        postRadioButton_.setSelected(false);
    }

    void postRadioButton__actionPerformed(ActionEvent e) {
        postRadioButton_.setSelected(true);
        sendRadioButton_.setSelected(false);
    }

    protected void connectionTable__valueChanged() {
        okButton_.setEnabled(connectionTable_.getSelectedRowCount() > 0);
    }

    /**
     * The {@link DefaultTableModel} subclass used by {@link ELTVSendMessageDialog}
     */
    protected static class ConnectionTableModel extends DefaultTableModel {

        /**
         * Read-only model. Column 0 holds the ELTConnectionName object and column 1 holds its
         * protocol version string.
         */
        private static final long serialVersionUID = 1L;

        /** Create a new table model with the given column names */
        public ConnectionTableModel(String[] columnNames) {
            super(columnNames, 0);
        }

        /* (non-Javadoc)
         * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int) */
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.DefaultTableModel#getColumnClass(int) */
        @Override
        public Class getColumnClass(int column) {
            // return the class in the appropriate column
            switch (column) {
            case CONNECTION_NAME_COLUMN:
                return ELTConnectionName.class;
            // Column 1 is the protocol version, matching the order of COLUMN_NAMES.
            case 1:
                return String.class;
            default:
                return Object.class;
            }
        }

        /**
         * @param name
         * @return the index of the row containing the connection name, or -1 if
         *         not found
         */
        public int getRowForConnectionName(ELTConnectionName name) {
            // Returns -1 for a null name. If the same name appears in several rows, the loop keeps
            // going and the last matching row wins.
            int result = -1;

            if (name != null) {
                int rowCount = getRowCount();
                for (int row = 0; row < rowCount; row++) {
                    if (getValueAt(row, CONNECTION_NAME_COLUMN).equals(name)) {
                        result = row;
                    }
                }
            }

            return result;
        }
    }
}
