package com.zalrizo.view.framework;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComponent;
import com.zalrizo.report.view.util.ToolbarsMenuBuilder;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableView;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.ToolPanelIconsStyle;
import com.zalrizo.view.ToolPanelTextStyle;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.AbstractPermissionedAction;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.CheckableAction;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.edit.VActionListDialog;
import com.zalrizo.view.framework.action.FolderAction;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuSpec;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.edit.VMenuSpecEditorDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;

/**
 * {@link IDefaultActionConstants} actions implementation for default views.
 */
public class DefaultViewActions implements IDefaultActionConstants {

    /**
     * Registers default view actions in given <code>actionRegistry</code>
     * using the properties configured in <code>actionPropertiesRegistry</code>.
     * @param actionRegistry is the action registry to register action in
     * @param actionPropertiesRegistry is the action properties registry which contains properties for the actions
     * @param rootStyleActionKey name of the folder in which all style action should be placed 
     */
    public static void register(
        IActionRegistry actionRegistry, IActionPropertiesRegistry actionPropertiesRegistry,
        String rootStyleActionKey)
    {
        // If a key is given but has no properties, nothing is registered at all, not even the
        // sub-actions. With a null key, no root folder is registered and the rest proceeds.
        IActionProperties rootActionProperties = actionPropertiesRegistry.getActionProperties(rootStyleActionKey);
        if (rootStyleActionKey != null && rootActionProperties == null) {
            return;
        }
        if (rootStyleActionKey != null) {
            actionRegistry.registerAction(new FolderAction(rootActionProperties));
        }

        // Each action below is registered only when its properties entry exists. A missing entry
        // just leaves that action out of the registry.
        ActionUtilities.registerAction(FolderAction.class,
            "toolbarsSubmenu", actionRegistry, actionPropertiesRegistry);
        ActionUtilities.registerAction(FolderAction.class,
            "textLabelsSubmenu", actionRegistry, actionPropertiesRegistry);
        IActionProperties actionProperties = actionPropertiesRegistry.getActionProperties("rightLabels");
        if (actionProperties != null) {
            actionRegistry.registerAction(new RightLabelsAction(actionProperties));
        }
        actionProperties = actionPropertiesRegistry.getActionProperties("belowLabels");
        if (actionProperties != null) {
            actionRegistry.registerAction(new BelowLabelsAction(actionProperties));
        }
        actionProperties = actionPropertiesRegistry.getActionProperties("hideLabels");
        if (actionProperties != null) {
            actionRegistry.registerAction(new HideLabelsAction(actionProperties));
        }
        ActionUtilities.registerAction(FolderAction.class,
            "iconsSubmenu", actionRegistry, actionPropertiesRegistry);
        actionProperties = actionPropertiesRegistry.getActionProperties("smallIcons");
        if (actionProperties != null) {
            actionRegistry.registerAction(new SmallIconsAction(actionProperties));
        }
        actionProperties = actionPropertiesRegistry.getActionProperties("largeIcons");
        if (actionProperties != null) {
            actionRegistry.registerAction(new LargeIconsAction(actionProperties));
        }
        actionProperties = actionPropertiesRegistry.getActionProperties("hideIcons");
        if (actionProperties != null) {
            actionRegistry.registerAction(new HideIconsAction(actionProperties));
        }
        ActionUtilities.registerAction(FolderAction.class,
            "namesSubmenu", actionRegistry, actionPropertiesRegistry);
        actionProperties = actionPropertiesRegistry.getActionProperties("hideNames");
        if (actionProperties != null) {
            actionRegistry.registerAction(new HideNamesAction(actionProperties));
        }
        actionProperties = actionPropertiesRegistry.getActionProperties("showNames");
        if (actionProperties != null) {
            actionRegistry.registerAction(new ShowNamesAction(actionProperties));
        }
        actionProperties = actionPropertiesRegistry.getActionProperties("editToolbarStructure");
        if (actionProperties != null) {
            actionRegistry.registerAction(new EditToolbarStructureAction(actionProperties));
        }
        actionProperties = actionPropertiesRegistry.getActionProperties("editConfiguredActions");
        if (actionProperties != null) {
            actionRegistry.registerAction(new EditConfiguredActionsAction(actionProperties));
        }
        actionProperties = actionPropertiesRegistry.getActionProperties("addToolbar");
        if (actionProperties != null) {
            actionRegistry.registerAction(new AddToolbarAction(actionProperties));
        }
    }

