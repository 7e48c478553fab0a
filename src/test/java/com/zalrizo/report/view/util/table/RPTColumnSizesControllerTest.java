package com.zalrizo.report.view.util.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zalrizo.view.VTable;

import org.junit.Test;

/**
 * Column sizes a table view applies are the ones it reports back when its settings are saved.
 */
public class RPTColumnSizesControllerTest {

    @Test
    public void fixedSizesAfterAutoSizesStayFixed() {
        VTable table = new VTable(new Object[][] { { "IBM", "100" } }, new Object[] { "Symbol", "Qty" });
        table.setSize(400, 100);
        RPTColumnSizesController controller = new RPTColumnSizesController(table);
        controller.setSizes(new RPTColumnSizesInfo(new Object[] { "Symbol", "Qty" }, new int[] { 25, 75 }, true));

        controller.setSizes(new RPTColumnSizesInfo(new Object[] { "Symbol", "Qty" }, new int[] { 120, 80 }, false));

        IRPTColumnSizesInfo sizes = controller.getSizes();
        assertFalse(sizes.isAutoResizeMode());
        assertEquals(120, sizes.getColumnSize("Symbol"));
        assertEquals(80, sizes.getColumnSize("Qty"));
    }
}
