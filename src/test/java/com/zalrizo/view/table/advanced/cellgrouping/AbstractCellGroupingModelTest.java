/*
 * Checks that a grouping change reaches every listener registered at that moment, even when one
 * listener removes itself while being notified.
 */
package com.zalrizo.view.table.advanced.cellgrouping;

import static org.junit.Assert.assertEquals;

import com.zalrizo.view.table.advanced.event.ICellGroupingModelChangesListener;

import org.junit.Test;

/**
 * Every listener registered when the grouping changes hears of the change, even when one of them
 * unregisters itself on hearing it.
 */
public class AbstractCellGroupingModelTest {

    @Test
    public void listenerRemovingItselfLeavesTheOthersNotified() {
        final DefaultCellGroupingModel model = new DefaultCellGroupingModel();
        // A one-element array lets the anonymous listener count calls that the test method then
        // reads.
        final int[] calls = new int[1];
        model.addCellGroupingModelEventListener(new ICellGroupingModelChangesListener() {
            public void cellGroupingModelChanged() {
                // Removing itself changes the listener list while the change is being sent out.
                model.removeCellGroupingModelEventListener(this);
            }
        });
        model.addCellGroupingModelEventListener(new ICellGroupingModelChangesListener() {
            public void cellGroupingModelChanged() {
                calls[0]++;
            }
        });

        // Setting the grouping columns is the change that notifies the listeners.
        model.setGroupingColumns(new Object[] { "Symbol" });

        // The second listener must be told exactly once.
        assertEquals(1, calls[0]);
    }
}
