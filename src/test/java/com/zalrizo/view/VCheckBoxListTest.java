package com.zalrizo.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The space key and Check/Uncheck Selected leave disabled items as they are, like the mouse.
 */
public class VCheckBoxListTest
{
    private static void pressSpace(VCheckBoxList list)
    {
        KeyEvent event = new KeyEvent(list, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_SPACE, ' ');
        for (KeyListener listener : list.getKeyListeners())
        {
            listener.keyPressed(event);
        }
    }

    @Test(timeout = 60000)
    public void spaceLeavesDisabledItemsAlone() throws Exception
    {
        final boolean[] checked = new boolean[4];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VCheckBoxList list = new VCheckBoxList(new Object[] { "a", "b", "c" });
                list.disableItem("b", true);
                list.setSelectionInterval(0, 2);
                pressSpace(list);
                checked[0] = list.isValueChecked("a");
                checked[1] = list.isValueChecked("b");
                pressSpace(list);
                checked[2] = list.isValueChecked("a");
                checked[3] = list.isValueChecked("c");
            }
        });
        assertTrue(checked[0]);
        assertFalse(checked[1]);
        assertFalse(checked[2]);
        assertFalse(checked[3]);
    }

    @Test(timeout = 60000)
    public void uncheckSelectedLeavesDisabledItemChecked() throws Exception
    {
        final Object[][] checked = new Object[1][];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VCheckBoxList list = new VCheckBoxList(new Object[] { "a", "b" });
                list.checkAllItems();
                list.disableItem("b", true);
                list.setSelectionInterval(0, 1);
                list.checkSelected(false);
                checked[0] = list.getCheckedItems();
            }
        });
        assertArrayEquals(new Object[] { "b" }, checked[0]);
    }
}
