/*
 * Checks that the selection model never selects rows rejected by its filter, whether the interval
 * is given ascending, given reversed or added to an existing selection.
 */
package com.zalrizo.view.table;

import static org.junit.Assert.assertArrayEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The row selection model leaves the rows its filter rejects (summary rows of a spreadsheet) out
 * of every selection, whichever way the interval is given.
 */
public class DefaultTableSelectionModelTest {

    @Test
    public void filteredRowsStayUnselected() {
        DefaultTableSelectionModel model = new DefaultTableSelectionModel();
        model.setSelectionFilter(new ISelectionFilter() {
            public boolean accept(int row) {
                // Rejects rows 0, 3, 6, 9 and so on, the multiples of three.
                return row % 3 != 0;
            }
        });
        // Rows 0 to 5 without 0 and 3 leave 1, 2, 4 and 5.
        model.setSelectionInterval(0, 5);
        assertArrayEquals(new int[] {1, 2, 4, 5}, selected(model));
        // A reversed interval covers the same rows as 2 to 7 and replaces the earlier selection; 3
        // and 6 are dropped, which leaves 2, 4, 5 and 7.
        model.setSelectionInterval(7, 2);
        assertArrayEquals(new int[] {2, 4, 5, 7}, selected(model));
        // 10 % 3 is 1, so row 10 passes the filter and joins the existing selection.
        model.addSelectionInterval(10, 10);
        assertArrayEquals(new int[] {2, 4, 5, 7, 10}, selected(model));
    }

    /**
     * Collects the selected rows from the lowest to the highest selected index. The i >= 0 guard
     * covers an empty selection, where the minimum index is -1, and gives an empty array.
     */
    private static int[] selected(DefaultTableSelectionModel model) {
        List<Integer> rows = new ArrayList<Integer>();
        for (int i = model.getMinSelectionIndex(); i >= 0 && i <= model.getMaxSelectionIndex(); i++) {
            if (model.isSelectedIndex(i)) {
                rows.add(i);
            }
        }
        int[] result = new int[rows.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = rows.get(i);
        }
        return result;
    }
}
