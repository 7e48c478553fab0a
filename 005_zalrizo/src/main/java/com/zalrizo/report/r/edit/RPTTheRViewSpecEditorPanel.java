/*
 * Swing editor for an R view spec, laid out as General, Sources and Script tabs.
 * prepareEditorComponent copies a spec, or a default one when given null, into the widgets. It
 * also copies into fields the settings that have no widget. getViewSpec later reads the widgets
 * and those fields into a new spec, so its result only reflects an edited spec once
 * prepareEditorComponent has run. Report aliases live in one map that the Sources tab's table
 * model reads and writes through an extra Alias column. The General tab's actions area is replaced
 * by a panel that picks a single initialize action by id.
 */
package com.zalrizo.report.r.edit;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.r.view.RPTTheRViewSpec;
import com.zalrizo.report.view.framework.RPTVReportReferenceSelectorPanel;
import com.zalrizo.report.view.framework.RPTVTableStyleReferencesPanel;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTVViewGeneralPropertiesEditingPanel;
import com.zalrizo.report.view.util.edit.RPTVBaseViewSpecEditorPanel;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.edit.VActionListDialog;
import com.zalrizo.view.framework.FrameManagerRegistry;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.JOptionPane;

class RPTTheRViewSpecEditorPanel extends RPTVBaseViewSpecEditorPanel<RPTTheRViewSpec> {

    private static final long serialVersionUID = 5258041789205785287L;

    /**
     * Also used as the Script tab's title in the constructor.
     */
    public static final String SCRIPT_PAGE_ID = "Script";

    /**
     * This and the next four fields hold settings the editor shows no widget for.
     * prepareEditorComponent copies them from the incoming spec and getViewSpec writes them
     * unchanged into the new spec, so they survive an edit round trip.
     */
    private IRPTMenuConfigProvider menuConfigProvider;

    private String resourceFilePath;

    private boolean viewLive;

    private boolean dynamicSources;

    private long autoRefreshPeriodMillis;

    private final RPTVViewGeneralPropertiesEditingPanel generalPanel;

    private final ReportReferenceSelectorPanel referenceSelector;

    private final JTextArea scriptArea;

    private final ActionSelectionPanel actionSelector;

    /**
     * Builds the three tabs in the order General, Sources, Script, and gives each content panel a
     * 5-pixel empty border.
     */
    RPTTheRViewSpecEditorPanel() {
        setLayout(new BorderLayout());

        final JTabbedPane tabbedPane = new JTabbedPane();
        add(tabbedPane, BorderLayout.CENTER);

        // Created before generalPanel, whose getPanelsToAdd override below reads this field, so
        // the field is already set whenever that override runs.
        actionSelector = new ActionSelectionPanel();
        generalPanel = new RPTVViewGeneralPropertiesEditingPanel() {
            private static final long serialVersionUID = -3837369351847947917L;

            @Override
            protected JPanel[] getPanelsToAdd() {
                // Takes the base panel list and swaps the entry identical to getActionsPanel() for
                // actionSelector, comparing by reference. Only the first match is replaced, and if
                // none matches the list is returned unchanged.
                final JPanel[] panelsToAdd = super.getPanelsToAdd();
                final JPanel actionsPanel = getActionsPanel();
                for (int i = 0; i < panelsToAdd.length; i++) {
                    if (panelsToAdd[i] == actionsPanel) {
                        panelsToAdd[i] = actionSelector;
                        break;
                    }
                }
                return panelsToAdd;
            }
        };
        generalPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        tabbedPane.addTab("General", generalPanel);

        referenceSelector = new ReportReferenceSelectorPanel();
        referenceSelector.getQueryEditor().setViewSpecClass(RPTTheRViewSpec.class);
        referenceSelector.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        tabbedPane.addTab("Sources", referenceSelector);

        final JPanel scriptPanel = new JPanel(new BorderLayout());
        scriptArea = new JTextArea();
        scriptArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Both scrollbars are always shown, and the text area does not wrap lines by default, so
        // long script lines scroll sideways.
        scriptPanel.add(new JScrollPane(scriptArea,
                        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                        JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS));

        tabbedPane.addTab(SCRIPT_PAGE_ID, scriptPanel);
    }

    /**
     * A null spec is replaced by a default RPTTheRViewSpec, so every getter below runs on a real
     * object; parameters_ is not read here.
     */
    @Override
    protected void prepareEditorComponent(RPTTheRViewSpec spec_, IRPTEditorActivationParameters parameters_) {
        RPTTheRViewSpec editedSpec = spec_;
        if (editedSpec == null) {
            editedSpec = new RPTTheRViewSpec();
        }

        menuConfigProvider = editedSpec.getMenuConfigProvider();
        resourceFilePath = editedSpec.getResourceFilePath();
        viewLive = editedSpec.isViewLive();
        dynamicSources = editedSpec.usesDynamicSources();
        autoRefreshPeriodMillis = editedSpec.getAutoRefreshPeriodMillis();

        generalPanel.setViewSpec(editedSpec);

        // Null references or aliases are replaced with empty ones so the selector never holds
        // null.
        // The alias map is stored, not copied, so alias edits in the table write straight into
        // editedSpec's map. It is set before the references, so their default aliases go into it.
        referenceSelector.setReportAliases(editedSpec.getSourceReportAliases() != null ?
             editedSpec.getSourceReportAliases() : new HashMap<String, String>());
        referenceSelector.setReportReferences(editedSpec.getSourceReportReferences() != null ?
             editedSpec.getSourceReportReferences() : IRPTReportReference.EMPTY_ARRAY, null);

        scriptArea.setText(editedSpec.getScript());
        // setActionId resolves the stored id to an action first; if that lookup yields no action,
        // the selector ends up empty with a null id.
        actionSelector.setActionId(editedSpec.getInitializeActionId());
    }

