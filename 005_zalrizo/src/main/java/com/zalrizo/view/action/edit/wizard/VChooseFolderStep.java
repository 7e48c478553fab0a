/*
 * Wizard step that chooses where a new button goes. The user picks either an entry in an existing
 * toolbar, from a menu spec tree, or a folder action from the global registry list. Two radio
 * buttons decide which of the two panels is enabled, and getSelectedActionId reads from whichever
 * is active. Validation requires a choice. For an existing toolbar, it also rejects a separator or
 * a toolbar whose children the wizard context reports as duplicates. applySpecs and fillSpec do
 * nothing, so the result is read through getSelectedActionId.
 */
package com.zalrizo.view.action.edit.wizard;

import com.zalrizo.view.VAbstractWizardDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.edit.VGlobalActionRegistryPanel;
import com.zalrizo.view.framework.action.FolderAction;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuSpec;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.edit.VMenuSpecViewerPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VChooseFolderStep extends VAbstractActionWizardDialog.VAbstractStep {

    private static final long serialVersionUID = 1L;

    /**
     * Used both as the page title and as the base of the list panel's storable key.
     */
    public static final String PAGE_NAME = "Choose Toolbar";

    private JRadioButton existingToolbarButton;
    private JRadioButton newToolbarButton;

    private VGlobalActionRegistryPanel customActionPanel;

    private ButtonGroup buttonGroup;

    private VMenuSpecViewerPanel menuViewerPanel;

    private IMenuSpec menuSpec;

    private IActionRegistry actionRegistry;

    /**
     * menuSpec and actionRegistry must be assigned before buildUi, which reads both.
     */
    public VChooseFolderStep(IMenuSpec spec, IActionRegistry registry) {
        super();
        menuSpec = spec;
        actionRegistry = registry;
        buildUi();
    }

    private void buildUi() {
        JPanel selectorPanel = new JPanel(new GridBagLayout());

        selectorPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 5));

        existingToolbarButton = new JRadioButton("Existing Toolbar");
        newToolbarButton = new JRadioButton("New Toolbar");

        buttonGroup = new ButtonGroup();

        buttonGroup.add(existingToolbarButton);
        buttonGroup.add(newToolbarButton);

        customActionPanel = createCustomActionListEditorPanel();

        menuViewerPanel = new VMenuSpecViewerPanel(menuSpec, actionRegistry);

        // A null or empty menu leaves only the new-toolbar option. Otherwise the existing toolbar
        // is preselected and the folder list starts disabled.
        if (menuSpec == null || menuSpec.getRootActionIdentifiers().length <= 0) {
            newToolbarButton.setSelected(true);
            existingToolbarButton.setEnabled(false);
            menuViewerPanel.setEnabled(false);
        } else {
            existingToolbarButton.setSelected(true);
            customActionPanel.setEnabled(false);
        }

        // The tree viewer takes the list panel's preferred size so both halves match.
        menuViewerPanel.setPreferredSize(customActionPanel.getPreferredSize());

        // The listener is attached after the initial selection, so the enable states for startup
        // are the ones set by hand above.
        RadioButtonChangeListener changeListener = new RadioButtonChangeListener();
        existingToolbarButton.addChangeListener(changeListener);
        newToolbarButton.addChangeListener(changeListener);

        // The existing-toolbar button is on row 0 with the viewer spanning rows 1 to 5. The
        // new-toolbar button is on row 6 with the list spanning rows 7 to 11. Both panels take all
        // spare space and are indented 25 pixels.
        selectorPanel.add(existingToolbarButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        selectorPanel.add(menuViewerPanel, new GridBagConstraints(0, 1, 1, 5, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 25, 0, 0), 0, 0));

        selectorPanel.add(newToolbarButton, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        selectorPanel.add(customActionPanel, new GridBagConstraints(0, 7, 1, 5, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 25, 0, 0), 0, 0));

        add(selectorPanel, BorderLayout.CENTER);

        add(new JSeparator(), BorderLayout.SOUTH);
    }

    /**
     * Reacts to every state change of either button. It always recomputes from the current
     * selection, so repeated events are harmless.
     */
    private class RadioButtonChangeListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            if (existingToolbarButton.isSelected()) {
                customActionPanel.setEnabled(false);
                menuViewerPanel.setEnabled(true);
            } else {
                customActionPanel.setEnabled(true);
                menuViewerPanel.setEnabled(false);
            }
        }
    }

    /**
     * Lists only FolderAction entries. The storable key becomes "Choose Toolbar_custom" unless
     * getStorableKey is overridden. It is called from buildUi during construction.
     */
    protected VGlobalActionRegistryPanel createCustomActionListEditorPanel() {
        return new VGlobalActionRegistryPanel(ViewSystem.getActionRegistry(), ViewSystem
                .getActionPropertiesRegistry(), new Class[]{FolderAction.class}, getStorableKey()
                + "_" + "custom", false);
    }

    protected String getStorableKey() {
        return PAGE_NAME;
    }

    @Override
    public boolean canBeLast() {
        return true;
    }

    @Override
    public String getNextPageName() {
        return null;
    }

    @Override
    public String getPageTitle() {
        return PAGE_NAME;
    }

    @Override
    public void onDeactivate(VAbstractWizardDialog dialog) {
        super.onDeactivate(dialog);
    }

    public Object getSelectedActionId() {
        // Returns the selected folder action's identifier, or for an existing toolbar the viewer's
        // insertion target id. Either can be null when nothing usable is selected.
        if (newToolbarButton.isSelected()) {
            IAction selectedAction = customActionPanel.getSelectedAction();
            return selectedAction == null ? null : selectedAction.getIdentifier();
        } else {
            return menuViewerPanel.getSelectedObjectIdForActionInserting();
        }
    }

    @Override
    public boolean isValidData(boolean statisticsCollectionMode) {
        Object selectedAction = getSelectedActionId();
        if (selectedAction != null) {
            if (existingToolbarButton.isSelected()) {
                MenuSpec existingSpec = new MenuSpec(menuSpec);
                existingSpec = MenuUtilities.findSpec(existingSpec, selectedAction);

                if (existingSpec != null) {
                    if (existingSpec.isSeparator()) {
                        return false;
                    }

                    // The set collapses children that resolve to the same action. Children that do
                    // not resolve are skipped.
                    Set<IAction> actuallyChosenActions = new HashSet<>();

                    for (int i = 0; i < existingSpec.getChildCount(); i++) {
                        IAction actualAction = ActionUtilities.getActualAction(existingSpec.getChildAt(i)
                                .getActionIdentifier(), actionRegistry);
                        if (actualAction != null) {
                            actuallyChosenActions.add(actualAction);
                        }
                    }

                    // Without a wizard context no duplicate check is made.
                    if (getWizardDialog().getActionWizardContext() != null) {
                        IAction[] duplicateFolders = getWizardDialog().getActionWizardContext()
                                .getDuplicateToolbarFolders(
                                        actuallyChosenActions.toArray(new IAction[actuallyChosenActions.size()]));

                        if (duplicateFolders.length > 0) {
                            if (!statisticsCollectionMode) {
                                VWizardUtil.showDuplicateActionsError(this, duplicateFolders);
                            }
                            return false;
                        }
                    }
                }
            }
            return true;
        } else if (existingToolbarButton.isSelected() && menuViewerPanel.hasSelectedObject()) {
            showValidationErrorIfCan(statisticsCollectionMode,
                    "Button can't be inserted into selected toolbar. Please select another one.");

            if (!statisticsCollectionMode) {
                VUtilityFunctions.requestFocusToComponent(menuViewerPanel);
            }
        } else {
            showValidationErrorIfCan(statisticsCollectionMode,
                    "Please choose toolbar where new button " + "will be inserted.");
            if (!statisticsCollectionMode) {
                if (existingToolbarButton.isSelected()) {
                    VUtilityFunctions.requestFocusToComponent(menuViewerPanel);
                } else {
                    VUtilityFunctions.requestFocusToComponent(customActionPanel);
                }
            }
        }
        return false;
    }

    public void applySpecs(IActionSpec spec, IActionProperties properties) {

    }

    public void fillSpec(IActionSpec spec, IActionProperties properties) {

    }
}
