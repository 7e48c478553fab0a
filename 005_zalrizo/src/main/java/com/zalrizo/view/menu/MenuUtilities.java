/*
 * Builds, searches, edits and tears down Swing menus, popup menus and tool panels whose items are
 * keyed by action identifiers. The build path resolves each identifier with
 * ActionUtilities.getActualAction against two registries and walks an IMenuSpec using prefix
 * arrays, which hold the chain of identifiers from a root down to the current node; a null child
 * identifier stands for a separator. Problems found while building go through checkActionOnNull
 * and handleError, which either log them or throw MenuCreatorException, depending on the
 * ignoreExceptions flag passed down every call. The search and removal helpers compare items by an
 * action key (an IAction identifier, else ACTION_COMMAND_KEY). Items are created through private
 * subclasses that install their own action listeners and log events, and uninitializeMenu strips a
 * menu when it is discarded.
 */
package com.zalrizo.view.menu;

import com.zalrizo.security.SecurityService;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.DefaultMenuIconsProvider;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VCompoundPopupButton;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VMenuBarToolPanel;
import com.zalrizo.view.VMultiActionPanel;
import com.zalrizo.view.VRiseCompoundPopupButton;
import com.zalrizo.view.VStyledButton;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VToolPanelContainer;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.CheckableAction;
import com.zalrizo.view.action.ContextSensitiveActionDelegate;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionGroup;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IButtonStateProvider;
import com.zalrizo.view.action.IMultiAction;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuListener;

/**
 * Provides utility functions related with menu manipulations.
 */
public class MenuUtilities {
  /**
   * Shared placeholder invoker that uninitializeMenu gives to a discarded menu's popup in place of
   * the real menu; it is used for nothing else.
   */
  private static final JPanel emptyInvoker = new JPanel();

  /**
   * Prevents instantiation; every member of the class is static.
   */
  private MenuUtilities() {
  }

  /**
   * Searches every top-level menu of the bar without collecting the chain of parent menus.
   */
  public static JMenuItem findMenuItem(JMenuBar menuBar, Object actionKey) {
    return findMenuItem(menuBar, actionKey, null);
  }

  /**
   * Tries the top-level menus from left to right and stops at the first hit, so when two items
   * share a key the one under the leftmost menu wins. A null bar throws IllegalArgumentException
   * rather than returning null. When parents is given, the JMenu overload leaves in it exactly the
   * menus on the path to the match (excluding the match itself), because failed branches pop what
   * they pushed.
   */
  public static JMenuItem findMenuItem(JMenuBar menuBar, Object actionKey,
      List<JMenuItem> parents) {
    JMenuItem menuItem = null;
    if (menuBar != null) {
      for (int i = 0; i < menuBar.getMenuCount(); i++) {
        menuItem = findMenuItem(menuBar.getMenu(i), actionKey, parents);
        if (menuItem != null) {
          break;
        }
      }
    } else {
      throw new IllegalArgumentException("Menubar is null");
    }
    return menuItem;
  }

  /**
   * Visits panels in index order and stops as soon as one returns a button, so the first panel
   * holding the key wins; a null group throws IllegalArgumentException.
   */
  public static AbstractButton findToolbarButton(ToolPanelContainerGroup toolPanelGroup, Object actionKey)  {
    AbstractButton buttonUI = null;
    if(toolPanelGroup != null) {
	    for(int i = 0; i < toolPanelGroup.getToolPanelCount() && buttonUI == null; i++ ) {
	      VToolPanel toolPanel = toolPanelGroup.getToolPanels()[i];
	      buttonUI = findToolbarButton(toolPanel, actionKey);
	    }
    } else {
    	throw new IllegalArgumentException("ToolPanelGroup is null");
    }
    return buttonUI;
  }
  
  /**
   * Compares only ACTION_COMMAND_KEY, not the IAction identifier that the menu searches prefer
   * through getActionKey. Buttons without an action are skipped, and only the panel's direct
   * buttons are examined: items inside a compound popup button are not searched, unlike in
   * removeToolbarButton.
   */
  public static AbstractButton findToolbarButton(VToolPanel toolPanel, Object actionKey)  {
    AbstractButton buttonUI = null;
    if(toolPanel != null) {
	    AbstractButton[] buttons = toolPanel.getButtons();
	   	for(int i = 0 ; i < buttons.length && buttonUI == null; i++) {
	      Action action = buttons[i].getAction();
	      if(action != null && action.getValue(Action.ACTION_COMMAND_KEY) != null
	          && action.getValue(Action.ACTION_COMMAND_KEY).equals(actionKey))
	        buttonUI = buttons[i];   
	    }
    } else {
    	throw new IllegalArgumentException("ToolPanel is null");
    }
   	return buttonUI;
  }

  /**
   * Returns true if the menu's list of menu items starts with a separator. (A null, returned from getItem(int), indicates a separator)
   * 
   * @param menu JMenu
   * @return boolean indicating whether the first item in the list of menu items is a separator
   * @see JMenu#getItem
   */
  public static boolean menuStartsWithSeparator(JMenu menu) {
    // The null check doubles as the initial result, so a null menu yields false without a separate
    // branch; an empty menu also yields false.
    boolean startsWithSeparator = menu != null; 
    if(startsWithSeparator) {
      startsWithSeparator = menu.getItemCount() >= 1 && menu.getItem(0) == null;
    }
    return startsWithSeparator;
  }
  
  /**
   * Returns true if the popup menu's list of components starts with a separator.
   * 
   * @param popupMenu JPopupMenu
   * @return boolean indicating whether the first component of the popup menu is a separator
   */
  public static boolean menuStartsWithSeparator(JPopupMenu popupMenu) {
    // Unlike the JMenu overload, this tests the component type, because a popup menu's component
    // list contains the JSeparator objects themselves rather than null entries.
    boolean startsWithSeparator = (popupMenu != null); 
    if(startsWithSeparator) {
      startsWithSeparator = popupMenu.getComponentCount() >= 1 &&
                            (popupMenu.getComponent(0) instanceof JSeparator);
    }
    return startsWithSeparator;
  }
  

  /**
   * Returns true if the menu's list of menu items ends with a separator. (A null, returned from getItem(int), indicates a separator)
   * 
   * @param menu JMenu
   * @return boolean indicating whether the last item in the list of menu items is a separator
   * @see JMenu#getItem
   */
  public static boolean menuEndsWithSeparator(JMenu menu) {
    boolean endsWithSeparator = false;
    // The count guard avoids asking for index -1 on an empty menu; a null or empty menu yields
    // false.
    if(menu != null && menu.getItemCount() != 0) {
      endsWithSeparator = menu.getItem(menu.getItemCount() - 1) == null;
    }
    return endsWithSeparator;
  }

  /**
   * Returns true if the popup menu's list of components ends with a separator.
   * 
   * @param menu JPopupMenu
   * @return boolean indicating whether the last component of the popup menu is a separator
   */
  public static boolean menuEndsWithSeparator(JPopupMenu menu) {
    boolean endsWithSeparator = false;
    if(menu != null && menu.getComponentCount() != 0) {
      endsWithSeparator = (menu.getComponent(menu.getComponentCount() - 1) instanceof JSeparator);
    }
    return endsWithSeparator;
  }

  /**
   * Locates the menu item part of the menu hierarchy starting with the root 'menu' based on the action command
   * and sets its selected state.
   * 
   * @param menu The root menu for the search.
   * @param actionCommand The search is up for the item with this actionCommand value.
   */
  public static void updateSelectedState(JMenu menu, Object actionCommand,
      boolean selectedState) {
    JMenuItem menuItem;

    // Only the first item found by the depth-first search is changed; when nothing matches, or the
    // menu or command is null, the call does nothing.
    menuItem = findMenuItem(menu, actionCommand);
    if (menuItem != null)
      menuItem.setSelected(selectedState);
  }

