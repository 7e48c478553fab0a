package com.zalrizo.view.framework;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VButtonBar;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IConfiguredAction;
import com.zalrizo.view.action.edit.ActionEditActions;
import com.zalrizo.view.action.edit.VActionListDialog;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuSpec;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * This is a button bar that also implements an abstraction of the menu
 * configuration functionality. A menu configurable button bar is supposed to be
 * a untangible library of action shortcuts that hosting component may use to
 * provide favourite actions experience to the end user and that can be
 * dynamically modified.
 */

public class VMenuConfigurableButtonBar extends VButtonBar
{
    private static final long serialVersionUID = 1L;

    /**
     * Root element name written by getSettings; the tab entries are added under it.
     */
    public static final String ELEMENT_FAVORITES_BAR = "FavoritesBarSettings";

    private static final String TAB_ELEMENT = "Tab";

    private static final String NAME_ATTRIBUTE = "Name";

    /**
     * Key shared by getSettings and setSettingsFromXML; if the string changes, settings written
     * earlier lose this flag and load as true.
     */
    private static final String SMALL_ICONS_ATTRIBUTE = "SmalIcons";

    private static final String SELECTED_TAB_ATTRIBUTE = "SelectedTab";

    /**
     * Maps tab names to the identifiers of their root actions, in tab order.
     */
    private OrderedMap tabIdentifiers;

    protected IActionRegistry localActionRegistry_;

    protected IActionPropertiesRegistry actionPropertiesRegistry_;

    // UI actions
    private Action hideAction;

    private Action actionShortcutAction;

    private ShortcutContextAction removeShortcutAction;

    private ShortcutContextAction editShortcutAction;

    public VMenuConfigurableButtonBar(IMenuSpec favoritesMenuSpec,
            IActionRegistry localActionRegistry,
            IActionPropertiesRegistry actionRegistry)
    {
        // Both registries must be set before setMenuSpec runs, because lookupAction reads
        // localActionRegistry_ while tabs are built.
        localActionRegistry_ = localActionRegistry;
        actionPropertiesRegistry_ = actionRegistry;

        // Must exist before setMenuSpec, which reads its keys to remove the previous tabs.
        tabIdentifiers = new OrderedMap();
        setMenuSpec(favoritesMenuSpec);
    }

    /**
     * Rebuilds every tab from the spec. The current tab name is read first so the same tab can be
     * selected again by name once the tabs are rebuilt.
     */
    public void setMenuSpec(IMenuSpec favoritesMenuSpec)
    {
        String currentTab = getCurrentTabName();

        // remove all tabs
        Object[] tabIdentifiers = this.tabIdentifiers.keyArray();

        if (tabIdentifiers != null)
        {
            for (int counter = 0; counter < tabIdentifiers.length; counter++)
            {
                removeTab(tabIdentifiers[counter].toString());
            }
        }

        // Cleared only after the loop, because the removal loop takes its tab names from this map.
        this.tabIdentifiers.clear();

        // add tabs from new spec
        Object[] actionIdentifiers = favoritesMenuSpec.getRootActionIdentifiers();
        // One-element array reused for every root, carrying the current root identifier to
        // getSubActionCount and getSubActionIdentifierAt.
        Object[] indexer = new Object[1];

        for (int counter = 0; counter < actionIdentifiers.length; counter++)
        {
            indexer[0] = actionIdentifiers[counter];

            IAction tabAction = lookupAction(actionIdentifiers[counter]);

            // A root whose action is found in neither registry is skipped with all its
            // sub-actions; lookupAction has already logged a warning.
            if (tabAction != null)
            {
                // The action's display name becomes both the tab title and the key in
                // tabIdentifiers, which isPageConfigurable and getMenuSpec look up.
                String tabName = tabAction.getValue(Action.NAME).toString();

                this.tabIdentifiers.add(tabName, actionIdentifiers[counter]);
                add(tabName, counter);

                int subActionCount = favoritesMenuSpec.getSubActionCount(indexer);

                for (int subActionCounter = 0; subActionCounter < subActionCount; subActionCounter++)
                {
                    IAction subAction = lookupAction(favoritesMenuSpec.getSubActionIdentifierAt(indexer,
                            subActionCounter));

                    // Unresolved sub-actions are dropped, so a tab can end up with fewer buttons
                    // than the spec lists.
                    if (subAction != null)
                    {
                        add(tabName, subAction);
                    }
                }
            }
        }

        setCurrentTabPage(currentTab);
        
        repaint();
    }

