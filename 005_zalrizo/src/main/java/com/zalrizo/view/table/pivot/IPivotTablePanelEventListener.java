package com.zalrizo.view.table.pivot;

import com.zalrizo.view.table.advanced.event.IAdvancedTablePanelEventListener;

/**
 * Listener for pivot table panel events.
 */
public interface IPivotTablePanelEventListener extends IAdvancedTablePanelEventListener {

    /**
     * Is called before the pivot table structure is changed.
     */
    public void tableStructureWillBeChanged();



}
