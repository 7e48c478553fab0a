/*
 * Builds context menus from entries registered per context state. getMenu turns the action context
 * into a state with toString and looks up entries by exact key, or else by the first key that
 * matches the state as a pattern. It keeps the entries whose isMenuSatisfiedToContext accepts the
 * context and appends each one's root menu to a new menu. A ContextInstaller on that menu hands
 * the context to context-aware actions while the menu is open and clears it afterwards. A separate
 * set of states marks contexts that may not use the default menu.
 */
package com.zalrizo.view.menu;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IContextAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Provides menus for many contexts.
 */
public class ConfigurableMenuProvider implements IMenuProvider {
    private Class contextClass;
    /**
     * A state with one entry maps to the entry itself, and adding a second distinct entry replaces
     * it with an ArrayList, so readers must handle both forms.
     */
    private OrderedMap entries /* context state -> IMenuProviderEntry or ArrayList of them */ = new OrderedMap(3);

    /** @param contextClass must not be null */
    public ConfigurableMenuProvider(Class contextClass) {
        if (contextClass == null) {
            throw new IllegalArgumentException("Action context class cannot be null");
        }

        this.contextClass = contextClass;
    }

    /**
     * e.g. adding A then B for state "edit" stores A, then the list [A, B]. Adding A again changes
     * nothing: the same reference is skipped, and so is an entry the list already contains by
     * equals.
     */
    public void addEntry(IMenuProviderEntry entry) {
        String state = entry.getContextState();

        if(!entries.containsKey(state))
            entries.put(state, entry);
        else {
            Object e = entries.get(state);

            if (e instanceof ArrayList) {
                ArrayList list = (ArrayList)e;
                if (!list.contains(entry))
                    list.add(entry);
            }
            else if(e instanceof IMenuProviderEntry && e != entry) {
                ArrayList list = new ArrayList(3);
                list.add((IMenuProviderEntry)e);
                list.add(entry);
                entries.put(state, list);
            }
        }
    }

    public void removeEntries(String state) {
        entries.remove(state);
    }

    public void removeAllEntries() {
        entries.clear();
    }

    public IMenuProviderEntry[] getAllEntries() {
        ArrayList allEntries = new ArrayList();
        Iterator it = entries.values().iterator();
        Object value;

        while(it.hasNext()) {
            value = it.next();

            if(value instanceof List) {
                allEntries.addAll((List)value);
            }
            else if(value instanceof IMenuProviderEntry) {
                allEntries.add((IMenuProviderEntry)value);
            }
        }

        return (IMenuProviderEntry[])allEntries.toArray(new IMenuProviderEntry[0]);
    }

    protected IMenuProviderEntry[] getContextEntries(String contextState) {
        Object o = entries.get(contextState);

        // With no exact key, keys are tried in the map's order, and the first one isStringLike
        // accepts for this state supplies the entries; a null state skips the scan.
        if(o == null && contextState != null) {
            Object[] keys = entries.keySet().toArray();

            for(int t = 0; t < keys.length; t++) {
                if(UtilityFunctions.isStringLike(contextState, keys[t].toString())) {
                    o = entries.get(keys[t]);
                    break;
                }
            }
        }

        if(o instanceof IMenuProviderEntry) {
            return new IMenuProviderEntry[] {(IMenuProviderEntry)o};
        }

        if(o instanceof ArrayList) {
            ArrayList list = (ArrayList)o;
            IMenuProviderEntry[] arr = new IMenuProviderEntry[list.size()];
            list.toArray(arr);
            return arr;
        }

        // Returns an empty array, never null, when no key matches.
        return new IMenuProviderEntry[0];
    }

    protected IMenuProviderEntry[] getSatisfiedEntries(IActionContext context) {
        // The context's toString value is the state used as the lookup key.
        IMenuProviderEntry[] allEntries = getContextEntries(context.toString());
        ArrayList satisfiedEntries = new ArrayList(3);
        for(int i = 0; i < allEntries.length; i++) {
            if(allEntries[i].isMenuSatisfiedToContext(context)) {
                satisfiedEntries.add(allEntries[i]);
            }
        }

        IMenuProviderEntry[] solution = new IMenuProviderEntry[satisfiedEntries.size()];
        satisfiedEntries.toArray(solution);
        return solution;
    }

