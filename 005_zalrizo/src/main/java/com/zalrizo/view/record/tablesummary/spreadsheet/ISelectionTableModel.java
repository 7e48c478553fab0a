/*
 * A table model that can be bound to a table of type T through setTable.
 */
package com.zalrizo.view.record.tablesummary.spreadsheet;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public interface ISelectionTableModel<T extends JTable> extends TableModel
{
    void setTable(T table);
}