  /**
   * Locates the menu item part of the menu hierarchy starting with the root 'menu' based on the action command.
   * 
   * @param menu The root menu for the search.
   * @param actionCommand The search is up for the item with this actionCommand value.
   * @return the menu item or <code>null</code> if the menu item is not under the given menu
   */
  public static JMenuItem findMenuItem(JMenu menu, Object actionCommand) {
    return findMenuItem(menu, actionCommand, null);
  }

  /**
   * Locates the menu item part of the menu hierarchy starting with the root 'menu' based on the action command.
   * 
   * @param menu The root menu for the search.
   * @param actionCommand The search is up for the item with this actionCommand value.
   * @param parents a <code>List</code> into which this method adds the parent menu items for the requested menu item, this parameter can be <code>null</code>.
   * @return the menu item or <code>null</code> if the menu item is not under the given menu
   */
  public static JMenuItem findMenuItem(JMenu menu, Object actionCommand,
      List<JMenuItem> parents) {
    JMenuItem menuItem = null;

    if (menu != null && actionCommand != null) {
      // A menu whose own action key equals the command is returned as the match itself, and its
      // children are not examined.
      if (!actionCommand.equals(getActionKey(menu.getAction()))) {
        // The menu is pushed before its children are searched, so a hit found deeper leaves it in
        // the parent chain.
        if (parents != null)
          parents.add(menu);
        for (int i = 0; i < menu.getItemCount(); i++) {
          JMenuItem item = menu.getItem(i);
          // Submenus are searched depth first before later siblings; for items [A, Sub{B}, B],
          // searching for B returns the B inside Sub, not the later top-level one.
          if (item instanceof JMenu) {
            menuItem = findMenuItem((JMenu) item, actionCommand, parents);
            if (menuItem != null)
              break;
          } else if (item != null && actionCommand.equals(getActionKey(item.getAction()))) {
            menuItem = item;
            break;
          }
        }
      } else
        menuItem = menu;

      // Pops the entry pushed for this menu when nothing was found beneath it; menuItem is null
      // here only when the menu did not match itself, which is exactly when it was pushed.
      if (parents != null && menuItem == null)
        parents.remove(parents.size() - 1); // JMenu(menu)
    }

    return menuItem;
  }

  /**
   * Finds a spec under the specified <code>rootMenu</code> whose action identifier is the same as <code>actionCommand</code>.
   * 
   * @return The spec for the specified action, or <code>null</code> if the spec was not found.
   */
  public static MenuSpec findMenuNode(MenuSpec rootMenu, Object actionCommand) {
    // Depth-first search that returns the root itself when its identifier matches; a null root or
    // null command gives null. The search stops at the first child subtree that holds a match.
    MenuSpec foundMenuNode = null;
    if (rootMenu != null && actionCommand != null) {
      if (!actionCommand.equals(rootMenu.getActionIdentifier())) {
        for (Iterator iter = rootMenu.getChildren(); iter.hasNext();)
          if ((foundMenuNode = findMenuNode((MenuSpec) iter.next(), actionCommand)) != null)
            break;
      } else
        foundMenuNode = rootMenu;
    }
    return foundMenuNode;
  }

  /**
   * Remove the AbstractButton from the menu based on the action command.
   * 
   * @param menu The root menu for the search.
   * @param actionCommand The search is up for the item with this actionCommand value.
   * @return true if a menu item was removed
   */
  public static boolean removeMenuButton(JMenu menu, Object actionCommand) {

    // Removes at most one item: the first match found depth first.
    boolean success = false;
    if (menu != null && actionCommand != null) {
      // The !success condition ends the loop right after a removal, so the index shift caused by
      // menu.remove is never observed.
      for (int i = 0; i < menu.getItemCount() && !success; i++) {
        JMenuItem item = menu.getItem(i);
        // A submenu whose own key matches is removed whole by this branch before its children are
        // looked at.
        if (item != null && actionCommand.equals(getActionKey(item.getAction()))) {
          menu.remove(i);

          success = true;
        } else {
          // The recursive result is assigned to success, so a removal inside a submenu also ends
          // the outer loop.
          if (item instanceof JMenu)
            success = removeMenuButton((JMenu) item, actionCommand);

        }
      }
    }

    return success;
  }

  /**
   * Runs the single-panel removal on each panel of the group; the menu bar panel is skipped unless
   * includeMenBar is true.
   */
  public static void removeToolbarButton(ToolPanelContainerGroup toolPanelGroup, Object actionCommand, boolean includeMenBar)  {
    VToolPanel[] toolPanels = toolPanelGroup.getToolPanels();
    for(int i = 0; i < toolPanels.length; i++) {
    	if(includeMenBar 
          || (!(toolPanels[i] instanceof VMenuBarToolPanel)))
      removeToolbarButton(toolPanels[i], actionCommand);
    }
  }
  
  /**
   * Leaves the menu bar panel untouched.
   */
  public static void removeToolbarButton(ToolPanelContainerGroup toolPanelGroup, Object actionCommand) {
    removeToolbarButton(toolPanelGroup, actionCommand, false);
  }
  
  /**
   * Removes every match, not just the first: direct buttons whose key matches and matching items
   * inside each compound popup button. The compound button's own key is never compared, so it
   * stays even when it matches; only its items can go.
   */
  public static void removeToolbarButton(VToolPanel toolbarPanel, Object actionCommand) {
    boolean changed = false;
    AbstractButton[] buttons = toolbarPanel.getButtons();
    for(int i = 0; i < buttons.length; i++)
      if (buttons[i] instanceof VCompoundPopupButton)  {
        VCompoundPopupButton moreToolsButton = (VCompoundPopupButton)buttons[i];
        // Walks the compound button's items backwards so that removing one does not shift the
        // indices still to be visited.
        for(int j = moreToolsButton.getMenuItemsCount() - 1; j >= 0; j--)  {
          AbstractButton menuItem = moreToolsButton.getMenuItem(j);
          if(actionCommand.equals(MenuUtilities.getActionKey(menuItem.getAction())))  {
            moreToolsButton.remove(menuItem);
            changed = true;
          }
        }
      } else  {
        if(actionCommand.equals(MenuUtilities.getActionKey(buttons[i].getAction()))) {
          toolbarPanel.remove(buttons[i]);
          changed = true;
        }                        
      }
    // Layout and painting are refreshed only when something was actually removed.
    if(changed) {
    	toolbarPanel.revalidate();
    	toolbarPanel.repaint();
    }
  }

  /**
   * Removes all items from the menu after the first separator.
   * 
   * @param menu The concerned menu.
   */
  public static void removeBelowFirstSeparator(JMenu menu) {
    // The separator itself is kept. With no separator, i ends equal to the item count and nothing
    // is removed. Example: [A, B, sep, C, D] stops at i = 2 and removes C and D.
    int i;
    for (i = 0; i < menu.getItemCount(); i++) {
      if (menu.getItem(i) == null) break;
    }
    // Now remove all item after 'i';
    removeBelowMenuItem(menu, i);
  }

  /**
   * Removes all items from the menu after the last separator.
   * 
   * @param menu The concerned menu.
   */
  public static void removeBelowLastSeparator(JMenu menu) {
    // Scans from the end; with no separator the loop ends at i = -1 and removeBelowMenuItem then
    // removes every item. Example: [A, sep, B, sep, C] stops at i = 3 and removes only C.
    int i = menu.getItemCount() - 1;
    for (; i >= 0; i--) {
      if (menu.getItem(i) == null) break;
    }
    // Now remove all item after 'i';
    removeBelowMenuItem(menu, i);
  }

