/*
 * Wraps a two-row table in a DataModel, inserts a new row at the top, and checks whether the
 * first-column cell of each row is editable.
 */
package com.zalrizo.view.util.tabledataeditor;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.tabledata.TableDataModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The editable table data: the cells of loaded rows stay locked, and rows added by the user stay
 * editable, wherever a row is inserted.
 */
public class DataModelTest
{
    @Test
    public void insertedRowAboveLoadedRowsIsEditable()
    {
        List<Object[]> rows = new ArrayList<Object[]>();
        rows.add(new Object[] {"a"});
        rows.add(new Object[] {"b"});
        DataModel model = DataModel.createDataModel(new TableDataModel(new String[] {"Name"}, rows), null, null, false);
        // Index 0 puts the new row above both loaded rows and shifts them to 1 and 2, so
        // editability has to follow the rows rather than their indexes.
        model.addRow(0);
        // Expected: the new row at 0 is editable, and rows "a" and "b" at 1 and 2 are locked.
        assertEquals("true false false", model.isCellEditable(0, 0) + " " + model.isCellEditable(1, 0) + " " + model.isCellEditable(2, 0));
    }
}
