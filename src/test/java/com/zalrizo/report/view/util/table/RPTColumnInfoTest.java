package com.zalrizo.report.view.util.table;

import static org.junit.Assert.assertArrayEquals;

import com.zalrizo.view.table.autofilter.AutoFilterSettings;

import java.util.HashMap;

import org.junit.Test;

/**
 * Columns added to a table's column settings leave the settings of its other columns as they are.
 */
public class RPTColumnInfoTest {

    @Test
    public void addedColumnKeepsFiltersOfExistingColumns() {
        HashMap<String, String[]> values = new HashMap<String, String[]>();
        values.put("Symbol", new String[] { "IBM" });
        RPTColumnInfo info = new RPTColumnInfo(new String[] { "Symbol", "Qty" }, new RPTColumnSizesInfo(),
            new AutoFilterSettings(new String[] { "Symbol" }, values));

        info.addColumns(new String[] { "Price" });

        assertArrayEquals(new String[] { "Symbol" }, info.getAutoFilterSettings().getAutoFilterableColumns());
        assertArrayEquals(new String[] { "IBM" }, info.getAutoFilterSettings().getAutoFilterColumnValues().get("Symbol"));
    }
}