  /**
   * Removes all item from the menu after the menuItem with index 'i'.
   * 
   * @param menu The concerned menu.
   * @param i The index of the menu item.
   */
  public static void removeBelowMenuItem(JMenu menu, int i) {
    // The count is read once, and the item at index i + 1 is removed each time because every
    // removal shifts the rest up. Example: 5 items and i = 1 run the loop three times, leaving
    // items 0 and 1; an i at or past the last index removes nothing.
    int itemCount = menu.getItemCount();
    for (int j = i + 1; j < itemCount; j++) {
      menu.remove(i + 1);
    }
  }

  /**
   * Returns the index of a visible separator when it is the first visible component after
   * startFrom, skipping hidden components; otherwise returns -1, including when the end is
   * reached. The separator test comes before the visibility break so a visible separator is not
   * mistaken for a blocking item.
   */
  private static int findVisibleSeparatorIndex(JMenu menu, int startFrom) {
    for (int i = startFrom + 1; i < menu.getMenuComponentCount(); i++) {
      Component component = menu.getMenuComponent(i);
      if (component instanceof JSeparator && component.isVisible())
        return i;
      if (component.isVisible())
        break; // first visible component is not a separator
    }
    return -1;
  }
  
  /**
   * Same scan as the JMenu version, over the popup's component list.
   */
  private static int findVisibleSeparatorIndex(JPopupMenu menu, int startFrom) {
    for (int i = startFrom + 1; i < menu.getComponentCount(); i++) {
      Component component = menu.getComponent(i);
      if (component instanceof JSeparator && component.isVisible())
        return i;
      if (component.isVisible())
        break; // first visible component is not a separator
    }
    return -1;
  }

  /**
   * Hides each separator that is followed, through only hidden components, by a visible separator,
   * so a run of separators collapses to its last one. Example: [A, s1, hidden B, s2, C] hides s1
   * and keeps s2; for [s1, s2, s3], s1 and s2 are hidden while s3 still counts as visible.
   */
  public static void hideDuplicatedSeparators(JPopupMenu menu) {
    for (int i = 0; i < menu.getComponentCount(); i++) {
      Component component = menu.getComponent(i);
      if (component instanceof JSeparator && findVisibleSeparatorIndex(menu, i) >= 0)
        component.setVisible(false);
    }
  }
  
  /**
   * Only popup menus placed directly among the components are descended into; nested JMenu items
   * are not JPopupMenu instances, so their separators are left as they are.
   */
  public static void hideDuplicatedSeparators(JMenu menu) {
    for (int i = 0; i < menu.getMenuComponentCount(); i++) {
      Component component = menu.getMenuComponent(i);
      if (component instanceof JSeparator) {
        if (findVisibleSeparatorIndex(menu, i) >= 0)
          ((JSeparator) component).setVisible(false);
      } else if (component instanceof JPopupMenu) {
        hideDuplicatedSeparators((JPopupMenu) component);
      }
    }
  }
  /**
   * Creates and returns a JMenu for the particular actionCommand, ignoring exceptions. The command and its sub actions will be added to the menu.
   * 
   * @param actionContext used to get a state provider for wrapping context sensitive actions.
   * @param menuSpec
   * @param actionCommand
   * @param actionRegistry the action registry.
   * @param iconRegistry the icons registry.
   * @return The new menu or <code>null</code> if the menu could not be created.
   */
  public static JMenu createMenu(IActionContext actionContext, IMenuSpec menuSpec, Object actionCommand,
      IActionRegistry actionRegistry, 
      IActionRegistry iconRegistry) {
    // Builds with ignoreExceptions set, so spec problems are logged. It returns null when the root
    // action cannot be resolved, since that case is only logged, and an empty menu when a
    // MenuCreatorException still reaches the catch.
    JMenu menu = null;
    try {
      menu = createMenu(actionContext, menuSpec, actionCommand, actionRegistry, iconRegistry, true);
    } catch(MenuCreatorException e) {
      GlobalSystem.getLogFacility().error().write(e);
      menu = createMenu();
    }
    return menu;
  }

  /**
   * @param actionRegistry the action registry.
   * @param iconRegistry the icons registry.
   */
  static JMenu createMenu(IActionContext actionContext, IMenuSpec menuSpec, Object actionCommand,
      IActionRegistry actionRegistry,
      IActionRegistry iconRegistry, boolean ignoreExceptions) throws MenuCreatorException {
    // Wraps the single command in a one-element prefix, making it a root of the spec.
    return createMenu(actionContext, menuSpec, new Object[] { actionCommand }, actionRegistry, iconRegistry, ignoreExceptions);
  }

  static JMenu createMenu(IActionContext actionContext, IMenuSpec menuSpec,
      Object[] actionCommandPrefix, IActionRegistry actionRegistry, IActionRegistry iconRegistry,
      boolean ignoreExceptions) throws MenuCreatorException {
    JMenu menu = null;

    // The last prefix element is this menu's own identifier; the whole prefix is the path used to
    // ask the spec for its children.
    Object actionCommand = actionCommandPrefix[actionCommandPrefix.length - 1];
    IAction action = ActionUtilities.getActualAction(actionCommand, actionRegistry, iconRegistry);

    // The throw flag is the negation of ignoreExceptions; on a missing action the result is null
    // when ignoring, and otherwise the exception propagates.
    if (!MenuUtilities.checkActionOnNull(action, actionCommand, !ignoreExceptions)) {
      menu = createMenu(action);
      MenuUtilities.appendMenu(actionContext, menu, menuSpec, actionCommandPrefix, actionRegistry, iconRegistry, ignoreExceptions);
    }
    return menu;
  }

  /**
   * Creates a named group holding four empty containers.
   */
  public static ToolPanelContainerGroup createDefaultToolPanelContainerGroup(String name)  {
    ToolPanelContainerGroup toolPanelGroup = new ToolPanelContainerGroup(name);
    toolPanelGroup.addContainer(new VToolPanelContainer()); 
    toolPanelGroup.addContainer(new VToolPanelContainer());
    toolPanelGroup.addContainer(new VToolPanelContainer());
    toolPanelGroup.addContainer(new VToolPanelContainer());
    return toolPanelGroup;
  }
  
  /**
   * Each root identifier must resolve to a folder action. A null or non-folder root is reported as
   * not a submenu and, when errors are ignored, skipped. Each accepted root becomes a top-level
   * menu filled by appendMenu with a one-element prefix.
   */
  static VToolPanel createMenuBarToolPanel(IActionContext actionContext, IMenuSpec menuSpec,
      IActionRegistry actionRegistry, IActionRegistry iconRegistry,
      boolean ignoreExceptions) throws MenuCreatorException  {
    VMenuBarToolPanel menuBarToolPanel = new VMenuBarToolPanel();
    Object[] rootActionIdentifiers = menuSpec.getRootActionIdentifiers();
    for(int i = 0; i < rootActionIdentifiers.length; i++) {
      Object currentRootActionIdentifier = rootActionIdentifiers[i];
      IAction currentMenuAction = ActionUtilities.getActualAction(currentRootActionIdentifier, actionRegistry, iconRegistry);
      if (!MenuUtilities.checkActionOnNull(currentMenuAction, currentRootActionIdentifier, !ignoreExceptions)) {
      
        if(currentRootActionIdentifier == null || !ActionUtilities.isFolderAction(currentMenuAction)) {
          MenuUtilities.handleError(MenuCreatorException.createNotSubMenu(currentRootActionIdentifier), ignoreExceptions);
        } else {
          if(currentMenuAction != null) {
            JMenu currentMenu = menuBarToolPanel.addMenu(currentMenuAction);
            MenuUtilities.appendMenu(actionContext, currentMenu, menuSpec, new Object[] { currentRootActionIdentifier }, actionRegistry, iconRegistry, ignoreExceptions);
            // The alias is applied after the menu is filled, so the recursive applyMenuAlias
            // reaches every item beneath it too.
            applyMenuAlias(currentMenu, "MainMenuAlias");
          }
        }
      }
    }
    return menuBarToolPanel;
  }
  
