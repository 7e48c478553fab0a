/*
 * Two tests turn on auto-completion with AutoFilterBuilder.enableAutoCompletion and then replace
 * the combo's model with setModel. The first reaches the filter through the uninitializer stored
 * as a client property on the combo and reads the filter's first element. The second replaces the
 * model twice on a VComboBox, adds a counting action listener and hands a released Enter straight
 * to every key listener of the combo. Each test runs all its steps inside one invokeAndWait on the
 * event dispatch thread.
 */
package com.zalrizo.view.listfilter;

import static org.junit.Assert.assertEquals;

import com.zalrizo.view.VComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Auto-completion on combo boxes whose list is replaced after it was turned on: it follows the new
 * list, on a plain editable combo as on the framework's own, and Enter then fires the combo's
 * action once.
 */
public class AutoFilterBuilderTest
{
    @Test(timeout = 60000)
    public void plainComboFollowsReplacedModel() throws Exception
    {
        final Object[] shown = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JComboBox combo = new JComboBox(new Object[] {"IBM", "INTC"});
                combo.setEditable(true);
                AutoFilterBuilder.enableAutoCompletion(combo, true);
                combo.setModel(new DefaultComboBoxModel(new Object[] {"MSFT", "ORCL", "SAP"}));
                // The cast is needed because getClientProperty returns Object. The key is
                // AutoFilterBuilder's own constant.
                ListFilterView.ListFilterViewUninitializer uninit = (ListFilterView.ListFilterViewUninitializer) combo
                    .getClientProperty(AutoFilterBuilder.CLIENT_PROPERTY_UNINITIALIZER);
                // the new list's first item is selected into the editor, and the filter shows it
                shown[0] = uninit.getTextComponentFilter().getElementAt(0);
            }
        });
        assertEquals("MSFT", shown[0]);
    }

    @Test(timeout = 60000)
    public void enterAfterReplacedModelsFiresOneActionEvent() throws Exception
    {
        final int[] fired = new int[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VComboBox combo = new VComboBox(new Object[] {"IBM", "INTC"});
                combo.setEditable(true);
                AutoFilterBuilder.enableAutoCompletion(combo, true);
                combo.setModel(new DefaultComboBoxModel(new Object[] {"MSFT", "ORCL"}));
                // The model is replaced twice, and Enter must still fire only one action event.
                combo.setModel(new DefaultComboBoxModel(new Object[] {"SAP", "IBM"}));
                // The listener is added after both replacements, so only events caused by the
                // Enter below are counted.
                combo.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        fired[0]++;
                    }
                });
                // the user releases Enter in the combo, its popup closed
                KeyEvent enter = new KeyEvent(combo, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_ENTER, '\n');
                // Each listener is called directly rather than through the event queue, so each
                // gets the event once, whatever has the focus.
                for (KeyListener listener : combo.getKeyListeners())
                {
                    listener.keyReleased(enter);
                }
            }
        });
        assertEquals(1, fired[0]);
    }
}
