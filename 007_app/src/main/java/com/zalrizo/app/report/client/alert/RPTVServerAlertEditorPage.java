/*
 * Swing property page for a wizard dialog that edits an alert definition together with an optional
 * action to run on the server when the alert fires. The layout has three rows: the alert editor
 * panel on top, the react action selector below it, and an empty filler panel underneath. Callers
 * feed the page with reinitialize and then read getAlertSpec and getReactActionId. Whenever the
 * alert spec's trigger element is requested, the field ids used by the selected action are merged
 * into a condition trigger's output fields. isValidData accepts the page only when some reaction
 * exists, either in the editor panel or as a selected server action.
 */
package com.zalrizo.app.report.client.alert;

import com.zalrizo.report.trigger.IRPTTriggerElementSpec;
import com.zalrizo.report.trigger.RPTConditionTriggerElementSpec;
import com.zalrizo.report.view.util.alert.IRPTAlertEditorHandler;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.alert.RPTVAlertEditorPanel;
import com.zalrizo.report.view.util.basetree.edit.RPTTreeAlertEditorHandler;
import com.zalrizo.report.view.util.table.edit.RPTTableAlertEditorHandler;
import com.zalrizo.util.IUsedFieldsProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.IVPropertyPage;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VAbstractWizardDialog;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.edit.VActionListDialog;
import com.zalrizo.view.framework.FrameManagerRegistry;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * GUI component for editing alert and react for it on the server
 */