  /**
   * The panel takes its title from the action's NAME value and its identifier from the command.
   * Each child identifier of the prefix becomes one button through addToolPanelButton, and
   * restoreState is called only after all buttons are added.
   */
  static VToolPanel createToolPanel(IActionContext actionContext, IMenuSpec menuSpec,
      Object[] actionCommandPrefix, IActionRegistry actionRegistry, IActionRegistry iconRegistry,
      boolean ignoreExceptions) throws MenuCreatorException  {
    VToolPanel toolPanel = null;
    Object actionCommand = actionCommandPrefix[actionCommandPrefix.length - 1];   
    // The two registries are passed to getActualAction in the opposite order from the
    // menu-building methods.
    IAction toolPanelAction = ActionUtilities.getActualAction(actionCommand, iconRegistry, actionRegistry);
    if(!MenuUtilities.checkActionOnNull(toolPanelAction, actionCommand, !ignoreExceptions)) {
      toolPanel = new VToolPanel((String)toolPanelAction.getValue(Action.NAME));
      toolPanel.setIdentifier(actionCommand);
      
      // One extended prefix is reused for every child, with only its last slot overwritten, so a
      // callee that kept a reference to the array would see it change.
      Object[] newActionCommandPrefix = new Object[actionCommandPrefix.length + 1];
      System.arraycopy(actionCommandPrefix, 0, newActionCommandPrefix, 0, actionCommandPrefix.length);
      
      for(int i = 0; i < menuSpec.getSubActionCount(actionCommandPrefix); i++)  {
        Object currentButton = menuSpec.getSubActionIdentifierAt(actionCommandPrefix, i);
        newActionCommandPrefix[actionCommandPrefix.length] = currentButton;
        addToolPanelButton(actionContext, menuSpec, newActionCommandPrefix, toolPanel, actionRegistry, iconRegistry, ignoreExceptions);
      }
      toolPanel.restoreState();
    }
    
    return toolPanel;
  }

  /**
   * The last prefix element picks the kind of entry: a null makes a separator, a folder action
   * makes a compound popup button, an IMultiAction makes a multi-action panel, and anything else
   * is added as a plain button. The folder test comes first, so an action that is both a folder
   * and a multi action gets the popup button.
   */
  public static void addToolPanelButton(IActionContext actionContext, IMenuSpec menuSpec,
      Object[] actionCommandPrefix, VToolPanel toolPanel,IActionRegistry actionRegistry, 
      IActionRegistry iconRegistry, boolean ignoreExceptions)  throws MenuCreatorException {
    Object currentButton = actionCommandPrefix[actionCommandPrefix.length - 1];
    if(currentButton == null)  {
      toolPanel.addSeparator();
    } else {
      IAction currentAction = ActionUtilities.getActualAction(currentButton, iconRegistry, actionRegistry);
      if(!MenuUtilities.checkActionOnNull(currentAction, currentButton, !ignoreExceptions)) {
          
        if(ActionUtilities.isFolderAction(currentAction)) {
          addRiseCompoundPopupButton(menuSpec, actionCommandPrefix, toolPanel, actionRegistry, iconRegistry, ignoreExceptions);     
        } else if(currentAction instanceof IMultiAction) {
          addMultiActionButton(menuSpec, actionCommandPrefix, toolPanel, actionRegistry, iconRegistry, ignoreExceptions);     
        } else {
          // A state provider from the context wraps the action in a ContextSensitiveActionDelegate
          // before the generic context wrapping is applied.
          IButtonStateProvider actionStateProvider = actionContext.getStateProvider(currentAction);
          if(actionStateProvider != null) {
            currentAction = ContextSensitiveActionDelegate.createDelegate(currentAction, actionStateProvider);
          }
          currentAction = ActionUtilities.wrapContextSensitiveActionIfNeeded(currentAction, actionContext);
          toolPanel.add(currentAction);
        }
      } 
    }
  }

  static void addRiseCompoundPopupButton(IMenuSpec menuSpec, Object[] actionCommandPrefix,
      VToolPanel toolPanel,IActionRegistry actionRegistry, 
      IActionRegistry iconRegistry, boolean ignoreExceptions)  throws MenuCreatorException {  
    Object actionCommand = actionCommandPrefix[actionCommandPrefix.length - 1];
    // The action is resolved again from the prefix, so this method can also be called on its own.
    IAction folderAction = ActionUtilities.getActualAction(actionCommand, iconRegistry, actionRegistry);
  
    if(checkActionOnNull(folderAction, actionCommand, !ignoreExceptions)) {
      return;
    }
    if(!ActionUtilities.isFolderAction(folderAction)) {
      handleError(MenuCreatorException.createNotSubMenu(actionCommand), ignoreExceptions);
      return;
    }
    // Resets the main and choice buttons to the DEFAULT style after every updateUI, so a
    // look-and-feel reload does not bring back another style.
    VRiseCompoundPopupButton compoundButton = new VRiseCompoundPopupButton(folderAction) {
    	private static final long serialVersionUID = 1L;

    	@Override
    	public void updateUI() {
    		super.updateUI();
    		if(getMainButton() instanceof VStyledButton)
    			((VStyledButton)getMainButton()).setStyle(VStyledButton.ButtonStyle.DEFAULT);
  	    if(getChoiceButton() instanceof VStyledButton)
  		    ((VStyledButton)getChoiceButton()).setStyle(VStyledButton.ButtonStyle.DEFAULT);	    
    	}
    };
    
    // With no children the button shows the folder's own icons. Otherwise each accepted child
    // overwrites both icons, so the last child whose action resolves supplies them. Example:
    // children X and Y, both found, give Y's icons.
    DefaultMenuIconsProvider defaultMenuIconsProvider = new DefaultMenuIconsProvider();
    if(menuSpec.getSubActionCount(actionCommandPrefix) == 0) {
      defaultMenuIconsProvider.setSmallIcon((ImageIcon)folderAction.getValue(Action.SMALL_ICON));
      defaultMenuIconsProvider.setLargeIcon((ImageIcon)folderAction.getValue("LargeIcon"));
    } else {     
      int subActionCount = menuSpec.getSubActionCount(actionCommandPrefix);
      Object[] newActionCommandPrefix = new Object[actionCommandPrefix.length + 1];
      System.arraycopy(actionCommandPrefix, 0, newActionCommandPrefix, 0, actionCommandPrefix.length);
      
	    for(int i = 0; i < subActionCount; i++)  {
	      Object menuButton  = menuSpec.getSubActionIdentifierAt(actionCommandPrefix, i);
	      newActionCommandPrefix[actionCommandPrefix.length] = menuButton;
	      
	      if(menuButton != null)  {
	        // Children must be leaves. A child with its own children is reported as a submenu not
	        // allowed, and a null child as a separator not allowed; when errors are ignored the
	        // child is logged and skipped, and otherwise the exception aborts the button.
	        if(menuSpec.getSubActionCount(newActionCommandPrefix) == 0) {       
	          IAction buttonAction = ActionUtilities.getActualAction(menuButton, iconRegistry, actionRegistry);
	          if(!checkActionOnNull(buttonAction, menuButton, !ignoreExceptions)) {
	            compoundButton.addMenuItem(buttonAction).setMnemonic(-1);
	            compoundButton.setMnemonic(-1);
	            defaultMenuIconsProvider.setSmallIcon((ImageIcon)buttonAction.getValue(Action.SMALL_ICON));
	            defaultMenuIconsProvider.setLargeIcon((ImageIcon)buttonAction.getValue("LargeIcon"));
	          }
	        } else {
	          handleError(MenuCreatorException.createSubMenuNotAllowed(actionCommand), ignoreExceptions);
	        }
	      } else {
	        handleError(MenuCreatorException.createSeparatorNotAllowed(actionCommand), ignoreExceptions);
	      }
	    }
    }  
    toolPanel.add(compoundButton, defaultMenuIconsProvider);
  }
  
