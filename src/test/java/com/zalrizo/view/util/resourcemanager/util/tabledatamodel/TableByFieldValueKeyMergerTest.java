/*
 * Configures a ResourceManagerTestMerger from XML that maps the field ClientName to the column
 * Client. It then removes, from a one-column table with rows "A" and "B", the rows that match the
 * criterion ClientName = "A". Only the "B" row may be left.
 */
package com.zalrizo.view.util.resourcemanager.util.tabledatamodel;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.FieldsContainer;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.tabledata.TableDataModel;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.resourcemanager.app.test.ResourceManagerTestMerger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The table merger keyed by field values: criteria name fields, and a field mapped to a column of
 * another name selects that column's rows.
 */
public class TableByFieldValueKeyMergerTest
{
    @Test
    public void removeMatchesAFieldMappedToAnotherColumnName()
    {
        ResourceManagerTestMerger merger = new ResourceManagerTestMerger();
        // ClientName appears only in the criteria and Client only in the table, so a row can match
        // only through this mapping entry.
        merger.initialize(XMLData.valueOf("<Merger><FieldNameToColumnNameMapping>"
            + "<Entry fieldName=\"ClientName\" columnName=\"Client\"/></FieldNameToColumnNameMapping></Merger>"));
        List<Object[]> rows = new ArrayList<Object[]>();
        rows.add(new Object[] {"A"});
        rows.add(new Object[] {"B"});
        FieldsContainer criteria = new FieldsContainer();
        criteria.setFieldValue("ClientName", "A");
        // removeFrom returns the table that is left, and only that returned model is checked.
        ITableDataModel left = merger.removeFrom(new TableDataModel(new String[] {"Client"}, rows), criteria);
        // Row count and first cell are joined into one string so that a failure shows both. "1 B"
        // means row A was removed and row B stayed.
        assertEquals("1 B", left.getRowCount() + " " + left.getValueAt(0, 0));
    }
}
