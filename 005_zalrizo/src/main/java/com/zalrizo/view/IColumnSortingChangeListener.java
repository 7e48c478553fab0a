package com.zalrizo.view;

import java.util.EventListener;

/**
 * This interface is meant for entities interested in
 * being notified of changes in columns header sorting
 * (when sorting direction, ignore case flag, or column
 * are changed) of a table.
 * 
 */
public interface IColumnSortingChangeListener extends EventListener {
    
    /**
     * Called when column of a table which is to be sorted
     * has changed OR sorting direction has changed.
     */
    public void columnSortingChanged(ColumnSortingChangedEvent event);
}