  /**
   * Spec children are not consulted; the panel is built from the multi action alone, which also
   * supplies both icons. An action that is not an IMultiAction is reported as not a submenu.
   */
  static void addMultiActionButton(IMenuSpec menuSpec, Object[] actionCommandPrefix,
      VToolPanel toolPanel,IActionRegistry actionRegistry, 
      IActionRegistry iconRegistry, boolean ignoreExceptions)  throws MenuCreatorException {  
    Object actionCommand = actionCommandPrefix[actionCommandPrefix.length - 1];
    IAction multiAction = ActionUtilities.getActualAction(actionCommand, iconRegistry, actionRegistry);
  
    if(checkActionOnNull(multiAction, actionCommand, !ignoreExceptions))
      return;
    
    if(!(multiAction instanceof IMultiAction)) {
      handleError(MenuCreatorException.createNotSubMenu(actionCommand), ignoreExceptions);
      return;
    }
    
    VMultiActionPanel multiButton = new VMultiActionPanel((IMultiAction)multiAction);
    DefaultMenuIconsProvider defaultMenuIconsProvider = new DefaultMenuIconsProvider();
    defaultMenuIconsProvider.setSmallIcon((ImageIcon)multiAction.getValue(Action.SMALL_ICON));
    defaultMenuIconsProvider.setLargeIcon((ImageIcon)multiAction.getValue("LargeIcon"));
    
    toolPanel.add(multiButton, defaultMenuIconsProvider);
  }

  
  /**
   * Copies the menu items of the menu to the target. All menu items, except JMenu instances, are recreated for the same action and added to
   * target menu. JMenus are copied recursively.
   * 
   * @param menu Menu to copy.
   * @param targetMenu Target menu.
   */
  public static void copyMenu(JMenu menu, JMenu targetMenu) {
    // Only actions are carried over. Submenus are rebuilt from their action and copied
    // recursively, separators stay separators, and every leaf becomes a plain item because
    // checkable is passed as false, so check box items turn into ordinary items.
    int itemCount = menu.getItemCount();
    for (int i = 0; i < itemCount; ++i) {
      JMenuItem menuItem = menu.getItem(i);

      if (menuItem == null)
        targetMenu.addSeparator();
      else {
        if (menuItem instanceof JMenu) {

          JMenu newMenu = createMenu(menuItem.getAction());
          copyMenu((JMenu) (menuItem), newMenu);

          targetMenu.add(newMenu);

        } else
          targetMenu.add(createMenuItem(menuItem.getAction(), false));
      }
    }

  }

  /**
   * Inserts new <code>JMenuItem</code> for specified action at specified index position.
   */
  public static JMenuItem insert(JMenu menu, Action action, int pos) {

    // Only negative positions are rejected here; the position counts the popup's components,
    // separators included.
    if (pos < 0)
      throw new IllegalArgumentException("index less than zero.");

    JMenuItem mi = createMenuItem(action);

    menu.getPopupMenu().insert(mi, pos);

    return mi;
  }

  /**
   * The factories below always return the private subclasses, so every item created through them
   * gets the custom action listener and the event logging.
   */
  public static JMenuItem createMenuItem() {
    return new MemorySafeJMenuItem();
  }
  
  public static JMenuItem createMenuItem(String text) {
    return new MemorySafeJMenuItem(text);
  }
  
  public static JMenuItem createMenuItem(String text, Icon icon) {
    return new MemorySafeJMenuItem(text, icon);
  }
  
  public static JMenuItem createMenuItem(Action action) {
    return new MemorySafeJMenuItem(action);
  }

  public static JMenuItem createMenuItem(Action action, boolean checkable) {
    // A checkable request produces a check box item; otherwise a plain item is made.
    return checkable ? createCheckBoxMenuItem(action) : createMenuItem(action);
  }

  /**
   * Creates and returns the new JCheckBoxMenuItem with attached action.
   */
  public static JCheckBoxMenuItem createCheckBoxMenuItem(Action action) {
    JCheckBoxMenuItem newItem = new MemorySafeJCheckBoxMenuItem(action);
    
    // The initial state is copied from the action, and the overridden setSelected then inverts it
    // for an inverted action. Example: isSelected true on an inverted action leaves the item
    // unselected.
    if (action instanceof CheckableAction) {
      newItem.setSelected(((CheckableAction) action).isSelected());
    }
    
    return newItem;

  }
  
  public static JCheckBoxMenuItem createCheckBoxMenuItem() {
    return new MemorySafeJCheckBoxMenuItem();
  }
  public static JCheckBoxMenuItem createCheckBoxMenuItem(String text) {
    return new MemorySafeJCheckBoxMenuItem(text);
  }
  public static JCheckBoxMenuItem createCheckBoxMenuItem(String text, boolean selected) {
    return new MemorySafeJCheckBoxMenuItem(text, selected);
  }
  public static JMenu createMenu() {
    return new MemorySafeJMenu();
  }
  public static JMenu createMenu(String text) {
    return new MemorySafeJMenu(text);
  }
  public static JMenu createMenu(Action action) {
    return new MemorySafeJMenu(action);
  }
  
  /**
   * Puts the group in its own submenu by default.
   */
  public static void addActionGroup(JMenu menu, IActionGroup actionGroup) {
    addActionGroup(menu, actionGroup, true);
  }

  /**
   * With an identifier and createSubMenu set, a submenu titled with the identifier's toString is
   * appended and filled; otherwise the items go straight into menu. Null actions become
   * separators, and every item is a plain item with no checkbox or context wrapping.
   */
  public static void addActionGroup(JMenu menu, IActionGroup actionGroup, boolean createSubMenu) {
    if (actionGroup.getIdentifier() != null && createSubMenu) {
      JMenu actionGroupMenu = createMenu(actionGroup.getIdentifier().toString());
      menu.add(actionGroupMenu);
      menu = actionGroupMenu;
    }
    
    for (int i = 0; i < actionGroup.getActionCount(); i++) {

      IAction action = actionGroup.getActionAt(i);
      if (action == null) 
        menu.addSeparator();
      else {
        menu.add(createMenuItem(action));
      }
    }
  }

  public static void addActionGroup(JPopupMenu menu, IActionGroup actionGroup, boolean createSubMenu) {
    if (actionGroup.getIdentifier() != null && createSubMenu) {
      JMenu actionGroupMenu = createMenu(actionGroup.getIdentifier().toString());
      // The submenu is filled through the JMenu overload with createSubMenu false, so no second
      // nested level is made, before being added to the popup.
      addActionGroup(actionGroupMenu, actionGroup, false);
      menu.add(actionGroupMenu);
    } else {
      for (int i = 0; i < actionGroup.getActionCount(); i++) {

        IAction action = actionGroup.getActionAt(i);
        if (action == null) 
          menu.addSeparator();
        else {
          menu.add(createMenuItem(action));
        }
      }
    }
  }
  
  /**
   * An IAction identifier takes priority over ACTION_COMMAND_KEY; a null action gives null, so an
   * item without an action never matches a non-null command.
   */
  private static Object getActionKey(Action action) {
    Object actionKey = null;
    if(action instanceof IAction) {
      actionKey = ((IAction)action).getIdentifier();
    } else if(action != null) {
      actionKey = action.getValue(Action.ACTION_COMMAND_KEY);
    }
    return actionKey;
  }
  
