package com.zalrizo.view.table.advanced.event;

/**
 * <p>Advanced table panel events listener.</p>
 */

public interface IAdvancedTablePanelEventListener {
    /**
     * Both callbacks carry no data; listeners read the current state themselves.
     */
    void tableModelChanged();

    void groupingModelChanged();
}
