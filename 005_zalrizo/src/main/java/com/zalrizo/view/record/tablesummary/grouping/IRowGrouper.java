/*
 * Contract for computing a row's group key from a table model row, plus a readable description.
 */
package com.zalrizo.view.record.tablesummary.grouping;

import com.zalrizo.util.INamed;

import javax.swing.table.TableModel;

public interface IRowGrouper extends INamed {

    public Object getGroupValue(TableModel tableModel, int rowIndex);

    /** @return human readable grouping description */
    public String getDescription();
}