    /**
     * Returns the actual menu spec of the component as detemined by the current
     * tabs and buttons.
     */
    public IMenuSpec getMenuSpec()
    {
        MenuSpec menuSpec = new MenuSpec();
        Object[] tabIdentifiers = this.tabIdentifiers.keyArray();

        for (int tabCounter = 0; tabCounter < tabIdentifiers.length; tabCounter++)
        {
            MenuSpec tabSpec;
            Object tabIdentifier = this.tabIdentifiers.get(tabCounter);

            if (tabIdentifier != null)
            {
                tabSpec = menuSpec.addItem(tabIdentifier);
            }
            else
            {
                tabSpec = null;
            }

            // add subactions to this tab
            TabPage tab = getPage(tabIdentifiers[tabCounter]);
            ButtonComponent[] subActions = tab.getButtons();

            for (int subActionCounter = 0; subActionCounter < subActions.length; subActionCounter++)
            {
                tabSpec.addItem(subActions[subActionCounter].getAction()
                        .getValue(Action.ACTION_COMMAND_KEY));
            }
        }

        return menuSpec;
    }

    /**
     * Stores only the selected tab name and each tab's small-icon flag, for every entry of tabs_.
     * The tabs and buttons themselves come from the menu spec.
     */
    public XMLData getSettings()
    {
        XMLData settings = new XMLData();

        settings.setDocumentRoot(settings.createNewElement(ELEMENT_FAVORITES_BAR));

        String selectedTab = getCurrentTabName();

        if (selectedTab != null)
        {
            settings.setAttributeValue(SELECTED_TAB_ATTRIBUTE, selectedTab);
        }

        for (int counter = 0; counter < tabs_.size(); counter++)
        {
            XMLData tabNode = new XMLData();

            tabNode.setDocumentRoot(tabNode.createNewElement(TAB_ELEMENT));

            String tabName = (String)tabs_.get(counter);

            tabNode.setAttributeValue(NAME_ATTRIBUTE, tabName);
            tabNode.setAttributeValue(SMALL_ICONS_ATTRIBUTE,
                    isShowSmallIcons(tabName));
            settings.addData(tabNode);
        }

        return settings;
    }

    /**
     * Does not create tabs; it only adjusts existing ones by name. Entries without a Name are
     * ignored, and a missing small-icon attribute means true.
     */
    public void setSettingsFromXML(XMLData settingsToLoad)
    {
        String selectedTab = settingsToLoad.getAttributeStringValue(SELECTED_TAB_ATTRIBUTE,
                null);

        if (selectedTab != null)
        {
            setCurrentTabPage(selectedTab);
        }

        XMLData[] tabNodes = settingsToLoad.getChildrenByTagName(TAB_ELEMENT);

        for (int counter = 0; counter != tabNodes.length; counter++)
        {
            String tabName = tabNodes[counter].getAttributeStringValue(NAME_ATTRIBUTE,
                    null);

            if (tabName != null)
            {
                boolean useSmallIcons = tabNodes[counter].getAttributeBooleanValue(SMALL_ICONS_ATTRIBUTE,
                        true);

                setShowSmallIcons(tabName, useSmallIcons);
            }
        }
    }

    /**
     * Returns <code>true</code> iff the page with this specified title is
     * configurable - i.e. it is a page that is represented in the favorites
     * spec.
     */
    public boolean isPageConfigurable(String tabTitle)
    {
        // True only for tabs created from the menu spec by setMenuSpec.
        return tabIdentifiers.containsKey(tabTitle);
    }

    /**
     * Releases all action associations so that it may be safely discarded by
     * the garbage collector.
     */
    public void releaseActions()
    {
        // Clears the action of each tab's own button and of every shortcut button on it.
        TabPage[] tabPages = getAllPages();

        for (int pageCounter = 0; pageCounter < tabPages.length; pageCounter++)
        {
            tabPages[pageCounter].getButton().setAction(null);

            ButtonComponent[] buttons = tabPages[pageCounter].getButtons();

            for (int buttonCounter = 0; buttonCounter < buttons.length; buttonCounter++)
            {
                buttons[buttonCounter].clearAction();
            }
        }
    }