  static void appendMenu(IActionContext actionContext, JMenu menu, IMenuSpec menuSpec,
      Object actionCommand, IActionRegistry actionRegistry,
      IActionRegistry iconRegistry, boolean ignoreExceptions) throws MenuCreatorException {
    appendMenu(actionContext, menu, menuSpec, new Object[] { actionCommand }, actionRegistry, iconRegistry, ignoreExceptions);
  }

  /**
   * For each child of the prefix: a null gives a separator, a DynamicMenuId asks the dynamic menu
   * registry for a menu, a folder action recurses through createMenu with the extended prefix, and
   * any other action is wrapped for the context and added as a check box item when it is
   * checkable. Example: under prefix [A], folder child B is built from prefix [A, B], whose own
   * children then use a three-slot array.
   */
  static void appendMenu(IActionContext actionContext, JMenu menu, IMenuSpec menuSpec,
      Object[] actionCommandPrefix, IActionRegistry actionRegistry,
      IActionRegistry iconRegistry, boolean ignoreExceptions) throws MenuCreatorException {
    int subActionsCount = menuSpec.getSubActionCount(actionCommandPrefix);
    
    // The extended prefix is shared across iterations; the recursive createMenu passes it to
    // another appendMenu, which copies it into a longer array before changing anything.
    Object[] newActionCommandPrefix = new Object[actionCommandPrefix.length + 1];
    System.arraycopy(actionCommandPrefix, 0, newActionCommandPrefix, 0, actionCommandPrefix.length);
    
    for (int i = 0; i < subActionsCount; i++) {
      Object subActionIdentifier =  menuSpec.getSubActionIdentifierAt(actionCommandPrefix, i);
      newActionCommandPrefix[actionCommandPrefix.length] = subActionIdentifier;
      if (subActionIdentifier == null)
        menu.addSeparator();
      else  { // Menu item
        if(subActionIdentifier instanceof DynamicMenuId)  {
          JMenu dynamicMenu = ViewSystem.getDynamicMenuRegistry().createMenu(((DynamicMenuId)subActionIdentifier).getMenuId());
          if(dynamicMenu != null) {
            menu.add(dynamicMenu);
          }
          // A registry that returns no menu is reported as a wrong dynamic menu, and the entry is
          // left out.
          if(dynamicMenu == null)
            handleError(MenuCreatorException.createWrongDynamicMenu(subActionIdentifier), ignoreExceptions);
        } else  {
          // We have a menuItem - should be an action or a folder action
          IAction menuItemAction = ActionUtilities.getActualAction(subActionIdentifier, actionRegistry, iconRegistry);
          if (!checkActionOnNull(menuItemAction, subActionIdentifier, !ignoreExceptions)) {
            if (ActionUtilities.isFolderAction(menuItemAction)) {
              JMenu subMenu = createMenu(actionContext, menuSpec, newActionCommandPrefix, actionRegistry, iconRegistry, ignoreExceptions);
              if(subMenu != null) {
                menu.add(subMenu);
              }
            } else {
              menuItemAction = ActionUtilities.wrapContextSensitiveActionIfNeeded(menuItemAction, actionContext);
              menu.add(createMenuItem(menuItemAction, ActionUtilities.isCheckableAction(menuItemAction)));
            }
          }
        }
      }
    }
  }

  /**
   * Returns true only for a null action, after reporting it as not found. The flag is inverted
   * into handleError's log argument, so a normal return of true means the error was logged; a
   * non-null action returns false with no side effect.
   */
  static boolean checkActionOnNull(Action action, Object actionCommand,
      boolean throwExceptions) throws MenuCreatorException {

    boolean hasError = false;

    if (action == null) {
      handleError(MenuCreatorException.createActionNotFound(actionCommand), !throwExceptions);
      hasError = true;
    }

    return hasError;
  }

  /**
   * Logging writes only the exception's message; otherwise the given exception is rethrown.
   * Callers pass ignoreExceptions as log.
   */
  static void handleError(MenuCreatorException e, boolean log) throws MenuCreatorException {
    if(log) {
      GlobalSystem.getLogFacility().error().write(e.getMessage());
    } else {
      throw e;
    }
  }

  /**
   * Creates the spec from a menu. The menuSpec is compoased of menu item spec for each menu item.
   * Each is added int he order of the items in the menu. If null, or a separator then spec.addSeparator() is called.
   * 
   * @return MenuSpec object
   */
  public static MenuSpec createMenuSpec(JMenu menu) {
    // Reverses the build: the menu's action key becomes the spec identifier, submenus become
    // nested specs, other items become item keys, and nulls become separators. A null menu or a
    // menu without an action gives an empty MenuSpec and none of its items, which also applies to
    // such submenus.
    if(menu != null && menu.getAction() != null) {
      MenuSpec menuSpec = new MenuSpec(getActionKey(menu.getAction()));
      int itemCount = menu.getItemCount();
      for (int i = 0; i < itemCount; i++) {
        JMenuItem menuItem = menu.getItem(i);
        if (menuItem instanceof JMenu) {
          menuSpec.addChild(createMenuSpec((JMenu)menuItem));
        } else if (menuItem != null) {
          menuSpec.addItem(getActionKey(menuItem.getAction()));
        } else {
          menuSpec.addSeparator();
        }
      }

      return menuSpec;
    } else {
      return new MenuSpec();
    }
  }

  /**
   * Adds one child spec per tool panel, in panel order.
   */
  public static MenuSpec createMenuSpec(ToolPanelContainerGroup toolPanelGroup)  {
    MenuSpec menuSpec = new MenuSpec();
    VToolPanel[] toolPanels = toolPanelGroup.getToolPanels();
    if(toolPanels != null) {
	    for(int i = 0; i < toolPanels.length; i++) {
	      menuSpec.addChild(createToolPanelSpec(toolPanels[i]));
	    }
    }	      
    return menuSpec;
  }
   
  /**
   * The panel name becomes the spec identifier. A compound popup button becomes a nested spec of
   * its item keys, any other button becomes an item, and every component that is not a button is
   * recorded as a separator.
   */
  private static MenuSpec createToolPanelSpec(VToolPanel toolPanel)  {
    MenuSpec menuSpec = new MenuSpec(toolPanel.getPanelName());
    int componentCount = toolPanel.getComponentCount();
    for(int i = 0; i < componentCount; i++)   {
      Component component = toolPanel.getComponent(i);
      if(component instanceof VCompoundPopupButton)  {
        MenuSpec compoundButtonSpec = new MenuSpec(getActionKey(((VCompoundPopupButton)component).getAction()));
        for(int j = 0, itemsSize = ((VCompoundPopupButton)component).getMenuItemsCount(); j < itemsSize; j++)  {
          compoundButtonSpec.addItem(getActionKey(((VCompoundPopupButton)component).getMenuItem(j).getAction()));
        }
        menuSpec.addChild(compoundButtonSpec);
      } else if(component instanceof AbstractButton) {
        menuSpec.addItem(getActionKey(((AbstractButton)component).getAction()));
      } else {
        menuSpec.addSeparator();
      }
    }
    
    return menuSpec;
  }
  
