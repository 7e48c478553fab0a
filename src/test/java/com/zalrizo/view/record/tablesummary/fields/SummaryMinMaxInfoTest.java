/*
 * Two tests load values through processInsertedValue via the of helper, then call
 * processUpdatedValue with an old and a new value. A true result means min and max are already
 * right, while false leaves a rescan to the caller. From 5, 5, 3, moving one 5 to 1 leaves the
 * other 5 as max and makes 1 the new min.
 */
package com.zalrizo.view.record.tablesummary.fields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Incremental min/max updates: a true result promises that min and max are right without a rescan.
 */
public class SummaryMinMaxInfoTest
{
    private static SummaryMinMaxInfo of(double... values)
    {
        SummaryMinMaxInfo info = new SummaryMinMaxInfo();
        for (double value : values)
        {
            info.processInsertedValue(value);
        }
        return info;
    }

    @Test
    public void oneCopyOfMaxDroppedBelowMinBecomesMin()
    {
        SummaryMinMaxInfo info = of(5, 5, 3);

        assertTrue(info.processUpdatedValue(5, 1));
        assertEquals(1, info.getMin(), 0);
        assertEquals(5, info.getMax(), 0);
    }

    @Test
    public void singleRowUpdateGivesNewMinAndMaxOrAsksForRescan()
    {
        SummaryMinMaxInfo risen = of(2);
        boolean kept = risen.processUpdatedValue(2, 7);
        // With a single row, the new value is both min and max, 7 here. A false result is also
        // accepted.
        assertTrue(!kept || (risen.getMin() == 7 && risen.getMax() == 7));

        SummaryMinMaxInfo fallen = of(7);
        kept = fallen.processUpdatedValue(7, 2);
        assertTrue(!kept || (fallen.getMin() == 2 && fallen.getMax() == 2));
    }
}