    private void appendRootMenu(IActionContext context, JMenu menu, IMenuSpec menuSpec, IActionRegistry actionRegistry) {
        // Only the first root action identifier is used, and a spec without any adds nothing.
        if(menuSpec.getRootActionIdentifiers().length > 0) {
            Object actionId = menuSpec.getRootActionIdentifiers()[0];
            try {
                MenuUtilities.appendMenu(context, menu, menuSpec, actionId, actionRegistry, ViewSystem.getActionRegistry(), true);
            } catch (MenuCreatorException e) {
                // The failure is printed and dropped, so the remaining entries are still appended.
                e.printStackTrace();
            }
        }
    }

    private HashSet forbiddenStates;
    /**
     * Replaces any previously set states; the array must not be null.
     */
    public void setStatesToForbidDefaultMenuFor(String[] states) {
        if(forbiddenStates == null) {
            forbiddenStates = new HashSet();
        }
        else {
            forbiddenStates.clear();
        }

        for(int i = 0; i < states.length; i++) {
            forbiddenStates.add(states[i]);
        }
    }

    public boolean canUseDefaultMenuForContext(IActionContext context) {
        // Until setStatesToForbidDefaultMenuFor is called, every context may use the default menu.
        return forbiddenStates != null ? !forbiddenStates.contains(context.toString()) : true;
    }

    // ***************************************************************************
    // Implementation of context menu provider

    public Class getContextClass() {
        return contextClass;
    }

    public JMenu getMenu(IActionContext context) {
        // Returns null when no entry is satisfied. Otherwise each entry uses its own action
        // registry, or the context's registry when the entry has none.
        IMenuProviderEntry[] satisfiedEntries = getSatisfiedEntries(context);
        JMenu menu = null;

        if(satisfiedEntries.length > 0) {
            menu = createMenu(context);
            IActionRegistry contextActionRegistry = context.getActionRegistry();

            for(int i = 0; i < satisfiedEntries.length; i++) {
                IActionRegistry satisfiedEntryActionRegistry = satisfiedEntries[i].getActionRegistry();
                appendRootMenu(context, menu, satisfiedEntries[i].getMenuSpec(), (satisfiedEntryActionRegistry != null) ? satisfiedEntryActionRegistry : contextActionRegistry);
            }
        }

        if(menu != null) {
            new ContextInstaller(menu, context);
        }

        MenuUtilities.applyMenuAlias(menu, "ContextMenuAlias");

        return menu;
    }

    protected JMenu createMenu(IActionContext context) {
        return new VMenu();
    }

    /**
     * Listens to both the menu and its popup, so either way of showing it binds the context.
     */
    protected static class ContextInstaller implements MenuListener, PopupMenuListener {

        JMenu menu_;
        IActionContext context_;
        /**
         * Filled on the first showing by a recursive walk of the menu. Later showings reuse this
         * list without walking again, so items added after the first showing are not picked up.
         */
        ArrayList contextActions_ = new ArrayList(); // list of IContextAction

        public ContextInstaller(JMenu menu, IActionContext context) {
            menu_ = menu;
            context_ = context;
            menu_.addMenuListener(this);
            menu_.getPopupMenu().addPopupMenuListener(this);
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            updateContextActions();
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            clearContextActions();
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
            clearContextActions();
        }

        public void menuSelected(MenuEvent e) {
            updateContextActions();
        }

        public void menuDeselected(MenuEvent e) {
            clearContextActions();
        }

        public void menuCanceled(MenuEvent e) {
            clearContextActions();
        }

        private void updateContextActions() {
            if (contextActions_.isEmpty()) {
                collectContextActions(menu_);
            } else {
                for (int i=0; i<contextActions_.size(); i++) {
                    ((IContextAction)contextActions_.get(i)).setContext(context_);
                }
            }
        }

        private void collectContextActions(JMenuItem item) {
            if (item != null) {
                if (item.getAction() instanceof IContextAction) {
                    IContextAction action = (IContextAction)item.getAction();
                    action.setContext(context_);
                    contextActions_.add(action);
                }
                if (item instanceof JMenu) {
                    for (int i=0; i<((JMenu)item).getItemCount(); i++) {
                        collectContextActions(((JMenu)item).getItem(i));
                    }
                }
            }
        }

        private void clearContextActions() {
            // Deferred to a later event so that an action fired by clicking an item, which in
            // Swing can run after the popup has started closing, still sees its context; each
            // action's context is then set to null.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    for (int i=0; i<contextActions_.size(); i++) {
                        ((IContextAction)contextActions_.get(i)).setContext(null);
                    }
                }
            });
        }

    }
}
