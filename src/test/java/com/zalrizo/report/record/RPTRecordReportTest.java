/*
 * Creates record, chain and queuing reports through the local manager and checks the record events
 * they send to a Collector. Each test attaches its listeners before feeding records into a source
 * record report, so every event is seen. The Collector flattens group events, so nested record
 * events are counted in the order they arrive.
 */
package com.zalrizo.report.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.RPTQueuingReportSpec;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.system.RPTReportSystemTest;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reports the local manager creates from their specs, fed records.
 */
public class RPTRecordReportTest {

    private static final RPTRecordContext ORDER = new RPTRecordContext(
        new Object[] { "Symbol", "Qty" }, new int[] { Value.typeAlphaNumeric, Value.typeDouble });

    /** Collects the record events a report fires, opening group and state events. */
    private static class Collector implements IRPTEventListener {
        /**
         * Record events in the order received. Members of a group event are added recursively in
         * their group order, and other events are dropped.
         */
        final List<RPTRecordEvent> events_ = new ArrayList<RPTRecordEvent>();

        public void processEvent(RPTEvent event) {
            if (event instanceof RPTGroupEvent) {
                RPTGroupEvent group = (RPTGroupEvent)event;
                for (int i = 0; i < group.getEventCount(); i++)
                    processEvent(group.getEventAt(i));
            } else if (event instanceof RPTRecordEvent)
                events_.add((RPTRecordEvent)event);
        }
    }

    @BeforeClass
    public static void startReportSystem() throws Exception {
        RPTReportSystemTest.startReportSystem();
    }

    /**
     * The identifier comes from id, not from symbol, so feeding id 1 twice reaches the same
     * record.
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
     * A record report keeps the records it is fed by identifier: a known identifier changes the
     * record, a removal drops it, and a listener added later gets the kept records as its state.
     */
    @Test
    public void recordReportKeepsRecordsAndSendsThemAsState() throws Exception {
        RPTRecordReport report = (RPTRecordReport)RPTSystem.getReportManager().createReport(
            new RPTRecordReportSpec("Orders " + System.nanoTime(), false));
        Collector live = new Collector();
        report.addListener(live, RPTCompleteStateQuery.getDefaultInstance());

        report.processRecord(order("1", "IBM", 100));
        report.processRecord(order("2", "SUN", 10));
        // Trace: insert 1, insert 2, then id 1 again changes its Qty to 150, and the removal drops
        // 2. That makes four events, the third a change and the fourth a removal, with one record
        // left.
        report.processRecord(order("1", "IBM", 150));
        report.processEvent(new RPTRecordEvent(this, RPTRecordEvent.EVENT_RECORD_REMOVED, order("2", "SUN", 10), false));

        assertEquals(4, live.events_.size());
        assertEquals(RPTRecordEvent.EVENT_RECORD_CHANGED, live.events_.get(2).getAction());
        assertEquals(RPTRecordEvent.EVENT_RECORD_REMOVED, live.events_.get(3).getAction());
        assertEquals(1, report.getRecordCount());
        assertNull(report.getRecord("2"));
        assertEquals(150, report.getRecord("1").getNumericFieldValueAt(ORDER.getFieldIndex("Qty")), 0);
        // The iterator yields the kept records; after the removal, the first and only one is
        // record 1.
        assertEquals("1", ((IRPTRecord)report.iterator().next()).getIdentifier());

        Collector late = new Collector();
        // A listener added now gets the current state at once, checked right after addListener: a
        // single record event for record 1.
        report.addListener(late, RPTCompleteStateQuery.getDefaultInstance());
        assertEquals(1, late.events_.size());
        assertEquals("1", late.events_.get(0).getNewRecord().getIdentifier());
    }

    /** A chain report listening to a record report passes on only what its filter lets through. */
    @Test
    public void chainReportFiltersTheRecordsOfItsSource() throws Exception {
        RPTRecordReport source = (RPTRecordReport)RPTSystem.getReportManager().createReport(
            new RPTRecordReportSpec("Orders " + System.nanoTime(), false));
        IRPTReport chain = RPTSystem.getReportManager().createReport(new RPTChainReportSpec(
            "Big IBM orders " + System.nanoTime(), new RPTRecordFilterElementSpec[] {
                new RPTRecordFilterElementSpec(new ValueBoolExpr(null, "Qty > 50 AND Symbol = 'IBM'"), "Orders") }));
        // The chain report listens to the source, and the collector listens to the chain report.
        source.addListener(chain, RPTCompleteStateQuery.getDefaultInstance());
        Collector collector = new Collector();
        chain.addListener(collector, RPTCompleteStateQuery.getDefaultInstance());

        source.processRecord(order("1", "IBM", 100));
        source.processRecord(order("2", "IBM", 10));
        source.processRecord(order("3", "SUN", 100));

        // Events flagged as filtered out are skipped, so only records the filter let through
        // count. Of 1, 2 and 3, only 1 has Qty over 50 and symbol IBM.
        List<Object> passed = new ArrayList<Object>();
        for (RPTRecordEvent event : collector.events_)
            if (!event.isFilteredOut())
                passed.add(event.getRecordIdentifier());
        assertEquals(1, passed.size());
        assertTrue(passed.contains("1"));
    }

    /** A queuing report that notifies in the caller's thread passes its source's records on. */
    @Test
    public void queuingReportInCallersThreadPassesRecordsOn() throws Exception {
        RPTRecordReport source = (RPTRecordReport)RPTSystem.getReportManager().createReport(
            new RPTRecordReportSpec("Orders " + System.nanoTime(), false));
        // With notification in the caller's thread, the event is in the collector as soon as
        // processRecord returns, so the test checks it with no wait.
        IRPTReport queuing = RPTSystem.getReportManager().createReport(
            new RPTQueuingReportSpec(true, "Queued orders " + System.nanoTime()));
        source.addListener(queuing, RPTCompleteStateQuery.getDefaultInstance());
        Collector collector = new Collector();
        queuing.addListener(collector, RPTCompleteStateQuery.getDefaultInstance());

        source.processRecord(order("1", "IBM", 100));

        assertEquals(1, collector.events_.size());
        assertEquals("1", collector.events_.get(0).getRecordIdentifier());
    }
}
