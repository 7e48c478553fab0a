package com.zalrizo.report.view.util.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zalrizo.report.view.util.table.RPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.edit.RPTVColumnsSortingOrderEditorPanel;
import com.zalrizo.report.view.util.template.RPTFieldSortingConditionTemplate;
import com.zalrizo.view.record.tablesummary.spreadsheet.SortingMode;

import org.junit.Test;

/**
 * The sorting page of a table editor with a custom sort mode on one of its columns.
 */
public class RPTVSortingOrderEditorPanelTest
{
    @Test
    public void customSortModeIsReadAndSavedAsTemplate()
    {
        RPTVColumnsSortingOrderEditorPanel sorting = new RPTVColumnsSortingOrderEditorPanel();
        sorting.initialize(new Object[] { "Symbol", "Qty" });
        sorting.setSortingOrderInfo(new RPTColumnSortingOrderInfo(new SortingMode[] {
            new SortingMode("Symbol", true, true), new SortingMode("Qty", true) }));

        assertEquals(2, sorting.getSortDirections().length);
        RPTFieldSortingConditionTemplate template =
            (RPTFieldSortingConditionTemplate) sorting.sortTablePanel_.getTemplateConsumer().getTemplate("Mine");
        assertArrayEquals(new Object[] { "Symbol", "Qty" }, template.getFieldIds());
    }
}
