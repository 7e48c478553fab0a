/*
 * Swing panel that loads an ELTChainQuery into its controls, lets the user pick a connection, the
 * fields to chain on and a list of initial values, and then builds a new query from those
 * controls. getEditorComponent fills the panel from a query, getEditedQuery reads it back, and
 * isValidData checks for a connection, at least one field and at least one value. The tab order
 * set up in prepare puts Connections at index 0 and Chain Query at index 1, and the validation
 * methods and restoreSettings select tabs by those indices. saveSettings and restoreSettings
 * persist the split position and the source table's sorting in user preferences.
 */
package com.zalrizo.eltrader.view.engine.tools.query.chain;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTLogFacilityUtil;
import com.zalrizo.eltrader.view.engine.framework.ELTVSelectFieldsPanel;
import com.zalrizo.eltrader.view.engine.tools.ELTVConnectionsPanel;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryTypeException;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQueryEditor;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

/**
 * Editor for ELTChainQuery.
 * @see com.zalrizo.eltrader.view.engine.tools.query.chain.ELTChainQuery
 *
 * IMPORTANT: make sure that MANDATORY_FIELDS contains
 * strings that could be found in the fieldsPanel.
 */
public class ELTChainQueryEditor extends JPanel implements IELTQueryEditor {
    private static final long serialVersionUID = 1L;
    
    public static final String TYPE = "chain";
    
    /**
     * Prefix for every preference key; with SPLIT_POSITION_SUFFIX the stored key is
     * "ELTChainQueryEditor_HistoryKey_SplitPosition".
     */
    private static final String HISTORY_KEY = "ELTChainQueryEditor_HistoryKey";
    private static final String SPLIT_POSITION_SUFFIX = "_SplitPosition";
    private static final String SORTING_SUFFIX = "_Sorting";
    private static final String DIRECTIONS_SUFFIX = "_Directions";
    /**
     * Joins sorting column names and directions into one preference string each, and splits them
     * back on restore.
     */
    private static final String SEPARATOR = ":";
    /**
     * Added to the available list on every setFields call, whether or not getQueryFields returns
     * them.
     */
    private static final String[] MANDATORY_FIELDS = {"ClOrdID", "OrigClOrdID"};
    
    protected JTabbedPane queryTabbedPane = new JTabbedPane();
    JPanel queryPanel = new JPanel();
    JPanel initialValuesPanel = new JPanel();
    /**
     * Several methods cast getModel() to DefaultListModel, so giving this list a different model
     * type would make those casts fail.
     */
    JList valuesList = new JList(new DefaultListModel());
    JScrollPane valueScrollPane = new JScrollPane(valuesList);
    JLabel initialValuesLabel = new JLabel();
    JSplitPane splitPane = new JSplitPane();
    ELTVSelectFieldsPanel fieldsPanel = new ELTVSelectFieldsPanel();
    JPanel availableConnectionsPanel = new JPanel();
    ELTVConnectionsPanel connectionsPanel = new ELTVConnectionsPanel();
    
    JPanel initialButtonsPanel = new JPanel();
    JButton removeButton = new JButton();
    JButton editButton = new JButton();
    JButton addButton = new JButton();
    GridBagLayout initialButtonsLayout = new GridBagLayout();
    JPanel dummyPanel = new JPanel();

    /**
     * Creates a fully qualified instance of this class.
     */
    public ELTChainQueryEditor() {
        // Because prepare is protected and called here, a subclass override runs before the
        // subclass's own field initializers.
        prepare();
    }
    
