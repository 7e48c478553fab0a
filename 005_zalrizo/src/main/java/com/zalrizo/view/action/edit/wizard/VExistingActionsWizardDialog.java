/*
 * Presents a wizard, and a standalone OK/Cancel dialog, whose single page lets the user pick
 * existing actions instead of defining a new one. ExistingActionsWizardContext carries the
 * registries, the mode and the action classes. The dialog or VExistingActionsDialog reads these to
 * build VSelectExistingActionStep, which creates one or two registry panels in its constructor and
 * returns the selection from whichever panel is active. Validation requires a non-empty selection
 * and asks the context for duplicates through getDuplicateToolbarFolders. When a folder chooser
 * step is set up, the select step is told to hand off to it instead of finishing.
 */
package com.zalrizo.view.action.edit.wizard;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.ActionPermission;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IConfiguredAction;
import com.zalrizo.view.action.edit.VAbstractActionRegistryPanel;
import com.zalrizo.view.action.edit.VDefaultActionRegistryPanel;
import com.zalrizo.view.action.edit.VGlobalActionRegistryPanel;
import com.zalrizo.view.menu.IMenuSpec;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

public class VExistingActionsWizardDialog extends VAbstractActionWizardDialog {
private static final long serialVersionUID = 5602242065273610114L;

/**
 * Holds the values the select step is built from; the identifiers set goes to the superclass,
 * which supplies the getDuplicateToolbarFolders used during validation.
 */
public static class ExistingActionsWizardContext extends DefaulActionWizardContext {
	public ExistingActionsWizardContext(IActionRegistry defaultActionRegistry, IActionPropertiesRegistry propertiesRegistry, int mode, Class[] actionClasses, Set<Object> identifiersMap) {
		super(identifiersMap);
		this.defaultActionRegistry = defaultActionRegistry;
		this.propertiesRegistry = propertiesRegistry;
		this.mode = mode;
		this.actionClasses = actionClasses;
	}

	private IActionRegistry defaultActionRegistry;
	private IActionPropertiesRegistry propertiesRegistry;
	private int mode;
	private Class actionClasses[];

	public IActionRegistry getDefaultActionRegistry() {
		return defaultActionRegistry;
	}

	public IActionPropertiesRegistry getPropertiesRegistry() {
		return propertiesRegistry;
	}

	public int getMode() {
		return mode;
	}

