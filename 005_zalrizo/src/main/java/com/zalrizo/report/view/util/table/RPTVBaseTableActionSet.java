/*
 * Builds and holds the standard action set for a report table view: find, print and scaling
 * groups, column formatting, an optional alert action and a copy-all action. The constructor
 * stores the three views and runs prepare, which creates the groups and gathers the find and print
 * actions, plus the scale actions when a scalable view is present, into one list. That list backs
 * getActionMap and the cached getInputMap, which key each action by its "Name" value. The fill
 * methods put the same actions into Swing menus, and the filtering submenu is built lazily on
 * first use.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTScalableView;
import com.zalrizo.report.view.util.RPTEditParametersAction;
import com.zalrizo.report.view.util.RPTScaleActionGroup;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTViewPropertiesAction;
import com.zalrizo.report.view.util.alert.IRPTAlertableView;
import com.zalrizo.report.view.util.table.actions.RPTAddAlertAction;
import com.zalrizo.report.view.util.table.actions.RPTColumnFormatAction;
import com.zalrizo.report.view.util.table.actions.RPTFindActionGroup;
import com.zalrizo.report.view.util.table.actions.RPTPrintActionGroup;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionGroup;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * A set of actions that must be used and displayed by the typical 
 * generic internal report view 
 */
public class RPTVBaseTableActionSet implements RPTVUtilityFunctions.IDefaultContextMenuFiller {
    
    public static final String COPY_ALL_ACTION_NAME = "Copy All";
    
    protected IRPTView view_;
    protected IRPTGeneralTableView tableView_;
    protected IRPTScalableView scalableView_;

    protected IActionGroup findGroup_;
    protected IActionGroup printGroup_;
    protected RPTScaleActionGroup scaleGroup_;
    protected IAction viewPropertiesAction_;
    protected IAction columnFormatAction_;
    protected IAction addAlertAction_;
    protected IAction copyAllAction_;
    protected RPTFastActionTableMenuBuilder filteringMenuBuilder_;
    
    /**
     * In this class only prepare fills this list, from the find, print and scale groups; the
     * column format, alert and copy-all actions are not added, so they get no action map or input
     * map entry.
     */
    protected ArrayList<IAction> actions_ = new ArrayList<IAction>();
    
    /**
     * Built on the first getInputMap call and reused, so later changes to actions_ do not reach
     * it.
     */
    protected InputMap inputMap_;
    
    public RPTVBaseTableActionSet(IRPTView view, IRPTGeneralTableView tableView, 
            IRPTScalableView scalableView) {
        view_ = view;
        tableView_ = tableView;
        scalableView_ = scalableView;
        // prepare runs from the constructor, so the three views must be assigned first; an
        // overriding prepare in a subclass runs before that subclass's own field initializers.
        prepare();
    }
    
    protected void prepare() {
        // Only an internal table view is passed to the find group as its second argument; any
        // other view gets null there.
        if (tableView_ instanceof IRPTInternalTableView) {
            findGroup_ = new RPTFindActionGroup(tableView_.getTable(), (IRPTInternalTableView)tableView_);
        } else {
            findGroup_ = new RPTFindActionGroup(tableView_.getTable(), null);
        }
        printGroup_ = new RPTPrintActionGroup(tableView_.getTable());
        // The scale group is created and its event translator installed on the table whatever
        // scalableView_ is; only adding its actions to actions_ depends on a scalable view.
        scaleGroup_ = new RPTScaleActionGroup(scalableView_);
        installScalableComponent(tableView_.getTable());
        
        columnFormatAction_ = new RPTColumnFormatAction(view_, tableView_.getTable());
        
        // The alert action exists only when the view supports alerts and allows context alerts;
        // otherwise addAlertAction_ stays null and both menu fillers skip it.
        if (view_ instanceof IRPTAlertableView && ((IRPTAlertableView) view_).isContextAlertsAllowed()) {
            addAlertAction_ = new RPTAddAlertAction((IRPTAlertableView) view_);
        }
        
        addActions(findGroup_);
        addActions(printGroup_);
        if (scalableView_ != null) {
            addActions(scaleGroup_);
        }
        
        // The copy-all action is created only if none is set yet, and it delegates to the table's
        // own copyToClipboard.
        if (copyAllAction_ == null) {
            ActionProperties properties = new ActionProperties();
            properties.setProperty("Name", 
                    COPY_ALL_ACTION_NAME);
            copyAllAction_ = new AbstractAction(properties) {
                public void actionPerformed(ActionEvent e) {
                    tableView_.getTable().copyToClipboard();
                }
            };
        }
    }
    
    /**
     * Creates menu builder for "find by menu"
     */
    protected RPTFastActionTableMenuBuilder createFilteringMenuBuilder(IRPTGeneralTableView view) {
        // Called from getFastFilteringMenu only the first time the filtering menu is needed;
        // override to supply a different builder.
        return new RPTFastFilteringTableMenuBuilder(view);
    }
    
    protected void addAction(IAction action) {
        // Null actions are dropped so getActionMap and createInputMap can read each entry's name
        // without a null check.
        if (action != null) {
            actions_.add(action);
        }
    }
    
    protected void addActions(IActionGroup actionGroup) {
        for (int i = 0; i < actionGroup.getActionCount(); i++) {
            // Null slots in a group are skipped for the same reason.
            if (actionGroup.getActionAt(i) != null) {
                actions_.add(actionGroup.getActionAt(i));
            }
        }
        
    }
    
