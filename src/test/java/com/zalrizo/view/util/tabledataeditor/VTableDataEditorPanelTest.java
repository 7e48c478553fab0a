/*
 * On the Swing event thread, loads three rows into the panel, sets sorting on Name, and selects
 * the last row on screen. It then loads the same data again and compares getSelectedRows before
 * and after the reload.
 */
package com.zalrizo.view.util.tabledataeditor;

import static org.junit.Assert.assertArrayEquals;

import com.zalrizo.util.tabledata.TableDataModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The table data editor: reloading the data keeps the rows selected while the table is sorted.
 */
public class VTableDataEditorPanelTest
{
    /**
     * The timeout fails the test instead of letting it hang if the event thread blocks.
     */
    @Test(timeout = 60000)
    public void reloadKeepsTheSelectedRowsOfASortedTable() throws Exception
    {
        // Slot 0 holds the selection before the reload and slot 1 the selection after it. Both are
        // filled on the event thread and compared once invokeAndWait returns.
        final int[][] selected = new int[2][];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                List<Object[]> rows = new ArrayList<Object[]>();
                for (String name : new String[] {"a", "b", "c"})
                {
                    rows.add(new Object[] {name});
                }
                TableDataModel data = new TableDataModel(new String[] {"Name"}, rows);
                VTableDataEditorPanel panel = new VTableDataEditorPanel();
                panel.setData(data);
                // Sorting is set before the row is selected, so the selection is made on the
                // sorted view.
                panel.getTable().setSortingCondition("Name", false);
                // the last row on screen
                panel.getTable().getSelectionModel().setSelectionInterval(2, 2);
                // Read back from the panel, so the check holds whether getSelectedRows reports
                // view or model indexes.
                selected[0] = panel.getSelectedRows();
                panel.setData(data);
                selected[1] = panel.getSelectedRows();
            }
        });
        // Equal arrays mean the reload kept the same rows selected, and an empty second array
        // would mean the selection was lost.
        assertArrayEquals(selected[0], selected[1]);
    }
}