    @Override
    protected JPopupMenu createPopupMenu(VButtonBar.TabPage activePage,
            Component invoker)
    {
        // Menu order is: base items, then page or shortcut items, then configure and hide at the
        // end. A separator is added only when something comes before it.
        JPopupMenu contextMenu = super.createPopupMenu(activePage, invoker);

        fillContextMenuActions(contextMenu, activePage, invoker);

        IAction configureAction = getConfigureAction();
        Action hideAction = getHideAction();

        if (configureAction != null || hideAction != null)
        {
            if (contextMenu.getComponentCount() > 0)
            {
                contextMenu.addSeparator();
            }

            if (configureAction != null)
            {
                contextMenu.add(configureAction);
            }

            if (hideAction != null)
            {
                contextMenu.add(hideAction);
            }
        }

        return contextMenu;
    }

    /**
     * Fills the specified popup menu with context menu actions for this
     * component.
     * 
     * @param popupMenu
     *            JPopupMenu to be filled in
     * @param activePage
     *            TabPage that was active during the context menu activation
     * @param invoker
     *            Component that invoked the context menu activation
     */
    protected void fillContextMenuActions(JPopupMenu popupMenu,
            TabPage activePage, Component invoker)
    {
        // Context actions appear only on spec tabs. A click on a button gets shortcut actions; any
        // other invoker gets page actions.
        if (activePage != null && isPageConfigurable(activePage.getTabTitle()))
        {
            if (popupMenu.getComponentCount() > 0)
            {
                popupMenu.addSeparator();
            }

            if (invoker instanceof AbstractButton)
            {
                // set the shortcut to be operated with menu actions
                fillShortcutContextMenuActions(popupMenu,
                        (AbstractButton)invoker);
            }
            else
            {
                // we have invocation on a tab page
                fillPageContextMenuActions(popupMenu, activePage);
            }
        }
    }

    /**
     * Fills the specified popup menu with context menu actions for a given
     * shortcut invocation. The action menu does not contain generic shortcut
     * actions, it contains shortcut actions related to the specific instance.
     * 
     * @param popupMenu
     *            JPopupMenu to be filled in
     * @param shortcut
     *            AbstractButton that was active during the invocation
     */
    protected void fillShortcutContextMenuActions(JPopupMenu popupMenu,
            AbstractButton shortcut)
    {
        // edit shortcut action
        if (shortcut.getAction() instanceof IAction
                && ActionUtilities
                        .isActionEditingPermitted((IAction)shortcut.getAction()))
        {
            // One cached instance serves every menu, so it is pointed at this button each time; it
            // acts on the most recently targeted shortcut.
            getEditShortcutAction().setShortcut(shortcut);
            popupMenu.add(getEditShortcutAction());
        }

        // remove shortcut action
        ShortcutContextAction removeShortcutAction = getRemoveShortcutAction();

        // Removal is always offered, unlike editing, which needs an IAction that permits editing.
        removeShortcutAction.setShortcut(shortcut);
        popupMenu.add(removeShortcutAction);
    }

    /**
     * Fills the specified popup menu with context menu actions for a given page
     * invocation. The action menu does not contain generic tab page actions, it
     * contains tab page actions related to the specific page instance.
     * 
     * @param popupMenu
     *            JPopupMenu to be filled in
     * @param activePage
     *            TabPage that was active during the invocation
     */
    protected void fillPageContextMenuActions(JPopupMenu popupMenu,
            TabPage activePage)
    {
        // add action
        popupMenu.add(getActionShortcutAction());
    }

    /**
     * Returns the shortcut action that removes a shortcut context menu action.
     */
    protected ShortcutContextAction getRemoveShortcutAction()
    {
        // Created once and reused for every popup menu.
        if (removeShortcutAction == null)
        {
            removeShortcutAction = createRemoveShortcutAction();
        }

        return removeShortcutAction;
    }

    /**
     * Returns the action shortcut action which handles selectable action
     * shortcuts.
     */
    protected Action getActionShortcutAction()
    {
        if (actionShortcutAction == null)
        {
            actionShortcutAction = createActionShortcutAction();
        }

        return actionShortcutAction;
    }

