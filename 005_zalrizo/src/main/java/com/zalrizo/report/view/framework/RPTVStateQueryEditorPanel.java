/*
 * Edits the state query used as a filter. A combo box lists the query types available for the
 * current report spec and view spec class, and choosing one fetches that type's editor from the
 * editor registry and shows its component in the centre area, or an empty placeholder when there
 * is none. The updatingQueryType flag stops programmatic combo changes from re-entering the editor
 * switch. When the panel is detached, the current query is saved and later handed back to the
 * editor after reattachment, and a listener on the editor component's ancestor property notices
 * when another container takes the component so it can be added back here.
 */
package com.zalrizo.report.view.framework;

import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTQueryMetaDataRegistry;
import com.zalrizo.report.edit.view.IRPTQueryEditor;
import com.zalrizo.report.edit.view.RPTQueryEditorRegistry;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The component for the editing of state query. It allows to choose queries
 * from combo box and transfers selected query to specific query editor. 
 */
public class RPTVStateQueryEditorPanel extends JPanel implements IVValidateable, PropertyChangeListener {
    private static final long serialVersionUID = 1L;

    private JLabel filterLabel;
    private JComboBox queryTypeComboBox;

    /**
     * Shown in the centre whenever no editor is registered for the chosen query type.
     */
    protected Component noQueryEditorComponent_;
    protected JPanel centerPanel_;

    protected IRPTQueryEditor currentQueryEditor_;

    /**
     * Set around programmatic combo changes so that the action listener does not switch editors in
     * response to them.
     */
    private boolean updatingQueryType = false;

    private IRPTReportSpec reportSpec;
    private Class viewSpecClass;

    /**
     * Holds a query given to setStateQuery when no editor exists for its type; getStateQuery
     * returns it as a fallback.
     */
    private IRPTStateQuery pendingStateQuery;
    /**
     * Query saved by removeNotify; it goes back into the editor after reattachment, and until then
     * getStateQuery prefers it.
     */
    private IRPTStateQuery queryToRestore;

    /**
     * Refreshed from canSwitchQuery in addNotify; while false, the combo box and the editor stay
     * disabled whatever setEnabled is given.
     */
    private boolean queryTypeSwitchable = true;

    /**
     * Becomes true when a container other than centerPanel_ becomes the editor component's parent;
     * when the component later leaves that container, it is added back here.
     */
    private boolean awaitingEditorReattach;
    /**
     * Combined with the combo box's enabled state in updateCenterPanel to decide whether a newly
     * shown editor is enabled.
     */
    private boolean editable = true;

    public RPTVStateQueryEditorPanel() {
        super();

        prepare();
    }