  /**
   * Checks the menu mnemonic and accelerator conflicts.
   * 
   */
  protected static void checkMenuSpecAndPrintWarnings(IMenuSpec spec,
      IActionRegistry actionRegistry, IActionRegistry iconRegistry) {

    // Only logs warnings; nothing is changed. One accelerator table spans the whole spec, while
    // mnemonics of the roots share one table and each submenu level gets a fresh one, so equal
    // mnemonics in different menus are not reported.
    Object[] menuRootActions = spec.getRootActionIdentifiers();
    Map<Object, Object> mnemonicTable = new HashMap<Object, Object>();
    Map<Object, Object> acceleratorTable = new HashMap<Object, Object>();

    // A single one-slot path is reused for every root.
    Object[] path = new Object[1];
    for (int i = 0; i < menuRootActions.length; i++) {
      IAction action = ActionUtilities.getActualAction(menuRootActions[i], actionRegistry, iconRegistry);
      
      checkMnemonicAndAccelerator(action, mnemonicTable, acceleratorTable);

      path[0] = menuRootActions[i];
      checkSubActionConflicts(path, spec, actionRegistry, iconRegistry, acceleratorTable);
    }
  }

  private static void checkSubActionConflicts(Object path[], IMenuSpec spec,
      IActionRegistry actionRegistry, IActionRegistry iconRegistry,
      Map<Object, Object> acceleratorTable) {

    // A null identifier is a separator and has no children to check.
    Object currentAction = path[path.length - 1];
    if (currentAction == null) {
      return;
    }
    Object[] newPath = new Object[path.length + 1];
    System.arraycopy(path, 0, newPath, 0, path.length);

    // A fresh table per level means only siblings are compared for mnemonics; accelerators keep
    // using the shared table.
    Map<Object, Object> mnemonicTable = new HashMap<Object, Object>();
    int subActionCount = spec.getSubActionCount(path);
    for (int i = 0; i < subActionCount; i++) {
      currentAction = spec.getSubActionIdentifierAt(path, i);
      newPath[path.length] = currentAction;

      IAction action = ActionUtilities.getActualAction(currentAction, actionRegistry, iconRegistry);

      checkMnemonicAndAccelerator(action, mnemonicTable, acceleratorTable);

      checkSubActionConflicts(newPath, spec, actionRegistry, iconRegistry, acceleratorTable);

    }

  }

  /**
   * The first action with a given key is recorded and each later one logs a warning naming it. The
   * table is not updated on a collision, so three actions sharing a key give two warnings, both
   * naming the first.
   */
  private static void checkMnemonicAndAccelerator(IAction action,
      Map<Object, Object> mnemonicTable, Map<Object, Object> acceleratorTable) {

    if (action != null) {

      Object mnemonicKey = action.getProperties().getProperty(Action.MNEMONIC_KEY);
      if (mnemonicKey != null) {
        Object collidingMnemonic = mnemonicTable.get(mnemonicKey);
        if (collidingMnemonic == null)
          mnemonicTable.put(mnemonicKey, action.getIdentifier());
        else
          GlobalSystem.getLogFacility().warning().write("Actions " + collidingMnemonic + " and " + action.getIdentifier() + " have the same mnemonic ("+ mnemonicKey + ")");
      }

      Object acceleratorKey = action.getProperties().getProperty(Action.ACCELERATOR_KEY);
      if (acceleratorKey != null) {
        Object collidingAccelerator = acceleratorTable.get(acceleratorKey);
        if (collidingAccelerator == null)
          acceleratorTable.put(acceleratorKey, action.getIdentifier());
        else
          GlobalSystem.getLogFacility().warning().write("Actions " + collidingAccelerator + " and " + action.getIdentifier() + " have the same accelerator key ("+ acceleratorKey + ")");
      }

    }
  }

  /**
   * Reads the menu's popup only when the popup is shown, so items added later appear. It calls the
   * JPopupMenu overload directly, skipping the empty-menu check of the JMenu overload.
   */
  public static PopupMenuActivator createPopupMenuActivator(final JMenu menu) {
    
    return new PopupMenuActivator() {
      @Override
      public void showPopup(Component component, Point position) {
        MenuUtilities.showPopupMenu(menu.getPopupMenu(), component, position);
      }
    };
  }

  public static void showPopupMenu(JMenu menu, Component parent,
      Point position) {
    // A null or empty menu shows nothing.
    if(menu == null || menu.getItemCount() <= 0)
      return;
    
    showPopupMenu(menu.getPopupMenu(), parent, position); 
  }

  public static void showPopupMenu(final JPopupMenu menu, final Component parent,
      Point position) {

    // Without the "AllowContextMenus" permission nothing is shown.
    if (!SecurityService.checkActionPermission("AllowContextMenus"))
      return;

    // The parent must be on screen and displayable, because its screen location is needed below
    // and the popup is shown relative to it.
    if (menu == null || parent == null || !parent.isShowing() || !parent.isDisplayable()) 
      return;

    // Shows the menu above the position when it does not fit below it on the current screen.
    Rectangle screenBound = VUtilityFunctions.getCurrentScreenBounds(parent);
    if (screenBound != null) {
      // Works on a copy converted to screen coordinates so the space above and below can be
      // measured against the screen bounds.
      Point parentLoc = new Point(position.x, position.y);
      SwingUtilities.convertPointToScreen(parentLoc, parent);
      int menuHeight = menu.getPreferredSize().height;
      int dy_bottom = (int) (screenBound.getMaxY() - parentLoc.y);
      int dy_top = (int) (parentLoc.y - screenBound.getMinY());

      // Example: a screen spanning y 0 to 1080, a click at screen y 900 and a menu 300 high give
      // 180 below and 900 above, so y is moved up by 300. When neither side fits, the menu stays
      // below. The caller's Point object is modified in place.
      if (dy_bottom < menuHeight && dy_top > menuHeight)
        position.y = position.y - menuHeight;
    }
    menu.show(parent, position.x, position.y);
  }

  public static void uninitializeMenu(final JMenu menu) {
    if (menu != null) {
      menu.setVisible(false);
      // Submenus are stripped before their own action is cleared, and items are removed from the
      // popup only after the loop, so the indices stay valid while iterating.
      for (int i = 0; i < menu.getItemCount(); i++) {
        JMenuItem item = menu.getItem(i);
        // sub menus are uninitialized recursively
        if (item instanceof JMenu)
          uninitializeMenu((JMenu) item);

        // Clearing the action detaches the item from it, so the action no longer holds a listener
        // pointing at the item; the null check skips separators.
        if (item != null)
          item.setAction(null);
      }
      
      JPopupMenu popup = menu.getPopupMenu();
      popup.setVisible(false);
 
      // remove listeners and release strong references from popup
      EventListener[] listeners = popup.getListeners(PopupMenuListener.class);
      for (int i = 0; i < listeners.length; i++)
        popup.removePopupMenuListener((PopupMenuListener) listeners[i]);

      // remove listeners and release strong references from menu itself
      listeners = menu.getListeners(MenuListener.class);
      for (int i = 0; i < listeners.length; i++)
        menu.removeMenuListener((MenuListener) listeners[i]);

      // Replaces the popup's reference to the menu before the popup is emptied and the UI delegate
      // is uninstalled; afterwards the menu has no items, listeners or installed UI.
      popup.setInvoker(emptyInvoker);
      
      popup.removeAll();

      // uninstall UI to free resources
      menu.getUI().uninstallUI(menu);
    }
  }
  
  /**
   * Throws IllegalStateException when the registry is missing; providers are looked up by the
   * context's runtime class.
   */
  public static IMenuProvider getMenuProviderForContext(IActionContext actionContext) {
    if(ViewSystem.getMenuProviderRegistry() == null)
      throw new IllegalStateException("Menu provider registry hasn't been initialized");
    return ViewSystem.getMenuProviderRegistry().getMenuProvider(actionContext.getClass()); 
  }
  