public class RPTVServerAlertEditorPage extends JPanel
    implements IVPropertyPage, IVValidateable
{
    private static final long serialVersionUID = 1L;
    protected static final String PAGE_NAME = "SetAlertPropertiesPage";
    /**
     * Returned by getPageTitle as the wizard page title.
     */
    protected static final String PAGE_TITLE = "Set Alert Properties";

    /**
     * Handlers for trees and tables
     */
    private static IRPTAlertEditorHandler treeEditorHandler = new RPTTreeAlertEditorHandler(true);
    /**
     * Both handlers are static, so every instance of this page shares the same two handler
     * objects.
     */
    private static IRPTAlertEditorHandler tableEditorHandler = new RPTTableAlertEditorHandler();

    protected RPTVAlertEditorPanel alertEditorPanel_;
    protected VActionSelector actionSelector_;

    /**
     * prepare runs inside the constructor, so an overriding createServerAlertEditorPanel in a
     * subclass executes before that subclass's own field initializers.
     */
    public RPTVServerAlertEditorPage()
    {
        prepare();
    }

    /**
     * Reinitialize page with new settings
     *
     * @param alertSpec   existing alert specification or NULL
     * @param actionId    an id of action which should be used to react on the server
     * @param alertSource a source to which alert should be added. Usually table, tree or column definition
     * @param isTree      TRUE - if this page attached to tree, FALSE - if it's a table
     * @param foundFields fields which was found in source (tree or table)
     */
    public void reinitialize(
        RPTAlertSpec alertSpec, String actionId, Object alertSource, boolean isTree, String[] foundFields)
    {
        // Give alert editor panel alert's source and found fields in this source
        // Table, tree or table node can be treated as alert source
        alertEditorPanel_.uninitialize();
        // The panel is uninitialized first so that state from a previous source is dropped before
        // the new source, fields and spec are applied; the editor handler is set only after
        // initialization.
        alertEditorPanel_.initialize(isTree, foundFields, alertSource, alertSpec, null);
        // isTree alone decides the handler: true selects the shared tree handler and false selects
        // the table handler.
        IRPTAlertEditorHandler editorHandler = isTree ? treeEditorHandler : tableEditorHandler;
        alertEditorPanel_.setEditorHandler(editorHandler);

        // Update react action
        actionSelector_.setActionId(actionId);
    }

    /**
     * @return alert specification. It's definition of alert and actions, which should be launched in this case
     */
    public RPTAlertSpec getAlertSpec()
    {
        // The panel's spec is cast to RPTAlertSpec, so the panel must hold that type here.
        return (RPTAlertSpec)alertEditorPanel_.getAlertSpec();
    }

    /**
     * @return id of the server react action
     */
    public String getReactActionId()
    {
        // Null when no action was chosen, the Clear button was pressed, or the id given to
        // reinitialize did not resolve to an action.
        return actionSelector_.getActionId();
    }

    /**
     * Create and initialize main components
     */
    protected void prepare()
    {
        // Rows 0 and 1 have zero weights, so they stay at preferred height; the row 2 filler has
        // weight 1.0 and absorbs all extra space, which keeps the editor and selector packed to
        // the top left.
        setLayout(new GridBagLayout());

        alertEditorPanel_ = createServerAlertEditorPanel();
        actionSelector_ = new VActionSelector();

        add(alertEditorPanel_, new GridBagConstraints(
            0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Add react action selector
        add(actionSelector_, new GridBagConstraints(
            0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        // Add stub
        add(new JPanel(), new GridBagConstraints(
            0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    protected RPTVAlertEditorPanel createServerAlertEditorPanel()
    {
        return new RPTVAlertEditorPanel(true)
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onAlertTypeChanged()
            {
                // Internal panel could change its size, so repack the dialog and update its minimum size
                Dialog parentDialog = VUtilityFunctions.getParentDialog(RPTVServerAlertEditorPage.this);
                // The minimum size is cleared before the type change so that pack can also shrink
                // the dialog; afterwards the packed size becomes the new minimum. This requires
                // the page to sit inside a dialog.
                parentDialog.setMinimumSize(null);
                super.onAlertTypeChanged();
                parentDialog.pack();
                parentDialog.setMinimumSize(parentDialog.getSize());
            }

            /**
             * Override method for possibility to set field names used by action and existed in body of the message
             */
            @Override
            protected IRPTTriggerElementSpec getTriggerElementSpec()
            {
                // Only condition trigger specs get their field ids merged; any other spec is
                // returned unchanged.
                IRPTTriggerElementSpec spec = super.getTriggerElementSpec();
                if (spec instanceof RPTConditionTriggerElementSpec)
                {
                    RPTConditionTriggerElementSpec conditionSpec = (RPTConditionTriggerElementSpec)spec;
                    // Set field names for action
                    IAction action = actionSelector_.getAction();
                    if (action != null)
                    {
                        if (action instanceof IUsedFieldsProvider)
                        {
                            // Ids already stored on the spec are kept. Because this runs every
                            // time the spec is requested, ids from an earlier action stay in the
                            // list after the action is changed.
                            Object[] oldUsedFields = conditionSpec.getOutputFieldIds();
                            Object[] newUsedFields = ((IUsedFieldsProvider)action).getUsedFieldIdentifiers(false);
                            Object[] usedFields = null;

                            // When the spec has no stored ids (null or empty), the action's ids
                            // are used as they are; otherwise the two arrays are united.
                            if (oldUsedFields != null && oldUsedFields.length != 0)
                            {
                                usedFields = UtilityFunctions.uniteArrays(oldUsedFields, newUsedFields);
                            }
                            else
                            {
                                usedFields = newUsedFields;
                            }

                            // If the spec had no ids and the action returns null, the spec is left
                            // untouched. Otherwise the united ids go through distinctArray before
                            // being stored.
                            if (usedFields != null)
                            {
                                Object[] fieldIds = UtilityFunctions.distinctArray(usedFields);
                                conditionSpec.setOutputFieldIds(fieldIds);
                            }
                        }
                    }
                }
                // The same spec object is returned, modified in place.
                return spec;
            }
        };
    }

    // Implementation of IVPropertyPage & IVValidateable

    public String getPageTitle()
    {
        return PAGE_TITLE;
    }

    @Override
    public boolean canBeLast()
    {
        // Together with a null next page name, this makes the page a final wizard page.
        return true;
    }

    public String getNextPageName()
    {
        return null;
    }

    public void onAdd(VAbstractWizardDialog dialog)
    {
    }

    public void onActivate(VAbstractWizardDialog dialog)
    {
    }

    public void onDeactivate(VAbstractWizardDialog dialog)
    {
    }

    public void onDispose(VAbstractWizardDialog dialog)
    {
        // Disposal mirrors reinitialize by uninitializing the editor panel.
        alertEditorPanel_.uninitialize();
    }

    @Override
    public boolean isValidData()
    {
        // Need at least one reaction in order to create alert
        boolean isReactionSet = alertEditorPanel_.isAnyReactionSet() || (actionSelector_.getActionId()) != null;

        if (!isReactionSet)
        {
            // The error is parented to the enclosing dialog, and the panel's own validation is
            // skipped when no reaction exists.
            JOptionPane.showMessageDialog(
                VUtilityFunctions.getParentDialog(this), "No reaction was set for the alert.", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // And the content of alert must be valid
        return alertEditorPanel_.isValidData();
    }

    // Inner Classes

    protected static class VActionSelector extends JPanel
    {
        private static final long serialVersionUID = 1L;

        private JTextField actionTextField;
        private JButton changeButton;
        private JButton clearButton;

        /**
         * Holds the identifier string of the displayed action while the text field shows its name;
         * setAction updates both together.
         */
        private String actionId;

        public VActionSelector()
        {
            prepare();
        }

        public void setActionId(String actionId)
        {
            // The id is resolved to an action before display; if the lookup yields null, setAction
            // clears both the text and the id.
            setAction(ActionUtilities.findDefaultOrCustomAction(actionId));
        }

        public String getActionId()
        {
            return actionId;
        }

        public IAction getAction()
        {
            // The action is looked up again from the stored id on every call rather than cached.
            return findAction(getActionId());
        }

        protected void prepare()
        {
            setLayout(new GridBagLayout());

            actionTextField = new JTextField(25);
            // Read-only, so the shown action can only change through the Change and Clear buttons
            // or setActionId.
            actionTextField.setEditable(false);
            changeButton = new JButton("Change...");
            clearButton = new JButton("Clear");

            add(new JLabel("React action:"),
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            add(actionTextField, new GridBagConstraints(
                1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            add(changeButton, new GridBagConstraints(
                2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            add(clearButton, new GridBagConstraints(
                3, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

            // Synchronize clear button with selection
            checkClearButtonEnablingState();

            // The clear button state is set once before the listeners are attached, while the text
            // is still empty, so the button starts disabled.
            addListeners();
        }

        protected void addListeners()
        {
            // Listen for changes in text field to update clear button state
            actionTextField.getDocument().addDocumentListener(new DocumentListener()
            {
                @Override
                public void removeUpdate(DocumentEvent event)
                {
                    // Every text change, including setText calls from setAction, re-evaluates the
                    // clear button, so it is enabled exactly when an action name is shown.
                    checkClearButtonEnablingState();
                }

                @Override
                public void insertUpdate(DocumentEvent event)
                {
                    checkClearButtonEnablingState();
                }

                @Override
                public void changedUpdate(DocumentEvent event)
                {
                    checkClearButtonEnablingState();
                }
            });

            changeButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    // The current id is preselected in the chooser; a null result, such as a
                    // cancelled dialog, leaves the current action unchanged.
                    IAction action = showActionChooser(actionId);

                    if (action != null)
                    {
                        setAction(action);
                    }
                }
            });

            clearButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    setAction((IAction)null);
                }
            });
        }

        protected void checkClearButtonEnablingState()
        {
            // An empty text field means no action is set, so there is nothing to clear.
            clearButton.setEnabled(!actionTextField.getText().isEmpty());
        }

        private IAction showActionChooser(String actionId)
        {
            // The active window is cast to VFrame to obtain its action registries, so the chooser
            // requires a VFrame to be the active window.
            Window window = FrameManagerRegistry.getInstance().getActiveWindow();
            VActionListDialog actionListDialog = VActionListDialog.createDialog(
                this, "Choose Action", VActionListDialog.CUSTOM_ACTIONS_MODE, VActionListDialog.ACTIONS_ONLY_MODE, true, null, ((VFrame)window).getActionRegistry(),
                ((VFrame)window).getActionPropertiesRegistry());

            // With single selection, the first element of the selected actions is the user's only
            // choice.
            actionListDialog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            actionListDialog.setSelectedAction(findAction(actionId));

            // Only a result of OK is taken as confirmation; then the first selected action is
            // returned.
            if (actionListDialog.showModal() == JOptionPane.OK_OPTION)
                return actionListDialog.getSelectedActions()[0];
            else
                return null;
        }

        private IAction findAction(Object actionId)
        {
            // Takes Object so it can pass through whatever identifier the caller has; both
            // setActionId and getAction end up in this same lookup.
            return ActionUtilities.findDefaultOrCustomAction(actionId);
        }

        private void setAction(IAction action)
        {
            if (action != null)
            {
                // The display text comes from the action's "Name" value cast to String, and the
                // stored id is the string form of its identifier.
                actionTextField.setText((String)action.getValue("Name"));
                actionId = action.getIdentifier().toString();
            }
            else
            {
                // Emptying the text fires the document listener, which disables the Clear button.
                actionTextField.setText("");
                actionId = null;
            }
        }
    }

}