    protected void prepare() {
        // create objects
        noQueryEditorComponent_ = createNoQueryEditorComponent();
        queryTypeComboBox = createQueryTypeComboBox();

        centerPanel_ = new JPanel(new BorderLayout(5, 5));

        //create Panels
        filterLabel = new JLabel("Filter:");
        filterLabel.setLabelFor(queryTypeComboBox);

        JPanel queriesPanel = new JPanel(new GridBagLayout());
        queriesPanel.add(filterLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        queriesPanel.add(queryTypeComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.setBorder(BorderFactory.createEtchedBorder());
        centerPanel.add(centerPanel_, BorderLayout.CENTER);
        setLayout(new BorderLayout());
        add(queriesPanel, BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);
    }

    protected Component createNoQueryEditorComponent() {
        return new JPanel();
    }

    protected void setAvailableQueries() {
        String[] queryTypes = RPTVUtilityFunctions.listAvailableQueriesForElement(reportSpec, viewSpecClass);

        // Replacing the model fires events that the listener must ignore, so the flag covers only
        // the setModel call.
        updatingQueryType = true;
        Object selectedEntity = queryTypeComboBox.getSelectedItem();
        queryTypeComboBox.setModel(new DefaultComboBoxModel(queryTypes));
        updatingQueryType = false;
        // Keeps the previous type if it is still offered, otherwise selects the first one. The
        // flag is already cleared, so the listener reacts to this selection and loads that editor;
        // an empty list leaves the editor unchanged.
        if (selectedEntity != null && UtilityFunctions.indexOfInArray(selectedEntity, queryTypes) >= 0) {
            queryTypeComboBox.setSelectedItem(selectedEntity);
        } else if (queryTypeComboBox.getItemCount() > 0) {
            queryTypeComboBox.setSelectedIndex(0);
        }
    }

    protected JComboBox createQueryTypeComboBox() {
        final VComboBox comboBox = new VComboBox();
        comboBox.setNullSelectionAllowed(false);
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!updatingQueryType) {
                    Object selectedType = comboBox.getSelectedItem();
                    if (selectedType != null) {
                        setCurrentQueryEditor(selectedType.toString());
                    }
                }
            }
        });
        return comboBox;
    }

    public void setEnabled(boolean status) {
        super.setEnabled(status);
        filterLabel.setEnabled(status);
        // Both the combo box and the editor need status to be true and query switching to be
        // allowed.
        queryTypeComboBox.setEnabled(status && queryTypeSwitchable);
        if (currentQueryEditor_ != null) {
            currentQueryEditor_.getEditorComponent().setEnabled(status && queryTypeSwitchable);
        }
    }

    /**
     * The flag is stored so that later editor swaps in updateCenterPanel honour it as well.
     */
    public void setEditable(boolean state) {
        setEnabled(state);
        editable = state;
    }

    private Class resolveQueryClass(String queryType) {
        return RPTQueryMetaDataRegistry.getInstance().getQueryClassByType(queryType);
    }

    private String resolveQueryType(Class queryCls) {
        return RPTQueryMetaDataRegistry.getInstance().getQueryTypeByClass(queryCls);
    }

    protected void setCurrentQueryEditor(String queryType) {
        setCurrentQueryEditor(resolveQueryClass(queryType));
    }

    protected void setCurrentQueryEditor(Class queryClass) {
        // Syncs the combo box with the class without letting the listener call back into this
        // method.
        updatingQueryType = true;
        queryTypeComboBox.setSelectedItem(resolveQueryType(queryClass));
        updatingQueryType = false;

        // Detached from the old editor before it is replaced, so its component stops reporting
        // ancestor changes here.
        detachAncestorListener();

        // May be null when no editor is registered for the class; the placeholder is shown in that
        // case.
        currentQueryEditor_ = RPTQueryEditorRegistry.getInstance().getEditor(queryClass);

        if (currentQueryEditor_ != null) {
            currentQueryEditor_.initialize(reportSpec);
        }

        attachAncestorListener();
        // Swaps the centre immediately, unlike the deferred path used after reattachment.
        updateCenterPanel(false);
    }

    /**
     * Returns current query editor 
     * @return current query editor
     */
    public IRPTQueryEditor getCurrentQueryEditor() {
        return currentQueryEditor_;
    }

    protected boolean isValidEditor() {
        // True only when the editor component, or the placeholder, currently sits inside this
        // panel's hierarchy.
        return SwingUtilities.isDescendingFrom(currentEditorComponent(), this);
    }

    public void addNotify() {
        super.addNotify();
        // The switching permission is read again each time the panel is attached, and it can only
        // narrow the combo's existing enabled state.
        queryTypeSwitchable = RPTVUtilityFunctions.canSwitchQuery();
        queryTypeComboBox.setEnabled(queryTypeComboBox.isEnabled() && queryTypeSwitchable);

        currentEditorComponent().setEnabled(queryTypeComboBox.isEnabled());

        // Attached here because attachAncestorListener needs the panel to be displayable, which
        // holds after super.addNotify.
        attachAncestorListener();

        // If the editor component was taken elsewhere while detached, it is put back later and the
        // saved query is restored. Otherwise the saved query is dropped, because the editor still
        // holds it.
        if (!isValidEditor()) {
            updateCenterPanel(true);
        } else {
            queryToRestore = null;
        }
    }

    public void removeNotify() {
        // Captured before super.removeNotify so that getStateQuery can still return the query
        // while the panel is not displayable.
        queryToRestore = (currentQueryEditor_ != null) ? currentQueryEditor_.getQuery() : null;

        detachAncestorListener();

        super.removeNotify();
    }

    private void updateCenterPanel(boolean suspended) {
        if (suspended) {
            // Deferred until the current hierarchy change has finished, so that re-adding the
            // component does not interleave with its move or removal.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateCenterPanel(false);

                    // The saved query is restored only after the component is back in place, then
                    // cleared so that getStateQuery reads the editor again.
                    if (queryToRestore != null && currentQueryEditor_ != null) {
                        currentQueryEditor_.setQuery(queryToRestore);
                        queryToRestore = null;
                    }
                }
            });
        } else {
            Component component = currentEditorComponent();

            // A newly shown editor is enabled only if the panel is editable and the combo box is
            // enabled.
            component.setEnabled(editable && queryTypeComboBox.isEnabled());
            centerPanel_.removeAll();
            centerPanel_.add(component, BorderLayout.CENTER);
            centerPanel_.revalidate();
            centerPanel_.repaint();
        }
    }

    private Component currentEditorComponent() {
        return (currentQueryEditor_ != null) ? currentQueryEditor_.getEditorComponent() : noQueryEditorComponent_;
    }

    private void attachAncestorListener() {
        if (currentQueryEditor_ != null && isDisplayable()) {
            currentQueryEditor_.getEditorComponent().addPropertyChangeListener("ancestor", this);
        }
    }

    private void detachAncestorListener() {
        if (currentQueryEditor_ != null) {
            currentQueryEditor_.getEditorComponent().removePropertyChangeListener("ancestor", this);
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // The new value is the component's new parent. centerPanel_ means it is here; another
        // container marks it as taken; null means it left that container, and if it had been taken
        // it is added back here.
        if (evt.getNewValue() == centerPanel_) {
            awaitingEditorReattach = false;
        } else if (evt.getNewValue() != null) {
            awaitingEditorReattach = true;
        } else if (awaitingEditorReattach) {
            awaitingEditorReattach = false;
            updateCenterPanel(true);
        }
    }

    protected IRPTStateQuery getDefaultQueryInstance() {
        return RPTCompleteStateQuery.getDefaultInstance();
    }

    public void updateForReport(IRPTReportSpec reportSpec) {
        // The spec is stored, and in either case the list of query types is recomputed for it.
        if (this.reportSpec != reportSpec || queryTypeComboBox.getItemCount() == 0) {
            this.reportSpec = reportSpec;
        }
        setAvailableQueries();
    }

    /**
     * Sets the class of the view spec that this filter is applied to.
     */
    public void setViewSpecClass(Class viewSpecClass) {
        this.viewSpecClass = viewSpecClass;
        // Changing the view spec class can change which query types are offered, so the list is
        // rebuilt.
        setAvailableQueries();
    }

    public Class getViewSpecClass() {
        return viewSpecClass;
    }

    /**
     * Sets the state query that is displayed in this filter
     * 
     * @param query the new query to display
     */
    public void setStateQuery(IRPTStateQuery query) {
        // Cleared so that a query saved by removeNotify cannot later overwrite this one.
        queryToRestore = null;
        // A null query is treated as the default complete-state query.
        if (query == null) {
            query = RPTCompleteStateQuery.getDefaultInstance();
        }
        String queryType = resolveQueryType(query.getClass());
        boolean exists = false;
        int i;
        for (i = 0; i < queryTypeComboBox.getItemCount(); i++) {
            if (queryTypeComboBox.getItemAt(i).equals(queryType)) {
                exists = true;
                break;
            }
        }

        // A type not offered for this report is still added, so that the combo box can show it.
        if (!exists) {
            insertQueryType(queryType);
        }

        setCurrentQueryEditor(query.getClass());

        if (currentQueryEditor_ != null) {
            currentQueryEditor_.setQuery(query);
        } else {
            // Kept so that getStateQuery still returns the query although no editor can display
            // it.
            pendingStateQuery = query;
        }
    }

    /**
     * Returns the query that was set when the fields were last changed on this 
     * panel.
     * 
     * @return the data entered in this panel as a state query
     */
    public IRPTStateQuery getStateQuery() {
        // Order of precedence: the query saved while detached, then the editor's query, then a
        // pending query, then the default instance.
        IRPTStateQuery query;
        if (queryToRestore != null) {
            query = queryToRestore;
        } else if (currentQueryEditor_ != null) {
            query = currentQueryEditor_.getQuery();
        } else if (pendingStateQuery != null) {
            query = pendingStateQuery;
        } else {
            query = getDefaultQueryInstance();
        }
        return query;
    }

    protected boolean isQueryValid() {
        // With no editor there is nothing to validate, so the query counts as valid.
        return currentQueryEditor_ != null ? currentQueryEditor_.isValidData() : true;
    }

    /**
     * Inserts a query type into the query types list in alphabetical position
     * (but leaves the default entry in its spot anyway). Also sets the new query
     * type to be the selected type.
     * 
     * @param queryType the type of query to insert
     */
    private void insertQueryType(String queryType) {
        updatingQueryType = true;
        DefaultComboBoxModel model = (DefaultComboBoxModel) queryTypeComboBox.getModel();
        int count = model.getSize();
        String defaultType = resolveQueryType(getDefaultQueryInstance().getClass());
        // The default type always goes first, and any type goes first into an empty list.
        if (queryType.equals(defaultType) || count == 0) {
            model.insertElementAt(queryType, 0);
        } else {
            for (int i = 0; i < count; i++) {
                Object element = model.getElementAt(i);
                int comp = queryType.compareTo(element.toString());
                // Inserts before the first entry that sorts after it, skipping the default entry.
                // For example, in default, B, D the type C goes to index 2, while Z sorts after
                // all of them and is appended at index 3 by the branch below.
                if (comp < 0 && !element.equals(defaultType)) {
                    // insert before this one
                    model.insertElementAt(queryType, i);
                    break;
                } else if (i == model.getSize() - 1) {
                    // insert after this one
                    model.insertElementAt(queryType, i + 1);
                }
                // stop once the type has been inserted
                if (model.getSize() > count)
                    break;
            }
        }
        // Selecting while the flag is set leaves the editor switch to the caller, setStateQuery.
        queryTypeComboBox.setSelectedItem(queryType);
        updatingQueryType = false;
    }

    /**
     * @see com.zalrizo.view.IVValidateable#isValidData()
     */
    public boolean isValidData() {
        // check the state of this panel
        boolean valid = false;
        if (isQueryValid()) {
            // A null query arises only if the editor returns null or the default instance is null,
            // and the user is then told why.
            if (getStateQuery() != null) {
                valid = true;
            } else {
                JOptionPane.showMessageDialog(this, "Filter of selected type cannot be created \n"
                        + "because there was lack of initialization parameters.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
        return valid;
    }
}
