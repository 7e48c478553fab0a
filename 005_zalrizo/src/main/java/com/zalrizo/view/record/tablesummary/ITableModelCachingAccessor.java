package com.zalrizo.view.record.tablesummary;

/**
 * Identifies ITableSummary implementations which
 * cache values of table model they are attached
 * to 
 */
public interface ITableModelCachingAccessor {
    /**
     * Signals that cached model values no longer match the model's structure.
     */
    public void notifyStructureChanged();
}
