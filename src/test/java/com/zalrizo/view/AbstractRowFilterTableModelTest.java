package com.zalrizo.view;

import static org.junit.Assert.assertEquals;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * A table bound to a row filter model follows the filter model to a new source model.
 */
public class AbstractRowFilterTableModelTest
{
    @Test(timeout = 60000)
    public void boundTableShowsNewSourceModel() throws Exception
    {
        AbstractRowFilterTableModel filter = new AbstractRowFilterTableModel(new DefaultTableModel(1, 1))
        {
            private static final long serialVersionUID = 1L;

            protected boolean isRowSatisfiedToFilter(int row)
            {
                return true;
            }

            protected boolean isFilterApplied()
            {
                return false;
            }
        };
        JTable table = new JTable(filter);
        filter.setSourceModel(new DefaultTableModel(3, 2));
        assertEquals(2, table.getColumnCount());
        assertEquals(3, table.getRowCount());
    }
}
