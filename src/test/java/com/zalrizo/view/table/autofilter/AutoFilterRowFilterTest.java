/*
 * Checks that a row filter built for column Symbol from a selection of IBM plus the empty-cells
 * entry shows rows with IBM or with an empty cell and hides other values. The selection set is
 * used for a second, fresh filter to show that building again from it still honors the empty-cells
 * entry. Each row is a value filler that either sets the symbol or clears the value.
 */
package com.zalrizo.view.table.autofilter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.value.Value;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * A column's auto filter shows the rows whose value the user selected, empty cells included
 * when the empty-cells entry is selected, each time the filter is built from that selection.
 */
public class AutoFilterRowFilterTest {

    @Test
    public void emptyCellsStayShownWhenTheFilterIsBuiltAgain() throws Exception {
        // The empty-cells entry is selected by the string form of its enum constant, stored in the
        // same set as the plain value IBM.
        Set<String> selected = new HashSet<String>(Arrays.asList(
                "IBM", IAutoFilterableTableModel.CellFilter.EMPTY_CELLS.toString()));
        // A first filter is built from the set and dropped; the checks below use a second filter
        // built from the same set.
        new AutoFilterRowFilter().addColumn("Symbol", null, selected, 0, null);

        AutoFilterRowFilter rebuilt = new AutoFilterRowFilter();
        rebuilt.addColumn("Symbol", null, selected, 0, null);

        // A null symbol makes the filler clear the value, which is the empty cell the selected
        // entry must keep shown.
        assertTrue(rebuilt.check(row(null)));
        assertTrue(rebuilt.check(row("IBM")));
        assertFalse(rebuilt.check(row("MSFT")));
    }

    /**
     * Gives a filler that clears the value container for null and otherwise sets the symbol. It
     * always reports success, whatever field path it is asked for.
     */
    private static IValueFiller row(final String symbol) {
        return new IValueFiller() {
            public boolean fillValue(Object pathToFieldValue, Value valueContainer) {
                if (symbol == null) {
                    valueContainer.clear();
                } else {
                    valueContainer.setValue(symbol);
                }
                return true;
            }
        };
    }
}