	public Class[] getActionClasses() {
		return actionClasses;
	}

}

/**
 * Created lazily by getSelectExistingActionsStep so that fillPages and initializeChooseFolderStep
 * share one instance whichever of them runs first.
 */
private VSelectExistingActionStep selectExistingActionStep;

public VExistingActionsWizardDialog(Frame owner, String title, final IActionWizardContext wizardContext) {
	super(owner, title, wizardContext);
}

/**
 * Wizard step for selecting existing custom and/or default actions.
 * Mode: 0 - custom only, 1 - default (static) only, 2 - both in tabs.
 */
public static class VSelectExistingActionStep extends VAbstractStep implements IStorableComponent, IChooseFolderSupport {
private static final long serialVersionUID = 1L;

private VGlobalActionRegistryPanel customPanel;
private VDefaultActionRegistryPanel staticPanel;
private JTabbedPane tabbedPane;
private boolean persistSettings = true;
private int propertiesMode;

private boolean canConfigure;

private boolean folderChoosingEnabled;
private String folderChooserClassName;
private IActionRegistry defaultActionRegistry;
private IActionPropertiesRegistry propertiesRegistry;
private int mode;
private Class[] actionClasses; 


public VSelectExistingActionStep(IActionRegistry defaultActionRegistry, IActionPropertiesRegistry propertiesRegistry, Class[] actionClasses, int mode) {
	this.defaultActionRegistry = defaultActionRegistry;
	this.propertiesRegistry = propertiesRegistry;
	this.actionClasses = actionClasses;
	this.mode = mode;
	// Permission is checked once, before layout; when it is denied, buildLayout still creates the
	// panels but shows only a notice label.
	canConfigure = SecurityService.checkPermission(GlobalSystem.getUserTicket(), GlobalSystem.getProcessType(), "ActionListDialog",
			ActionPermission.createExecutionParameterContainer());
	buildLayout();
}

private void buildLayout() {
	// The custom panel exists only when mode allows it and the global registry has at least one
	// action. In mode 0 it is always created, even with an empty registry.
	if (mode == 0 || (mode != 1 && ViewSystem.getActionRegistry().getActionIdentifiers().length > 0)) {
		customPanel = createCustomActionListEditorPanel();
		customPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}
	// Every mode except 0 gets the static panel, so in mode 2 the tab pane always holds at least
	// the Default Actions tab.
	if (mode != 0) {
		staticPanel = createStaticActionListEditorPanel();
		staticPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}
	// Returns before the north component, the separator and the selection mode are set, so without
	// permission the panels exist but are never shown and tabbedPane stays null.
	if (!canConfigure) {
		JLabel label = new JLabel("Configuring actions is not allowed");
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.add(label, BorderLayout.CENTER);
		return;
	}
	if (mode == 2) {
		tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(BorderFactory.createEmptyBorder());
		if (customPanel != null) {
			tabbedPane.addTab("Custom Actions", customPanel);
		}
		if (staticPanel != null) {
			tabbedPane.addTab("Default Actions", staticPanel);
		}
		this.add(tabbedPane, BorderLayout.CENTER);
	} else {
		// Modes 0 and 1 place the single panel chosen by getActivePanel directly, with no tabs.
		this.add(this.getActivePanel(), BorderLayout.CENTER);
	}
	Component northCompponent = getNorthComponent();
	if (northCompponent != null) {
		this.add(northCompponent, BorderLayout.NORTH);
	}

	this.add(new JSeparator(), BorderLayout.SOUTH);

	// Applies multiple-interval selection to each panel that was created; it runs last because
	// setSelectionMode needs the panels to exist.
	setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
}

@Override
public void addTemplateComponent(Component c) {
}

protected VGlobalActionRegistryPanel createCustomActionListEditorPanel() {
	// Both panel factories run from the constructor, so subclass overrides of getStorableKey must
	// not depend on the subclass's own fields. The suffixes "_custom" and "_persistent" keep the
	// two panels' stored settings apart, e.g. "Select Existing Button_custom".
	return new VGlobalActionRegistryPanel(ViewSystem.getActionRegistry(), ViewSystem.getActionPropertiesRegistry(), actionClasses, getStorableKey() + "_custom", persistSettings);
}

/**
 * Adds to actionIdMap each properties identifier of registry that has no action in either the
 * default or the global action registry and is not already in the map. Because existing keys are
 * kept, the first registry scanned wins for an identifier present in both.
 */
private void addMissingActions(HashMap<Object, IActionProperties> actionIdMap, IActionPropertiesRegistry registry) {
	IActionRegistry actionRegistry = ViewSystem.getActionRegistry();
	Object existingActionIds[] = registry.getActionPropertiesIdentifiers();
	for (int i = 0; i < existingActionIds.length; ++i) {
		if (defaultActionRegistry.getAction(existingActionIds[i]) == null 
				&& !actionIdMap.containsKey(existingActionIds[i]) && actionRegistry.getAction(existingActionIds[i]) == null) {
			actionIdMap.put(existingActionIds[i], registry.getActionProperties(existingActionIds[i]));
		}
	}
}

protected VDefaultActionRegistryPanel createStaticActionListEditorPanel() {
	IActionProperties[] customButtons = null;
	// Only when propertiesMode is 1 are these orphan properties collected, from the wizard's own
	// registry first and the global one second; otherwise customButtons stays null.
	if (propertiesMode == 1) {
		HashMap<Object, IActionProperties> actionIdMap = new HashMap<Object, IActionProperties>();
		addMissingActions(actionIdMap, propertiesRegistry);
		addMissingActions(actionIdMap, ViewSystem.getActionPropertiesRegistry());

		customButtons = actionIdMap.values().toArray(new IActionProperties[actionIdMap.size()]);
	}
	return new VDefaultActionRegistryPanel(defaultActionRegistry, propertiesRegistry, customButtons, getStorableKey() + "_persistent", persistSettings, null);
}

protected String getStorableKey() {
	return "Select Existing Button";
}

/**
 * Mode 2 returns the component of the selected tab, cast to a panel; it is null when tabbedPane
 * was never built, as in a step without permission.
 */
private VAbstractActionRegistryPanel getActivePanel() {
	switch(mode) {
	case 0:
		return customPanel;
	case 1:
		return staticPanel;
	default:
		return tabbedPane != null ? (VAbstractActionRegistryPanel) tabbedPane.getComponentAt(tabbedPane.getModel().getSelectedIndex()) : null;
	}
}

@Override
public boolean canBeLast() {
	// With folder choosing on, this step cannot finish the wizard and getNextPageName names the
	// chooser class as the following page.
	return folderChoosingEnabled ? false : true;
}

@Override
public String getNextPageName() {
	return folderChoosingEnabled ? folderChooserClassName : null;
}

@Override
public void setFolderChoosingConfiguration(boolean enabled, String chooserClassName) {
	// Called from the dialog's assignLastPage and initializeChooseFolderStep with the chooser
	// step's class name.
	this.folderChoosingEnabled = enabled;
	this.folderChooserClassName = chooserClassName;
}

protected Component getNorthComponent() {
	return null;
}

@Override
public String getPageTitle() {
	return "Select Action";
}

public IAction [] getSelectedActions() {
	return this.getActivePanel().getSelectedActions();
}

@Override
public boolean isValidData(boolean showMessage) {
	// Fails first on a missing or empty selection, then on any selected action reported as a
	// duplicate by getDuplicateActions; both cases return false.
	IAction [] actions = getActivePanel() != null ? getActivePanel().getSelectedActions() : null;
	if (actions == null || actions.length == 0) {
		showValidationErrorIfCan(showMessage, "Please select at least one action.");
		return false;
	} 

	actions = getDuplicateActions(actions);
	if (actions.length > 0) {
		if (!showMessage) {
			VWizardUtil.showDuplicateActionsError(this, actions);
		}
		return false;
	}
	return true;
}

public void setSelectionMode(int model) {
	// Mode 0 always has the custom panel and mode 1 always has the static one, so only mode 2
	// needs the null checks.
	if (mode == 0 || (mode == 2 && customPanel != null)) {
		customPanel.setSelectionMode(model);
	}

	if (mode == 1 || (mode == 2 && staticPanel != null)) {
		staticPanel.setSelectionMode(model);
	}
}

@Override
public void restoreSettings(Object key) {
	// The key is ignored; each panel restores and stores under the storable key it was built with.
	if (customPanel != null) customPanel.restoreSettings();
	if (staticPanel != null) staticPanel.restoreSettings();
}

@Override
public void saveSettings(Object key) {
	if (customPanel != null) {
		customPanel.storeSettings();
	}
	if (staticPanel != null) {
		staticPanel.storeSettings();
	}
}

/**
 * Determine duplicate actions 
 * @param actions - all selected actions
 * @return - list of duplicate actions
 */
protected IAction[] getDuplicateActions(IAction[] actions) {
	// The cast requires the wizard's context to be an ExistingActionsWizardContext.
	return ((ExistingActionsWizardContext) getWizardDialog().getActionWizardContext()).getDuplicateToolbarFolders(actions);
}

@Override
public void applySpecs(IActionSpec spec, IActionProperties properties) {
}

@Override
public void fillSpec(IActionSpec spec, IActionProperties properties) {
}
} // VSelectExistingActionStep


/**
 * Variant used by VExistingActionsDialog; it keeps the context itself and answers duplicate checks
 * from it rather than through getWizardDialog().
 */
private static class VSelectExistingActionSingleStep extends VSelectExistingActionStep {
private static final long serialVersionUID = 6532774315069058272L;
private ExistingActionsWizardContext wizardContext;

public VSelectExistingActionSingleStep(ExistingActionsWizardContext context) {
	super(context.getDefaultActionRegistry(), context.getPropertiesRegistry(), context.getActionClasses(), context.getMode());
	this.wizardContext = context;
}

/**
 * Determine duplicate actions 
 * @param actions - all selected actions
 * @return - list of duplicate actions
 */
@Override
protected IAction[] getDuplicateActions(IAction[] actions) {
	return this.wizardContext.getDuplicateToolbarFolders(actions);
}
}

/**
 * Standalone OK/Cancel dialog whose content is one VSelectExistingActionSingleStep built from the
 * given context, read back through getSelectedActions.
 */
public static class VExistingActionsDialog extends VOKCancelContainerDialog {
private static final long serialVersionUID = 2729565481183196824L;

public VExistingActionsDialog(Frame parent, String title, ExistingActionsWizardContext wizardContext) {
	super(parent, title, true, createSelectActionStep(wizardContext));
}

private static Component createSelectActionStep(ExistingActionsWizardContext wizardContext) {
	return new VSelectExistingActionSingleStep(wizardContext);
}

public IAction [] getSelectedActions() {
	// The content component is always the single step built by createSelectActionStep, so this
	// cast holds.
	VSelectExistingActionSingleStep step = (VSelectExistingActionSingleStep) getContentComponent();
	return step.getSelectedActions();
}

}

@Override
protected IConfiguredAction createAction(IActionProperties properties) {
	// No action or spec is built here; the result of this wizard is the selection, read through
	// getSelectedActions.
	return null;
}

@Override
protected IActionSpec createActionSpec() {
	return null;
}

@Override
protected VAbstractStep[] fillPages() {
	// A single-page wizard; a folder chooser, if there is one, is linked by
	// initializeChooseFolderStep and assignLastPage.
	return new VAbstractStep[] { getSelectExistingActionsStep() };
}

protected VSelectExistingActionStep getSelectExistingActionsStep() {
	if (selectExistingActionStep == null) {
		selectExistingActionStep = createSelectExistingActionsStep();
	}
	return selectExistingActionStep;
}

protected VSelectExistingActionStep createSelectExistingActionsStep() {
	// Requires the dialog's context to be an ExistingActionsWizardContext, or the cast fails.
	ExistingActionsWizardContext wizardContext = (ExistingActionsWizardContext) getActionWizardContext();
	return new VSelectExistingActionStep(wizardContext.getDefaultActionRegistry(), wizardContext.getPropertiesRegistry(), wizardContext.getActionClasses(), wizardContext.getMode());
}

@Override
protected VCustomButtonPropertiesStep getPropertiesStep() {
	return null;
}

@Override
public Object getSelectedFolderId() {
	// Null unless a choose-folder step exists.
	if (getChooseFolderStep() != null) {
		return getChooseFolderStep().getSelectedActionId();
	} 
	return null;
}

@Override
protected Class getSupportedClass() {
	return null;
}

@Override
protected void assignLastPage(VChooseFolderStep chooseFolderStep) {
	selectExistingActionStep.setFolderChoosingConfiguration(true, chooseFolderStep.getClass().getName());
}

@Override
protected void initializeChooseFolderStep(IMenuSpec spec, IActionRegistry topLevelActionRegistry) {
	super.initializeChooseFolderStep(spec, topLevelActionRegistry);
	// After the superclass sets up the chooser, the select step is switched to hand off to it,
	// which creates that step if fillPages has not run yet.
	if (getChooseFolderStep() != null) {
		getSelectExistingActionsStep().setFolderChoosingConfiguration(true, getChooseFolderStep().getClass().getName());
	}
}

public IAction[] getSelectedActions() {
	// Reads the field directly, so it returns the choice made in the step built for this wizard.
	return selectExistingActionStep.getSelectedActions();
}

}
