/*
 * One test installs MetalDateComboBoxUI as the DateComboBoxUI default just long enough to create a
 * VDateComboBox. It then sends a T key press to an ordinary JComboBox through
 * SwingUtilities.processKeyBindings and expects no binding to handle it.
 */
package com.zalrizo.view.plaf.metal;

import static org.junit.Assert.assertFalse;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.zalrizo.view.VDateComboBox;

import org.junit.Test;

/**
 * The date keys of a date combo box leave ordinary combo boxes alone.
 */
public class MetalDateComboBoxUITest
{
    @Test
    public void todayKeyIsNotBoundInOrdinaryComboBox() throws Exception
    {
        final boolean[] handled = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                Object dateComboUI = UIManager.get("DateComboBoxUI");
                UIManager.put("DateComboBoxUI", MetalDateComboBoxUI.class.getName());
                try
                {
                    // The instance is thrown away, and only what installing its UI leaves behind
                    // matters.
                    new VDateComboBox();
                }
                finally
                {
                    // The previous default is restored even if construction throws, so this UI
                    // setting does not carry into other code in the same JVM.
                    UIManager.put("DateComboBoxUI", dateComboUI);
                }
                JComboBox<String> combo = new JComboBox<String>(new String[] { "a" });
                handled[0] = SwingUtilities.processKeyBindings(new KeyEvent(combo, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_T, 't'));
            }
        });
        assertFalse(handled[0]);
    }
}