    /**
     * Initializes this component.
     */
    protected void prepare() {
        setLayout(new BorderLayout());
        queryPanel.setLayout(new BorderLayout());
        initialValuesPanel.setLayout(new BorderLayout());
        initialValuesPanel.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        initialValuesPanel.setMinimumSize(new Dimension(50, 50));
        initialValuesLabel.setText("Initial Values:");
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // Starting divider position; restoreSettings may replace it with the stored one.
        splitPane.setDividerLocation(270);
        
        fieldsPanel.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        fieldsPanel.setMinimumSize(new Dimension(50, 50));
        fieldsPanel.setPreferredSize(new Dimension(551, 80));
        
        queryPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        availableConnectionsPanel.setLayout(new BorderLayout());        
        availableConnectionsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        connectionsPanel.setBorder(
            BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(), "Available Connections"), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
            
        // Remove and Edit start disabled because the list starts with no selection; updateButtons
        // enables them later.
        removeButton.setEnabled(false);
        removeButton.setText("Delete");
        removeButton.setMnemonic('D');
        removeButton.setToolTipText("Del - delete initial value");
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeButton_actionPerformed(e);
            }
        });
        
        editButton.setEnabled(false);
        editButton.setText("Edit");
        editButton.setMnemonic('E');
        editButton.setToolTipText("F2 - change initial value");
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editButton_actionPerformed(e);
            }
        });
        
        addButton.setText("Add");
        addButton.setMnemonic('A');
        addButton.setToolTipText("Insert - insert initial value");
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addButton_actionPerformed(e);
            }
        });
        
        initialButtonsPanel.setLayout(initialButtonsLayout);
        
        // Every selection change re-evaluates which buttons are usable.
        valuesList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                valuesList_valueChanged(e);
            }
        });
        valuesList.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                valuesList_keyPressed(e);
            }
        });
        valuesList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                valuesList_mouseClicked(e);
            }
        });
        
        add(queryTabbedPane, BorderLayout.CENTER);

        // Connections is added first, so it is tab 0, and Chain Query below becomes tab 1.
        addTab(availableConnectionsPanel, "Connections");
        availableConnectionsPanel.add(connectionsPanel, BorderLayout.CENTER);
        
        queryTabbedPane.add(queryPanel, "Chain Query");
        queryPanel.add(splitPane, BorderLayout.CENTER);
        
        splitPane.add(fieldsPanel, JSplitPane.TOP);
        splitPane.add(initialValuesPanel, JSplitPane.BOTTOM);
        
        initialValuesPanel.add(initialValuesLabel, BorderLayout.NORTH);
        initialValuesPanel.add(valueScrollPane, BorderLayout.CENTER);
        initialValuesPanel.add(initialButtonsPanel, BorderLayout.EAST);
        initialButtonsPanel.add(addButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        initialButtonsPanel.add(editButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        initialButtonsPanel.add(removeButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        // The empty panel takes all extra space (weights 1.0) so the three buttons stay packed at
        // the top of the column.
        initialButtonsPanel.add(dummyPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        valueScrollPane.getViewport().add(valuesList, null);
        
        fieldsPanel.getTablePanel().setSourceColumnNames("All Fields");
        fieldsPanel.getTablePanel().setTargetColumnNames("Chained Fields", "");
    }

    /**
     * Adds panel with connection name to the query editor.
     * @param queryEditorPanel
     * @param title String
     */
    protected void addTab(Component queryEditorPanel, String title) {
        queryTabbedPane.add(queryEditorPanel, title);
    }

    /**
     * @return the Type of query editable by this editor.
     */
    public Object getType() {
        return TYPE;
    }

    /**
     * Get all data from specified query into itself in order to
     * edit query using this panel.
     * @param query IELTQuery
     * @throws ELTQueryTypeException
     * @return Component
     */
    public Component getEditorComponent(IELTQuery query) throws ELTQueryTypeException {
        // Only the first connection name is loaded; with an empty array the connection panel keeps
        // its previous selection.
        if (query instanceof ELTChainQuery) {
            setFields(((ELTChainQuery)query).getFields());
            setInitialValues(((ELTChainQuery)query).getInitialValues());
            ELTConnectionName[] conectionNames = ((ELTChainQuery)query).getConectionNames();
            if (conectionNames.length >= 1) {
                setConnectionName(conectionNames[0]);
            }
            return this;
        } else {
            throw new ELTQueryTypeException("Wrong query type!");
        }
    }
    
    /**
     * Builds a new array on each call from the log facility's separate-column field metadata.
     */
    public static String[] getQueryFields(){
        AbstractFieldMetaData[] array = ELTLogFacilityUtil.getSeparateColumnFmds();
        List l = new ArrayList();
        for(int i=0;i<array.length;i++){
            // Fields whose metadata type is typeBoolean, or whose tag is 34 or 16576, are never offered for
            // chaining. Names are collected in the order the log facility returns them.
            if(array[i].getType() == Value.typeBoolean
                || array[i].getTag() == 34
                || array[i].getTag() == 16576){
                continue;
            }
            l.add(array[i].getName());
        }
        return (String[])l.toArray(new String[l.size()]);
    }
    
    /**
     * Create and return although new instance of
     * query represented by this dialog.
     * @return IELTQuery
     */
    public IELTQuery getEditedQuery() {
        // Each call creates a new query; no selected connection gives an empty connection array,
        // otherwise a one-element array.
        ELTChainQuery retValue = new ELTChainQuery();
        ELTConnectionName connectionName = getConnectionName();
        retValue.setConectionNames(connectionName == null
            ? new ELTConnectionName[0]
            : new ELTConnectionName[] {connectionName});
        retValue.setFields(getFields());
        retValue.setInitialValues(getInitialValues());
        return retValue;
    }
    
    /**
     * Set string values to be edited in this field.
     * @param values String[]
     */
    private void setInitialValues(String[] values) {
        DefaultListModel dataModel = (DefaultListModel)valuesList.getModel();
        // Clearing first keeps values from an earlier query out of the list.
        dataModel.clear();
        for (int i = 0; i < values.length; i++) {
            dataModel.addElement(values[i]);
        }
    }

    /**
     * Add connection name for edition to this panel.
     * @param connectionName ELTConnectionName
     */
    private void setConnectionName(ELTConnectionName connectionName) {
        connectionsPanel.setSelectedConnectionName(connectionName);
    }
    
    private void setFields(String[] fields) {
        // The query fields and the selected fields go to UtilityFunctions.excludeFromArray, and
        // that result, converted to strings, becomes the available list before the selection is
        // set.
        setAvailableFields(UtilityFunctions.toStringArray(UtilityFunctions.excludeFromArray(getQueryFields(), fields)));
        fieldsPanel.setSelectedFields(fields);
    }
    
    private void setAvailableFields(String[] fields) {
        // The HashSet merges duplicates, so a mandatory field already present appears once, and
        // the resulting order follows set iteration rather than input order.
        Set fieldNames = new HashSet(Arrays.asList(fields));
        fieldNames.addAll(Arrays.asList(ELTChainQueryEditor.MANDATORY_FIELDS));
        fieldsPanel.setAvailableFields((String[])fieldNames.toArray(new String[0]));
    }

    private String[] getFields() {
        return fieldsPanel.getSelectedFields();
    }
    
    private String[] getAvailableFields() {
        return fieldsPanel.getAvailableFields();
    }

    private String[] getInitialValues() {
        // Elements are the strings put in by setInitialValues, add and edit; each is converted
        // with toString.
        Object[] initialValues = ( (DefaultListModel)valuesList.
                                   getModel()).toArray();
        String[] val = new String[initialValues.length];
        for (int i = 0; i < initialValues.length; i++) {
            val[i] = initialValues[i].toString();
        }
        return val;
    }
    
    /**
     * Save editor settings to user preferences.
     */
    public void saveSettings(Object query) {
        // The query argument is not read; only divider position and source-table sorting are
        // stored.
        UserPreferences.getInstance().putInt(HISTORY_KEY + SPLIT_POSITION_SUFFIX, splitPane.getDividerLocation());
        UserPreferences.getInstance().putString(HISTORY_KEY + SORTING_SUFFIX, 
            UtilityFunctions.arrayToString(
                fieldsPanel.getTablePanel().getSourceTable().getSortingConditionColumnNames(),
                SEPARATOR));
        // Directions are first turned into strings so they can be joined with SEPARATOR like the
        // column names.
        UserPreferences.getInstance().putString(HISTORY_KEY + DIRECTIONS_SUFFIX, 
            UtilityFunctions.arrayToString(
                UtilityFunctions.toStringArray(
                    fieldsPanel.getTablePanel().getSourceTable().getSortingConditionDirections()),
                SEPARATOR));
    }
    
    /**
     * Load editor settings from user preferences.
     */
    public void restoreSettings(Object query) {
        // Each value falls back to the current state, so a missing preference leaves that setting
        // as it is.
        splitPane.setDividerLocation(UserPreferences.getInstance().getInt(HISTORY_KEY + SPLIT_POSITION_SUFFIX, splitPane.getDividerLocation()));
        String defaultSorting = UtilityFunctions.arrayToString(
            fieldsPanel.getTablePanel().getSourceTable().getSortingConditionColumnNames(),
            SEPARATOR);
        String sortingSettings = 
            UserPreferences.getInstance().getString(HISTORY_KEY + SORTING_SUFFIX, defaultSorting);
        String defaultDirections = UtilityFunctions.arrayToString(
            UtilityFunctions.toStringArray(
                fieldsPanel.getTablePanel().getSourceTable().getSortingConditionDirections()),
                SEPARATOR);
        String directionsSettings = 
            UserPreferences.getInstance().getString(HISTORY_KEY + DIRECTIONS_SUFFIX, defaultDirections);
        // Column names and directions are split on SEPARATOR and applied together, the i-th
        // direction pairing with the i-th column.
        fieldsPanel.getTablePanel().getSourceTable().setSortingCondition(
            UtilityFunctions.getTokens(sortingSettings, SEPARATOR),
            UtilityFunctions.toBooleanArray(
                UtilityFunctions.getTokens(directionsSettings, SEPARATOR)));
        // The list may have been refilled by getEditorComponent, so button states are recomputed
        // here.
        updateButtons();
        queryTabbedPane.setSelectedIndex(0);
    }

    /**
     * @return the selected ELTConnectionName.
     */
    private ELTConnectionName getConnectionName() {
        return connectionsPanel.getSelectedConnectionName();
    }

    /**
     * Create and show modal dialog to enter string value.
     * @param parent Frame
     * @param prompt String
     * @param title String
     * @param value String
     * @return the string value entered by user or empty
     * string if none.
     */
    private String showValueDialog(Frame parent, String prompt, String title, String value) {
        // Returns the trimmed text when the dialog ends with OK, and an empty string otherwise, so
        // callers treat an empty result as nothing entered.
        JPanel contentPanel = new JPanel(new FlowLayout());
        JLabel label = new JLabel(prompt);
        final JTextField text = new JTextField(value);
        text.setPreferredSize(new Dimension(150, 21));
       
        contentPanel.add(label);
        contentPanel.add(text);
        
        // Anonymous subclass exposes okButton_ as the default button, which the listeners below
        // enable, disable and test.
        final VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(parent, title, true, contentPanel) {
			private static final long serialVersionUID = 1L;

			public JButton getDefaultButton() {
                return okButton_;
            }
        };
        
        // The accessible context reports "AccessibleText" changes as the text is edited, keeping
        // OK enabled only while the trimmed text is not blank.
        text.getAccessibleContext().addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("AccessibleText")) {
                    boolean disable = (text.getText().trim().isEmpty());
                    dialog.getDefaultButton().setEnabled(!disable);
                }
            }
        });
        // Enter confirms only while OK is enabled, so pressing Enter on blank text does nothing.
        text.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (dialog.getDefaultButton().isEnabled()) {
                        dialog.emulateOKPress();
                    }
                }
            }
        });
        
        dialog.setDefaultButton(null);
        
        // The listener fires only on later edits, so the starting state is set here: adding starts
        // with "" and OK disabled, editing a non-blank value starts with OK enabled.
        boolean disable = (text.getText().trim().isEmpty());        
        dialog.getDefaultButton().setEnabled(!disable);
        String additionValue = "";
        if (dialog.showModal() == JOptionPane.OK_OPTION)  {
            additionValue = text.getText().trim();
        }
        
        return additionValue;
    }
    
    /**
     * Adds additional initial value.
     */
    private void addInitialValue() {
        valuesList.requestFocus();
        String additionValue = showValueDialog(VUtilityFunctions.getParentFrame(this), 
            "Initial value:", "Add Initial Value", "");
        // An empty result (cancel) adds nothing.
        if (additionValue.length() > 0) {
            ((DefaultListModel)valuesList.getModel()).addElement(additionValue);
        }
        // Selects the last entry, which is the new one when a value was added.
        valuesList.setSelectedIndex(valuesList.getModel().getSize() - 1);
    }

    void addButton_actionPerformed(ActionEvent e) {
        addInitialValue();
    }

    /**
     * Edit selected initial value.
     */
    private void editInitialValue() {
        valuesList.requestFocus();
        String editedValue = showValueDialog(VUtilityFunctions.getParentFrame(this), 
            "Initial value:", "Change Initial Value", valuesList.getSelectedValue().toString());
        // An empty result (cancel) leaves the old value in place.
        if (editedValue.length() > 0) {
            ((DefaultListModel)valuesList.getModel()).setElementAt(editedValue, valuesList.getSelectedIndex());
        }
    }

    void editButton_actionPerformed(ActionEvent e) {
        editInitialValue();
    }
    
    /**
     * Remove all selected initial values.
     */
    private void removeSelectedValues() {
        valuesList.requestFocus();
        // The lowest selected index is kept so the selection can return to about the same position
        // after removal.
        int newSelectedIndex = valuesList.getSelectedIndex();
        int[] selected = valuesList.getSelectedIndices(); 
        // Removing from the highest index down keeps the indices still to be removed valid; for
        // five values with rows 1 and 3 selected, row 3 goes first, then row 1.
        for (int i = selected.length - 1; i >= 0; i--) {
            ((DefaultListModel)valuesList.getModel()).removeElementAt(selected[i]);
        }
        if (valuesList.getModel().getSize() > 0) {
            // Clamped to the new last index; in the example above the size is 3 and min(1, 2)
            // selects row 1.
            valuesList.setSelectedIndex(Math.min(newSelectedIndex, valuesList.getModel().getSize() - 1));
        }
        updateButtons();
    }

    void removeButton_actionPerformed(ActionEvent e) {
        removeSelectedValues();
    }
    
    /**
     * @return true if values list has any selection.
     */
    private boolean hasSelectedValue() {
        return !valuesList.isSelectionEmpty();
    }
    
    /**
     * Update buttons' state.
     */
    private void updateButtons() {
        removeButton.setEnabled(hasSelectedValue());
        // Delete works on any selection, Edit only on exactly one row.
        editButton.setEnabled(valuesList.getSelectedIndices().length == 1);
    }

    void valuesList_valueChanged(ListSelectionEvent e) {
        updateButtons();
    }
    
    void valuesList_keyPressed(KeyEvent e) {
        // Insert works with or without a selection; F2 and Delete need one.
        if (e.getKeyCode() == KeyEvent.VK_INSERT) {
            addInitialValue();
        } else if (hasSelectedValue()) {
            if (e.getKeyCode() == KeyEvent.VK_F2) {
                editInitialValue();
            } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                removeSelectedValues();
            }
        }
    }

    void valuesList_mouseClicked(MouseEvent e) {
        // A double-click with a selection edits the lowest selected row.
        if (e.getClickCount() == 2 && hasSelectedValue()) {
            editInitialValue();
        }
    }
    
    /**
     * @return true if selected connection is valid.
     */
    protected boolean isSelectedConnectionValid() {
        boolean retValue = true;
        // Shows an error and switches to the Connections tab when no connection is selected.
        if(getConnectionName() == null) {
            JOptionPane.showMessageDialog(this, "Please select at least one connection.", "Error", JOptionPane.ERROR_MESSAGE);
            queryTabbedPane.setSelectedIndex(0);
            retValue = false;
        }
        return retValue;
    }
    
    /**
     * @return true if chain query is valid.
     */
    protected boolean isChainQueryValid() {
        boolean retValue = true;
        // Fields are checked before values, and either failure switches to the Chain Query tab, so
        // only the first problem is reported.
        if (getFields().length <= 0) {
            JOptionPane.showMessageDialog(this, "Please select at least one field.", "Error", JOptionPane.ERROR_MESSAGE);
            queryTabbedPane.setSelectedIndex(1);
            retValue = false;
        } else if (getInitialValues().length <= 0) {
            JOptionPane.showMessageDialog(this, "Please enter at least one initial value.", "Error", JOptionPane.ERROR_MESSAGE);
            queryTabbedPane.setSelectedIndex(1);
            retValue = false;
        }
        return retValue;
    }
    
    /**
     * @return true if data are valid.
     */
    public boolean isValidData() {
        // The && stops at the first failing check, so at most one error message is shown.
        return isSelectedConnectionValid() && isChainQueryValid();
    }
}
