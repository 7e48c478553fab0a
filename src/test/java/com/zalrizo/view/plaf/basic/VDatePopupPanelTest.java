/*
 * One test sets a VDatePopupPanel to a day near the end of a month and calls selectNextMonth with
 * 0. It expects the panel's date to be the first day of the following month.
 */
package com.zalrizo.view.plaf.basic;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Moving right from the last cell of the month grid selects the first day of the next month.
 */
public class VDatePopupPanelTest
{
    @Test
    public void nextMonthFromLastCellIsItsFirstDay() throws Exception
    {
        final Calendar[] selected = new Calendar[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VDatePopupPanel panel = new VDatePopupPanel(new JComboBox(), null);
                // Using the panel's own time zone keeps the day fields of the date that is set and
                // the date read back in the same zone.
                Calendar date = Calendar.getInstance(panel.getTimeZone());
                date.clear();
                date.set(2024, Calendar.MARCH, 30);
                panel.setDate(date);
                // As the Right key does on the last column of the last row.
                panel.selectNextMonth(0);
                selected[0] = panel.getDate();
            }
        });
        assertEquals(Calendar.APRIL, selected[0].get(Calendar.MONTH));
        assertEquals(1, selected[0].get(Calendar.DAY_OF_MONTH));
    }
}
