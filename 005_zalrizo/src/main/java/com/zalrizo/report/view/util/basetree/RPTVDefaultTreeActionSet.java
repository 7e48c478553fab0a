/*
 * Builds and owns the Swing actions for a report tree view: sorting a level, recursive expand and
 * collapse, selecting on a level, inverting the selection, moving between levels, selection
 * templates, hiding and showing value-set groups, and scaling. The constructor stores the view,
 * tree, scalable view and level-selection support, then calls prepare. prepare creates each listed
 * action once through the lazy getters and collects them in actions_, adding the template-selector
 * actions and the non-null scale actions after them. getInputMap and getActionMap turn that list
 * into key bindings that are matched by each action's NAME value. fillMenuWithAvailableActions and
 * fillContextMenu build menus from the same cached actions and set each item's enabled state from
 * the tree's selection, its selected level and the group filters in the view spec.
 */
package com.zalrizo.report.view.util.basetree;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.tree.IRPTGroupFilter;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTValueSetGroupFilter;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTScalableView;
import com.zalrizo.report.view.util.RPTEditParametersAction;
import com.zalrizo.report.view.util.RPTScaleActionGroup;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTViewPropertiesAction;
import com.zalrizo.util.TreeNode;
import com.zalrizo.view.ISortedTreeModel;
import com.zalrizo.view.IStatusSettingProvider;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionGroup;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;
import javax.swing.JOptionPane;

/**
 * Implements the default context-menu filler contract through fillContextMenu.
 * fillMenuWithAvailableActions is the public entry point for a full tools menu.
 */
public class RPTVDefaultTreeActionSet implements RPTVUtilityFunctions.IDefaultContextMenuFiller {
    /**
     * All four references must be set before prepare runs, because prepare reads tree_,
     * scalableView and levelSelectionSupport at once. Field initializers such as actions_ have
     * already run by the time the constructor body starts.
     */
    public RPTVDefaultTreeActionSet(IRPTView view, RPTVTree tree,
                                    IRPTScalableView scalableView, IRPTTreeLevelSelectionSupport levelSelectionSupport) {
        this.view = view;
        this.tree_ = tree;
        this.scalableView = scalableView;
        this.levelSelectionSupport = levelSelectionSupport;

        // prepare is overridable and runs inside the constructor, so an override must not rely on
        // fields a subclass initializes in its own constructor.
        prepare();
    }

    /**
     * The order of the actions added here is the order of actions_, and that list is what
     * getAllActions, createInputMap and getActionMap iterate. Show and hide group actions are not
     * added, so they get no key bindings and appear only in the context menu.
     */
    protected void prepare() {
        // Must run before the three template getters below, because those getters read
        // templateSelector_ and would fail while it is still null.
        prepareTemplateSelector();
        addAction(getNoneTreeSortAction());
        addAction(getAscendingTreeSortAction());
        addAction(getDescendingTreeSortAction());
        addAction(getExpandRecursivelyAction());
        addAction(getCollapseRecursivelyAction());
        addAction(getSelectOnLevelAction());
        addAction(getInvertSelectionAction());
        addAction(getLevelUpAction());
        addAction(getLevelDownAction());
        addAction(getLoadSelectionTemplateAction());
        addAction(getSaveSelectionTemplateAction());
        addAction(getManageSelectionTemplatesAction());

        // The scale group is built even when scalableView is null. fillScalingMenu and
        // addScalingKeyBindings skip it in that case, but it is still installed on the tree and
        // its actions are still added here.
        scaleActionGroup = new RPTScaleActionGroup(scalableView);
        scaleActionGroup.installEventTranslator(tree_);
        addActions(scaleActionGroup);
    }

