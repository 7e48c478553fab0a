/*
 * Builds a record report of orders that feeds a chain report made of a table element and a
 * stateless table trigger on it, then collects the condition trigger events the chain passes to
 * its listener. The first test feeds records through the source report. The second feeds a
 * buffered event straight into the chain. Each test adds System.nanoTime() to its report names so
 * they do not clash with reports that earlier tests registered in the same report system.
 */
package com.zalrizo.report.trigger;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecordBuilder;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.report.system.RPTReportSystemTest;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.report.trigger.stateless.table.RPTStatelessTableTriggerElementSpec;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A condition trigger behind a table element (config/report OrderTable) alerts on the rows it matches.
 */
public class RPTConditionTriggerElementTest {

    /**
     * Every order fed has Symbol as alphanumeric and Qty as a double; the table element lists a
     * third column, DoubleQty, which the trigger's condition reads.
     */
    private static final RPTRecordContext ORDER = new RPTRecordContext(
        new Object[] { "Symbol", "Qty" }, new int[] { Value.typeAlphaNumeric, Value.typeDouble });

    @BeforeClass
    public static void startReportSystem() throws Exception {
        // Starts the shared report system once for the class, so RPTSystem.getReportManager() has
        // a manager to create reports on.
        RPTReportSystemTest.startReportSystem();
    }

    /**
     * Builds one order record with the id as its identifier; start() comes before the setters and
     * finish() returns the record.
     */
    private static IRPTRecord order(String id, String symbol, double qty) {
        RPTDefaultRecordBuilder builder = new RPTDefaultRecordBuilder(ORDER);
        builder.start();
        builder.setIdentifier(id);
        builder.setStringFieldValue(symbol, "Symbol");
        builder.setNumericFieldValue(qty, "Qty");
        return builder.finish();
    }

    /** Only the row whose expression field meets the condition fires, with its output fields. */
    @Test
    public void conditionTriggerFiresOnMatchingRows() throws Exception {
        RPTRecordReport source = (RPTRecordReport)RPTSystem.getReportManager().createReport(
            new RPTRecordReportSpec("Orders " + System.nanoTime(), false));
        // The trigger's condition is DoubleQty > 100 on OrderTable, its only output field is
        // Symbol, and it accepts all source actions.
        IRPTReport chain = RPTSystem.getReportManager().createReport(new RPTChainReportSpec(
            "Big orders " + System.nanoTime(), new IRPTElementSpec[] {
                new RPTTableElementSpec(new Object[] { "Symbol", "Qty", "DoubleQty" }, "OrderTable", null),
                new RPTStatelessTableTriggerElementSpec("BigOrder", "DoubleQty > 100", "Big order", "Big order",
                    "OrderTable", new Object[] { "Symbol" }, IRPTTriggerSourceActions.ALL_SOURCE_ACTIONS) }));
        // The chain receives every event of the source report, starting from its complete state.
        source.addListener(chain, RPTCompleteStateQuery.getDefaultInstance());
        final List<RPTConditionTriggerEvent> alerts = new ArrayList<RPTConditionTriggerEvent>();
        chain.addListener(new IRPTEventListener() {
            public void processEvent(RPTEvent event) {
                // Group events are unpacked recursively so that alerts nested in them are counted
                // too; events of any other type are ignored.
                if (event instanceof RPTGroupEvent)
                    for (int i = 0; i < ((RPTGroupEvent)event).getEventCount(); i++)
                        processEvent(((RPTGroupEvent)event).getEventAt(i));
                else if (event instanceof RPTConditionTriggerEvent)
                    alerts.add((RPTConditionTriggerEvent)event);
            }
        }, RPTCompleteStateQuery.getDefaultInstance());

        // Of these two orders the assertions expect only the IBM one, with Qty 100, to meet the
        // condition; the SUN one, with Qty 10, does not.
        source.processRecord(order("1", "IBM", 100));
        source.processRecord(order("2", "SUN", 10));

        assertEquals(1, alerts.size());
        assertEquals("BigOrder", alerts.get(0).getTriggerId());
        IRPTRecord output = alerts.get(0).getOutputDataRecord();
        // The output record carries the Symbol field named as output, read by its index in the
        // output record's own context.
        assertEquals("IBM", output.getStringFieldValueAt(output.getRecordContext().getFieldIndex("Symbol")));
    }

    /** A row that a buffered event reports as possibly moved (action 4) is a change the trigger accepts. */
    @Test
    public void conditionTriggerFiresOnMovedRowOfBufferedEvent() throws Exception {
        RPTRecordReport source = (RPTRecordReport)RPTSystem.getReportManager().createReport(
            new RPTRecordReportSpec("Orders " + System.nanoTime(), false));
        IRPTReport chain = RPTSystem.getReportManager().createReport(new RPTChainReportSpec(
            "Big orders " + System.nanoTime(), new IRPTElementSpec[] {
                new RPTTableElementSpec(new Object[] { "Symbol", "Qty", "DoubleQty" }, "OrderTable", null),
                new RPTStatelessTableTriggerElementSpec("BigOrder", "DoubleQty > 100", "Big order", "Big order",
                    "OrderTable", new Object[] { "Symbol" }, IRPTTriggerSourceActions.ALL_SOURCE_ACTIONS) }));
        source.addListener(chain, RPTCompleteStateQuery.getDefaultInstance());
        final List<RPTEvent> alerts = new ArrayList<RPTEvent>();
        chain.addListener(new IRPTEventListener() {
            public void processEvent(RPTEvent event) {
                if (event instanceof RPTGroupEvent)
                    for (int i = 0; i < ((RPTGroupEvent)event).getEventCount(); i++)
                        processEvent(((RPTGroupEvent)event).getEventAt(i));
                else if (event instanceof RPTConditionTriggerEvent)
                    alerts.add(event);
            }
        }, RPTCompleteStateQuery.getDefaultInstance());

        // Order 1 enters with Qty 10, which fires nothing; the buffered event then reports the
        // same identifier with Qty 100 and the moved action, and the single expected alert shows
        // the trigger treats that row as a change.
        source.processRecord(order("1", "IBM", 10));
        ((IRPTEventListener)chain).processEvent(new RPTBufferedRecordsEvent(source, new RPTRecordEventContext(ORDER),
            new IRPTRecord[] { order("1", "IBM", 100) }, new int[] { RPTRecordEvent.EVENT_RECORD_MOVED }, false));

        assertEquals(1, alerts.size());
    }
}