    /**
     * Resolves low level action data provider and reports an exception if it is not found.
     * @param evt is the event to process
     * @return the valid {@link IViewActionDataProvider} to be queried for action data
     * @exception IllegalStateException if provider is not found
     */
    protected static IViewActionDataProvider resolveActionDataProvider(EventObject evt) {
        // The nearest IRPTViewComponent ancestor of the event source decides. Only when there is
        // none is an ancestor that is itself a provider used. The event source must be a
        // Component, or the cast fails.
        IRPTViewComponent viewComponent = (VUtilityFunctions.getParentOfType((Component)
            evt.getSource(), IRPTViewComponent.class));
        IViewActionDataProvider provider;
        if (viewComponent != null) {
            provider = viewComponent.getActionDataProvider();
        } else {
            provider = (VUtilityFunctions.getParentOfType((Component) evt.getSource(),
                IViewActionDataProvider.class));
        }

        // If the view component exists but returns a null provider, there is no fallback and this
        // throws, so callers never receive null.
        if (provider == null) {
            throw new IllegalStateException("Could not resolve action data provider");
        }
        return provider;
    }

    /**
     * Assists in resolving {@link ToolPanelContainerGroup} instance to work on.
     */
    static abstract class ToolPanelContainerGroupAction extends CheckableAction {

        /**
         * Creates action with specified properties.
         * @param properties is the properties of the action
         */
        public ToolPanelContainerGroupAction(IActionProperties properties) {
            super(properties);
        }

        /**
         * Returns {@link ToolPanelContainerGroup} needed to process this action.
         * @param evt is action event to process
         * @return tool group panel to process
         */
        protected ToolPanelContainerGroup getToolPanelContainerGroup(EventObject evt) {
            // The group is resolved from each event's source, so one registered action works on
            // whichever frame fired it. It throws IllegalStateException when no provider is found.
            return DefaultViewActions.resolveActionDataProvider(evt).getToolPanelContainerGroup();
        }
    }

    /**
     * Displays tool panels container group labels layout on the right side.
     */
    public static class RightLabelsAction extends ToolPanelContainerGroupAction {

        /**
         * Creates action with specified properties.
         * @param properties is the properties of the action
         */
        public RightLabelsAction(IActionProperties properties) {
            super(properties);
        }

        /**
         * {@inheritDoc}
         */
        public void stateChanged(ChangeEvent evt) {
            // Applies the right-side label style on every state change. The sibling actions below
            // differ only in the fixed style or visibility they set.
            getToolPanelContainerGroup(evt).setTextStyle(ToolPanelTextStyle.TEXT_STYLE_RIGHT);
        }
    }

    /**
     * Displays tool panels container group labels layout on the bottom.
     */
    public static class BelowLabelsAction extends ToolPanelContainerGroupAction {

        /**
         * Creates action with specified properties.
         * @param properties is the properties of the action
         */
        public BelowLabelsAction(IActionProperties properties) {
            super(properties);
        }

        /**
         * {@inheritDoc}
         */
        public void stateChanged(ChangeEvent evt) {
            getToolPanelContainerGroup(evt).setTextStyle(ToolPanelTextStyle.TEXT_STYLE_BELOW);
        }
    }

    /**
     * Hides tool panels container group labels.
     */
    public static class HideLabelsAction extends ToolPanelContainerGroupAction {

        /**
         * Creates action with specified properties.
         * @param properties is the properties of the action
         */
        public HideLabelsAction(IActionProperties properties) {
            super(properties);
        }

        /**
         * {@inheritDoc}
         */
        public void stateChanged(ChangeEvent evt) {
            getToolPanelContainerGroup(evt).setTextStyle(ToolPanelTextStyle.TEXT_STYLE_HIDE);
        }
    }

    /**
     * Displays small icons in tool panels container group.
     */
    public static class SmallIconsAction extends  ToolPanelContainerGroupAction {

        /**
         * Creates action with specified properties.
         * @param properties is the properties of the action
         */
        public SmallIconsAction(IActionProperties properties) {
            super(properties);
        }

        /**
         * {@inheritDoc}
         */
        public void stateChanged(ChangeEvent evt) {
            getToolPanelContainerGroup(evt).setIconsStyle(ToolPanelIconsStyle.ICONS_STYLE_SMALL);
        }
    }

    /**
     * Displays large icons in tool panels container group.
     */
    public static class LargeIconsAction extends  ToolPanelContainerGroupAction {