    protected void prepareTemplateSelector() {
        // Anonymous subclass that parents the selector's dialogs on the frame holding the view
        // component. The frame is looked up on each call, so it follows the view if it is
        // re-parented.
        templateSelector_ = new DefaultTemplateSelector(
                TREE_SELECTION_TEMPLATE_SELECTOR_ID) {

            private static final long serialVersionUID = 1L;

            @Override
            protected Frame getParentFrame() {
                return getFrame();
            }

        };
        // Called for its effect of linking the selector to the level-selection support's template
        // consumer. The returned component is discarded.
        templateSelector_.getSelectorComponent(levelSelectionSupport.getTemplateConsumer());
    }

    protected void addAction(Action action) {
        actions_.add(action);
    }

    /**
     * Copies the group's actions by index and skips null slots, so actions_ holds only non-null
     * entries from groups. Callers can therefore dereference every element.
     */
    protected void addActions(IActionGroup actionGroup) {
        for (int i = 0; i < actionGroup.getActionCount(); ++i) {
            IAction action = actionGroup.getActionAt(i);
            if (action != null) {
                actions_.add(action);
            }
        }
    }

    /**
     * The cast assumes the view component sits inside a VFrame. The expand, collapse, invert and
     * select actions all call setCursor or status methods on the result.
     */
    protected VFrame getFrame() {
        return (VFrame) VUtilityFunctions.getParentFrame(view.getViewComponent());
    }

    /**
     * Returns a new array on each call, so callers can modify it without touching actions_.
     */
    public Action[] getAllActions() {
        return actions_.toArray(new Action[actions_.size()]);
    }

    /**
     * Each lazy getter creates its action on first use and returns the same instance afterwards.
     * Menus built later therefore share one Action object, including its enabled state and
     * properties.
     */
    public Action getNoneTreeSortAction() {
        if (noneTreeSortAction == null) {
            noneTreeSortAction = createNoneTreeSortAction();
        }
        return noneTreeSortAction;
    }

    public Action getAscendingTreeSortAction() {
        if (ascendingTreeSortAction == null) {
            ascendingTreeSortAction = createAscendingTreeSortAction();
        }
        return ascendingTreeSortAction;
    }

    public Action getDescendingTreeSortAction() {
        if (descendingTreeSortAction == null) {
            descendingTreeSortAction = createDescendingTreeSortAction();
        }
        return descendingTreeSortAction;
    }

    public Action getExpandRecursivelyAction() {
        if (expandRecursivelyAction == null) {
            expandRecursivelyAction = createExpandRecursivelyAction();
        }
        return expandRecursivelyAction;
    }

    public Action getCollapseRecursivelyAction() {
        if (collapseRecursivelyAction == null) {
            collapseRecursivelyAction = createCollapseRecursivelyAction();
        }
        return collapseRecursivelyAction;
    }

    public Action getShowGroupAction() {
        if (showGroupAction == null) {
            showGroupAction = createShowGroupAction();
        }
        return showGroupAction;
    }

    public Action getHideGroupAction() {
        if (hideGroupAction == null) {
            hideGroupAction = createHideGroupAction();
        }
        return hideGroupAction;
    }

    public Action getSelectOnLevelAction() {
        if (selectOnLevelAction == null) {
            selectOnLevelAction = createSelectOnLevelAction();
        }
        return selectOnLevelAction;
    }

    public Action getInvertSelectionAction() {
        if (invertSelectionAction == null) {
            invertSelectionAction = createInvertSelectionAction();
        }
        return invertSelectionAction;
    }

    public Action getLevelUpAction() {
        if (levelUpAction == null) {
            levelUpAction = createLevelUpAction();
        }
        return levelUpAction;
    }

    public Action getLevelDownAction() {
        if (levelDownAction == null) {
            levelDownAction = createLevelDownAction();
        }
        return levelDownAction;
    }

    /**
     * The three template actions are owned by templateSelector_ and are not cached here. They are
     * only as stable as the selector's own getters.
     */
    public Action getLoadSelectionTemplateAction() {
        return templateSelector_.getLoadAction();
    }

