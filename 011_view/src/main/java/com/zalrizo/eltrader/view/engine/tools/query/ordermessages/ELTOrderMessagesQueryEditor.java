/*
 * Swing panel that edits an ELTOrderMessagesQuery on two tabs: a Connections tab with an
 * ELTVConnectionsPanel, and a query tab with a list of ClOrdIDs and Add, Edit and Delete buttons.
 * getEditorComponent copies a query into the widgets, getEditedQuery builds a new query from their
 * current state, and isValidData checks that state before use. Values are entered through a small
 * modal dialog with a history combo box. The list selection decides which buttons and keys are
 * active, through updateButtons.
 */
package com.zalrizo.eltrader.view.engine.tools.query.ordermessages;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.view.engine.tools.ELTVConnectionsPanel;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryTypeException;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQueryEditor;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ELTOrderMessagesQueryEditor extends JPanel implements IELTQueryEditor {
    private static final long serialVersionUID = 1L;

    /**
     * Same value as the type strings of the order-messages query and executor.
     */
    public static final String TYPE = "orderMessages";
    
    private static final String HISTORY_KEY = "ELTOrderMessagesQueryEditor_HistoryKey";
    
    private static final String SORTING_SUFFIX = "_Sorting";
    
    private static final String DIRECTIONS_SUFFIX = "_Directions";
    
    private static final String COLON = ":";
    
    /**
     * Appended to the runtime class name to form the history key of the input combo box, so every
     * input dialog of this editor shares one history.
     */
    private static final String HISTORY_COMBOBOX_SUFFIX = "__historyCombobox";
    
    protected JTabbedPane queryTabbedPane_;
    
    protected JPanel queryPanel_;

    protected JPanel initialValuesPanel_;

    protected JList valuesList_;

    protected JScrollPane valueScrollPane_;

    protected JLabel clOrdIDsValuesLabel_;

    protected JPanel clOrdIDsPanel_;
    
    protected JPanel availableConnectionsPanel_;
    
    protected ELTVConnectionsPanel connectionsPanel_;
    
    protected JButton addButton_;

    protected JButton removeButton_;

    protected JButton editButton_;
    
    public ELTOrderMessagesQueryEditor() {
        super();
        prepare();
    }
    
    /**
     * The Connections tab is added first, so it is index 0 and the ClOrdID tab is index 1;
     * restoreSettings and isValidData select tabs by these indexes.
     */
    protected void prepare() {
        setLayout(new BorderLayout());

        queryTabbedPane_ = new JTabbedPane();
        add(queryTabbedPane_, BorderLayout.CENTER);

        queryPanel_ = new JPanel();
        queryPanel_.setLayout(new BorderLayout());
        queryPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        // Besides the panel, this creates the list and the three buttons held in fields, which
        // updateButtons and the list listeners use afterwards.
        clOrdIDsPanel_ = createClOrdIDsPanel();
        queryPanel_.add(clOrdIDsPanel_, BorderLayout.CENTER);
        
        availableConnectionsPanel_ = createAvailableConnectionsPanel();
        
        queryTabbedPane_.add(availableConnectionsPanel_, "Connections");
        queryTabbedPane_.add(queryPanel_, "Order Messages Query");

    }
    
    protected JPanel createClOrdIDsPanel() {
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout(10, 0));
        
        initialValuesPanel_ = new JPanel();
        initialValuesPanel_.setLayout(new BorderLayout());

        // setValues, getValues and the add, edit and remove actions all cast the model to
        // DefaultListModel, so the list must keep this model type.
        valuesList_ = new JList(new DefaultListModel());
        valuesList_.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                valuesList_valueChanged(e);
            }
        });

        valuesList_.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                valuesList_keyPressed(e);
            }
        });

        valuesList_.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                valuesList_mouseClicked(e);
            }
        });

        clOrdIDsValuesLabel_ = new JLabel();
        clOrdIDsValuesLabel_.setText("ClOrdIDs:");
        clOrdIDsValuesLabel_.setDisplayedMnemonic('C');
        clOrdIDsValuesLabel_.setLabelFor(valuesList_);

        initialValuesPanel_.add(clOrdIDsValuesLabel_, BorderLayout.NORTH);
        p.add(initialValuesPanel_, BorderLayout.CENTER);
        valueScrollPane_ = new JScrollPane(valuesList_);
        valueScrollPane_.getViewport().add(valuesList_, null);
        
        initialValuesPanel_.setMinimumSize(new Dimension(50, 50));

        initialValuesPanel_.add(valueScrollPane_, BorderLayout.CENTER);

        p.add(createButtonsPanel(), BorderLayout.EAST);
        
        return p;

    }
    
    protected JPanel createButtonsPanel() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(10, 10));

        // Add is always enabled; Edit and Delete start disabled and are switched by updateButtons
        // from the list selection.
        addButton_ = createAddButton();
        editButton_ = createEditButton();
        removeButton_ = createRemoveButton();

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new GridLayout(3, 1, 10, 5));
        mainPanel.add(buttonsPanel, BorderLayout.NORTH);

        buttonsPanel.add(addButton_);
        buttonsPanel.add(editButton_);
        buttonsPanel.add(removeButton_);

        return mainPanel;
    }
    
    protected JPanel createAvailableConnectionsPanel(){
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        connectionsPanel_ = new ELTVConnectionsPanel();
        connectionsPanel_.setBorder(BorderFactory.createCompoundBorder(
                new TitledBorder(BorderFactory.createEtchedBorder(),
                        "Available Connections"), BorderFactory
                        .createEmptyBorder(0, 5, 5, 5)));
        mainPanel.add(connectionsPanel_, BorderLayout.CENTER);
        return mainPanel;
    }
    
    protected JButton createAddButton() {
        JButton result = new JButton();
        result.setText("Add");
        result.setMnemonic('A');
        result.setToolTipText("Insert - insert initial value");
        result.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addButton_actionPerformed(e);
            }
        });
        return result;
    }
    
    protected JButton createEditButton() {
        JButton result = new JButton();
        result.setEnabled(false);
        result.setText("Edit");
        result.setMnemonic('E');
        result.setToolTipText("F2 - change initial value");
        result.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editButton_actionPerformed(e);
            }
        });
        return result;
    }
    
    protected JButton createRemoveButton() {
        JButton result = new JButton();
        result.setEnabled(false);
        result.setText("Delete");
        result.setMnemonic('D');
        result.setToolTipText("Del - delete initial value");
        result.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeButton_actionPerformed(e);
            }
        });
        return result;
    }

    public Object getType() {
        return TYPE;
    }

    /**
     * Rejects other query types with ELTQueryTypeException, replaces the list with the query's
     * ClOrdIDs and returns this panel itself as the editor.
     */
    public Component getEditorComponent(IELTQuery query)
            throws ELTQueryTypeException {
        if (!(query instanceof ELTOrderMessagesQuery)) {
            throw new ELTQueryTypeException("Wrong query type!");
        }        
        
        setValues(((ELTOrderMessagesQuery)query).getClOrdIDs());
        
        ELTConnectionName [] conectionNames = ((ELTOrderMessagesQuery)query).getConectionNames();
        // Only the first connection name is shown; with an empty array the panel's current
        // connection selection stays as it was.
        if (conectionNames.length >= 1) {
            setSelectedConnection(conectionNames[0]);
        }        

        return this;
    }

    public IELTQuery getEditedQuery() {
        ELTOrderMessagesQuery query = new ELTOrderMessagesQuery();
        
        // The array always holds exactly one element, which is null when no connection is
        // selected, the case isValidData reports.
        query.setConectionNames(new ELTConnectionName[]{getSelectedConnection()});                        
                          
        query.setClOrdIDs(getValues());
           
        return query;
    }
    
    /**
     * Clears first, so the list ends with exactly the given values in their order, duplicates
     * included.
     */
    private void setValues(String[] values) {
        DefaultListModel list = (DefaultListModel)valuesList_.getModel();
        list.clear();
        for (int i = 0; i < values.length; i++) {
            list.addElement(values[i]);
        }
    }
    
    private void setSelectedConnection(ELTConnectionName connectionName){
        connectionsPanel_.setSelectedConnectionName(connectionName);
    }
    
    /**
     * Returns the list rows in display order, each converted with toString.
     */
    private String[] getValues(){
        Object[] values = ((DefaultListModel)valuesList_.getModel()).toArray();

        String[] returnValues = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            returnValues[i] = values[i].toString();
        }

        return returnValues;
    }

    public void saveSettings(Object id) {

    }

    /**
     * Refreshes the button states for the current selection and shows the Connections tab.
     */
    public void restoreSettings(Object id) {
        updateButtons();
        queryTabbedPane_.setSelectedIndex(0);

    }
    
    private ELTConnectionName getSelectedConnection(){
        return connectionsPanel_.getSelectedConnectionName();
    }

    /**
     * Shows a modal dialog with a label and an editable history combo pre-filled with value.
     * Returns the trimmed text when closed with OK and an empty string otherwise, which callers
     * treat as no change.
     */
    private String inputValue(Frame owner, String title, String operator,
            String value) {
        JPanel inputPanel = new JPanel(new FlowLayout());
        JLabel operatorLabel = new JLabel(operator);
        final VHistComboBox combo = new VHistComboBox(getClass().getName()
                + HISTORY_COMBOBOX_SUFFIX);
        combo.getEditor().setItem(value);
        inputPanel.add(operatorLabel);
        inputPanel.add(combo);

        final InitialValueDialog dialog = new InitialValueDialog(owner, title,
                true, inputPanel);
        // Recomputes OK on each AccessibleText property change from the editor component, so OK
        // stays disabled while the text is empty or whitespace only.
        combo.getEditor().getEditorComponent().getAccessibleContext()
                .addPropertyChangeListener(new PropertyChangeListener() {

                    public void propertyChange(PropertyChangeEvent evt) {
                        if (evt.getPropertyName().equals("AccessibleText")) {
                            boolean empty = combo.getEditor().getItem()
                                    .toString().trim().isEmpty();
                            dialog.getDefaultButton().setEnabled(!empty);
                        }
                    }
                });

        combo.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent keyevent) {
                // Enter closes the dialog only while OK is enabled.
                if (keyevent.getKeyCode() == KeyEvent.VK_ENTER
                        && dialog.getDefaultButton().isEnabled()) {
                    dialog.clickOk();
                } else if (keyevent.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dialog.clickCancel();
                }
            }
        });

        dialog.setDefaultButton(null);
        {
            boolean empty = combo.getEditor().getItem().toString().trim()
                    .isEmpty();
            dialog.getDefaultButton().setEnabled(!empty);
        }

        String returnValue = "";

        // OK is the result clickOk sets. Anything else counts as cancel.
        if (dialog.showModal() == JOptionPane.OK_OPTION) {

            returnValue = combo.getEditor().getItem().toString().trim();
        }

        return returnValue;
    }

    private void addValue() {
        valuesList_.requestFocus();
        String returnValue = inputValue(VUtilityFunctions.getParentFrame(this),
                "Add ClOrdID", "ClOrdID:", "");

        // An empty result means Cancel or blank input, and nothing is added.
        if (returnValue.length() > 0) {
            DefaultListModel list = (DefaultListModel) valuesList_.getModel();
            // Duplicates are found by exact String equality, so "ab" and "AB" are both kept.
            if (!list.contains(returnValue)) {
                ((DefaultListModel) valuesList_.getModel())
                        .addElement(returnValue);
            }
        }

        // Selects the last row even when nothing was added, for example after a skipped duplicate.
        valuesList_.setSelectedIndex(valuesList_.getModel().getSize() - 1);
    }

    void addButton_actionPerformed(ActionEvent e) {
        addValue();
    }

    /**
     * Needs a selected row, and every caller checks for one first. With several rows selected it
     * edits the first one, since getSelectedValue and getSelectedIndex both use the lowest
     * selected index. The new text replaces that row in place, without the duplicate check that
     * addValue makes.
     */
    private void editValue() {
        valuesList_.requestFocus();
        String returnValue = inputValue(VUtilityFunctions.getParentFrame(this),
                "Change ClOrdID", "ClOrdID:", valuesList_.getSelectedValue()
                        .toString());
        if (returnValue.length() > 0) {
            ((DefaultListModel) valuesList_.getModel()).setElementAt(
                    returnValue, valuesList_.getSelectedIndex());
        }
    }
    
    void editButton_actionPerformed(ActionEvent e) {
        editValue();
    }

    /**
     * Removes rows from the highest selected index down, so each removal leaves the lower indices
     * unchanged. For example, with rows 1 and 3 selected, removing 1 first would move row 3 to
     * index 2.
     */
    private void removeSelectedValues() {
        valuesList_.requestFocus();
        int index = valuesList_.getSelectedIndex();
        int[] indices = valuesList_.getSelectedIndices();
        for (int i = indices.length - 1; i >= 0; i--) {
            ((DefaultListModel) valuesList_.getModel()).removeElementAt(indices[i]);
        }

        // Reselects near the old position: index holds the lowest selected row, clamped to the new
        // last row. With five rows and rows 3 and 4 removed, three rows remain and row 2 is
        // selected.
        if (valuesList_.getModel().getSize() > 0) {
            valuesList_.setSelectedIndex(Math.min(index, valuesList_.getModel()
                    .getSize() - 1));
        }
        updateButtons();
       
    }
    
    void removeButton_actionPerformed(ActionEvent e) {
        removeSelectedValues();
    }
    
    private boolean hasSelection() {
        return !valuesList_.isSelectionEmpty();
    }
    
    /**
     * Delete needs any selection, while Edit needs exactly one selected row.
     */
    private void updateButtons() {
        removeButton_.setEnabled(hasSelection());
        editButton_.setEnabled(valuesList_.getSelectedIndices().length == 1);
    }
    
    void valuesList_valueChanged(ListSelectionEvent e) {
        updateButtons();
    }

    void valuesList_keyPressed(KeyEvent e) {
        // Insert works without a selection, and F2 and Delete need one.
        if (e.getKeyCode() == KeyEvent.VK_INSERT) {
            addValue();
        }
        else if (hasSelection()) {
            if (e.getKeyCode() == KeyEvent.VK_F2) {
                editValue();
            }
            else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                removeSelectedValues();
            }
        }
    }
    
    /**
     * A double click opens the edit dialog for the lowest selected row; with no selection it does
     * nothing.
     */
    void valuesList_mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            if (hasSelection()) {
                editValue();
            }
        }
    }

    /**
     * Checks the connection first and then the ClOrdID list. On the first failure it shows an
     * error dialog, switches to the tab with the missing input and returns false.
     */
    public boolean isValidData() {
        String record = "";

        if (getSelectedConnection() == null) {
            record = "connection";
            JOptionPane.showMessageDialog(this, "Please select at least one "
                    + record + ".", "Error", JOptionPane.ERROR_MESSAGE);
            queryTabbedPane_.setSelectedIndex(0);
            return false;
        }

        if (getValues().length <= 0) {
            record = "ClOrdID";
            JOptionPane.showMessageDialog(this, "Please enter at least one "
                    + record + ".", "Error", JOptionPane.ERROR_MESSAGE);
            queryTabbedPane_.setSelectedIndex(1);
            return false;
        }

        return true;
    }
    
    /**
     * Adds public hooks so the combo box key listener can close the dialog as OK or Cancel and
     * switch its OK button on or off.
     */
    static class InitialValueDialog extends VOKCancelContainerDialog {
        private static final long serialVersionUID = 1L;

        public InitialValueDialog(Frame owner, String title, boolean modal,
                Component container) {
            super(owner, title, modal, container);
        }

        /**
         * Hiding the modal dialog lets showModal return with the result set just before.
         */
        public void clickOk() {
            modalResult_ = OK;
            this.setVisible(false);
        }

        public void clickCancel() {
            modalResult_ = CANCEL;
            this.setVisible(false);
        }

        public JButton getDefaultButton() {
            return okButton_;
        }

    }

}
