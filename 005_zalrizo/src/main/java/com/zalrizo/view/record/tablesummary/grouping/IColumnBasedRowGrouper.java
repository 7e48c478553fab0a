package com.zalrizo.view.record.tablesummary.grouping;

/**
 * IColumnBasedRowGrouper.
 */
public interface IColumnBasedRowGrouper extends IRowGrouper {
   /**
    * Returns a column name performed for the group.
    * 
    * @return a column name
    */
   String getColumnName();
}