    public Action getSaveSelectionTemplateAction() {
        return templateSelector_.getSaveAction();
    }

    public Action getManageSelectionTemplatesAction() {
        return templateSelector_.getManageAction();
    }

    /**
     * Built once and cached. Actions added to actions_ after the first call are missing from the
     * returned map, while getActionMap rebuilds its map on every call.
     */
    public InputMap getInputMap() {
        if (inputMap_ == null) {
            inputMap_ = createInputMap();
        }
        return inputMap_;
    }

    /**
     * Binds each action's accelerator keystroke to the action's NAME value, which getActionMap
     * uses as the key. Among the actions created in this class, only select on level (control L),
     * level up (alt LEFT) and level down (alt RIGHT) set an accelerator. Actions without one are
     * skipped.
     */
    protected InputMap createInputMap() {
        InputMap inputMap = new InputMap();
        Action[] actions = getAllActions();
        for (int i = 0; i < actions.length; i++) {
            KeyStroke key = (KeyStroke) actions[i].getValue(Action.ACCELERATOR_KEY);
            if (key == null) {
                continue;
            }
            inputMap.put(key, actions[i].getValue(Action.NAME));
        }
        // Added after the accelerators, so a scaling replacement keystroke that equals an
        // accelerator overwrites that binding.
        addScalingKeyBindings(inputMap);
        return inputMap;
    }

    /**
     * Keyed by NAME.toString(), so every action in actions_ must carry a non-null NAME. Two
     * actions with the same name leave only the later one in the map.
     */
    public ActionMap getActionMap() {
        ActionMap actionMap = new ActionMap();
        for (int i = 0; i < actions_.size(); i++) {
            Action action = actions_.get(i);
            actionMap.put(action.getValue(Action.NAME).toString(), action);
        }
        return actionMap;
    }