        /**
         * Creates action with specified properties.
         * @param properties is the properties of the action
         */
        public LargeIconsAction(IActionProperties properties) {
            super(properties);
        }

        /**
         * {@inheritDoc}
         */
        public void stateChanged(ChangeEvent evt) {
            getToolPanelContainerGroup(evt).setIconsStyle(ToolPanelIconsStyle.ICONS_STYLE_LARGE);
        }
    }

    /**
     * Hides tool panels container group icons.
     */
    public static class HideIconsAction extends  ToolPanelContainerGroupAction {

        /**
         * Creates action with specified properties.
         * @param properties is the properties of the action
         */
        public HideIconsAction(IActionProperties properties) {
            super(properties);
        }

        /**
         * {@inheritDoc}
         */
        public void stateChanged(ChangeEvent evt) {
            getToolPanelContainerGroup(evt).setIconsStyle(ToolPanelIconsStyle.ICONS_STYLE_HIDE);
        }
    }

    /**
     * Hides tools names for main toolbar.
     */
    public static class HideNamesAction extends  ToolPanelContainerGroupAction {

        /**
         * Creates action with specified properties.
         * @param properties is the properties of the action
         */
        public HideNamesAction(IActionProperties properties) {
            super(properties);
        }

        /**
         * {@inheritDoc}
         */
        public void stateChanged(ChangeEvent evt) {
            // Hiding and showing names are separate actions rather than one toggle, and each sets
            // a fixed visibility.
            getToolPanelContainerGroup(evt).setToolPanelNameVisible(false);
        }
    }

    /**
     * Shows tools names for main toolbar.
     */
    public static class ShowNamesAction extends  ToolPanelContainerGroupAction {

        /**
         * Creates action with specified properties.
         * @param properties is the properties of the action
         */
        public ShowNamesAction(IActionProperties properties) {
            super(properties);
        }

        /**
         * {@inheritDoc}
         */
        public void stateChanged(ChangeEvent evt) {
            getToolPanelContainerGroup(evt).setToolPanelNameVisible(true);
        }
    }

    /**
     * Displays all available actions and allows to edit
     * configurable settings.
     */
    public static class EditConfiguredActionsAction extends AbstractAction {

        /**
         * Creates action according to specified properties.
         * @param properties is the properties to create action with
         */
        public EditConfiguredActionsAction(IActionProperties properties) {
            super(properties);
        }

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(ActionEvent evt) {

            // Resolve provider and show frame

            IViewActionDataProvider provider = resolveActionDataProvider(evt);
            // Uses the provider's own registries rather than the global ones from ViewSystem.
            VActionListDialog dialog = new VActionListDialog(
                provider.getParentFrame(), "Actions", VActionListDialog.BOTH_ACTIONS_MODE,
                VActionListDialog.ACTIONS_AND_ACTION_PROPERTIES_MODE, false, (Class) null, provider.getActionRegistry(),
                provider.getActionPropertiesRegistry());
            dialog.showModal();
        }
    }

    /**
     * Adds new tool bar to the frame.
     */
    public static class AddToolbarAction extends AbstractAction {

        /**
         * Creates action according to specified properties.
         * @param properties is the properties to create action with
         */
        public AddToolbarAction(IActionProperties properties) {
            super(properties);
        }

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(ActionEvent evt) {
            addToolbar(resolveActionDataProvider(evt));
        }
    }

    /**
     * Adds toolbar to the toolbars set for provided action data provider.
     * @param provider is data provider to get all required information from
     * @return identifier of the selected toolbar action or <code>null</code> if nothing was selected
     */
    public static Object addToolbar(IViewActionDataProvider provider) {
        ViewSystem.getActionRegistry();
        // Read before the dialog opens; the new spec is built from this value.
        IMenuSpec toolbarSpec = provider.getToolBarSpec();
        ViewSystem.getActionPropertiesRegistry();
        VActionListDialog dialog = new VActionListDialog(
            provider.getParentFrame(), "Add Toolbar", VActionListDialog.CUSTOM_ACTIONS_MODE,
            true, FolderAction.class, provider.getActionRegistry(),
            provider.getActionPropertiesRegistry());
        dialog.pack();
        if (dialog.showModal() == JOptionPane.OK_OPTION) {
            IAction selectedAction = dialog.getSelectedAction();
            if (selectedAction != null) {
                // A new spec is built from the current one, or from an empty one when the provider
                // has none. It is set on the provider only if the toolbar is new.
                MenuSpec newToolbarSpec = (toolbarSpec == null ? new MenuSpec() : new MenuSpec(toolbarSpec));
                // Adding a toolbar that already exists is refused with a warning and leaves the
                // spec unchanged.
                if (MenuUtilities.findSpec(newToolbarSpec, selectedAction.getIdentifier()) == null) {
                    newToolbarSpec.addChild(new MenuSpec(selectedAction.getIdentifier()));
                    provider.setToolBarSpec(newToolbarSpec);
                } else {
                    JOptionPane.showMessageDialog(
                        provider.getParentFrame(), "Cannot add toolbar. Toolbar already exists.",
                        "Warning", JOptionPane.WARNING_MESSAGE);
                }
                // The identifier is returned even when the toolbar already existed, so a non-null
                // result does not mean a toolbar was added.
                return selectedAction.getIdentifier();
            }
        }
        // Reached on cancel, or when no action was selected.
        return null;
    }

