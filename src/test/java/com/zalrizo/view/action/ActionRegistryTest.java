package com.zalrizo.view.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.KeyStroke;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A priority keyboard action removed from the registry no longer reacts to its key.
 */
public class ActionRegistryTest {

    static class PriorityAction extends DefaultAction implements IPriorityKeyboardAction {
        PriorityAction() {
            super(new ActionProperties());
            getProperties().setProperty(Action.ACTION_COMMAND_KEY, "refresh");
            getProperties().setProperty(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        }
    }

    @BeforeClass
    public static void enablePriorityActions() {
        System.setProperty("usePriorityKeyboardActions", "true");
    }

    private static boolean pressF5() {
        KeyEvent event = new KeyEvent(new JButton(), KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED);
        return PriorityKeyboardActionRegistry.getInstance().processPriorityKeyboardBinding(event);
    }

    @Test
    public void unregisteredPriorityActionNoLongerTakesItsKey() {
        ActionRegistry registry = new ActionRegistry();
        registry.registerAction(new PriorityAction());
        assertTrue(pressF5());
        registry.unregisterAction("refresh");
        assertFalse(pressF5());
    }

    @Test
    public void uninitializedRegistryReleasesPriorityActions() {
        ActionRegistry registry = new ActionRegistry();
        registry.registerAction(new PriorityAction());
        registry.uninitialize();
        assertFalse(pressF5());
    }
}
