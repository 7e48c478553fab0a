package com.zalrizo.view.table.advanced.pipes;

import com.zalrizo.view.table.advanced.event.IGroupingModelChangesListener;

/**
 * <p>Abstract table columns grouping model.</p>
 */

public interface IGroupingModel {
    /**
     * Method registers listener for grouping model configuration changes.
     */
    void addGroupingModelConfigChangesListener(IGroupingModelChangesListener listener);

    /**
     * Method unregisters registered earlier listener for grouping model configuration changes.
     */
    void removeGroupingModelConfigChangesListener(IGroupingModelChangesListener listener);

    /**
     * Getters section.
     */
    int getGroupingRootCount();

    Object getGroupingRootAt(int index);

    /**
     * The utility functions treat an item with zero children as a column, so an empty group looks
     * like one.
     */
    int getGroupingChildCount(Object groupId);

    Object getGroupingChildAt(Object groupId, int index);

    /**
     * In DefaultGroupingModel this returns the directly enclosing group, or null for roots and
     * items not found.
     */
    Object getGroupingParent(Object groupOrColumn);
}
