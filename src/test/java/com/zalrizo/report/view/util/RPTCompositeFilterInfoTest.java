package com.zalrizo.report.view.util;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.filter.CompilableBoolExprRowFilter;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.RowFilterTableModel;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * A view's primary and quick filters hide the rows they reject.
 */
public class RPTCompositeFilterInfoTest
{
    private static FieldsMetaData fields()
    {
        FieldsMetaData fields = new FieldsMetaData();
        fields.addFieldMetaData(new AbstractFieldMetaData(0, "Symbol", Value.typeAlphaNumeric));
        fields.addFieldMetaData(new AbstractFieldMetaData(1, "Qty", Value.typeInteger));
        return fields;
    }

    @Test
    public void filtersHideRows() throws Exception
    {
        FieldsMetaData fields = fields();
        DefaultTableModel orders = new DefaultTableModel(new Object[][] {
            { new Value("IBM", Value.typeAlphaNumeric), new Value("50", Value.typeInteger) },
            { new Value("MSFT", Value.typeAlphaNumeric), new Value("500", Value.typeInteger) },
            { new Value("IBM", Value.typeAlphaNumeric), new Value("700", Value.typeInteger) } },
            new Object[] { "Symbol", "Qty" });
        RowFilterTableModel shown = new RowFilterTableModel(orders);

        RPTCompositeFilterInfo primaryOnly = new RPTCompositeFilterInfo(fields, false, "Qty > 100", null, false, true);
        primaryOnly.check();
        shown.setRowFilter(primaryOnly.getCompositeFilter());
        assertEquals(2, shown.getRowCount());

        // the quick filter narrows what the primary filter lets through
        RPTCompositeFilterInfo both = primaryOnly.derive(
            new CompilableBoolExprRowFilter("Symbol = 'IBM'", new BoolExpr(fields, "Symbol = 'IBM'")));
        shown.setRowFilter(both.getCompositeFilter());
        assertEquals(1, shown.getRowCount());
        assertEquals("700", shown.getValueAt(0, 1).toString());

        shown.setRowFilter(null);
        assertEquals(3, shown.getRowCount());
    }

    @Test(expected = ExprException.class)
    public void wrongFilterExpressionIsReported() throws Exception
    {
        new RPTCompositeFilterInfo(fields(), false, "Qty > > 1", null, false, true).check();
    }
}
