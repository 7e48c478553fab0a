/*
 * One test puts a MetalMenuItemUI on a JMenuItem twice, so the first UI is replaced. It then gives
 * the item an action that carries a ctrl O accelerator. The item must report that accelerator
 * afterwards.
 */
package com.zalrizo.view.plaf.metal;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A menu item whose UI was replaced takes a new action and its accelerator.
 */
public class MetalMenuItemUITest
{
    @Test
    public void actionSetAfterUIReplacedBindsAccelerator() throws Exception
    {
        final KeyStroke[] accelerator = new KeyStroke[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JMenuItem item = new JMenuItem();
                item.setUI(new MetalMenuItemUI());
                // This second setUI replaces the first UI, which is the situation under test.
                item.setUI(new MetalMenuItemUI());
                Action action = new AbstractAction("Open")
                {
                    // The field is present because AbstractAction is Serializable.
                    private static final long serialVersionUID = 1L;

                    public void actionPerformed(ActionEvent e)
                    {
                    }
                };
                action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl O"));
                item.setAction(action);
                accelerator[0] = item.getAccelerator();
            }
        });
        assertEquals(KeyStroke.getKeyStroke("ctrl O"), accelerator[0]);
    }
}