  /**
   * The registry check comes first, so a missing registry throws even for a null context; a null
   * context with a registry returns null.
   */
  public static IToolbarMenuProvider getToolbarMenuProviderForContext(IActionContext actionContext) {
    if(ViewSystem.getToolbarMenuProviderRegistry() == null)
      throw new IllegalStateException("Toolbar menu provider registry hasn't been initialized");
    if(actionContext == null)
      return null;
    return ViewSystem.getToolbarMenuProviderRegistry().getMenuProvider(actionContext.getClass()); 
  }
  
  /**
   * True unless the provider registered for the context's class is a ConfigurableMenuProvider,
   * which then decides. The registry is used without a null check here.
   */
  public static boolean canUseDefaultMenuForContext(IActionContext actionContext) {
    boolean canUseDefaultMenuForContext = true;
    IMenuProvider menuProvider = ViewSystem.getMenuProviderRegistry().getMenuProvider(actionContext.getClass());
    if(menuProvider instanceof ConfigurableMenuProvider) {
      canUseDefaultMenuForContext = ((ConfigurableMenuProvider)menuProvider).canUseDefaultMenuForContext(actionContext);
    }
    return canUseDefaultMenuForContext;
  }

  /**
   * After the default handling, mirrors the "SwingSelectedKey" property into the button's selected
   * state; the new value is cast to Boolean. On the check box subclass, that setSelected call goes
   * through the inverting override.
   */
  static class CheckableButtonPropertyChangeListener extends DefaultButtonActionPropertyChangeListener {

    public CheckableButtonPropertyChangeListener(AbstractButton button, Action action) {
      super(button, action);
    }

    @Override
    protected void processPropertyChange(PropertyChangeEvent e) {
      super.processPropertyChange(e);
      AbstractButton button = (AbstractButton) getTarget();
      if (button != null) {
        if (e.getPropertyName().equals("SwingSelectedKey")) {
          button.setSelected(((Boolean) e.getNewValue()).booleanValue());
        }
      }
    }

  }

  /**
   * Replaces Swing's default action listener with DefaultButtonActionPropertyChangeListener and
   * logs key bindings and action events before the standard handling.
   */
  private static class MemorySafeJMenuItem extends JMenuItem {
    private static final long serialVersionUID = 1L;

    public MemorySafeJMenuItem() { super(); }
    public MemorySafeJMenuItem(Action action) { super(action); }
    public MemorySafeJMenuItem(String text) { super(text);}
    public MemorySafeJMenuItem(String text, Icon icon) { super(text, icon);}

    @Override
    protected PropertyChangeListener createActionPropertyChangeListener(Action action) {
      return new DefaultButtonActionPropertyChangeListener(this, action);
    }

    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
      // Logs every key binding processed here, before knowing whether the superclass consumes it.
      ActionUtilities.logButtonActionIfNecessary(this, ks, condition);
      return super.processKeyBinding(ks, e, condition, pressed);
    }

    @Override
    protected void fireActionPerformed(ActionEvent event) {
      // Plain items are logged through the same helper as check box items.
      logCheckBoxActionEvent(this, event);
      super.fireActionPerformed(event);
    }
  }

  private static class MemorySafeJCheckBoxMenuItem extends JCheckBoxMenuItem {
    private static final long serialVersionUID = 1L;

    public MemorySafeJCheckBoxMenuItem() { super(); }
    public MemorySafeJCheckBoxMenuItem(Action action) { super(action); }
    public MemorySafeJCheckBoxMenuItem(String text) { super(text); }
    public MemorySafeJCheckBoxMenuItem(String text, boolean selected) { super(text, selected); }

    /**
     * Every call is inverted for an inverted CheckableAction, including the ones from
     * createCheckBoxMenuItem and from the property listener. Example: an inverted action reporting
     * selected true leaves the item unselected.
     */
    @Override
    public void setSelected(boolean b) {
      if (getAction() instanceof CheckableAction && ((CheckableAction) getAction()).isInverted())
        b = !b;

      super.setSelected(b);
    }

    @Override
    protected PropertyChangeListener createActionPropertyChangeListener(Action action) {
      // Uses the listener that also copies the action's selected state into the item.
      return new CheckableButtonPropertyChangeListener(this, action);
    }

    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
      ActionUtilities.logButtonActionIfNecessary(this, ks, condition);
      return super.processKeyBinding(ks, e, condition, pressed);
    }

    @Override
    protected void fireActionPerformed(ActionEvent event) {
      logCheckBoxActionEvent(this, event);
      super.fireActionPerformed(event);
    }
  }

  /**
   * Menus get the same replacement action listener but no event logging of their own.
   */
  private static class MemorySafeJMenu extends VMenu {
    private static final long serialVersionUID = 1L;
    public MemorySafeJMenu() { super(); }
    public MemorySafeJMenu(String text) { super(text); }
    public MemorySafeJMenu(Action action) { super(action); }

    @Override
    protected PropertyChangeListener createActionPropertyChangeListener(Action action) {
      return new DefaultButtonActionPropertyChangeListener(this, action);
    }

  }

  /**
   * When the event carries no modifiers, the logged event is a copy with 0x10 added, so logging
   * records it as a mouse-button-1 activation. Listeners still receive the original event.
   * Example: modifiers 0 are logged as 16, while modifiers 2 are logged unchanged.
   */
  public static void logCheckBoxActionEvent(JMenuItem item, ActionEvent event) {
    if (event.getModifiers() == 0) {
      // 0x10: mouse button 1 modifier
      int modifiers = event.getModifiers() | 0x10;
      ActionUtilities.logButtonActionIfNecessary(item, new ActionEvent(event.getSource(), event.getID(), event.getActionCommand(), event.getWhen(),  
          modifiers));
    }
    else
      ActionUtilities.logButtonActionIfNecessary(item, event);

  }
  
  /**
   * A non-empty String stored under aliasKey on the action replaces the item's text. The null
   * check at the top also covers the separator entries passed in by the recursion below.
   */
  public static void applyMenuAlias(JMenuItem menuItem, String aliasKey) {
	  if(menuItem == null)
	  	return;
	  if(menuItem.getAction() != null) {
    	String alias = (String)menuItem.getAction().getValue(aliasKey);
    	if(alias != null && alias.length() != 0)
    		menuItem.setText(alias);
    }
    if(menuItem instanceof JMenu)  {
	    JMenu menu = (JMenu)menuItem;
	    for(int i = 0; i < menu.getItemCount(); i++)  {
	    	applyMenuAlias(menu.getItem(i), aliasKey);
	    }
    }
  }
  
  public static void applyMenuAlias(JPopupMenu popupMenu, String aliasKey)  {
	  // getSubElements lists only MenuElement children, so separators are skipped and only
	  // JMenuItem entries are aliased.
	  MenuElement[] menuElements = popupMenu.getSubElements();
	  if(menuElements != null)  {
	    for(MenuElement menuElement : menuElements)  {
	      if(menuElement instanceof JMenuItem)  {
	        applyMenuAlias((JMenuItem)menuElement, aliasKey);
	      }
	    }
	  }
  }

  
  /**
   * Unlike findMenuNode, a null identifier returns null at once and children that are not MenuSpec
   * are skipped instead of cast; menuSpec itself must not be null.
   */
  public static MenuSpec findSpec(MenuSpec menuSpec, Object actionIdentifier) {
	  if(actionIdentifier == null)
      return null;
    if(actionIdentifier.equals(menuSpec.getActionIdentifier()))
      return menuSpec;
    
    MenuSpec spec = null;
    
    for(Iterator it = menuSpec.getChildren(); it.hasNext(); )  {
      IMenuSpec node = (IMenuSpec)it.next();
      if(node instanceof MenuSpec)  {
        spec = findSpec((MenuSpec)node, actionIdentifier);
        if(spec != null)
          return spec;
      }
    }
    return null;
  }
}