    /**
     * Activation parameters are ignored by this editor.
     */
    @Override
    protected void treatActivationParameters(IRPTEditorActivationParameters parameters) {
    }

    @Override
    public boolean isValidData() {
        return true;
    }

    /**
     * rptSpec is not read. Only the references argument reaches the selector, with the same null
     * second argument that prepareEditorComponent passes.
     */
    public void updateForReport(IRPTReportSpec rptSpec, IRPTReportReference[] references) {
        referenceSelector.setReportReferences(references, null);
    }

    /**
     * Builds a new spec on every call rather than editing the prepared one. The alias map set
     * below is the selector's own map object, which is the prepared spec's map when that spec had
     * one, so alias edits made later also show in the returned spec.
     */
    public RPTTheRViewSpec getViewSpec() {
        RPTTheRViewSpec spec = new RPTTheRViewSpec();
        spec.setViewName(generalPanel.getViewName());
        spec.setMenuConfigProvider(menuConfigProvider);

        /* Add general visual properties of view. */
        generalPanel.populateViewSpec(spec);

        spec.setLive(viewLive);
        spec.setSourceReportReferences(referenceSelector.getReportReferences());
        spec.setSourceReportAliases(referenceSelector.getReportAliases());
        spec.setScript(scriptArea.getText());
        spec.setResourceFilePath(resourceFilePath);
        spec.setSourcesDynamic(dynamicSources);
        spec.setAutoRefreshPeriodMillis(autoRefreshPeriodMillis);
        spec.setInitializeActionId(actionSelector.getActionId());
        return spec;
    }

    /**
     * Reference selector whose table model adds an editable Alias column backed by reportAliases,
     * a map keyed by report name.
     */
    private static class ReportReferenceSelectorPanel extends RPTVReportReferenceSelectorPanel {

        private static final long serialVersionUID = -1863412808355924558L;

        /**
         * Starts as an empty map so the table works before setReportAliases is called. That setter
         * replaces the map object itself, and the table model reads this field anew on each
         * access, so it always sees the current map.
         */
        private Map<String, String> reportAliases = new HashMap<String, String>();

        @Override
        protected RPTVTableStyleReferencesPanel createReferencesEditorPanel(RPTReportManagerRegistry managerRegistry) {
            return new RPTVTableStyleReferencesPanel(managerRegistry) {
                private static final long serialVersionUID = 9110849970585334298L;

                @Override
                protected ReferencesTableModel createReferencesTableModel() {
                    return new ReferencesTableModel() {
                        private static final long serialVersionUID = 7410561490268934940L;

                        public static final String ALIAS_COLUMN_NAME = "Alias";

                        // After the base model stores both arrays, each reference in either array
                        // gets a default alias unless its report name already has one. Either
                        // array may be null.
                        @Override
                        public void setReferences(IRPTReportReference[] references, IRPTReportReference[] views) {
                            super.setReferences(references, views);
                            if (references != null) {
                                for (IRPTReportReference reference : references) {
                                    registerAlias(reference);
                                }
                            }
                            if (views != null) {
                                for (IRPTReportReference reference : views) {
                                    registerAlias(reference);
                                }
                            }
                        }

                        @Override
                        public void addReference(IRPTReportReference reference) {
                            super.addReference(reference);
                            registerAlias(reference);
                        }

                        @Override
                        public void addReference(int index, IRPTReportReference reference) {
                            super.addReference(index, reference);
                            registerAlias(reference);
                        }

                        @Override
                        public void removeReference(int index) {
                            // The reference is read before the base removal, because afterwards
                            // index would point at the next row or past the end.
                            IRPTReportReference rptRef_ = referencesList_.get(index);
                            reportAliases.remove(rptRef_.getReportName());
                            super.removeReference(index);
                        }

                        @Override
                        public int getColumnCount() {
                            return super.getColumnCount() + 1;
                        }

                        @Override
                        public String getColumnName(int column) {
                            if (column == super.getColumnCount()) {
                                return ALIAS_COLUMN_NAME;
                            }
                            return super.getColumnName(column);
                        }

                        @Override
                        public Object getValueAt(int row, int column) {
                            // The alias is looked up with the last base column's value, cast to
                            // String, as the report name. For example, with 3 base columns, column
                            // 3 reads the map with the value shown in column 2.
                            if (column == super.getColumnCount()) {
                                final String reportName = (String) super.getValueAt(row, column - 1);
                                return reportAliases.get(reportName);
                            }
                            return super.getValueAt(row, column);
                        }

                        @Override
                        public void setValueAt(Object value, int row, int column) {
                            if (column == super.getColumnCount()) {
                                final String reportName = (String) super.getValueAt(row, column - 1);
                                // Spaces are stripped before storing, e.g. "Q1 Sales" becomes
                                // "Q1Sales". Every other column is passed to the base model.
                                reportAliases.put(reportName, removeSpaces(value.toString()));
                            }
                            else {
                                super.setValueAt(value, row, column);
                            }
                        }

                        @Override
                        public boolean isCellEditable(int row, int column) {
                            // Only the Alias column can be edited; base columns are read-only here
                            // whatever the base model allows.
                            return column == super.getColumnCount();
                        }

                        private void registerAlias(IRPTReportReference reference) {
                            // An existing entry is never overwritten, so aliases loaded with the
                            // spec or typed by the user survive reloading the same references.
                            if (!reportAliases.containsKey(reference.getReportName())) {
                                reportAliases.put(reference.getReportName(), defaultAliasFor(reference));
                            }
                        }

                        private String defaultAliasFor(IRPTReportReference reference) {
                            return removeSpaces(reference.getReportName());
                        }

                        private String removeSpaces(String aliasString) {
                            // Removes only the space character; tabs and other whitespace are
                            // kept.
                            return aliasString.replaceAll(" ", "");
                        }
                    };
                }

            };
        }