    /**
     * Allows editing menu structure.
     */
    public static class EditMenuStructureAction extends AbstractAction {

        /**
         * Creates action according to specified properties.
         * @param properties is the properties to create action with
         */
        public EditMenuStructureAction(IActionProperties properties) {
            super(properties);
        }

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(ActionEvent evt) {
            IViewActionDataProvider provider = resolveActionDataProvider(evt);
            VMenuSpecEditorDialog dialog = new VMenuSpecEditorDialog(
                provider.getParentFrame(), "Edit Menu Structure", true, provider.getActionRegistry(),
                provider.getActionPropertiesRegistry());
            dialog.setMode(VMenuSpecEditorDialog.MENUBAR_MODE);
            dialog.setMenuSpec(provider.getMenuBarSpec());
            dialog.pack();
            dialog.centering();
            // The edited menu bar spec replaces the provider's only on OK; cancelling leaves it
            // untouched.
            if (dialog.showModal() == JOptionPane.OK_OPTION) {
                provider.setMenuBarSpec(dialog.getMenuSpec());
            }
        }
    }

    /**
     * Allows editing toolbar structure only if toolbars are modifiable.
     */
    public static class EditToolbarStructureAction extends AbstractPermissionedAction {

        /**
         * Creates action according to specified properties.
         * @param properties is the properties to create action with
         */
        public EditToolbarStructureAction(IActionProperties properties) {
            super (properties, "AllowModifyReportToolbars");
        }

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(ActionEvent evt) {
            IViewActionDataProvider provider = resolveActionDataProvider(evt);
            // Button state settings exist only for ToolbarsMenuBuilder providers, and field
            // metadata only when the source lies inside a table view. Otherwise the dialog
            // receives null for them.
            IFieldsMetaData fieldsDef = null;
            Map buttonStateSettings = null;
            if (provider instanceof ToolbarsMenuBuilder) {
                buttonStateSettings = ((ToolbarsMenuBuilder) provider).getButtonStateSettings();
            }
            // The view component is looked up separately from the provider, so the metadata comes
            // from the source's enclosing view even when the provider came from the fallback path.
            IRPTViewComponent viewComponent = VUtilityFunctions.getParentOfType((Component) evt.getSource(),
                IRPTViewComponent.class);
            if (viewComponent != null) {
                IRPTView view = viewComponent.getOwnerView();
                if (view instanceof IRPTBaseTableView) {
                    fieldsDef = ((IRPTBaseTableView) view).getFieldsMetaData();
                }
            }
            VMenuSpecEditorDialog dialog = new VMenuSpecEditorDialog(
                provider.getParentFrame(), "Edit Toolbar Structure", true,
                provider.getActionRegistry(), provider.getActionPropertiesRegistry());
            dialog.setMode(VMenuSpecEditorDialog.TOOLBAR_MODE);
            dialog.setMenuSpec(provider.getToolBarSpec());
            dialog.setButtonStateSettings(buttonStateSettings, fieldsDef);
            dialog.pack();
            dialog.centering();
            if (dialog.showModal() == JOptionPane.OK_OPTION) {
                // On OK the toolbar spec is always replaced, but button settings are written back
                // only to a ToolbarsMenuBuilder provider.
                if (provider instanceof ToolbarsMenuBuilder) {
                    buttonStateSettings = dialog.getButtonStateSettings();
                    ((ToolbarsMenuBuilder) provider).setButtonStateSettings(buttonStateSettings);
                }
                provider.setToolBarSpec(dialog.getMenuSpec());
            }
        }
    }
}
