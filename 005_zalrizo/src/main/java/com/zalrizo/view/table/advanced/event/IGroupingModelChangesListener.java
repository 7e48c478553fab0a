package com.zalrizo.view.table.advanced.event;

/**
 * Listener on table columns grouping model changes.
 */

public interface IGroupingModelChangesListener {
    /**
     * Method fires on grouping model modifications.
     */
    void groupingModelChanged(GroupingModelEvent e);
}
