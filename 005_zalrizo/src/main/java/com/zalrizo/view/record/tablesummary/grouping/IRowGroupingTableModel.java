/*
 * Table model that shows a source model's rows grouped by a RowGroupingSpec, converting row
 * indexes between the grouped (target) view and the source model.
 */
package com.zalrizo.view.record.tablesummary.grouping;

import com.zalrizo.view.VSortedTable;

import javax.swing.table.TableModel;

public interface IRowGroupingTableModel extends VSortedTable.ICustomRowsComparator, TableModel {

    public void setGrouping(RowGroupingSpec grouping);

    public RowGroupingSpec getGrouping();

    public void setSourceModel(TableModel listTableModelAdapter);

    public int convertTargetRowToSource(int targetRow);

    public int convertSourceRowToTarget(int sourceRow);

}