    /**
     * The three sort actions apply an order only to the level the tree reports as selected at the
     * moment the action fires, not when the menu was built.
     */
    protected Action createNoneTreeSortAction() {
        return new AbstractAction(noneSortLabel) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // fillMenuWithAvailableActions reads the same codes back.
                tree_.setSortingOrder(tree_.getSelectedLevelNumber(), ISortedTreeModel.SORTING_ORDER_NO_SORTING);
            }
        };
    }

    protected Action createAscendingTreeSortAction() {
        return new AbstractAction(ascendingSortLabel) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                tree_.setSortingOrder(tree_.getSelectedLevelNumber(), ISortedTreeModel.SORTING_ORDER_ASCENDING);
            }
        };
    }

    protected Action createDescendingTreeSortAction() {
        return new AbstractAction(descendingSortLabel) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                tree_.setSortingOrder(tree_.getSelectedLevelNumber(), ISortedTreeModel.SORTING_ORDER_DESCENDING);
            }
        };
    }

    /**
     * Shows the wait cursor while each selected path is expanded in turn. No selection (null
     * paths) is a no-op apart from the cursor change.
     */
    protected Action createExpandRecursivelyAction() {
        return new AbstractAction(expandRecursivelyLabel) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                Frame frame = getFrame();
                frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                TreePath[] paths = tree_.getSelectionPaths();
                if (paths != null) {
                    for (int i = 0; i < paths.length; i++) {
                        tree_.collapseOrExpandRecursively(paths[i], false/* expand */);
                    }
                }
                // Resetting to the default cursor happens only after the loop finishes normally.
                frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }

        };
    }

    /**
     * Same flow as the expand action, with the flag set to true to collapse each selected subtree.
     */
    protected Action createCollapseRecursivelyAction() {
        return new AbstractAction(collapseRecursivelyLabel) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                Frame frame = getFrame();
                frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                TreePath[] paths = tree_.getSelectionPaths();
                if (paths != null) {
                    for (int i = 0; i < paths.length; i++) {
                        tree_.collapseOrExpandRecursively(paths[i], true/* collapse */);
                    }
                }

                frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }

        };
    }

    /**
     * The status bar is used only if the frame implements IStatusSettingProvider; otherwise the
     * dialog opens without any status change.
     */
    protected Action createSelectOnLevelAction() {
        AbstractAction action = new AbstractAction(selectOnLevelLabel) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                VFrame frame = getFrame();
                IStatusSettingProvider ssp = (frame instanceof IStatusSettingProvider) ? (IStatusSettingProvider) frame
                        : null;

                if (ssp != null) {
                    ssp.setWaitStatus("", true);
                }

                // The dialog lists the tree's level identifiers and is pre-filled with the current
                // selection settings, so cancelling leaves those settings as they were.
                RPTVSelectOnLevelDialog diag = new RPTVSelectOnLevelDialog(
                        tree_.getLevelIdentifiers(), frame, "Select Level", true);
                diag.setTreeSelectionSettings(levelSelectionSupport.getTreeSelectionSettings());
                // Settings are applied only when the dialog returns OK. The dialog is disposed
                // either way.
                if (diag.showModal() == JOptionPane.OK_OPTION) {
                    levelSelectionSupport.setTreeSelectionSettings(diag.getTreeSelectionSettings());
                }
                diag.dispose();

                if (ssp != null) {
                    ssp.setReadyStatus();
                }
            }
        };
        // Alt-S mnemonic and control-L accelerator. The accelerator is what createInputMap binds.
        action.putValue(Action.MNEMONIC_KEY, new Integer(selectOnLevelMnemonic));
        action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control L"));
        return action;
    }

    /**
     * Opens the view's properties editor with an extra APGroupFiltering parameter that names the
     * level one above the selected level number. The index is clamped, so for example selected
     * level 3 passes the identifier at index 2, while level 0 gives -1 and is raised to 0. This
     * differs from getCurrentLevelIdentifier, which passes the level number without subtracting
     * one.
     */
    protected Action createShowGroupAction() {
        com.zalrizo.view.action.AbstractAction action = new RPTViewPropertiesAction(view) {
            protected IRPTEditorActivationParameters getActivationParameters(ActionEvent event) {
                RPTEditorActivationParameters params = new RPTEditorActivationParameters(
                        super.getActivationParameters(event));
                int index = tree_.getSelectedLevelNumber() - 1;
                if (index < 0) {
                    index = 0;
                }
                params.addParameterValue("APGroupFiltering", tree_.getLevelIdentifier(index));
                return params;
            }

        };
        // Gives the custom action a fresh property set before NAME is stored, so the menu shows
        // showGroupLabel.
        action.setProperties(new ActionProperties());
        action.putValue(Action.NAME, showGroupLabel);
        return action;
    }

    /**
     * Removes the selected nodes' values from the selected level's value-set filter. For example,
     * filter values {A, B, C} with B selected leave a map {A, C}. Its size 2 differs from 3, so a
     * new filter with A and C is stored and the view spec is reapplied.
     */
    protected Action createHideGroupAction() {
        return new AbstractAction(hideGroupLabel) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // Passing false re-checks that the level index is at least 0 and that its filter
                // is a value-set filter. This repeats the enablement check because the action can
                // still fire after the spec has changed.
                if (isGroupActionAvailable(false)) {
                    int levelIndex = tree_.getSelectedLevelNumber() - 1;
                    IRPTViewSpec viewSpec = view.getViewSpec();
                    if (viewSpec instanceof RPTTreeViewSpec) {
                        RPTLevelSpec level = ((RPTTreeViewSpec) viewSpec)
                                .getClientTreeInfo().getTreeSpec().getLevelSpecAt(levelIndex);
                        IRPTGroupFilter filter = level.getGroupFilter();
                        if (filter instanceof RPTValueSetGroupFilter) {
                            Object[] values = ((RPTValueSetGroupFilter) filter).getValues();
                            if (values != null) {
                                // Keyed by toString so tree nodes can be matched against filter
                                // values by text. Null values are dropped, and values with equal
                                // text collapse into one entry.
                                Map<String, Object> valuesMap = new HashMap<String, Object>();
                                for (int i = 0; i < values.length; i++) {
                                    if (values[i] != null) {
                                        valuesMap.put(values[i].toString(), values[i]);
                                    }
                                }

                                TreePath[] paths = tree_.getSelectionPaths();
                                for (int i = 0; i < paths.length; i++) {
                                    Object selectedValue = paths[i].getLastPathComponent();
                                    if (selectedValue != null) {
                                        valuesMap.remove(selectedValue.toString());
                                    }
                                }

                                // The spec is rewritten only when the count changed. A change can
                                // also come from dropped nulls or collapsed duplicates even if no
                                // selected node matched. The new value order follows HashMap
                                // iteration, not the original order.
                                if (valuesMap.size() != values.length) {
                                    values = valuesMap.values().toArray();
                                    level.setGroupFilter(new RPTValueSetGroupFilter(values));
                                    // Setting the same spec object back on the view is what makes
                                    // the changed filter take effect.
                                    view.setViewSpec(viewSpec);
                                }
                            }
                        }
                    }
                }
            }

        };
    }

    /**
     * Wraps the tree's own inversion in a wait cursor. Enablement is decided by
     * fillMenuWithAvailableActions, which disables the item when nothing is selected.
     */
    protected Action createInvertSelectionAction() {
        AbstractAction action = new AbstractAction(invertSelectionLabel) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                Frame frame = getFrame();
                frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                tree_.invertSelection();
                frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }

        };
        action.putValue(Action.MNEMONIC_KEY, new Integer(invertSelectionMnemonic));
        return action;
    }

    /**
     * actionPerformed checks isEnabled itself, so a direct call while the action is disabled does
     * nothing. Moving up is delegated entirely to levelSelectionSupport.
     */
    protected Action createLevelUpAction() {
        AbstractAction action = new AbstractAction(levelUpLabel) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                if (isEnabled()) {
                    levelSelectionSupport.levelUp();
                }
            }

        };
        // The accelerator is bound through createInputMap. The icon is loaded relative to
        // VUtilityFunctions, and the label doubles as the tooltip.
        action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("alt LEFT"));
        action
                .putValue(Action.SMALL_ICON, VUtilityFunctions.loadSmallIcon(VUtilityFunctions.class,
                        backIconPath));
        action.putValue(Action.MNEMONIC_KEY, new Integer(levelUpMnemonic));
        action.putValue(Action.SHORT_DESCRIPTION, levelUpLabel);
        return action;
    }

    /**
     * Mirror of the level-up action, using alt RIGHT, the forward icon and levelDown on the
     * support object.
     */
    protected Action createLevelDownAction() {
        AbstractAction action = new AbstractAction(levelDownLabel) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                if (isEnabled()) {
                    levelSelectionSupport.levelDown();
                }
            }

        };
        action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("alt RIGHT"));
        action
                .putValue(Action.SMALL_ICON, VUtilityFunctions.loadSmallIcon(VUtilityFunctions.class,
                        forwardIconPath));
        action.putValue(Action.MNEMONIC_KEY, new Integer(levelDownMnemonic));
        action.putValue(Action.SHORT_DESCRIPTION, levelDownLabel);
        return action;
    }

    /**
     * After the scale group is added, the last item of toolsMenu is expected to be its submenu.
     * Item i of the group is the item at itemCount - count + i in that submenu. For example, a
     * submenu of 5 items with a group of 3 maps actions 0, 1 and 2 to items 2, 3 and 4, and each
     * gets enabled from canActionBePerformed(i).
     */
    protected void fillScalingMenu(JMenu toolsMenu) {
        if (scalableView != null) {
            toolsMenu.addSeparator();
            MenuUtilities.addActionGroup(toolsMenu, scaleActionGroup);
            JMenuItem scaleMenu = toolsMenu.getItem(toolsMenu.getItemCount() - 1);
            if (scaleMenu instanceof JMenu) {
                int count = scaleActionGroup.getActionCount();
                for (int i = count - 1; i >= 0; --i) {
                    JMenuItem actionItem = ((JMenu) scaleMenu).getItem(((JMenu) scaleMenu)
                            .getItemCount()
                            - count + i);
                    // getItem returns null for separators and non-menu-item components, so those
                    // slots are skipped.
                    if (actionItem != null) {
                        actionItem.setEnabled(scaleActionGroup.canActionBePerformed(i));
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the menu contents from the current tree state on each call. Enabled states are set
     * on the new menu items, not on the shared actions, except where an action is added directly.
     */
    public void fillMenuWithAvailableActions(JMenu menu) {
        boolean noCurrentSelection = tree_.getSelectionCount() <= 0;

        // The submenu title includes the presentation of the current level identifier, or nothing
        // when there is none.
        JMenu treeSortMenu = new VMenu("Sort "
                + ((getCurrentLevelIdentifier() != null) ? PresentationUtil
                        .getPresentation(getCurrentLevelIdentifier()) : ""));
        JMenu selectionTemplatesMenu = new VMenu("Selection Templates");

        // create menu items
        if (getCurrentLevelIdentifier() != null && !noCurrentSelection && tree_.isShowing()) {
            // Reached only when a level identifier exists, at least one node is selected and the
            // tree is showing. Otherwise the whole sort submenu is disabled.
            JCheckBoxMenuItem noneTreeSortMenuItem = MenuUtilities
                    .createCheckBoxMenuItem(getNoneTreeSortAction());
            JCheckBoxMenuItem ascendingTreeSortMenuItem = MenuUtilities
                    .createCheckBoxMenuItem(getAscendingTreeSortAction());
            JCheckBoxMenuItem descendingTreeSortMenuItem = MenuUtilities
                    .createCheckBoxMenuItem(getDescendingTreeSortAction());
            treeSortMenu.add(noneTreeSortMenuItem);
            treeSortMenu.add(ascendingTreeSortMenuItem);
            treeSortMenu.add(descendingTreeSortMenuItem);

            // The button group makes the three check-box items exclusive, so exactly one shows as
            // selected after the switch below.
            ButtonGroup sortButtonGroup = new ButtonGroup();
            sortButtonGroup.add(noneTreeSortMenuItem);
            sortButtonGroup.add(ascendingTreeSortMenuItem);
            sortButtonGroup.add(descendingTreeSortMenuItem);

            // The radio group shows the level's current order. Any code other than ascending or
            // descending selects None.
            switch (tree_.getSortingOrder(tree_.getSelectedLevelNumber())) {
            case ISortedTreeModel.SORTING_ORDER_ASCENDING:
                ascendingTreeSortMenuItem.setSelected(true);
                break;
            case ISortedTreeModel.SORTING_ORDER_DESCENDING:
                descendingTreeSortMenuItem.setSelected(true);
                break;
            default:
                noneTreeSortMenuItem.setSelected(true);
            }
        }
        else {
            treeSortMenu.setEnabled(false);
        }

        JMenuItem expandRecursivelyMenuItem = MenuUtilities
                .createMenuItem(getExpandRecursivelyAction());
        JMenuItem collapseRecursivelyMenuItem = MenuUtilities
                .createMenuItem(getCollapseRecursivelyAction());

        // Short-circuit evaluation guards the index: getSelectedNodes()[0] is read only when the
        // selection count is above zero. Only the first selected node's leaf status decides
        // enablement, even when several nodes are selected.
        boolean enableCollapseAndExpandAll = (!noCurrentSelection)
                && (!tree_.getModel().isLeaf(tree_.getSelectedNodes()[0]));
        expandRecursivelyMenuItem.setEnabled(enableCollapseAndExpandAll && tree_.isShowing());
        collapseRecursivelyMenuItem.setEnabled(enableCollapseAndExpandAll && tree_.isShowing());

        JMenuItem selectOnLevelMenuItem = MenuUtilities.createMenuItem(getSelectOnLevelAction());
        JMenuItem invertSelectionMenuItem = MenuUtilities.createMenuItem(getInvertSelectionAction());
        JMenuItem levelUpMenuItem = MenuUtilities.createMenuItem(getLevelUpAction());
        JMenuItem levelDownMenuItem = MenuUtilities.createMenuItem(getLevelDownAction());

        // Select-on-level, level up and level down keep whatever enabled state their shared action
        // has. Only invert and save are disabled here when nothing is selected.
        invertSelectionMenuItem.setEnabled(!noCurrentSelection);

        JMenuItem saveSelectionTemplateMenuItem = MenuUtilities
                .createMenuItem(getSaveSelectionTemplateAction());
        saveSelectionTemplateMenuItem.setEnabled(!noCurrentSelection);

        // Load and manage are added as actions, not pre-built items, so their enabled state
        // follows the template selector and is not affected by the selection.
        selectionTemplatesMenu.add(getLoadSelectionTemplateAction());
        selectionTemplatesMenu.add(saveSelectionTemplateMenuItem);
        selectionTemplatesMenu.addSeparator();
        selectionTemplatesMenu.add(getManageSelectionTemplatesAction());

        // fill menu
        menu.setMnemonic('T');

        // Layout: sort, expand and collapse first; then selection tools and templates; then level
        // navigation; then scaling, which fillScalingMenu adds only when a scalable view exists.
        menu.add(treeSortMenu);
        menu.add(expandRecursivelyMenuItem);
        menu.add(collapseRecursivelyMenuItem);

        menu.addSeparator();
        menu.add(selectOnLevelMenuItem);
        menu.add(invertSelectionMenuItem);
        menu.add(selectionTemplatesMenu);

        menu.addSeparator();
        menu.add(levelUpMenuItem);
        menu.add(levelDownMenuItem);
        fillScalingMenu(menu);
    }

    /**
     * Appends to an existing menu and returns it. A leading separator is added only when the menu
     * already has items and does not already end with one, so no doubled or leading separator
     * appears.
     */
    public JMenu fillContextMenu(JMenu menu) {
        if (menu.getItemCount() > 0 && !MenuUtilities.menuEndsWithSeparator(menu)) {
            menu.addSeparator();
        }

        menu.add(getSelectOnLevelAction());

        menu.addSeparator();
        // menu.add returns the created item, so enablement is set per item while the cached
        // actions stay untouched.
        menu.add(getHideGroupAction()).setEnabled(isGroupActionAvailable(false));
        menu.add(getShowGroupAction()).setEnabled(isGroupActionAvailable(true));
        
        // The edit-parameters and view-properties entries are added by those classes' static
        // helpers for this view.
        RPTEditParametersAction.addActionToMenu(menu, view);
        RPTViewPropertiesAction.addActionToMenu(menu, view);
        return menu;
    }

    /**
     * Looks up the identifier by the selected level number directly. Callers treat a null result
     * as no current level.
     */
    public Object getCurrentLevelIdentifier() {
        return tree_.getLevelIdentifier(tree_.getSelectedLevelNumber());
    }

    /**
     * Level index is the selected level number minus one. Below 0, hide is never available, and
     * show is available only when exactly one node is selected. Otherwise both need the view spec
     * to be a tree view spec whose level at that index has a value-set filter, so show and hide
     * are then enabled together.
     */
    private boolean isGroupActionAvailable(boolean show) {
        int levelIndex = tree_.getSelectedLevelNumber() - 1;
        if (levelIndex < 0) {
            if (!show) {
                return false;
            }
            TreeNode[] treeNodes = tree_.getSelectedNodes();
            return (treeNodes != null) && (treeNodes.length == 1);
        }
        IRPTViewSpec viewSpec = view.getViewSpec();
        if (viewSpec instanceof RPTTreeViewSpec) {
            RPTLevelSpec level = ((RPTTreeViewSpec) viewSpec).getClientTreeInfo().getTreeSpec()
                    .getLevelSpecAt(levelIndex);
            IRPTGroupFilter filter = level.getGroupFilter();
            return filter instanceof RPTValueSetGroupFilter;
        }
        return false;
    }

    /**
     * Each scale action may carry several replacement keystrokes. All of them are bound to that
     * action's NAME, the same key getActionMap uses. Null actions are skipped, matching
     * addActions.
     */
    private void addScalingKeyBindings(InputMap inputMap) {
        if (scalableView != null) {
            for (int i = 0; i < scaleActionGroup.getActionCount(); ++i) {
                IAction action = scaleActionGroup.getActionAt(i);
                if (action == null)
                    continue;

                for (KeyStroke keyStroke : scaleActionGroup.getReplacements(action)) {
                    inputMap.put(keyStroke, action.getValue(Action.NAME));
                }
            }
        }
    }

    private static final String noneSortLabel = "None";
    private static final String ascendingSortLabel = "Ascending";
    private static final String descendingSortLabel = "Descending";
    private static final String expandRecursivelyLabel = "Expand Recursively";
    private static final String collapseRecursivelyLabel = "Collapse Recursively";

    private static final String selectOnLevelLabel = "Select...";
    private static final String invertSelectionLabel = "Invert Selection";
    private static final String levelUpLabel = "Level Up";
    private static final String levelDownLabel = "Level Down";
    private static final String showGroupLabel = "Show...";
    private static final String hideGroupLabel = "Hide";

    private static final int selectOnLevelMnemonic = KeyEvent.VK_S;
    private static final int invertSelectionMnemonic = KeyEvent.VK_I;
    private static final int levelUpMnemonic = KeyEvent.VK_L;
    private static final int levelDownMnemonic = KeyEvent.VK_D;

    private static final String backIconPath = "images/Back.gif";
    private static final String forwardIconPath = "images/Forward.gif";

    /**
     * Identifies the template selector passed to DefaultTemplateSelector when it is created in
     * prepareTemplateSelector.
     */
    protected static final String TREE_SELECTION_TEMPLATE_SELECTOR_ID = "TreeSelectionTemplateSelector";

    protected DefaultTemplateSelector templateSelector_;

    /**
     * Holds the actions in the order prepare adds them. Both key maps are built from this list, so
     * subclasses that call addAction change the bindings too.
     */
    protected ArrayList<Action> actions_ = new ArrayList<Action>(11);
    protected InputMap inputMap_;
    /**
     * Protected so subclasses can reach the tree. Every action reads the selection and the
     * selected level from it at the moment it fires.
     */
    protected RPTVTree tree_;
    private IRPTView view;
    private IRPTScalableView scalableView;
    private IRPTTreeLevelSelectionSupport levelSelectionSupport;

    /**
     * Lazily created caches backing the getters. Each stays null until its getter is first called.
     */
    private Action noneTreeSortAction;
    private Action ascendingTreeSortAction;
    private Action descendingTreeSortAction;
    private Action expandRecursivelyAction;
    private Action collapseRecursivelyAction;
    private Action selectOnLevelAction;
    private Action invertSelectionAction;
    private Action levelUpAction;
    private Action levelDownAction;
    private Action showGroupAction;
    private Action hideGroupAction;

    /**
     * Created in prepare and shared by the scaling menu and the scaling key bindings, whose
     * index-based lookups assume the group's action order does not change.
     */
    private RPTScaleActionGroup scaleActionGroup;
}
