/*
 * Read-only table whose cells use NestingCellRenderer and whose rows grow to fit the tallest
 * rendered cell, so tables nested inside cells are shown in full. After the base table handles a
 * model change, every cell is rendered once only to measure its preferred height.
 */
package com.zalrizo.view.debug.ge.presentation;

import com.zalrizo.view.VTable;

import java.awt.Component;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;

public class NestingTable extends VTable
{

    private static final long serialVersionUID = 1L;

    public NestingTable()
    {
        super();
        setDefaultRenderer(Object.class, new NestingCellRenderer());
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        // The table only displays values, so no cell can be edited.
        return false;
    }

    @Override
    protected void tableChangedImpl(TableModelEvent e)
    {
        super.tableChangedImpl(e);
        for (int row = 0; row < getRowCount(); row++)
        {
            for (int column = 0; column < getColumnCount(); column++)
            {
                TableCellRenderer renderer = getCellRenderer(row, column);
                if (renderer != null)
                {
                    Component comp = renderer
                            .getTableCellRendererComponent(this, getValueAt(row, column), isCellSelected(row, column), false, row,
                                    column);
                    if (comp != null)
                    {
                        // Taking the maximum means a row only grows during this pass. For example,
                        // a 16-pixel row with a cell that prefers 48 becomes 48, and a later
                        // 20-pixel cell in the same row leaves it at 48.
                        setRowHeight(row, Math.max(comp.getPreferredSize().height, getRowHeight(row)));
                    }
                }
            }
        }
    }

}
