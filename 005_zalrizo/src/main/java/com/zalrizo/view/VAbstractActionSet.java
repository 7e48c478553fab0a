package com.zalrizo.view;

import com.zalrizo.view.menu.MenuUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * This abstract class contains basic functionality for managing
 * a set of <tt>Action</tt> objects that can be activated
 * through menu items and/or buttons.
 * 
 */
public abstract class VAbstractActionSet {

	//==================================================================
	// class variables

	/** List of actions in action set */
	private List actions = null;

	/** ActionMap for storing the actions in this action set */
	private ActionMap actionMap = null;

	/** InputMap for storing the shortcut keys used to perform
	    the actions in the action set */
	private InputMap inputMap = null;
    
    //==================================================================
    // static methods
    /**
     * Creates a menu item from the given action.
     */
    public static JMenuItem createMenuItem(Action a) {
        return
            MenuUtilities.createMenuItem(a);
    }
    
    //==================================================================
    // instance methods for managing the actions in the action set

    /**
     * Adds the actions in this action set to the given menu.
     *
     * @param menu Menu to which to add actions
     */
    public void addActionsToMenu(JMenu menu) {
        addActionsToMenu(menu, false, false);
    }
        
    /**
     * Adds the actions in this action set to the given menu.
     *
     * @param menu Menu to which to add actions
	 * @param separatorBefore A boolean variable that indicates whether a separator is needed before the first menu item.
	 * It will not be added, if there is no menu item added for this component.
	 * @param separatorAfter A boolean variable that indicates whether a separator is needed after the last menu item.
	 * It will not be added, if there is no menu item added for this component.
     */
    public void addActionsToMenu(
            JMenu menu, boolean separatorBefore, boolean separatorAfter) {

		if (menu == null) {
			menu = new VMenu();
		}
        // Reading the actions runs createActionSet on first use.
        Action[] actionArray = getAllActions();

		int length = actionArray.length;
        // Separators are added only when at least one action exists, so an empty set leaves the
        // menu untouched.
        if (length > 0 && separatorBefore) {
            menu.addSeparator();
        }

        for (int i = 0; i < length; i++) {
            menu.add(createMenuItem(actionArray[i]));
        }
        if (length > 0 && separatorAfter) {
            menu.addSeparator();
        }
    }

    /**
     * Creates the action set for this component. The subclass
     * implementation should call <tt>addAction()</tt> in order
     * to add the created actions to the action set.
     */
    protected abstract void createActionSet();
    
    /**
     * Returns the number of actions in this action set.
     */
    public int getActionCount() {
        return getActionList().size();
    }

    /**
     * Returns the set of actions for this component.
     */
    public Action[] getAllActions() {
        // The array is a snapshot, so later changes to the set are not reflected in it.
        return (Action [])
            getActionList().toArray(new Action[getActionCount()]);
    }

	/**
	 * Returns the set of action names in this action set.
	 * All the action names must be unique in one action
	 * set to map action names to actions.
	 *
	 * @return Set of action names in this action set
	 */
	public Object[] getActionNames() {
		// The map is built once, on first request. Actions added or removed afterwards do not
		// appear here or in getAction.
		return getActionMap().keys();
	} 

    /**
     * Gets the specified action.
     *
	 * @param id ID of action requested
     * @return Specified action
     */
    public Action getAction(String id) {
		return getActionMap().get(id);
    }

    /**
     * Sets the state of the action identified by the given
     * name.
     *
	 * @param id ID of action to be enabled or disabled
     * @param enabled Whether the action should be enabled or disabled
     */
    public void setActionEnabled(String id, boolean enabled) {
        // An unknown id makes getAction return null. The resulting NullPointerException is
        // reported as an invalid name, and so is one raised inside setEnabled.
        try {
            getAction(id).setEnabled(enabled);
        } catch (NullPointerException e) {
			throw new IllegalArgumentException("Invalid action name:" + id);
        }
    }
    
