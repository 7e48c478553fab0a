/*
 * Groups priority keyboard actions by accelerator keystroke and then by action command, and
 * dispatches a key event to every action whose accelerator matches it. Each operation does nothing
 * unless the system property usePriorityKeyboardActions parses as true, and that value is read
 * once and then cached. One lazily created instance holds the map.
 */
package com.zalrizo.view.action;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class PriorityKeyboardActionRegistry
{
    private static final String USE_PRIORITY_KEYBOARD_ACTIONS_PROPERTY = "usePriorityKeyboardActions";

    /**
     * The outer key is the accelerator captured at registration; the inner key is the
     * ACTION_COMMAND_KEY value.
     */
    private Map<KeyStroke, Map<String, IPriorityKeyboardAction>> actionsByKeyStroke = new HashMap<KeyStroke, Map<String, IPriorityKeyboardAction>>();
    /**
     * Stays null until the first isEnabled call, so later changes to the system property have no
     * effect.
     */
    private static Boolean enabledFlag = null;
    private static PriorityKeyboardActionRegistry instance;

    private PriorityKeyboardActionRegistry()
    {
    }

    public static PriorityKeyboardActionRegistry getInstance()
    {
        if (instance == null)
        {
            instance = new PriorityKeyboardActionRegistry();
        }
        return instance;
    }

    public void registerPriorityAction(IPriorityKeyboardAction action)
    {
        if (!isEnabled())
        {
            return;
        }

        // Actions without an accelerator are never stored.
        KeyStroke key = ActionUtilities.getAcceleratorKeyStroke(action);
        if (key != null)
        {
            Map<String, IPriorityKeyboardAction> actions = actionsByKeyStroke.get(key);
            if (actions == null)
            {
                actions = new HashMap<String, IPriorityKeyboardAction>();
                actionsByKeyStroke.put(key, actions);
            }
            // An action with the same command and keystroke replaces the earlier one. A null
            // command is a valid HashMap key; a non-String value makes the cast throw.
            actions.put((String) action.getValue(Action.ACTION_COMMAND_KEY), action);
        }
    }

    public void unregisterPriorityAction(IPriorityKeyboardAction action)
    {
        if (!isEnabled())
        {
            return;
        }

        // The lookup uses the accelerator as it is now. If the accelerator changed since
        // registration, the entry stays under the old keystroke. Emptied inner maps are kept.
        KeyStroke key = ActionUtilities.getAcceleratorKeyStroke(action);
        if (key != null)
        {
            Map<String, IPriorityKeyboardAction> actions = actionsByKeyStroke.get(key);
            if (actions != null)
            {
                actions.remove((String) action.getValue(Action.ACTION_COMMAND_KEY));
            }
        }
    }

    /**
     * Returns true in case there were found actions which were bounded to the key stroke which
     * corresponds the event.
     * @param e event
     * @return true if priority keyboard bindings has been processed, otherwise - false
     */
    public boolean processPriorityKeyboardBinding(KeyEvent e)
    {
        if (!isEnabled())
        {
            return false;
        }
        
        boolean processed = false;
        // Modifiers are part of the keystroke, so Ctrl+S finds only actions registered under
        // Ctrl+S, not under S.
        KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(e);
        Map<String, IPriorityKeyboardAction> actions = actionsByKeyStroke.get(keyStroke);
        if (actions != null)
        {
            for (IPriorityKeyboardAction action : actions.values())
            {
                // Skips entries whose accelerator has changed since they were registered under
                // this keystroke.
                if (keyStroke.equals(ActionUtilities.getAcceleratorKeyStroke(action)))
                {
                    // Every matching action is run with this registry as sender. processed is set
                    // for each match whether or not notifyAction reports that it ran the action.
                    SwingUtilities.notifyAction(action, keyStroke, e, this, e.getModifiers());
                    processed = true;
                }
            }
        }
        return processed;
    }

    public static boolean isEnabled()
    {
        if (enabledFlag == null)
        {
            // Boolean.valueOf gives true only for "true" in any letter case, and the default is
            // false.
            enabledFlag = Boolean.valueOf(System.getProperty(USE_PRIORITY_KEYBOARD_ACTIONS_PROPERTY, String.valueOf(false)));
        }
        return enabledFlag;
    }
}
