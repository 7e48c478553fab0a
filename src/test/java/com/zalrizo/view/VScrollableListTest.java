package com.zalrizo.view;

import static org.junit.Assert.assertNull;

import com.zalrizo.util.Configurator;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A selection past the end of a smaller new model is dropped, so it does not come back when the
 * model grows again.
 */
public class VScrollableListTest
{
    private static Configurator<Integer, String> items(int count)
    {
        Configurator<Integer, String> configurator = new Configurator<Integer, String>();
        for (int i = 0; i < count; i++)
        {
            configurator.put(i, "Item " + i);
        }
        return configurator;
    }

    @Test(timeout = 60000)
    public void selectionPastNewEndIsDropped() throws Exception
    {
        final Object[] value = new Object[] { "unset" };
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VScrollableList<Integer> list = new VScrollableList<Integer>();
                list.setModel(items(5));
                list.setValue(4);
                list.setModel(items(2));
                list.setModel(items(5));
                value[0] = list.getValue();
            }
        });
        assertNull(value[0]);
    }
}
