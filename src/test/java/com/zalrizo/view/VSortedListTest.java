package com.zalrizo.view;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Selecting a value in a list shown in sorted order selects the row showing that value.
 */
public class VSortedListTest
{
    @Test(timeout = 60000)
    public void selectingOtherValueMovesToItsRow() throws Exception
    {
        final Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // Shown as "a", "b"; "b" is selected.
                VSortedList list = new VSortedList(new Object[] { "b", "a" });
                list.setSelectedIndex(1);
                list.setSelectedValue("a", false);
                result[0] = list.getSelectedValue();
                result[1] = list.getSelectedIndex();
            }
        });
        assertEquals("a", result[0]);
        assertEquals(0, result[1]);
    }
}