    /**
     * Returns the edit shortcut action.
     */
    protected ShortcutContextAction getEditShortcutAction()
    {
        if (editShortcutAction == null)
        {
            editShortcutAction = createEditShortcutAction();
        }
        return editShortcutAction;
    }

    /**
     * Subclasses override this; a null result leaves the item out of the context menu.
     */
    protected IAction getConfigureAction()
    {
        // the default implementation of VMenuConfigurableButtonBar does not
        // have a configure action.
        return null;
    }

    protected Action getHideAction()
    {
        // Cached only when non-null, so while createHideAction returns null it is called again for
        // each menu.
        if (hideAction == null)
        {
            hideAction = createHideAction();
        }

        return hideAction;
    }

    protected Action createActionShortcutAction()
    {
        return new AbstractAction("Add Action Shortcut...")
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                Frame frame = VUtilityFunctions
                        .getParentFrame(VMenuConfigurableButtonBar.this);
                VActionListDialog listDialog = new VActionListDialog(frame,
                        "Select Action", VActionListDialog.BOTH_ACTIONS_MODE,
                        true, (Class) null, localActionRegistry_,
                        actionPropertiesRegistry_);

                if (listDialog.showModal() == JOptionPane.OK_OPTION)
                {
                    // The shortcut goes to the tab named by getCurrentTabName when the dialog
                    // closes.
                    add(getCurrentTabName(), listDialog.getSelectedAction());
                }
            }
        };
    }

    protected ShortcutContextAction createRemoveShortcutAction()
    {
        return new ShortcutContextAction("Remove Shortcut")
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // shortcut_ stays null until setShortcut has been called, so a click does nothing
                // then.
                if (shortcut_ != null)
                {
                    VMenuConfigurableButtonBar.this.remove(shortcut_);
                }
            }
        };
    }

    protected ShortcutContextAction createEditShortcutAction()
    {
        return new ShortcutContextAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (shortcut_ != null)
                {
                    IAction action = (IAction)shortcut_.getAction();

                    // Configured actions open the full editor, and other actions open only their
                    // properties. setShortcut labels the menu item to match this split.
                    if (action instanceof IConfiguredAction)
                    {
                        ActionEditActions
                                .editAction(VMenuConfigurableButtonBar.this,
                                        (IConfiguredAction)action, true);
                    }
                    else
                    {
                        ActionEditActions.editActionProperties(
                                VMenuConfigurableButtonBar.this, action);
                    }
                }
            }

            @Override
            public void setShortcut(AbstractButton shortcut)
            {
                // The label follows the target, so the menu text names the editor that
                // actionPerformed will open. A null shortcut leaves the previous label unchanged.
                super.setShortcut(shortcut);

                if (shortcut_ != null)
                {
                    if (shortcut_.getAction() instanceof IConfiguredAction)
                    {
                        putValue(Action.NAME, "Edit Action...");
                    }
                    else
                    {
                        putValue(Action.NAME, "Edit Action Properties...");
                    }
                }
            }
        };
    }

    protected Action createHideAction()
    {
        // the default implementation of VMenuConfigurableButtonBar does not
        // have a hide action.
        return null;
    }

    private IAction lookupAction(Object actionIdentifier)
    {
        // The local registry is searched first, so its action wins over a global action with the
        // same identifier.
        IAction action = localActionRegistry_.getAction(actionIdentifier);

        if (action == null)
        {
            action = ViewSystem.getActionRegistry().getAction(
                    actionIdentifier);
        }

        if (action == null)
        {
            // Returns null after logging when neither registry has the identifier; callers skip
            // such entries.
            GlobalSystem.getLogFacility().warning().write(
                    "Action with identifier " + actionIdentifier
                            + " was not found");
        }

        return action;
    }

    /**
     * Abstract base class for all actions that are display as menu item for
     * shortcut tab pages. The action provides context specific action that is
     * related with specified shortcut.
     */
    protected static abstract class ShortcutContextAction extends AbstractAction
    {
        /**
         * A single instance is reused for many shortcuts; setShortcut must be called before each
         * showing.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Shortcut which the action will operate with.
         */
        protected AbstractButton shortcut_;

        public ShortcutContextAction()
        {
            super();
        }

        public ShortcutContextAction(String name)
        {
            super(name);
        }

        public void setShortcut(AbstractButton shortcut)
        {
            shortcut_ = shortcut;
        }
    }
}