    /** 
     * Fill the passed menu with scaling actions
     */
    protected void fillScalingMenu(JMenu menu) {
        // Without a scalable view nothing is added, not even the separator.
        if (scalableView_ != null) {
            menu.addSeparator();
            MenuUtilities.addActionGroup(menu, scaleGroup_);
            
            // If the group ended up as a submenu, its scaling items are taken to be the last
            // scalingActionsCount entries, and each one is enabled by whether the group can run
            // the matching action. Example: a submenu of 5 items with 3 scaling actions maps i =
            // 2, 1, 0 to items 4, 3, 2.
            JMenuItem lastItem = menu.getItem(menu.getItemCount() - 1);
            if (lastItem instanceof JMenu) {
                int scalingActionsCount = scaleGroup_.getActionCount();
                for (int i = scalingActionsCount - 1; i >= 0; i--) {
                    JMenuItem menuItem = ((JMenu) lastItem).getItem(((JMenu) lastItem).getItemCount() 
                            - scalingActionsCount + i); 
                    // JMenu.getItem returns null for entries that are not menu items, such as
                    // separators, so those are skipped.
                    if (menuItem != null) {
                        menuItem.setEnabled(scaleGroup_.canActionBePerformed(i));
                    }
                }
            }
        }
    }

    /**
     * Fill menu with actions have a chance to be invoked
     * @param menu specified menu
     */
    public void fillMenuWithAvailableActions(JMenu menu) {
        // This order fixes the menu layout: find group, column format, optional alert, separator,
        // print group, separator, filtering submenu, then the scaling part.
        MenuUtilities.addActionGroup(menu, findGroup_);
        menu.add(columnFormatAction_);
        if (addAlertAction_ != null) {
            menu.add(addAlertAction_);
        }
        menu.addSeparator();
        MenuUtilities.addActionGroup(menu, printGroup_);
        menu.addSeparator();
        menu.add(getFastFilteringMenu());
        fillScalingMenu(menu);
    }
    
    /**
     * Action map version
     */
    public ActionMap getActionMap() {
        // A new map is built on each call. Because keys are names, an action whose name matches an
        // earlier one replaces it, and every action needs a non-null "Name" value.
        ActionMap actionMap = new ActionMap();
        for (int i = 0; i < actions_.size(); i++) {
            IAction action = actions_.get(i);
            actionMap.put(action.getValue("Name").toString(), action);
        }
        return actionMap;
    }
    
    /**
     * Input map variant
     */
    public InputMap getInputMap() {
        if (inputMap_ == null) {
            inputMap_ = createInputMap();
        }
        return inputMap_;
    }
    
    protected InputMap createInputMap() {
        InputMap inputMap = new InputMap();
        // Only actions with an accelerator get an entry, and each entry is bound to the action's
        // name so it resolves through getActionMap.
        for (int i = 0; i < actions_.size(); i++) {
            Action action = actions_.get(i);
            KeyStroke accelerator = ActionUtilities.getAcceleratorKeyStroke(action);
            if (accelerator != null) {
                inputMap.put(accelerator, action.getValue("Name"));
            }
        }
        // Scaling replacement keys are added last, so they overwrite any earlier binding of the
        // same keystroke.
        addScaleReplacementKeys(inputMap);
        return inputMap;
    }
    
    public IActionGroup getFindActions() {
        return findGroup_;
    }

    public IActionGroup getPrintActions() {
        return printGroup_;
    }
    
    public IAction getAddAlertAction() {
        return addAlertAction_;
    }
    
    public IAction getColumnFormatAction() {
        return columnFormatAction_;
    }
    
    public IAction getViewPropertiesAction() {
        // Created on first request and then reused; prepare does not build it.
        if (viewPropertiesAction_ == null) {
            viewPropertiesAction_ = new RPTViewPropertiesAction(view_);
        }
        return viewPropertiesAction_;
    }
    
    protected JMenu getFastFilteringMenu() {
        // The builder is created once and reused, but the menu it returns gets its font adjusted
        // on every call.
        if (filteringMenuBuilder_ == null) {
            filteringMenuBuilder_ = createFilteringMenuBuilder(tableView_);
        }
        JMenu menu = filteringMenuBuilder_.getMenu(); 
        ViewSystem.adjustFont(menu);
        return menu;
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.report.view.util.RPTVUtilityFunctions.IDefaultContextMenuFiller#fillContextMenu(javax.swing.JMenu)
     */
    public JMenu fillContextMenu(JMenu menu) {
        // A separator is added only to a menu that already has items and does not end in one, so
        // no leading or doubled separator appears.
        if (menu.getItemCount() > 0 && !MenuUtilities.menuEndsWithSeparator(menu)) {
            menu.addSeparator();
        }
        menu.add(getFastFilteringMenu());
        menu.addSeparator();
        menu.add(copyAllAction_);
        if (addAlertAction_ != null) {
            menu.add(addAlertAction_);
        }
        
        RPTEditParametersAction.addActionToMenu(menu, view_);
        RPTViewPropertiesAction.addActionToMenu(menu, view_);
        
        return menu;
    }
        
    void installScalableComponent(JComponent component) {
        // Called from prepare right after the scale group is created, which it needs to be
        // non-null.
        scaleGroup_.installEventTranslator(component);
    }

    private void addScaleReplacementKeys(final InputMap inputMap) {
        // Without a scalable view the scale actions are not in actions_, so no replacement keys
        // are bound either.
        if (scalableView_ == null) {
            return;
        }   
        for (int i = 0; i < scaleGroup_.getActionCount(); i++) {
        	IAction scalingAction = scaleGroup_.getActionAt(i);
            if (scalingAction != null) {
				// Each replacement keystroke is bound to the scaling action's name, the same key
				// getActionMap uses.
				Collection<KeyStroke> replacementForScalingAction = scaleGroup_.getReplacements(scalingAction);
				for (KeyStroke keystroke : replacementForScalingAction) {
					inputMap.put(keystroke, scalingAction.getValue("Name"));
				}
            }
		}
    }        
        
}
