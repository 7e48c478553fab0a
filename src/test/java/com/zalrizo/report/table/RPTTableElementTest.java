/*
 * Tests a table element in a chain report by feeding it order records and reading its rows back
 * from the state a new listener receives. Records come either from a record report through feed or
 * as raw inserted events through send. rowsOf then attaches a listener with the complete state
 * query and collects the table rows. The tests check expression fields, filtering by an earlier
 * chain element, the row limit and state kept across several event sources.
 */
package com.zalrizo.report.table;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecordBuilder;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordFilterElementSpec;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.report.system.RPTReportSystemTest;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A table element (config/report OrderTable) fed the records of a record report.
 */
public class RPTTableElementTest {

    /**
     * Orders carry only Symbol and Qty, so the DoubleQty that rowsOf reads must be calculated by
     * the OrderTable metadata the table spec names.
     */
    private static final RPTRecordContext ORDER = new RPTRecordContext(
        new Object[] { "Symbol", "Qty" }, new int[] { Value.typeAlphaNumeric, Value.typeDouble });

    @BeforeClass
    public static void startReportSystem() throws Exception {
        RPTReportSystemTest.startReportSystem();
    }

    /**
     * Builds one order through the builder's start, set and finish steps; the identifier decides
     * which table row the record lands in, so a second record with the same id replaces the first.
     */
    private static IRPTRecord order(String id, String symbol, double qty) {
        RPTDefaultRecordBuilder builder = new RPTDefaultRecordBuilder(ORDER);
        builder.start();
        builder.setIdentifier(id);
        builder.setStringFieldValue(symbol, "Symbol");
        builder.setNumericFieldValue(qty, "Qty");
        return builder.finish();
    }

    /**
     * Collects one string per table row as "id Symbol DoubleQty". The list is returned right after
     * addListener, so the rows must come from the state the chain sends to a new listener during
     * that call.
     */
    private static List<String> rowsOf(IRPTReport chain) throws Exception {
        final List<String> rows = new ArrayList<String>();
        chain.addListener(new IRPTEventListener() {
            public void processEvent(RPTEvent event) {
                // State may arrive bundled in group events, which are unpacked recursively so that
                // each table event inside is seen.
                if (event instanceof RPTGroupEvent)
                    for (int i = 0; i < ((RPTGroupEvent)event).getEventCount(); i++)
                        processEvent(((RPTGroupEvent)event).getEventAt(i));
                else if (event instanceof RPTTableEvent) {
                    IRPTRecord row = ((RPTTableEvent)event).getNewTableRecord();
                    rows.add(row.getIdentifier() + " " + row.getStringFieldValueAt(row.getRecordContext().getFieldIndex("Symbol"))
                        + " " + row.getNumericFieldValueAt(row.getRecordContext().getFieldIndex("DoubleQty")));
                }
            }
        }, RPTCompleteStateQuery.getDefaultInstance());
        return rows;
    }

    /**
     * Both report names get System.nanoTime so that repeated calls create new reports rather than
     * meeting ones made by earlier tests.
     */
    private static IRPTReport feed(IRPTElementSpec[] elements) throws Exception {
        RPTRecordReport source = (RPTRecordReport)RPTSystem.getReportManager().createReport(
            new RPTRecordReportSpec("Orders " + System.nanoTime(), false));
        IRPTReport chain = RPTSystem.getReportManager().createReport(new RPTChainReportSpec(
            "Order table " + System.nanoTime(), elements));
        // The chain must listen before any record is sent, or it would miss the records it is
        // meant to hold.
        source.addListener(chain, RPTCompleteStateQuery.getDefaultInstance());
        // The third record reuses id 1 with Qty 150, so the table ends with two rows and row 1
        // carries 150, not 100.
        source.processRecord(order("1", "IBM", 100));
        source.processRecord(order("2", "SUN", 10));
        source.processRecord(order("1", "IBM", 150));
        return chain;
    }