        /**
         * Returns the live map, not a copy, so callers share later edits.
         */
        public Map<String, String> getReportAliases() {
            return reportAliases;
        }

        public void setReportAliases(Map<String, String> reportAliases_) {
            reportAliases = reportAliases_;
        }
    }

    /**
     * A row holding a label, a read-only name field, and Change and Clear buttons. actionId and
     * the field text are changed only together, through showAction.
     */
    private static class ActionSelectionPanel extends JPanel {

        private static final long serialVersionUID = 4646634330474058286L;

        private JTextField actionNameField;

        private String actionId;

        public ActionSelectionPanel() {
            super(new GridBagLayout());

            setBorder(BorderFactory.createCompoundBorder(
                            BorderFactory.createTitledBorder("Actions to perform"),
                            BorderFactory.createEmptyBorder(0, 5, 5, 5)));

            final JLabel label = new JLabel("Initialize:");
            final JButton changeButton = new JButton("Change..."); // NOI18N
            final JButton clearButton = new JButton("Clear"); // NOI18N

            actionNameField = new JTextField();
            actionNameField.setColumns(25);
            actionNameField.setEditable(false);

            add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                              GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            // Only the name field has horizontal weight 1.0, so it takes all the extra width.
            add(actionNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                        new Insets(0, 5, 0, 5), 0, 0));
            add(changeButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(0, 0, 0, 5), 0, 0));
            add(clearButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                    new Insets(0, 0, 0, 5), 0, 0));

            clearButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Clearing sets the id to null, which getViewSpec stores as is; the XML
                    // converter then writes no initializeActionId attribute.
                    showAction(null);
                }
            });

            changeButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // A cancelled dialog yields null, which leaves the current action in place.
                    final IAction action_ = chooseAction(actionId);
                    if (action_ != null) {
                        showAction(action_);
                    }
                }
            });
        }

        public String getActionId() {
            return actionId;
        }

        public void setActionId(String actionId_) {
            showAction(ActionUtilities.findDefaultOrCustomAction(actionId_));
        }

        /**
         * The display name comes from the action's "Name" value and the id from its identifier's
         * string form. A null action clears both.
         */
        private void showAction(IAction action) {
            if (action != null) {
                actionNameField.setText((String) action.getValue("Name"));
                actionId = action.getIdentifier().toString();
            }
            else {
                actionNameField.setText(""); // NOI18N
                actionId = null;
            }
        }

        private IAction chooseAction(String currentActionId) {
            // Builds a modal action list dialog from the registries of the currently active
            // window, which is cast to VFrame. The current action is preselected and only one
            // action can be selected.
            final Window activeWindow = FrameManagerRegistry.getInstance().getActiveWindow();
            final VActionListDialog dialog = VActionListDialog.createDialog(this, "Choose Action", //$NON-NLS-1$
                                                                            VActionListDialog.BOTH_ACTIONS_MODE,
                                                                            VActionListDialog.ACTIONS_ONLY_MODE,
                                                                            true, null,
                                                                            ((VFrame) activeWindow).getActionRegistry(),
                                                                            ((VFrame) activeWindow).getActionPropertiesRegistry());
            dialog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            dialog.setSelectedAction(ActionUtilities.findDefaultOrCustomAction(currentActionId));
            IAction selectedAction = null;
            // Only an OK result counts as a choice. Single selection mode means element 0 is the
            // one picked.
            if (dialog.showModal() == JOptionPane.OK_OPTION) {
                selectedAction = dialog.getSelectedActions()[0];
            }
            return selectedAction;
        }

    }
}
