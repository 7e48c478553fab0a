/*
 * Sets a VNumEditField to nineteen integer digits, the most a long can have, and checks that 12345
 * written with setLongValue reads back unchanged.
 */
package com.zalrizo.view;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A field set to more than 18 integer digits keeps the whole numbers written into it.
 */
public class VNumEditFieldTest
{
    @Test(timeout = 60000)
    public void longValueKeptWithNineteenIntegerDigits() throws Exception
    {
        final long[] read = new long[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VNumEditField field = new VNumEditField();
                // Turns grouping off, so the number is formatted without separators.
                field.setGroupingUsed(false);
                field.setIntegerDigits(19);
                field.setLongValue(12345);
                read[0] = field.getLongValue();
            }
        });
        assertEquals(12345, read[0]);
    }
}
