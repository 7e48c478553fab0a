/*
 * Describes which table columns, keyed by column identifier, take part in cell grouping, each
 * column's parent grouping column, and whether grouping runs vertically first, with change
 * listener registration.
 */
package com.zalrizo.view.table.advanced.cellgrouping;

import com.zalrizo.view.table.advanced.event.ICellGroupingModelChangesListener;

public interface ICellGroupingModel {
    public void addCellGroupingModelEventListener(ICellGroupingModelChangesListener listener);

    public void removeCellGroupingModelEventListener(ICellGroupingModelChangesListener listener);

    public boolean hasCellGroupingColumns();

    public boolean isCellGroupingColumn(Object columnIdentifier);

    public Object getParentGroupingColumn(Object columnIdentifier);

    /**
     * Used with getCellGroupingColumnAt to walk the grouping columns by index from zero up to this
     * count.
     */
    public int getCellGrouingColumnCount();

    public Object getCellGroupingColumnAt(int index);

    public boolean isPrimaryGroupingDirectionVertical();
}
