/*
 * Exercises the record filter element directly on hand-built records, and the spec converter on a
 * stored filter whose expression cannot be parsed. The shared report system is started once,
 * before the tests.
 */
package com.zalrizo.report.record;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.system.RPTReportSystemTest;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.value.Value;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The record filter element decides by its expression which records it passes on.
 */
public class RPTRecordFilterElementTest {

    private static final RPTRecordContext ORDER = new RPTRecordContext(
        new Object[] { "Symbol", "Qty" }, new int[] { Value.typeAlphaNumeric, Value.typeDouble });

    /**
     * Builds a record identified by its symbol and fills its fields by position, 0 for Symbol and
     * 1 for Qty, the order ORDER declares.
     */
    private static IRPTRecord order(String symbol, double qty) {
        RPTDefaultRecord record = new RPTDefaultRecord(symbol, ORDER);
        record.setStringFieldValueAt(symbol, 0);
        record.setNumericFieldValueAt(qty, 1);
        return record;
    }

    @BeforeClass
    public static void startReportSystem() throws Exception {
        RPTReportSystemTest.startReportSystem();
    }

    @Test
    public void filterPassesOnlyRecordsMatchingItsExpression() throws Exception {
        RPTRecordFilterElement filter = new RPTRecordFilterElement(
            new RPTRecordFilterElementSpec(new ValueBoolExpr(null, "Qty > 50 AND Symbol = 'IBM'"), "Orders"));

        // Only IBM 100 meets both parts of the expression: IBM 10 fails Qty > 50, and SUN 100
        // fails the symbol test.
        assertTrue(filter.isRecordSatisfied(order("IBM", 100), false));
        assertFalse(filter.isRecordSatisfied(order("IBM", 10), false));
        assertFalse(filter.isRecordSatisfied(order("SUN", 100), false));
    }

    /** A stored filter whose expression does not parse is refused, not read as one passing every record. */
    @Test(expected = RPTCannotConvertSpecException.class)
    public void storedFilterWithWrongExpressionIsRefused() throws Exception {
        // The doubled = makes the expression unparseable, so the conversion must throw
        // RPTCannotConvertSpecException.
        RPTSystem.convertStringToElementSpec(
            "<ReportElement type=\"RecordFilter\" expression=\"Symbol = = 'IBM'\" recordMetaDataName=\"Orders\"/>");
    }
}