    /**
	 * Returns whether the given action is enabled or not.
	 *
	 * @param id ID of action to check
	 *
     * @return Whether the action is enabled
     */
    public boolean isActionEnabled(String id) {
        try {
            return getAction(id).isEnabled();
        } catch (NullPointerException e) {
			throw new IllegalArgumentException("Invalid action name:" + id);
        }
    }

	/**
	 * Sets the enabled state of all actions in this action set
	 * to be the given state.
	 *
	 * @param enabled Whether all actions should be enabled or disabled
	 */
	public void setAllActionsEnabled(boolean enabled) {

		List actionList = getActionList();
		for (int i = 0; i < actionList.size(); i++) {

			Action action = (Action)actionList.get(i);
			action.setEnabled(enabled);
		}
	} 

	//==================================================================
	// instance methods for handling action maps and input maps

	/**
	 * Returns the ActionMap for the actions in this component.
	 *
	 * @return ActionMap for the actions in this component
	 */
	public ActionMap getActionMap() {

		// Create the action map if necessary
		if (actionMap == null) {
			actionMap = createActionMap();
		}
		return actionMap;
	}

	/**
	 * Returns the InputMap for the actions in this component.
	 *
	 * @return InputMap for the actions in this component
	 */
	public InputMap getInputMap() {

		// Create the input map if necessary
		if (inputMap == null) {
			inputMap = createInputMap();
		}
		return inputMap;
	}

	//==================================================================
	// protected instance methods for managing the action set

	/**
	 * Adds an action to the action list.
	 *
	 * @param action Action to add to list
	 */
	protected void addAction(Action action) {
		// The list exists only after getActionList has run, so this is meant to be called from
		// createActionSet or later.
		actions.add(action);
	}

	/**
	 * Removes an action from the action list.
	 *
	 * @param action Action to remove
	 */
	protected void removeAction(Action action) {
		actions.remove(action);
	}

	/**
	 * Clears the action set.
	 */
	protected void clearActionSet() {
		actions.clear();
	}

	//==================================================================
	// protected instance methods for creating maps

	/**
	 * Creates an ActionMap for the action set, mapping action names
	 * to actions.
	 *
	 * @return ActionMap mapping all action names to actions
	 */
	protected ActionMap createActionMap() {

		// Create the action map
		ActionMap actionMap = new ActionMap();

		// Map action names to actions in the action set
		List actionList = getActionList();
		for (int i = 0; i < actionList.size(); i++) {

			Action action = (Action)actionList.get(i);
			// Every action needs a non-null NAME. With duplicate names, the later action replaces
			// the earlier one in the map, though both stay in the list.
			actionMap.put(action.getValue(Action.NAME).toString(), action);
		}
		return actionMap;
	}

	/**
	 * Creates an InputMap for the action set, mapping shortcut
	 * keys to action names.
	 *
	 * @return InputMap mapping shortcut keys to action names
	 */
	protected InputMap createInputMap() {

		// Create the input map
		InputMap inputMap = new InputMap();

		// Map accelerator keys to action names in the action set
        Action[] actionArray = getAllActions();
        
        for (int i = 0; i < actionArray.length; i++) {
            KeyStroke key = 
                (KeyStroke)actionArray[i].getValue(Action.ACCELERATOR_KEY);
            if (key != null) {
                // The value is the raw NAME object, while the action map key is its toString(), so
                // the two match only when NAME is a String. With duplicate keystrokes, the last
                // action wins.
                inputMap.put(key, actionArray[i].getValue(Action.NAME));
            }        
        }
		return inputMap;
	}

	//==================================================================
	// private instance methods

	/**
	 * Creates the action list if it doesn't already exist and
	 * returns the action list.
	 */
	private List getActionList() {
		// Create the action set if necessary
		if (actions == null) {
			// The list is assigned before createActionSet runs, so addAction calls made inside it
			// find a list, and nested calls here do not start creation again.
			actions = new ArrayList();

			// Create the action set
			createActionSet();
		}
		return actions;
	}
}