    /** A table keeps a row per record with its record and expression fields, and sends them as state. */
    @Test
    public void tableCalculatesRowsOfItsRecords() throws Exception {
        IRPTReport chain = feed(new IRPTElementSpec[] {
            new RPTTableElementSpec(new Object[] { "Symbol", "Qty", "DoubleQty" }, "OrderTable", null) });
        // Row 1 holds the later Qty 150, so DoubleQty is 300.0; row 2 has Qty 10 and DoubleQty
        // 20.0.
        assertEquals("[1 IBM 300.0, 2 SUN 20.0]", rowsOf(chain).toString());
    }

    /** In a chain of a record filter and a table, the table holds only the records the filter passes. */
    @Test
    public void chainFeedsEachElementTheOutputOfTheOneBefore() throws Exception {
        IRPTReport chain = feed(new IRPTElementSpec[] {
            new RPTRecordFilterElementSpec(new ValueBoolExpr(null, "Qty > 50"), "Orders"),
            new RPTTableElementSpec(new Object[] { "Symbol", "Qty", "DoubleQty" }, "OrderTable", null) });
        // Of Qty 100, 10 and 150, the filter drops only SUN's 10, so the table keeps row 1 with
        // its last Qty 150 and DoubleQty 300.0.
        assertEquals("[1 IBM 300.0]", rowsOf(chain).toString());
    }

    /** Listeners of a table with a row limit learn only of the rows the table holds. */
    @Test
    public void rowLimitTrimsNewRowsWithoutAnnouncingThem() throws Exception {
        // The fourth constructor argument limits the table to one row; the chain has no source
        // report, so records are sent straight into it with send.
        IRPTReport chain = RPTSystem.getReportManager().createReport(new RPTChainReportSpec("Limited " + System.nanoTime(),
            new IRPTElementSpec[] { new RPTTableElementSpec(new Object[] { "Symbol", "Qty" }, "OrderTable", null, 1) }));
        // A LinkedHashSet keeps identifiers in arrival order, and a removal event takes its
        // identifier out again, so the set ends up as the rows listeners were told about.
        final Set<Object> shown = new LinkedHashSet<Object>();
        chain.addListener(new IRPTEventListener() {
            public void processEvent(RPTEvent event) {
                if (event instanceof RPTTableEvent && ((RPTTableEvent)event).getAction() == RPTRecordEvent.EVENT_RECORD_REMOVED)
                    shown.remove(((RPTTableEvent)event).getRecordIdentifier());
                else if (event instanceof RPTTableEvent)
                    shown.add(((RPTTableEvent)event).getRecordIdentifier());
            }
        }, RPTCompleteStateQuery.getDefaultInstance());
        // Both orders come from one source; with room for one row, order 2 must be neither shown
        // nor left in the set.
        send(chain, new Object(), order("1", "IBM", 100), order("2", "SUN", 10));
        assertEquals("[1]", shown.toString());
    }

    /** A table's state holds the rows of every source, also after one source's last row is gone. */
    @Test
    public void stateHoldsRowsOfSourcesAfterAnEmptiedOne() throws Exception {
        IRPTReport chain = RPTSystem.getReportManager().createReport(new RPTChainReportSpec("Sources " + System.nanoTime(),
            new IRPTElementSpec[] { new RPTTableElementSpec(new Object[] { "Symbol", "Qty", "DoubleQty" }, "OrderTable", null) }));
        // Each source sends one record whose id is its own index, so a row's id tells which source
        // it came from.
        Object[] sources = { new Object(), new Object(), new Object() };
        for (int i = 0; i < sources.length; i++)
            send(chain, sources[i], order("" + i, "IBM", i));
        // rows come in the order of their sources' groups; empty the middle one
        int middle = Integer.parseInt(rowsOf(chain).get(1).substring(0, 1));
        chain.processEvent(new RPTRecordEvent(sources[middle], RPTRecordEvent.EVENT_RECORD_REMOVED, order("" + middle, "IBM", middle), false));
        // With one source emptied, the rows of the other two must still be in the state.
        assertEquals(2, rowsOf(chain).size());
    }

    /**
     * Wraps each record in an inserted event from the given source and passes it straight to the
     * chain, bypassing any record report.
     */
    private static void send(IRPTReport chain, Object source, IRPTRecord... records) {
        for (IRPTRecord record : records)
            chain.processEvent(new RPTRecordEvent(source, RPTRecordEvent.EVENT_RECORD_INSERTED, record, false));
    }
}
